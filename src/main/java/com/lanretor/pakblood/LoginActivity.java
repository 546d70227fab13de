/*
 * Signs a user in to the backend by email and password, Google or Facebook, registers new accounts
 * and requests password-reset mails, then hands off to MainActivity. onStart first makes sure
 * location and phone-state permissions are granted; once they are, either at once or through
 * onRequestPermissionsResult, it starts the location service and runs initLoginSystems, which
 * wires the social login buttons and resumes a stored session. Every backend call goes through one
 * HttpVolleyRequests that has this activity as its listener, and callbackResponseReceived routes
 * each reply by API code. Successful login and profile replies end in setUserAndLogin, which
 * stores the user in shared preferences and Common, schedules reminder alarms and finishes this
 * screen.
 */
package com.lanretor.pakblood;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.ResponseCode;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.LoginToken;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.services.BleedStatusReceiver;
import com.lanretor.pakblood.services.LocationService;
import com.lanretor.pakblood.services.NotificationReceiver;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PUBLIC CALL : USES Http Volley Requests class for volley calls
 */
public class LoginActivity extends AppCompatActivity implements CallbackResponseListener, View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "LoginActivity";
    EditText edt_email;
    EditText edt_password;
    HttpVolleyRequests httpVolleyRequests;
    Button login_view_btn_login;
    Button login_view_btn_register;
    LinearLayout ll_ui;
    LinearLayout ll_multiLogin;
    /**
     * A single progress dialog is reused by every request. Each caller sets the message before
     * calling show, and the reply branches dismiss it.
     */
    ProgressDialog dialog;
    Button googleSignButton;
    GoogleApiClient mGoogleApiClient;
    TextView forgort_password;
    /**
     * onActivityResult uses this code to tell the Google sign-in result apart. Results with any
     * other code, apart from the location-settings one, go to the Facebook callback manager.
     */
    private final int GOOGLE_SIGN_IN_REQUEST_CODE = 210;
    private LocationManager locationManager;
    /**
     * Holds the most recent alert shown here (GPS prompt, registration or reset notice) so
     * setUserAndLogin can dismiss it before leaving the screen.
     */
    private AlertDialog alertDialog = null;
    /**
     * Created in facebookLoginManager and fed by onActivityResult, so it stays null until
     * initLoginSystems has run at least once.
     */
    private CallbackManager fb_callBackManager;
    AccessToken fb_AccessToken;
    private int mShortAnimationDuration;
    /**
     * The alarm managers and pending intents are filled in by setUserAndLogin when it schedules
     * the profile and bleed-status reminders.
     */
    AlarmManager alarmManager;
    AlarmManager alarmManager2;
    private PendingIntent pendingIntent;
    private PendingIntent pendingIntent2;
    /**
     * Tapping these two layouts slides the ll_ui login panel in or out. onBackPressed also closes
     * the panel.
     */
    LinearLayout login_view_open_login_layout;
    LinearLayout login_view_close_login_layout;
    LoginButton fb_login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Starts Facebook app-event logging for the application before the layout is inflated.
        AppEventsLogger.activateApp(getApplication());

        setContentView(R.layout.activity_login);


        ll_ui = findViewById(R.id.ll_ui);
        ll_multiLogin = findViewById(R.id.ll_multiLogin);


        login_view_btn_login = findViewById(R.id.login_view_btn_login);
        login_view_btn_register = findViewById(R.id.login_view_btn_register);
        login_view_btn_login.setOnClickListener(this);
        login_view_btn_register.setOnClickListener(this);

        forgort_password = findViewById(R.id.forgot_paswrd);
        forgort_password.setOnClickListener(this);

        edt_email = findViewById(R.id.login_view_edt_email);
        edt_password = findViewById(R.id.login_view_edt_password);

        // This activity is passed as both the context and the response listener, so replies to
        // every postHttp call made below come back through callbackResponseReceived.
        httpVolleyRequests = new HttpVolleyRequests(this, this);

        dialog = new ProgressDialog(this, R.style.AppTheme_ProgressDialog);

        // Only writes the app's signing-key digests to the log. It has no effect on login.
        getHashKey();

        login_view_open_login_layout = findViewById(R.id.login_view_open_login_layout);
        login_view_open_login_layout.setOnClickListener(this);
        login_view_close_login_layout = findViewById(R.id.login_view_close_login_layout);
        login_view_close_login_layout.setOnClickListener(this);

        // Retrieve and cache the system's default "short" animation time.
        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
    }

    /**
     * Builds a GoogleApiClient that asks for the account email and connects it. The button's
     * handler reads mGoogleApiClient only when clicked, by which time the client has been built,
     * and it launches the sign-in activity whose result arrives in onActivityResult under
     * GOOGLE_SIGN_IN_REQUEST_CODE.
     */
    private void googleLoginManager() {

        Log.e("Google", "Login manager");
        googleSignButton = (Button) findViewById(R.id.g_login_button);

        googleSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);

                // The progress dialog stays up while the sign-in screen runs.
                // googleLoginSuccessData dismisses it when sign-in fails; on success it is left
                // for the backend login reply to close.
                dialog.setTitle("Loading");
                dialog.setMessage("Please wait");
                dialog.setCancelable(false);
                dialog.show();
            }
        });


        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        mGoogleApiClient.connect();

    }

    /**
     * Reached after requestMultiplePermissionsAndContinue asked for the missing permissions. If
     * the request is interrupted, permissions is empty, the loop never runs, flag stays false and
     * nothing is started until the next onStart.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case AppConstants.GET_ALL_PERMISSIONS: {
                boolean flag = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        flag = true;
                    } else {
                        // every requested permission is needed, as onStart asks for all of them
                        flag = false;
                        break;
                    }
                }
                // Same two steps, in the same order, as onStart's granted path, so a first-time
                // grant continues without restarting the activity.
                if (flag) {
                    startService();
                    initLoginSystems();

                }
                break;
            }
        }
    }

    /**
     * Runs on every start, including each return from another screen. With permissions in place it
     * calls startService and initLoginSystems again, which rebuilds the Google and Facebook login
     * setup and repeats the stored-session check.
     */
    @Override
    protected void onStart() {
        boolean permissions = requestMultiplePermissionsAndContinue();
        if (permissions) {
            startService();
            initLoginSystems();
        }
        super.onStart();
    }

    /**
     * Sets up both social login buttons first so they work even when no session exists. finish()
     * does not end this method, so the stored-token check below still runs after a saved user has
     * redirected to MainActivity.
     */
    private void initLoginSystems() {
        facebookLoginManager();
        googleLoginManager();
        if (AppSharedPreferences.getUser(LoginActivity.this) != null) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
        // Kept in Common so the token is shared with other screens. A null token means there is no
        // saved session and the user has to log in manually.
        Common.currentToken = AppSharedPreferences.getUserLoginToken(LoginActivity.this);
        if (null != Common.currentToken) {
            Calendar c = Calendar.getInstance();
            long timeMillis = c.getTimeInMillis();
            // Only a token whose expiry time is still in the future resumes the session; expired
            // tokens are ignored here.
            if (timeMillis <= Common.currentToken.getExpires_in().getTime()) {
                Map<String, String> requestHeaders = new HashMap();
                // The header is the token type and the access token joined by one space, for
                // example type "Bearer" and token "abc" give "Bearer abc".
                requestHeaders.put("authorization", Common.currentToken.getToken_type() + " " + Common.currentToken.getAccess_token());
                requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                // expTime is the milliseconds left before expiry, and the threshold of 650000 ms
                // is about 10 minutes 50 seconds. With 5 minutes left (300000) both a refresh and
                // a profile request go out; with an hour left (3600000) only the profile request
                // does.
                long expTime = Common.currentToken.getExpires_in().getTime() - Calendar.getInstance().getTimeInMillis();
                // token is about to expire: request a refreshed one (API code 7)
                if (expTime <= 650000) {
                    httpVolleyRequests.postHttp(Request.Method.POST, APICodes.REFRESH_TOKEN, new JSONObject(), requestHeaders, false, 10);
                }
                // fetch the user details (API code 6)
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_USER_PROFILE, new JSONObject(), requestHeaders, false, 10);
                // Stays visible until the GET_USER_PROFILE reply; that branch dismisses it.
                dialog.setMessage("Performing Login");
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Starts and binds LocationService when either the GPS or the network provider is enabled.
     * Otherwise it asks the user to open location settings. Any exception here is swallowed, so a
     * failure leaves the login screen usable without location.
     */
    private void startService() {
        try {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (statusOfGPS || network_enabled) {

                Intent mIntent = new Intent(LoginActivity.this, LocationService.class);
                startService(mIntent);
                // The service is both started and bound through Common.serviceConnection.
                // onDestroy releases the binding, and the start keeps the service running after
                // this activity is gone.
                bindService(mIntent, Common.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_AlertDialog);
                builder.setMessage("Please turn On location for better search results");
                builder.setTitle("GPS Required");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent msettingintent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        msettingintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // onActivityResult handles REQUEST_LOCATION_TURN_ON by calling
                        // startService again, which checks the providers once more and shows this
                        // dialog again if both are still off.
                        startActivityForResult(msettingintent, AppConstants.REQUEST_LOCATION_TURN_ON);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                // Saved so that setUserAndLogin can close the GPS prompt if a login finishes while
                // it is open.
                alertDialog = builder.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try because the service may never have been bound, for example when both
            // providers were off or permissions were denied. unbindService throws
            // IllegalArgumentException in that case.
            unbindService(Common.serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Requests email, public profile and friends read permissions and creates the callback manager
     * that onActivityResult forwards to. An existing unexpired Facebook token is refreshed
     * asynchronously and, on success, goes straight to MainActivity; a failed refresh is ignored
     * and the login screen stays.
     */
    private void facebookLoginManager() {
        fb_login_button = findViewById(R.id.fb_login_button);
        fb_login_button.setReadPermissions("email", "public_profile", "user_friends");

        fb_callBackManager = CallbackManager.Factory.create();
        fb_AccessToken = AccessToken.getCurrentAccessToken();
        if (null != fb_AccessToken) {
            if (!fb_AccessToken.isExpired()) {
                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                    }
                });
            }
        }

        // This callback fires only after onActivityResult passes Facebook's result to
        // fb_callBackManager. On success it asks the Graph API for the current user's profile and
        // hands the JSON to facebookLoginSuccessData.
        fb_login_button.registerCallback(fb_callBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                facebookLoginSuccessData(object);
                            }
                        });
                Bundle parameters = new Bundle();
                // first_name, last_name and location are not in this field list, so the has()
                // checks for them in facebookLoginSuccessData find nothing unless the reply
                // carries them anyway.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();

                Log.e("pakblood-fb-login", "SUCCESS");
            }

            @Override
            public void onCancel() {
                Log.e("pakblood-fb-login", "Failure");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("pakblood-fb-login", "Exception" + exception.getMessage());
                exception.printStackTrace();
            }
        });
    }

    /**
     * Turns the Graph profile JSON into a User and starts the backend social login. id, name and
     * email are read with getString, so if any is missing, or the object is null, the outer catch
     * swallows the exception and no login request is sent. The inner block fills a Bundle that is
     * used only within that block.
     */
    private void facebookLoginSuccessData(JSONObject object) {
        try {

            try {
                Bundle facebookData = new Bundle();
                String id = object.getString("id");

                try {
                    // The picture URL is built from the Facebook id, for example id 123 gives
                    // graph.facebook.com/123/picture?width=200&height=150.
                    URL profile_pic = new URL(
                            "https://graph.facebook.com/" + id + "/picture?width=200&height=150");
                    Log.i("profile_pic", profile_pic + "");
                    facebookData.putString("profile_pic", profile_pic.toString());

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                facebookData.putString("idFacebook", id);

                if (object.has("first_name"))
                    facebookData.putString("first_name", object.getString("first_name"));
                if (object.has("last_name"))
                    facebookData.putString("last_name", object.getString("last_name"));
                if (object.has("email")) {
                    facebookData.putString("email", object.getString("email"));
                }

                // A missing email makes this getString throw, which the inner catch logs as a
                // parse error. The same key read again below then reaches the silent outer catch.
                Log.e("User email ", object.getString("email"));

                if (object.has("gender"))
                    facebookData.putString("gender", object.getString("gender"));
                if (object.has("birthday"))
                    facebookData.putString("birthday", object.getString("birthday"));
                if (object.has("location"))
                    facebookData.putString("location", object.getJSONObject("location").getString("name"));

            } catch (JSONException e) {
                Log.d(TAG, "Error parsing JSON");
            }

            System.out.println(object.toString());
            // The stored User uses the "type=large" picture URL, not the 200 by 150 one built
            // above.
            String profilePicturURL = "https://graph.facebook.com/" + object.getString("id") + "/picture?type=large";
            // Two separate User objects with the same values are created: one is persisted and one
            // is kept in memory. setUserAndLogin later replaces both with the backend's user.
            AppSharedPreferences.setUser(this, new User(object.getString("id"), object.getString("name"), object.getString("email"), profilePicturURL));
            Common.currentUser = new User(object.getString("id"), object.getString("name"), object.getString("email"), profilePicturURL);
            performFbLogin(object.getString("email"), object.getString("name"));
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches by request code: the Google sign-in code, the location-settings code, and
     * everything else, which is assumed to belong to Facebook's login activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Google", "Activity Result");
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            Log.e("Google", "Activity Result success");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.e("Google result", result.getStatus().toString());
            googleLoginSuccessData(result);
        } else if (requestCode == AppConstants.REQUEST_LOCATION_TURN_ON) {
            startService();
        } else {
            Log.e("Facebook", "Activity Result");
            fb_callBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * On success it records a provisional User with an empty id and picture and sends the social
     * login to the backend. On failure it only closes the progress dialog opened by the Google
     * button.
     */
    private void googleLoginSuccessData(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            System.out.println("Google Result =" + acct.getDisplayName() + acct.getEmail() + acct.getId() + acct.getPhotoUrl());
            // The id and picture fields are empty strings. The backend login reply later replaces
            // Common.currentUser and the stored user in setUserAndLogin.
            AppSharedPreferences.setUser(this, new User("", acct.getDisplayName(), acct.getEmail(), ""));
            Common.currentUser = new User("", acct.getDisplayName(), acct.getEmail(), "");
            performGoogleLogin(acct.getEmail(), acct.getDisplayName());
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Required by the OnConnectionFailedListener interface the class declares. Connection failures
     * are not acted on here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    //get and print hash key
    private void getHashKey() {

        PackageInfo info;

        // For each signing certificate of the package, computes an SHA-1 digest ("SHA" is Java's
        // alias for it) and logs it Base64-encoded. Flag 0 is Base64.DEFAULT, which ends the text
        // with a newline. Every exception is only logged, so onCreate always continues.
        try {
            info = getPackageManager().getPackageInfo("com.lanretor.pakblood", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sign = new String(Base64.encode(md.digest(), 0));
                Log.e("hash key", sign);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Login and register re-check permissions first. If any are missing, the system prompt appears
     * and this click does nothing, so the user has to tap again after granting. Forgot-password
     * and the panel toggles skip the check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_view_btn_login:
                boolean permissions = requestMultiplePermissionsAndContinue();
                if (permissions) {
                    performLogin();
                }

                break;

            case R.id.forgot_paswrd:
                forgotPasswordDialog();
                break;
            case R.id.login_view_btn_register:
                boolean permissions2 = requestMultiplePermissionsAndContinue();
                if (permissions2) {
                    performRegister();
                }
                break;
            case R.id.login_view_open_login_layout:
                showLoginUI();
                break;
            case R.id.login_view_close_login_layout:
                hideLoginUI();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-width popup asking for an email. Done closes the popup before validating, so an
     * empty entry closes it and shows a toast instead of sending. A non-empty entry sends a GET
     * with the email as a query parameter, and the reply is handled under GET_FORGOT_PASSWORD.
     */
    public void forgotPasswordDialog() {
        final Dialog fdialog = new Dialog(LoginActivity.this);
        fdialog.setContentView(R.layout.forgot_passwrord_popup);
        fdialog.setTitle("Enter Email");

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = fdialog.getWindow();
        // Starts from the dialog window's current attributes so that only the width and height are
        // changed.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final EditText email = (EditText) fdialog.findViewById(R.id.email);
        Button btn_done = (Button) fdialog.findViewById(R.id.done);
        Button btn_cancel = (Button) fdialog.findViewById(R.id.cancel);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fdialog.dismiss();
                try {
                    Map<String, String> credentialsParam = new HashMap<String, String>();
                    credentialsParam.put("email", email.getText().toString());
                    JSONObject jsonCredentials = new JSONObject();
                    jsonCredentials.put("user", new JSONObject(credentialsParam));
                    if (email.getText().toString().trim().length() > 0) {
                        // forgot password mail (API code 5)
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_FORGOT_PASSWORD, new JSONObject(), new HashMap<String, String>(), false, AppConstants.RETRY_COUNT, APICodes.GetURIFor(APICodes.GET_FORGOT_PASSWORD) + "?email=" + Uri.encode(email.getText().toString()));
                        dialog.setMessage("Please Wait!!!");
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        Toast.makeText(LoginActivity.this, "Add a valid email address", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fdialog.dismiss();
            }
        });
        fdialog.show();
    }

    /**
     * Sends the credentials nested under a "user" key, {"user":{"email":...,"password":...}},
     * unlike performLogin's flat object. The reply arrives under POST_REGISTER.
     */
    private void performRegister() {
        if (isValidFields()) {
            try {
                Map<String, String> credentialsParam = new HashMap<String, String>();
                credentialsParam.put("email", edt_email.getText().toString());
                credentialsParam.put("password", edt_password.getText().toString());
                JSONObject jsonCredentials = new JSONObject();
                jsonCredentials.put("user", new JSONObject(credentialsParam));
                // register (API code 1)
                httpVolleyRequests.postHttp(Request.Method.POST, APICodes.POST_REGISTER, jsonCredentials, new HashMap<String, String>(), false, AppConstants.RETRY_COUNT);
                dialog.setMessage("Please Wait!!!");
                dialog.setCancelable(false);
                dialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends email, name and provider "google" with no password to the same login endpoint as the
     * email form. Nothing is sent when the email is empty.
     */
    private void performGoogleLogin(String email, String name) {
        if (!email.isEmpty()) {
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("email", email);
            jsonParams.put("name", name);
            jsonParams.put("provider", "google");

            JSONObject credentialsParam = new JSONObject(jsonParams);

            Log.e("Google Login ", credentialsParam.toString());

            // login (API code 2)
            httpVolleyRequests.postHttp(Request.Method.POST, APICodes.POST_LOGIN, credentialsParam, new HashMap<String, String>(), false, AppConstants.RETRY_COUNT);
        }
    }

    /**
     * Same request shape as performGoogleLogin with provider "facebook". No progress dialog is
     * shown for this path.
     */
    private void performFbLogin(String email, String name) {
        if (!email.isEmpty()) {
            Map<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("email", email);
            jsonParams.put("name", name);
            jsonParams.put("provider", "facebook");

            JSONObject credentialsParam = new JSONObject(jsonParams);
            // login (API code 2)
            httpVolleyRequests.postHttp(Request.Method.POST, APICodes.POST_LOGIN, credentialsParam, new HashMap<String, String>(), false, AppConstants.RETRY_COUNT);

        }
    }

    /**
     * Checks only that both fields are non-empty, with no email format check. The email is tested
     * first, so when both are empty only the email field shows an error.
     */
    private boolean isValidFields() {
        if (TextUtils.isEmpty(edt_email.getText().toString())) {
            edt_email.setError("Please enter valid email address.");
            return false;
        }
        // length() <= 0 is the same as empty, so a password made only of spaces passes.
        if (edt_password.getText().toString().length() <= 0) {
            edt_password.setError("Please enter your password.");
            return false;
        }
        return true;
    }

    /**
     * Sends a flat {"email":...,"password":...} object. A reply with resultCode 1 stores the token
     * and user; any other result shows the server message.
     */
    private void performLogin() {
        if (isValidFields()) {
            Map<String, String> credentialsParam = new HashMap<String, String>();
            credentialsParam.put("email", edt_email.getText().toString());
            credentialsParam.put("password", edt_password.getText().toString());
            JSONObject jsonCredentials = new JSONObject(credentialsParam);
            // login (API code 2)
            httpVolleyRequests.postHttp(Request.Method.POST, APICodes.POST_LOGIN, jsonCredentials, new HashMap<String, String>(), false, AppConstants.RETRY_COUNT);
            dialog.setMessage("Performing Login");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * The slide-up animation starts before the panel is made visible, so the panel appears while
     * it slides in.
     */
    private void showLoginUI() {
        Animation anim_bottom_up = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.bottom_up);
        ll_ui.startAnimation(anim_bottom_up);
        ll_ui.setVisibility(View.VISIBLE);
    }

    /**
     * The panel is set to GONE right after the slide-down animation starts.
     */
    private void hideLoginUI() {
        Animation anim_bottom_down = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.bottom_down);
        ll_ui.startAnimation(anim_bottom_down);
        ll_ui.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // The first back press closes an open login panel; a press with the panel hidden finishes
        // the activity.
        if (ll_ui.getVisibility() == View.VISIBLE) {
            hideLoginUI();
        } else {
            finish();
        }
    }

    /**
     * Success checks differ by call: login needs resultCode exactly 1, while register, profile and
     * refresh accept any positive resultCode. Register and forgot-password also need the body's
     * responseCode to equal ResponseCode.SUCCESS before showing their notice.
     */
    @Override
    public void callbackResponseReceived(int apiCode, JSONObject responseObject, int resultCode) {
        // 2: login, 1: register, 6: user details, 7: token refresh, 5: forgot password
        if (APICodes.POST_LOGIN == apiCode) {
            if (resultCode == 1) {
                Common.token_flag = 0;
                // The token is saved before setUserAndLogin runs, so it is already in Common and
                // preferences when MainActivity is started.
                setTokenForApplication(responseObject);
                setUserAndLogin(responseObject);
            } else {
                try {
                    Common.showToast(LoginActivity.this, responseObject.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        } else if (APICodes.POST_REGISTER == apiCode) {

            // Dismissed first because every register outcome below either shows an alert or a
            // toast.
            dialog.dismiss();
            if (resultCode > 0) {
                try {
                    if (responseObject.getInt("responseCode") == ResponseCode.SUCCESS) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_AlertDialog);
                        builder.setMessage("An email has been sent to your Email Address kindly Verify it");
                        builder.setTitle("Email Verification");
                        builder.setPositiveButton("Verify", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getLaunchIntentForPackage returns null when that package is not
                                // installed, in which case the button only closes the alert.
                                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
                                if (launchIntent != null) {
                                    startActivity(launchIntent);
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        alertDialog = builder.show();
                        // The fields are cleared after a successful registration so the unverified
                        // credentials are not left on screen.
                        edt_email.setText("");
                        edt_password.setText("");
                    } else {
                        Common.showToast(LoginActivity.this, responseObject.getString("responseMessage"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Common.showToast(LoginActivity.this, responseObject.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (APICodes.GET_USER_PROFILE == apiCode) {
            // On success setUserAndLogin stores the user and leaves for MainActivity. On failure
            // the server message is shown and the stored token stays in Common.
            dialog.dismiss();
            if (resultCode > 0) {
                setUserAndLogin(responseObject);
            } else {
                try {
                    Common.showToast(LoginActivity.this, responseObject.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (APICodes.REFRESH_TOKEN == apiCode) {
            // A refresh reply only replaces the stored token. Failures are ignored because the
            // profile request sent with it drives the visible result.
            if (resultCode > 0) {
                setTokenForApplication(responseObject);
            }
        } else if (APICodes.GET_FORGOT_PASSWORD == apiCode) {
            dialog.dismiss();

            try {
                // A non-success responseCode here leaves the screen without any message, since
                // only the dialog dismissal above runs.
                if (responseObject.getInt("responseCode") == ResponseCode.SUCCESS) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_AlertDialog);
                    builder.setMessage("An email has been sent to your Email Address kindly Verify it");
                    builder.setTitle("Password Reset");
                    builder.setPositiveButton("Go To Gmail", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
                            if (launchIntent != null) {
                                startActivity(launchIntent);
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    alertDialog = builder.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any API code not matched above shows the server's responseMessage.
            try {
                Common.showToast(LoginActivity.this, responseObject.getString("responseMessage"), Toast.LENGTH_LONG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the token reply and keeps it in Common and in preferences. initLoginSystems reads it
     * back from preferences on the next start to resume the session.
     */
    private void setTokenForApplication(JSONObject responseObject) {
        Common.currentToken = LoginToken.fromJson(responseObject);
        AppSharedPreferences.setUserLoginToken(LoginActivity.this, Common.currentToken);
    }

    /**
     * On API 23 and above it collects the ones not yet granted among fine location, coarse
     * location and phone state, requests only those, and returns false; the answer comes to
     * onRequestPermissionsResult. For example, with both location permissions granted but phone
     * state missing, only phone state is requested. Below API 23 permissions are granted at
     * install, so it returns true.
     */
    private boolean requestMultiplePermissionsAndContinue() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            for (String p : permissionsList) {
                int result = ActivityCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(p);
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        AppConstants.GET_ALL_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Closes any pending alert, replaces the current user with the backend's copy, starts
     * MainActivity, schedules reminders and finishes. The profile check below reads the user just
     * stored on the previous lines back from preferences.
     */
    private void setUserAndLogin(JSONObject responseObject) {
        if (null != alertDialog) {
            alertDialog.dismiss();
        }

        Common.currentUser = User.fromJson(responseObject);
        AppSharedPreferences.setUser(this, Common.currentUser);
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        try {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The same broadcast sets the profile reminder and cancels it.
            pendingIntent = PendingIntent.getBroadcast(LoginActivity.this, 0, new Intent(this, NotificationReceiver.class), 0);
            // Every listed profile field must be non-empty to cancel the reminder. If any is
            // empty, the one-off alarm 10 minutes ahead (1000*60*10 = 600000 ms) is followed by a
            // repeating one on the same PendingIntent. AlarmManager replaces an alarm set for the
            // same PendingIntent, so the weekly alarm firing now is the one that remains. An
            // exception here, such as a null field, skips the alarm change but not the steps
            // below.
            if (!AppSharedPreferences.getUser(LoginActivity.this).getBlood_group().isEmpty()
                    && !AppSharedPreferences.getUser(LoginActivity.this).getAddress().isEmpty()
                    && !AppSharedPreferences.getUser(LoginActivity.this).getCity_id().isEmpty()
                    && !AppSharedPreferences.getUser(LoginActivity.this).getEmail().isEmpty()
                    && !AppSharedPreferences.getUser(LoginActivity.this).getGender().isEmpty()
                    && !AppSharedPreferences.getUser(LoginActivity.this).getId().isEmpty()
                    && !AppSharedPreferences.getUser(LoginActivity.this).getPhone().isEmpty()
                    && !AppSharedPreferences.getUser(LoginActivity.this).getLast_bleed().toString().isEmpty()) {
                alarmManager.cancel(pendingIntent);
            } else {
                Log.e("Alarm set", "for profile");
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (1000 * 60 * 10), pendingIntent);
                // remind weekly to complete the profile
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 604800000L, pendingIntent);
            }
        } catch (
                Exception e) {
        }
        // Without a bleed history, BleedStatusReceiver is scheduled now and then every 86400090
        // ms, which is one day (86400000) plus 90 ms. As above, the repeating alarm replaces the
        // one-off one because they share a PendingIntent.
        if (null == AppSharedPreferences.getBleedHistory(LoginActivity.this)) {
            // Request code 0 matches the profile reminder's, but the intent targets a different
            // receiver class, so it yields a separate PendingIntent and neither alarm cancels the
            // other.
            pendingIntent2 = PendingIntent.getBroadcast(LoginActivity.this, 0, new Intent(this, BleedStatusReceiver.class), 0);
            alarmManager2.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent2);
            alarmManager2.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 86400090L, pendingIntent2);
            Toast.makeText(this, "Update bleed status or you will be notified", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
        // Finishing removes the login screen so that pressing back in MainActivity does not return
        // here.
        finish();

    }
}
