/*
 * Reads the two class-path lists Maven wrote into the target directory, then unpacks every main
 * AAR through unpack, which gathers each one's manifest package and its res/ folder as it goes.
 * Test-only AARs go through the same unpack with null in place of the res folder and package set,
 * so only their jars are extracted. aapt runs only after all unpacking, because each -S folder it
 * is given must already exist. The packages gathered become --extra-packages, so aapt also writes
 * an R class for every library, and a non-zero exit from aapt fails the build.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin): Maven puts no AAR on a class path, so this unpacks each
 * AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes),
 * its res/ into target/aar/NAME/res, and links src/main/res with those through Debian's aapt into
 * target/resources.ap_ and the R classes.
 * Arguments: target dir, framework-res.apk, R source dir.
 */
public class AarLink {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        List<String> main = list(target.resolve("aars-main.txt"));
        // Test-only AARs are the test list minus the main list; for example, main [a, b] and test
        // [a, b, c] leave [c].
        Set<String> all = new LinkedHashSet<>(list(target.resolve("aars-test.txt")));
        all.removeAll(main);
        // -m writes R under package folders below -J, and --auto-add-overlay lets a later -S add
        // resources that earlier folders lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[1], "-S", "src/main/res"));
        // A TreeSet keeps the packages sorted and drops any repeated package.
        Set<String> packages = new TreeSet<>();
        for (String aar : main) {
            // For example, "/repo/foo-1.0.aar" gives the name "foo-1.0".
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path res = target.resolve("aar").resolve(name);
            unpack(aar, target.resolve("classes"), res, packages);
            // The old support libraries' resources clash with androidx's; their R resolves to
            // androidx's resources of the same names.
            if (Files.isDirectory(res.resolve("res")) && !aar.contains("/com/android/support/")) {
                cmd.add("-S");
                cmd.add(res.resolve("res").toString());
            }
        }
        for (String aar : all) {
            unpack(aar, target.resolve("test-classes"), null, null);
        }
        // This package is kept out of --extra-packages, so no extra R is asked for under it.
        packages.remove("com.lanretor.pakblood");
        Files.createDirectories(Paths.get(args[2]));
        // The packages are joined with colons, so {a.b, c.d} becomes "a.b:c.d".
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", args[2],
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output and errors to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    static List<String> list(Path file) throws IOException {
        // A missing or blank file yields an empty list; otherwise the text is split on the path
        // separator, so on Unix "x.aar:y.aar" gives two entries.
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    static void unpack(String aar, Path classes, Path resDir, Set<String> packages) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(zip.getInputStream(e), classes);
                } else if (resDir != null && n.startsWith("res/") && !e.isDirectory()) {
                    copy(zip.getInputStream(e), resDir.resolve(n));
                } else if (packages != null && n.equals("AndroidManifest.xml")) {
                    // Only the first package="..." in the manifest text is read.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                String n = e.getName();
                // Signature files and jar manifests are skipped, so one jar's META-INF files do
                // not land among classes merged from many jars.
                if (!e.isDirectory() && !n.equals("module-info.class") && !n.matches("META-INF/.*\\.(SF|RSA|DSA|MF)")) {
                    // Files.copy reads the current entry up to its end and leaves the stream open,
                    // so getNextEntry can continue.
                    copy(jar, dir.resolve(n));
                }
            }
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        // Parent folders are created first, because copying into a folder that does not exist
        // would fail.
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
