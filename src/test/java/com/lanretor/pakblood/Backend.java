package com.lanretor.pakblood;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.models.LoginToken;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh stand-in server for a test, points the app's setting at it, and lets time pass
 * on the main looper while Volley's threads talk to it.
 */
public final class Backend {

    public static StandInServer server;

    private Backend() {
    }

    public static StandInServer start() throws Exception {
        server = StandInServer.start(0);
        server.trustInThisJvm();
        AppConstants.SERVER_URL = "localhost:" + server.port();
        AppHost.start();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets the main looper and the network threads run for a while. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits until the spinner offers the item, then picks it. */
    public static void choose(Spinner spinner, String item) throws InterruptedException {
        int[] at = {-1};
        until(() -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(item)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        spinner.setSelection(at[0]);
        settle();
    }

    public static JsonObject call(String method, String path, String json, String token) {
        String[] parts = path.split("\\?", 2);
        return server.route(method, parts[0], StandInServer.query(parts.length > 1 ? parts[1] : null), new JsonParser().parse(json).getAsJsonObject(),
                token == null ? null : "Bearer " + token).body;
    }

    /** An account with a profile; returns its token. */
    public static String donor(String email, String name, String group, int city, String phone) {
        String token = account(email, "pw").get("access_token").getAsString();
        call("PUT", "/api/users/update", "{\"user\":{\"name\":\"" + name + "\",\"blood_group\":\"" + group
                + "\",\"city_id\":\"" + city + "\",\"phone\":\"" + phone + "\",\"address\":\"" + name + " Street\"}}", token);
        return token;
    }

    /** Stores the account's token and profile as a login does, and opens MainActivity. */
    public static MainActivity openMain(String token) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JsonObject tokenFields = new JsonObject();
        tokenFields.addProperty("access_token", token);
        tokenFields.addProperty("token_type", "Bearer");
        tokenFields.addProperty("expires_in", System.currentTimeMillis() / 1000 + StandInServer.TOKEN_SECONDS);
        AppSharedPreferences.setUserLoginToken(app, LoginToken.fromJson(new JSONObject(tokenFields.toString())));
        AppSharedPreferences.setUser(app, User.fromJson(new JSONObject(call("GET", "/api/users/profile", "{}", token).toString())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Picks a drawer item of MainActivity and gives the view of the screen it opens. */
    public static View open(MainActivity main, int item) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /** Registers an account and logs it in; returns the login reply with its token. */
    public static JsonObject account(String email, String password) {
        call("POST", "/api/users/register", "{\"user\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}}", null);
        return call("POST", "/api/users/login", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
    }
}
