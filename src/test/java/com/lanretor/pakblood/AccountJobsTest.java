/*
 * Drives LoginActivity under Robolectric against the server that Backend.start brings up before
 * each test. Each test types into the login form and clicks its buttons, then runs the main looper
 * with Backend.until until the screen, a toast or the stored preferences show the result. Some
 * tests first seed accounts through Backend.account or Backend.call and later read the server's
 * users and tokens maps. Google and Facebook logins are entered through the activity's result and
 * callback paths with prepared data.
 */
package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.models.LoginToken;
import com.lanretor.pakblood.models.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The jobs of the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A fresh activity for each test, built only after the server so that its requests go to the
     * new port.
     */
    private LoginActivity activity;

    @Before
    public void startServerAndScreen() throws Exception {
        // Backend.start must come first: it points AppConstants.SERVER_URL at the new server and
        // resets the app's static state, which the activity reads when it is set up.
        Backend.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String email, String password) {
        // Every typed login goes through this click before the email and password fields are
        // filled.
        activity.findViewById(R.id.login_view_open_login_layout).performClick();
        ((EditText) activity.findViewById(R.id.login_view_edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_view_edt_password)).setText(password);
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so a later call gives the next
        // started activity, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registerShowsEmailVerificationAndTheServerKeepsTheAccount() throws Exception {
        type("sana@example.com", "s3cret");
        activity.findViewById(R.id.login_view_btn_register).performClick();
        // Registration answers asynchronously, so the test waits for the dialog text; by then the
        // server's users map holds exactly one account.
        Backend.until(() -> Screens.dialog().contains("Email Verification"));
        assertEquals(1, Backend.server.users.size());
    }

    @Test
    public void registerWithoutEmailMarksTheField() {
        // An empty email is caught on the form: the field gets an error and no request is made, so
        // no wait is needed and the server stays empty.
        type("", "s3cret");
        activity.findViewById(R.id.login_view_btn_register).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.login_view_edt_email)).getError());
        assertTrue(Backend.server.users.isEmpty());
    }

    @Test
    public void loginStoresTokenAndUserAndOpensMain() throws Exception {
        // The account is created and updated on the server directly; the PUT gives the profile a
        // name and blood group that the login must carry back to the app.
        String token = Backend.account("ali@example.com", "pw1").get("access_token").getAsString();
        Backend.call("PUT", "/api/users/update", "{\"user\":{\"name\":\"Ali Raza\",\"blood_group\":\"B+\"}}", token);
        type("ali@example.com", "pw1");
        activity.findViewById(R.id.login_view_btn_login).performClick();
        // A successful login finishes LoginActivity, which is the signal to stop waiting.
        Backend.until(() -> activity.isFinishing());

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        LoginToken stored = AppSharedPreferences.getUserLoginToken(activity);
        // The stored token maps to user key 1 on the server, the only account registered in this
        // test.
        assertEquals(1, (int) Backend.server.tokens.get(stored.getAccess_token()));
        // MainActivity is built from the exact intent LoginActivity started; its header shows the
        // name and the blood group with its label.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Ali Raza", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("Blood Group : B+", ((TextView) screen.findViewById(R.id.website)).getText().toString());
    }

    @Test
    public void loginWithWrongPasswordShowsTheServersMessage() throws Exception {
        Backend.account("ali@example.com", "pw1");
        type("ali@example.com", "wrong");
        activity.findViewById(R.id.login_view_btn_login).performClick();
        // The toast carries the server's own error text, and no token is stored after the failed
        // login.
        Backend.until(() -> "Invalid Email or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppSharedPreferences.getUserLoginToken(activity));
    }

    /**
     * Opens the forgot-password dialog, fills its email field and presses done, returning the
     * dialog.
     */
    private Dialog openForgotPassword(String email) {
        activity.findViewById(R.id.forgot_paswrd).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.email)).setText(email);
        popup.findViewById(R.id.done).performClick();
        return popup;
    }

    @Test
    public void forgotPasswordShowsPasswordReset() throws Exception {
        Backend.account("ali@example.com", "pw1");
        openForgotPassword("ali@example.com");
        Backend.until(() -> Screens.dialog().contains("Password Reset"));
    }

    @Test
    public void forgotPasswordWithoutEmailAsksForOne() {
        // A lone space is rejected before any request is made, so the toast is checked at once
        // without waiting.
        openForgotPassword(" ");
        assertEquals("Add a valid email address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedLoginOpensMainAndRefreshesTheProfile() throws Exception {
        // One login reply seeds both the stored token and the stored user, as an earlier session
        // would leave them; LoginToken.fromJson and User.fromJson each pick their own fields from
        // it.
        JsonObject login = Backend.account("ali@example.com", "pw1");
        AppSharedPreferences.setUserLoginToken(RuntimeEnvironment.getApplication(),
                LoginToken.fromJson(new JSONObject(login.toString())));
        AppSharedPreferences.setUser(RuntimeEnvironment.getApplication(), User.fromJson(new JSONObject(login.toString())));
        // The name changes on the server only after the stored copy was written, so the new name
        // can only arrive by a refresh.
        Backend.call("PUT", "/api/users/update", "{\"user\":{\"name\":\"Ali Raza\"}}", login.get("access_token").getAsString());

        // A second LoginActivity is built while a token is stored; the wait ends when the
        // refreshed name reaches the stored user, and the screen must then be finishing with
        // MainActivity started.
        ActivityController<LoginActivity> later = Robolectric.buildActivity(LoginActivity.class).setup();
        Backend.until(() -> "Ali Raza".equals(AppSharedPreferences.getUser(later.get()).getName()));
        assertTrue(later.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aJustRegisteredAccountOpensProfileWithPakistanChosen() throws Exception {
        // A fresh account with no profile fields set; its profile screen must select Pakistan once
        // the country list loads.
        MainActivity main = Backend.openMain(Backend.account("new@example.com", "pw").get("access_token").getAsString());
        Spinner countries = Backend.open(main, R.id.nav_profile).findViewById(R.id.countrySpinner);
        Backend.until(() -> countries.getSelectedItem() != null && "Pakistan".equals(countries.getSelectedItem().toString()));

        // A donor in Delhi sees Delhi chosen, whatever its id's distance from the list's start.
        MainActivity indian = Backend.openMain(Backend.donor("in@example.com", "Ravi", "A+", 6, "0900"));
        // The header spinners of MainActivity are moved to India and Mumbai first, so the profile
        // screen has to select the city from the donor's own city id 6, not from the last choice.
        Backend.choose(indian.findViewById(R.id.countrySpinner), "India");
        Backend.choose(indian.findViewById(R.id.citySpinner), "Mumbai");
        Spinner cities = Backend.open(indian, R.id.nav_profile).findViewById(R.id.citySpinner);
        Backend.until(() -> cities.getSelectedItem() != null && "Delhi".equals(cities.getSelectedItem().toString()));
    }

    @Test
    public void googleSignInResultLogsInWithProviderGoogle() throws Exception {
        // The first attempt is cancelled with a CANCELED status, and afterwards the latest dialog
        // must no longer be showing.
        activity.findViewById(R.id.g_login_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.g_login_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The second attempt returns a signed-in account built from JSON; its display name and
        // email are what the app sends to the server.
        Intent result = new Intent().putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(
                "{\"id\":\"g1\",\"email\":\"zara@example.com\",\"displayName\":\"Zara Ahmed\",\"expirationTime\":4102444800,"
                        + "\"obfuscatedIdentifier\":\"g1\",\"grantedScopes\":[\"email\"]}"));
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, result);
        Backend.until(() -> activity.isFinishing());

        // The profile fetched with the stored token carries the Google display name, showing that
        // the app logged in that account.
        assertEquals("Zara Ahmed", Backend.call("GET", "/api/users/profile", "{}",
                AppSharedPreferences.getUserLoginToken(activity).getAccess_token()).get("name").getAsString());
    }

    @Test
    public void facebookMeObjectLogsInWithProviderFacebook() throws Exception {
        // facebookLoginSuccessData is private, so it is called through reflection with a JSON
        // object holding id, name and email.
        Method meObject = LoginActivity.class.getDeclaredMethod("facebookLoginSuccessData", JSONObject.class);
        meObject.setAccessible(true);
        meObject.invoke(activity, new JSONObject("{\"id\":\"10\",\"name\":\"Omar Sheikh\",\"email\":\"omar@example.com\"}"));
        Backend.until(() -> activity.isFinishing());

        // The profile behind the stored token has the email from the Facebook object.
        assertEquals("omar@example.com", Backend.call("GET", "/api/users/profile", "{}",
                AppSharedPreferences.getUserLoginToken(activity).getAccess_token()).get("email").getAsString());
    }
}
