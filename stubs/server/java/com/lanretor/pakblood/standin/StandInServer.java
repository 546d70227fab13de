package com.lanretor.pakblood.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for PakBlood's back office, which can't be had here: a small HTTPS server on this
 * machine that serves the app's /api endpoints from an in-memory store (accounts and tokens,
 * profiles and photos, donor search, bleed history and feed, pictorials, reports, organizations
 * with their members and join requests). Countries and cities come from places.json beside this
 * class: the world's countries as the JDK names them in English, with Kosovo, sorted by that name
 * and numbered from 1 in that order, as the app's country table expects (Pakistan is 168), and a
 * few cities of Pakistan, India and Britain, and for each other country the city that names its
 * first time zone in the tz database, so that every inhabited country has a city to choose.
 * Success is HTTP 200 with responseCode 1; a refusal is HTTP 400 with responseMessage and
 * responseCode -1; "none" is HTTP 200 with responseCode -4. Feeds and uploads give image paths
 * relative to the app's image hosts, which one listener a JVM on port 443 answers with the images
 * of the newest stand-in (stubs/server/hosts points those names at this machine). Its key is
 * self-signed for localhost and the image hosts, made with the JDK's keytool when the server starts.
 * Run alone: java -cp CLASSPATH com.lanretor.pakblood.standin.StandInServer [port]
 */
public class StandInServer {

    public static final long TOKEN_SECONDS = 7 * 24 * 3600;
    static final int PAGE_SIZE = 10;
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String[][] BLOOD_CODES = {{"ap", "A+"}, {"an", "A-"}, {"bp", "B+"}, {"bn", "B-"},
            {"op", "O+"}, {"on", "O-"}, {"abp", "AB+"}, {"abn", "AB-"}};

    private final HttpsServer server;
    private final SSLContext sslContext;
    private final JsonArray countries = new JsonArray();
    private final JsonArray cities = new JsonArray();
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final Map<Integer, String> passwords = new HashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Each token's expiry, in epoch seconds. */
    private final Map<String, Long> expiries = new HashMap<>();
    public final Map<Integer, JsonObject> organizations = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> joinRequests = new LinkedHashMap<>();
    public final List<JsonObject> bleeds = new ArrayList<>();
    public final List<JsonObject> pictorials = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;
    /** The picture every account has until it uploads its own: one red pixel. */
    static final String DEFAULT_IMAGE = "images/users/default.png";

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in server on https://localhost:" + server.port());
    }

    /** Starts on the port (0 for any free one) of localhost. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    private static SSLContext sharedContext;
    private static HttpsServer imageHost;
    private static volatile StandInServer current;

    private StandInServer(int port) throws Exception {
        synchronized (StandInServer.class) {
            if (sharedContext == null) {
                sharedContext = makeSslContext();
            }
            if (imageHost == null) {
                imageHost = HttpsServer.create(new InetSocketAddress("localhost", 443), 0);
                imageHost.setHttpsConfigurator(new HttpsConfigurator(sharedContext));
                imageHost.createContext("/", exchange -> current.sendImage(exchange));
                imageHost.start();
            }
        }
        sslContext = sharedContext;
        JsonObject places;
        try (InputStream in = StandInServer.class.getResourceAsStream("places.json")) {
            places = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Map<String, JsonObject> byCode = new HashMap<>();
        for (JsonElement row : places.getAsJsonArray("countries")) {
            JsonArray codes = row.getAsJsonArray();
            JsonObject country = new JsonObject();
            country.addProperty("id", countries.size() + 1);
            country.addProperty("iso2", codes.get(0).getAsString());
            country.addProperty("short_name", codes.get(2).getAsString());
            country.addProperty("long_name", codes.get(2).getAsString());
            country.addProperty("iso3", codes.get(1).getAsString());
            country.addProperty("numcode", "");
            country.addProperty("un_member", "");
            country.addProperty("calling_code", "");
            country.addProperty("cctld", "." + codes.get(0).getAsString().toLowerCase(Locale.ROOT));
            countries.add(country);
            byCode.put(codes.get(0).getAsString(), country);
        }
        for (JsonElement row : places.getAsJsonArray("cities")) {
            JsonArray fields = row.getAsJsonArray();
            JsonObject country = byCode.get(fields.get(0).getAsString());
            String name = fields.get(1).getAsString();
            JsonObject city = new JsonObject();
            city.addProperty("id", cities.size() + 1);
            city.addProperty("name", name);
            city.addProperty("sef", name.toLowerCase(Locale.ROOT).replace(' ', '-'));
            city.addProperty("latitude", fields.get(3).getAsString());
            city.addProperty("longitude", fields.get(4).getAsString());
            city.addProperty("province", fields.get(2).getAsString());
            city.addProperty("country", string(country, "short_name"));
            city.addProperty("country_id", country.get("id").getAsInt());
            city.addProperty("created_at", "2018-03-01 00:00:00");
            city.addProperty("updated_at", "2018-03-01 00:00:00");
            cities.add(city);
        }
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        images.put(DEFAULT_IMAGE, Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        server.createContext("/", this::handle);
        server.start();
        current = this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Makes this JVM's HTTPS connections trust the server's self-signed key. */
    public void trustInThisJvm() throws Exception {
        SSLContext.setDefault(sslContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext makeSslContext() throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        File store = new File(dir, "localhost.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext",
                "SAN=dns:localhost,dns:donors.example,dns:bloodbank.example,dns:www.donor-portal.example,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** A reply: its HTTP status and JSON body. */
    public static final class Reply {
        public final int status;
        public final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply ok(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", 1);
        body.addProperty("responseMessage", message);
        return new Reply(200, body);
    }

    static Reply ok(JsonObject body) {
        body.addProperty("responseCode", 1);
        return new Reply(200, body);
    }

    static Reply refuse(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", -1);
        body.addProperty("responseMessage", message);
        return new Reply(400, body);
    }

    static Reply none(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", -4);
        body.addProperty("responseMessage", message);
        return new Reply(200, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
            if (exchange.getRequestURI().getPath().startsWith("/images/")) {
                sendImage(exchange);
                return;
            }
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), body,
                    exchange.getRequestHeaders().getFirst("authorization"));
        } catch (RuntimeException e) {
            reply = refuse("Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendImage(HttpExchange exchange) throws IOException {
        byte[] image;
        synchronized (this) {
            image = images.get(exchange.getRequestURI().getPath().substring(1));
        }
        exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (image != null) {
                out.write(image);
            }
        }
    }

    public static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    /** Answers one call as the HTTPS handler does; tests also use it to set up accounts. */
    public synchronized Reply route(String method, String path, Map<String, String> query, JsonObject body, String authorization) {
        path = path.replaceAll("/+$", "");
        Matcher m;
        switch (path) {
            case "/api/users/register":
                return register(fields(body));
            case "/api/users/login":
                return login(body);
            case "/api/users/forgotpassword":
                return emailOf(query.get("email")) != null ? ok("A password reset link has been sent to " + query.get("email"))
                        : refuse("No account with this email address");
            case "/api/getcountries":
                JsonObject countryList = new JsonObject();
                countryList.add("countries", countries);
                return ok(countryList);
            case "/api/search":
                return search(query);
            case "/api/pictorial":
                JsonObject feed = new JsonObject();
                JsonArray posts = new JsonArray();
                for (int i = pictorials.size() - 1; i >= 0; i--) {
                    posts.add(pictorials.get(i));
                }
                feed.add("responseMessage", posts);
                feed.addProperty("responseCode", 1);
                return new Reply(200, feed);
            case "/api/organizations":
                return organizationsIn(query.get("city_id"));
            default:
                break;
        }
        if ((m = Pattern.compile("/api/getcities/(\\d+)").matcher(path)).matches()) {
            JsonObject cityList = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement city : cities) {
                if (city.getAsJsonObject().get("country_id").getAsInt() == Integer.parseInt(m.group(1))) {
                    list.add(city);
                }
            }
            cityList.add("cities", list);
            return ok(cityList);
        }
        String token = bareToken(authorization);
        Integer me = tokens.get(token);
        if (me == null || expiries.get(token) < System.currentTimeMillis() / 1000) {
            return refuse("Please log in again");
        }
        JsonObject user = users.get(me);
        switch (path) {
            case "/api/users/profile":
                return ok(user.deepCopy());
            case "/api/reportuser":
                return report(body);
            case "/api/users/refreshtoken":
                return ok(newToken(me));
            case "/api/users/update":
                update(user, fields(body));
                JsonObject updated = user.deepCopy();
                updated.addProperty("responseMessage", "Profile Updated Successfully");
                return ok(updated);
            case "/api/users/uploadfile":
                String image = saveImage(string(body, "profile_image"));
                if (image == null) {
                    return refuse("Please select an image");
                }
                user.addProperty("profile_image", imageUrl(image));
                JsonObject uploaded = new JsonObject();
                uploaded.addProperty("profile_image", image);
                return ok(uploaded);
            case "/api/users/changepassword":
                if (!string(body, "old_password").equals(passwords.get(me))) {
                    return refuse("Old Password is not correct");
                }
                if (string(body, "new_password").isEmpty()) {
                    return refuse("New password is empty");
                }
                passwords.put(me, string(body, "new_password"));
                return ok("Password Changed Successfuly");
            case "/api/users/bleedhistory/create":
                return recordBleed(user, fields(body));
            case "/api/users/bleedhistory":
                JsonObject history = new JsonObject();
                JsonArray data = new JsonArray();
                for (JsonObject bleed : bleeds) {
                    if (bleed.get("user_id").getAsInt() == me) {
                        data.add(bleed);
                    }
                }
                history.add("data", data);
                return ok(history);
            case "/api/users/bleed/feed":
                JsonObject bleedFeed = new JsonObject();
                JsonArray entries = new JsonArray();
                for (int i = bleeds.size() - 1; i >= 0; i--) {
                    JsonObject bleed = bleeds.get(i);
                    JsonObject donor = users.get(bleed.get("user_id").getAsInt());
                    JsonObject entry = new JsonObject();
                    entry.addProperty("name", string(donor, "name"));
                    entry.addProperty("date", string(bleed, "date"));
                    entry.addProperty("comment", string(bleed, "comment"));
                    entry.addProperty("receiver_name", string(bleed, "receiver_name"));
                    entry.addProperty("profile_image", imagePath(string(donor, "profile_image")));
                    entries.add(entry);
                }
                bleedFeed.add("responseMessage", entries);
                bleedFeed.addProperty("responseCode", 1);
                return new Reply(200, bleedFeed);
            case "/api/users/create/pictorial":
                String picture = saveImage(string(body, "image"));
                if (picture == null) {
                    return refuse("Please Select an Image");
                }
                JsonObject post = new JsonObject();
                post.addProperty("user_name", string(user, "name"));
                post.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                post.addProperty("comment", string(body, "comment"));
                post.addProperty("image", picture);
                post.addProperty("profile_image", imagePath(string(user, "profile_image")));
                pictorials.add(post);
                return ok("Pictorial Created Please wait for Admin Approval");
            case "/api/users/viewUserOrg":
                JsonObject organization = organizations.get(user.get("org_id").getAsInt());
                return organization == null ? none("You are not a member of any organization") : ok(organization.deepCopy());
            case "/api/organizations/create":
                return createOrganization(me, fields(body));
            default:
                break;
        }
        if ((m = Pattern.compile("/api/users/leaveorg/(\\d+)").matcher(path)).matches()) {
            if (user.get("org_id").getAsInt() != Integer.parseInt(m.group(1))) {
                return refuse("You are not a member of this organization");
            }
            if (organizations.get(Integer.parseInt(m.group(1))).get("user_id").getAsInt() == me) {
                return refuse("The owner can't leave the organization");
            }
            user.addProperty("org_id", 0);
            return ok("You have left the organization");
        }
        if ((m = Pattern.compile("/api/organizations/(\\d+)/join").matcher(path)).matches()) {
            return join(me, Integer.parseInt(m.group(1)), string(fields(body), "reason"));
        }
        if ((m = Pattern.compile("/api/organizations/(\\d+)/(\\w+)(?:/(\\d+))?").matcher(path)).matches()) {
            return manage(me, Integer.parseInt(m.group(1)), m.group(2), m.group(3), query, fields(body));
        }
        return new Reply(404, refuse("No such method").body);
    }

    /** The fields of a body that nests them under "user", or of the body itself. */
    static JsonObject fields(JsonObject body) {
        return body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : body;
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String bareToken(String authorization) {
        return authorization == null ? "" : authorization.replaceFirst("^(?i)bearer\\s*", "").trim();
    }

    public Integer emailOf(String email) {
        for (Map.Entry<Integer, JsonObject> user : users.entrySet()) {
            if (email != null && string(user.getValue(), "email").equalsIgnoreCase(email.trim())) {
                return user.getKey();
            }
        }
        return null;
    }

    private int newUser(String email, String name, String password) {
        int id = nextId++;
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("email", email);
        user.addProperty("name", name);
        for (String key : new String[]{"username", "phone", "mobile", "address", "status", "gender",
                "blood_group", "dob", "last_bleed"}) {
            user.addProperty(key, "");
        }
        user.addProperty("profile_image", imageUrl(DEFAULT_IMAGE));
        user.addProperty("city_id", 0);
        user.addProperty("org_id", 0);
        users.put(id, user);
        passwords.put(id, password);
        return id;
    }

    Reply register(JsonObject fields) {
        String email = string(fields, "email").trim();
        if (email.isEmpty() || string(fields, "password").isEmpty()) {
            return refuse("Email and password are required");
        }
        if (emailOf(email) != null) {
            return refuse("This email is already registered");
        }
        newUser(email, "", string(fields, "password"));
        return ok("An email has been sent to your Email Address kindly Verify it");
    }

    Reply login(JsonObject body) {
        Integer id = emailOf(string(body, "email"));
        if (!string(body, "provider").isEmpty()) {
            if (string(body, "email").isEmpty()) {
                return refuse("Email is required");
            }
            if (id == null) {
                id = newUser(string(body, "email"), string(body, "name"), UUID.randomUUID().toString());
            }
        } else if (id == null || !passwords.get(id).equals(string(body, "password"))) {
            return refuse("Invalid Email or Password");
        }
        JsonObject reply = users.get(id).deepCopy();
        for (Map.Entry<String, JsonElement> field : newToken(id).entrySet()) {
            reply.add(field.getKey(), field.getValue());
        }
        return ok(reply);
    }

    private JsonObject newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        tokens.put(token, userId);
        expiries.put(token, expiry);
        JsonObject result = new JsonObject();
        result.addProperty("access_token", token);
        result.addProperty("token_type", "Bearer");
        result.addProperty("expires_in", expiry);
        return result;
    }

    /** Writes the profile fields that are sent; city may come as "city" or "city_id". */
    void update(JsonObject user, JsonObject fields) {
        for (String key : new String[]{"name", "username", "email", "phone", "mobile", "address", "status",
                "gender", "blood_group", "profile_image"}) {
            if (fields.has(key)) {
                user.addProperty(key, string(fields, key));
            }
        }
        if (fields.has("bgroup")) {
            user.addProperty("blood_group", string(fields, "bgroup"));
        }
        for (String key : new String[]{"dob", "last_bleed"}) {
            if (fields.has(key)) {
                user.addProperty(key, date(string(fields, key)));
            }
        }
        String city = fields.has("city_id") ? string(fields, "city_id") : string(fields, "city");
        if (city.matches("\\d+")) {
            user.addProperty("city_id", Integer.parseInt(city));
        }
    }

    /** Dates arrive as the screens show them; they are kept as yyyy-MM-dd. */
    static String date(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "yyyy-MMM-dd", "dd-MMM-yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(text.trim()));
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return text.trim();
    }

    String imageUrl(String path) {
        return "https://localhost:" + port() + "/" + path;
    }

    /** A whole image URL as a path relative to an image host. */
    static String imagePath(String url) {
        return url.replaceFirst("^https?://[^/]+/", "");
    }

    /** Keeps a data URI's (or bare base64's) bytes and gives their path on this server. */
    String saveImage(String data) {
        String encoded = data.contains(",") ? data.substring(data.indexOf(',') + 1) : data;
        if (encoded.trim().isEmpty()) {
            return null;
        }
        try {
            // Leniently, as the app sends line breaks and adds "==" whatever the padding.
            byte[] bytes = Base64.getDecoder().decode(encoded.replaceAll("[^A-Za-z0-9+/]", ""));
            String path = "images/users/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            images.put(path, bytes);
            return path;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    Reply search(Map<String, String> query) {
        String group = null;
        for (String[] code : BLOOD_CODES) {
            if (code[0].equalsIgnoreCase(query.getOrDefault("bgroup", ""))) {
                group = code[1];
            }
        }
        String city = query.getOrDefault("city", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (string(user, "blood_group").equals(group) && string(user, "city_id").equals(city)) {
                found.add(user);
            }
        }
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        JsonObject result = new JsonObject();
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            data.add(found.get(i).deepCopy());
        }
        result.add("data", data);
        result.addProperty("total", found.size());
        return ok(result);
    }

    Reply report(JsonObject body) {
        if (string(body, "comment").trim().isEmpty()) {
            return refuse("Add comments for reporting");
        }
        if (!users.containsKey(Integer.parseInt("0" + string(body, "reported_user_id").replaceAll("\\D", "")))) {
            return refuse("No such user");
        }
        reports.add(body.deepCopy());
        return ok("Thanks For Reporting!!");
    }

    Reply recordBleed(JsonObject user, JsonObject fields) {
        if (string(fields, "receiver_name").isEmpty() || string(fields, "date").isEmpty()) {
            return refuse("Required Fields Should not be Empty!");
        }
        JsonObject bleed = new JsonObject();
        bleed.addProperty("id", nextId++);
        bleed.addProperty("user_id", user.get("id").getAsInt());
        bleed.addProperty("receiver_name", string(fields, "receiver_name"));
        bleed.addProperty("comment", string(fields, "comment"));
        bleed.addProperty("city", string(fields, "city"));
        bleed.addProperty("date", date(string(fields, "date")));
        bleeds.add(bleed);
        user.addProperty("last_bleed", date(string(fields, "date")));
        JsonObject reply = bleed.deepCopy();
        reply.addProperty("responseMessage", "Bleed Status Updated");
        return ok(reply);
    }

    Reply organizationsIn(String cityId) {
        JsonArray data = new JsonArray();
        for (JsonObject organization : organizations.values()) {
            if (string(organization, "city_id").equals(cityId)) {
                data.add(organization.deepCopy());
            }
        }
        if (data.size() == 0) {
            return none("There is no organization in your Area");
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return ok(result);
    }

    Reply createOrganization(int me, JsonObject fields) {
        if (string(fields, "name").trim().isEmpty()) {
            return refuse("Organization name is required");
        }
        if (users.get(me).get("org_id").getAsInt() != 0) {
            return refuse("You are already a member of an organization");
        }
        JsonObject organization = new JsonObject();
        int id = nextId++;
        organization.addProperty("id", id);
        organization.addProperty("user_id", me);
        writeOrganization(organization, fields);
        organizations.put(id, organization);
        users.get(me).addProperty("org_id", id);
        return ok("Your organization will be active after Pakblood admin review");
    }

    static void writeOrganization(JsonObject organization, JsonObject fields) {
        String[][] names = {{"name", "name"}, {"admin_name", "admin_name"}, {"admin_username", "admin_username"},
                {"admin_email", "email"}, {"org_address", "address"}, {"org_phone", "phone"},
                {"admin_phone", "admin_phone"}, {"org_url", "url"}, {"admin_program", "program"}, {"city", "city_id"}};
        for (String[] name : names) {
            if (fields.has(name[0])) {
                organization.addProperty(name[1], string(fields, name[0]));
            } else if (!organization.has(name[1])) {
                organization.addProperty(name[1], "");
            }
        }
    }

    Reply join(int me, int organizationId, String reason) {
        if (!organizations.containsKey(organizationId)) {
            return refuse("No such organization");
        }
        if (users.get(me).get("org_id").getAsInt() != 0) {
            return refuse("You are already a member of an organization");
        }
        for (JsonObject request : joinRequests.values()) {
            if (request.get("user_id").getAsInt() == me && request.get("org_id").getAsInt() == organizationId) {
                Reply pending = refuse("Your request is already pending");
                pending.body.addProperty("responseCode", -2);
                return pending;
            }
        }
        JsonObject request = new JsonObject();
        int id = nextId++;
        request.addProperty("req_id", id);
        request.addProperty("user_id", me);
        request.addProperty("org_id", organizationId);
        request.addProperty("reason", reason);
        joinRequests.put(id, request);
        return ok("Request Sent");
    }

    /** The owner's calls on /api/organizations/ORG/ACTION[/ID]. */
    Reply manage(int me, int organizationId, String action, String id, Map<String, String> query, JsonObject fields) {
        JsonObject organization = organizations.get(organizationId);
        if (organization == null) {
            return refuse("No such organization");
        }
        boolean owner = organization.get("user_id").getAsInt() == me;
        boolean member = users.get(me).get("org_id").getAsInt() == organizationId;
        if (action.equals("members") && member) {
            JsonObject result = new JsonObject();
            JsonArray members = new JsonArray();
            for (JsonObject user : users.values()) {
                if (user.get("org_id").getAsInt() == organizationId) {
                    members.add(user.deepCopy());
                }
            }
            result.add("members", members);
            return ok(result);
        }
        if (!owner) {
            return refuse("Only the organization's admin can do this");
        }
        JsonObject target = id == null ? null : users.get(Integer.parseInt(id));
        switch (action) {
            case "update":
                writeOrganization(organization, fields);
                return ok("Organization Updated");
            case "requests":
                if (id == null) {
                    JsonObject result = new JsonObject();
                    JsonArray requests = new JsonArray();
                    for (JsonObject request : joinRequests.values()) {
                        if (request.get("org_id").getAsInt() == organizationId) {
                            JsonObject row = users.get(request.get("user_id").getAsInt()).deepCopy();
                            row.addProperty("req_id", request.get("req_id").getAsInt());
                            row.addProperty("reason", string(request, "reason"));
                            requests.add(row);
                        }
                    }
                    result.add("requests", requests);
                    return ok(result);
                }
                JsonObject request = joinRequests.get(Integer.parseInt(id));
                if (request == null || request.get("org_id").getAsInt() != organizationId) {
                    return refuse("No such request");
                }
                joinRequests.remove(Integer.parseInt(id));
                if ("1".equals(query.get("status"))) {
                    users.get(request.get("user_id").getAsInt()).addProperty("org_id", organizationId);
                    return ok("Request Accepted");
                }
                return ok("Request Rejected");
            case "addmember":
                String email = string(fields, "email").trim();
                if (email.isEmpty() || string(fields, "password").isEmpty()) {
                    return refuse("Email and password are required");
                }
                if (emailOf(email) != null) {
                    return refuse("This email is already registered");
                }
                JsonObject added = users.get(newUser(email, "", string(fields, "password")));
                update(added, fields);
                String photo = saveImage(string(fields, "profile_image"));
                added.addProperty("profile_image", imageUrl(photo == null ? DEFAULT_IMAGE : photo));
                added.addProperty("org_id", organizationId);
                return ok("Member Added");
            default:
                break;
        }
        if (action.equals("changeadmin")) {
            target = users.get(Integer.parseInt("0" + string(fields, "new_owner").replaceAll("\\D", "")));
        }
        if (target == null || target.get("org_id").getAsInt() != organizationId) {
            return refuse("This user is not a member of your organization");
        }
        switch (action) {
            case "deletemember":
                if (target.get("id").getAsInt() == me) {
                    return refuse("The admin can't be removed");
                }
                target.addProperty("org_id", 0);
                return ok("Member Removed");
            case "changeadmin":
                organization.addProperty("user_id", target.get("id").getAsInt());
                return ok("Admin Changed");
            case "updatemember":
                update(target, fields);
                if (!string(fields, "password").isEmpty()) {
                    passwords.put(target.get("id").getAsInt(), string(fields, "password"));
                }
                return ok("Member Updated");
            default:
                return new Reply(404, refuse("No such method").body);
        }
    }
}
