/*
 * Starts the app the way the launcher would and checks that it lands on the login screen with its
 * form reachable. The test asks the package manager for the launch intent, loads the activity
 * class it names, and takes that activity through creation to the resumed state. It prints the
 * visible text, then opens the login layout and checks the form.
 */
package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the app as Android's launcher opens it (PakBlood, then the launcher activity),
 * against the stand-in server; it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheLoginScreen() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test follows
        // whichever activity is declared there instead of naming one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        System.out.println("--- " + app.getClass().getSimpleName() + " started " + screen.getClass().getSimpleName()
                + "; the screen shows ---\n" + Screens.text(screen.getWindow().getDecorView()) + "---");

        assertEquals(PakBlood.class, app.getClass());
        assertEquals(LoginActivity.class, screen.getClass());
        // The email and password fields are only expected to show after this click opens the login
        // layout.
        screen.findViewById(R.id.login_view_open_login_layout).performClick();
        String form = Screens.text(screen.getWindow().getDecorView());
        assertTrue(form, form.contains("Login") && form.contains("Register") && form.contains("Forgot Password?"));
        assertTrue(screen.findViewById(R.id.login_view_edt_email).isShown());
        assertTrue(screen.findViewById(R.id.login_view_edt_password).isShown());
    }
}
