package com.lanretor.pakblood;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.standin.StandInServer;

import java.time.Duration;
import java.util.HashMap;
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

    public static JsonObject call(String method, String path, String json, String token) {
        return server.route(method, path, new HashMap<>(), new JsonParser().parse(json).getAsJsonObject(),
                token == null ? null : "Bearer " + token).body;
    }

    /** Registers an account and logs it in; returns the login reply with its token. */
    public static JsonObject account(String email, String password) {
        call("POST", "/api/users/register", "{\"user\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}}", null);
        return call("POST", "/api/users/login", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
    }
}
