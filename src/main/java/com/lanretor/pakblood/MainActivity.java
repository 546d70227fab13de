/*
 * Hosts the app's navigation drawer and swaps the fragment shown in the main frame. A drawer tap
 * sets the shared static navItemIndex and CURRENT_TAG, then loadCurrentFragment posts a runnable
 * that maps the index to a new fragment, sets the toolbar title and checked menu item, and
 * replaces the frame. The invite entry opens a Facebook dialog instead and restores the previous
 * check mark. At startup it starts and binds LocationService, asking the user to enable location
 * if no provider is on. The header is refilled from AppSharedPreferences, and logout signs out of
 * Facebook or the Google client built in onStart before returning to LoginActivity.
 */
package com.lanretor.pakblood;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.fragment.About_Us_fragment;
import com.lanretor.pakblood.fragment.BleedFeed;
import com.lanretor.pakblood.fragment.ChangePassword;
import com.lanretor.pakblood.fragment.EditBleedHistory;
import com.lanretor.pakblood.fragment.EditBleedStatus;
import com.lanretor.pakblood.fragment.EditProfileFragment;
import com.lanretor.pakblood.fragment.FindDonorFragment;
import com.lanretor.pakblood.fragment.MyOrganization;
import com.lanretor.pakblood.fragment.OrganizationList;
import com.lanretor.pakblood.fragment.PictorialFragment;
import com.lanretor.pakblood.fragment.PostBloodRequestFragment;
import com.lanretor.pakblood.fragment.Privacy_Policy;
import com.lanretor.pakblood.fragment.ViewRequestsFragment;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.services.LocationService;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

/**
 * Also registered as the CallbackResponseListener for the HttpVolleyRequests helper it creates.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener {
    /**
     * These tag strings double as fragment-manager tags, so loadCurrentFragment can tell whether
     * the chosen screen is already shown.
     */
    private static final String TAG_FIND_DONOR = "Find Donor";
    private static final String TAG_ABOUT_US = "About Us";
    private static final String TAG_PROFILE = "Profile";
    private static final String TAG_BLEED_History = "User Bleed History";
    private static final String TAG_PICTORIAL = "Pictorial";
    private static final String TAG_UPDATE_BLEED = "Update Bleed";
    private static final String TAG_PRIVACY_POLICY = "Privacy Policy";
    private static final String TAG_BLEED_FEED = "Bleed Feed";
    private static final String TAG_CHANGE_PASSWORD = "Change Password";
    private static final String TAG_INVITE = "Invite Friends";
    private static final String TAG_My_Organizations = "My Organizations";
    private static final String TAG_Organizations = "Organizations";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_NOTIFICATIONS = "notifications";
    private static final String TAG_POST_REQUEST = "Post Blood Request";
    private static final String TAG_VIEW_REQUESTS = "View All Requests";
    /**
     * Main-thread handler that defers the fragment transaction until after the current drawer
     * event.
     */
    private Handler mHandler;
    private DrawerLayout drawer;
    private View navHeader;
    private ImageView imgNavHeaderBg;
    private TextView txtName, txtBloodGroup;
    TextView TOOLBAR_TITLE;
    private String[] activityTitles;
    private TextView tv_editprofile;
    /**
     * Static and shared with navItemIndex; the drawer listener sets both before
     * loadCurrentFragment reads them.
     */
    public static String CURRENT_TAG = TAG_FIND_DONOR;
    String tag = "";
    CircleImageView imgProfile;
    GoogleApiClient mGoogleApiClient;
    private LocationManager locationManager;
    /**
     * Menu position to re-check after the invite dialog, since invite has no fragment of its own.
     */
    int selected = 0;

    /**
     * Ranges 0 to 13 and serves three roles: the fragment switch key, the index into
     * activityTitles, and the menu position used by selectNavMenu.
     */
    public static int navItemIndex = 0;
    /**
     * App-indexing client, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;

    private NavigationView navigationView;
    Toolbar toolbar_main;
    HttpVolleyRequests httpVolleyRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized before any Facebook call made later here (AccessToken in
        // performLogout, AppInviteDialog in inviteFbFriends).
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);

        mHandler = new Handler();
        httpVolleyRequests = new HttpVolleyRequests(MainActivity.this,
                MainActivity.this);

        // setToolBar must run before setNavigationDrawer, because the drawer toggle is built with
        // toolbar_main.
        startService();
        setToolBar();
        setNavigationDrawer(savedInstanceState);

        client = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();

    }

    /**
     * If GPS and network providers are both off, asks the user first; otherwise starts and binds
     * LocationService at once.
     */
    private void startService() {
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // One enabled provider is enough to skip the prompt.
            if (!isGPSEnabled && !isNetworkEnabled) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this,R.style.AppTheme_AlertDialog);

                // set dialog message
                alertDialogBuilder
                        .setMessage("Please turn On location for better search results")
                        .setTitle("GPS Required")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        Intent gpsIntent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // LocationService is started right after the settings
                                        // screen is launched, without waiting for its result.
                                        startActivityForResult(gpsIntent, AppConstants.REQUEST_LOCATION_TURN_ON);

                                        Intent i = new Intent(MainActivity.this, LocationService.class);
                                        startService(i);
                                        // Bound through the shared Common.serviceConnection, which
                                        // onDestroy unbinds.
                                        bindService(i, Common.serviceConnection, Context.BIND_AUTO_CREATE);


                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    // Choosing cancel leaves LocationService neither started nor
                                    // bound.
                                    public void onClick(DialogInterface dialog, int id) {
                                        // cancel dialog
                                        dialog.dismiss();

                                    }
                                });


                // Not cancelable, so the user has to pick one of the two buttons.
                alertDialogBuilder.setCancelable(false);
                 alertDialogBuilder.show();
            }
            else{
                Intent i = new Intent(this, LocationService.class);
                startService(i);
                bindService(i, Common.serviceConnection, Context.BIND_AUTO_CREATE);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header on every resume so profile changes made on other screens show up.
        loadNavHeader();
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try because the service may never have been bound (the cancel path), and
            // unbinding an unregistered connection throws.
            unbindService(Common.serviceConnection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    private void setToolBar() {
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        TOOLBAR_TITLE = (TextView) toolbar_main.findViewById(R.id.TOOLBAR_TITLE);

        setSupportActionBar(toolbar_main);
    }

    /**
     * Caches the header views, fills them, wires the menu listener and toggle, and loads Find
     * Donor only on a fresh start; after recreation the fragment manager restores the shown
     * fragment.
     */
    private void setNavigationDrawer(Bundle savedInstanceState) {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        txtName = (TextView) navHeader.findViewById(R.id.name);
        // The blood group text goes into the header view with id website.
        txtBloodGroup = (TextView) navHeader.findViewById(R.id.website);
        imgNavHeaderBg = (ImageView) navHeader.findViewById(R.id.img_header_bg);
        imgProfile = (CircleImageView) navHeader.findViewById(R.id.img_profile);

        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        loadNavHeader();
        setUpNavigationView();

        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_FIND_DONOR;
            loadCurrentFragment();
        }
    }

    /**
     * Confirmation dialog; the button with id btn_login_here confirms and calls performLogout,
     * while btn_not_now just cancels.
     */
    public void logout_popup() {
        final Dialog dialog = new Dialog(MainActivity.this,R.style.AppTheme_AlertDialog);
        dialog.setContentView(R.layout.logout_popup);
        dialog.setTitle("Logout");

        // Copies the window's current attributes, then stretches the dialog to full width with
        // content height.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        Button buttonLogin = (Button) dialog.findViewById(R.id.btn_login_here);
        Button buttonNotNow = (Button) dialog.findViewById(R.id.btn_not_now);

        dialog.show();

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                performLogout();
            }
        });

        buttonNotNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Lets other code set the menu position that loadCurrentFragment re-checks after an invite.
     */
    public void selecteditem(int selected){
        Log.d("selected value is ", "" + selected);
        this.selected= selected;
    }

    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each case sets the index and tag; logout returns early so no fragment loads, and
                // the default case resets the index to 0 while keeping the previous tag.
                switch (menuItem.getItemId()) {
                    case R.id.nav_find_donor:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_FIND_DONOR;
                        break;

                    case R.id.nav_about_us:
                        navItemIndex = 10;
                        CURRENT_TAG = TAG_ABOUT_US;
                        break;
                    case R.id.nav_profile:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_PROFILE;
                        break;
                    case R.id.nav_pictorial:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_PICTORIAL;
                        break;
                    case R.id.nav_updatebleed:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_UPDATE_BLEED;
                        break;
                    case R.id.nav_bleedhistory:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_BLEED_History;
                        break;
                    case R.id.nav_bleedfeed:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_BLEED_FEED;
                        break;
                    case R.id.nav_organizations:
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_Organizations;
                        break;
                    case R.id.nav_my_organization:
                        navItemIndex = 7;
                        CURRENT_TAG = TAG_My_Organizations;
                        break;
                    case R.id.nav_changepass:
                        navItemIndex = 9;
                        CURRENT_TAG = TAG_CHANGE_PASSWORD;
                        break;
                    case R.id.nav_my_Invite:
                        // remember the current item so it can be re-checked after the invite dialog
                        selected=navItemIndex;
                        navItemIndex = 8;
                        CURRENT_TAG = TAG_INVITE;
                        break;
                    case R.id.nav_logout:
                        logout_popup();
                        return true;
                    case R.id.nav_privacy_policy:
                        navItemIndex = 11;
                        CURRENT_TAG = TAG_PRIVACY_POLICY;
                        break;
                    case R.id.nav_post_request:
                        navItemIndex = 12;
                        CURRENT_TAG = TAG_POST_REQUEST;
                        break;
                    case R.id.nav_view_requests:
                        navItemIndex = 13;
                        CURRENT_TAG = TAG_VIEW_REQUESTS;
                        break;

                    default:
                        navItemIndex = 0;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // Whatever the branch above did, the item always ends up checked.
                menuItem.setChecked(true);

                loadCurrentFragment();

                return true;
            }

        });


        // Reloads the profile image from preferences each time the drawer opens, so a newly saved
        // picture appears.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar_main, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                String imageUrl = "";
                imageUrl = AppSharedPreferences.getUser(MainActivity.this).getProfile_image();
                // An empty or null URL skips the Picasso load and keeps the current image.
                if (imageUrl != null && !imageUrl.isEmpty())
                    Picasso.with(MainActivity.this)
                            .load(imageUrl)
                            .into(imgProfile);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.addDrawerListener(actionBarDrawerToggle);
        // Syncs the hamburger indicator with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Reselecting the screen already shown only closes the drawer, because a fragment tagged
     * CURRENT_TAG is found.
     */
    private void loadCurrentFragment() {

        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            return;
        }

        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // For index 8 this call opens the invite dialog and returns null, so the else
                // branch runs; for other indices a second call builds the fragment that is
                // committed.
                if (getCurrentSelectedFragment() != null) {
                    selectNavMenu();
                    setToolbarTitle();
                    Fragment fragment = getCurrentSelectedFragment();
                    Log.e("about us ", "load fragment ");
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    // Tagged with CURRENT_TAG so the check at the top of loadCurrentFragment finds
                    // it next time.
                    fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                    // Unlike commit, this does not throw if the activity state is already saved;
                    // the change can then be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                } else
                    { navigationView.getMenu().getItem(8).setChecked(false);
                      navigationView.getMenu().getItem(selected).setChecked(true);
                    }
            }
        };

        // Posted rather than run inline, so the drawer starts closing before the fragment swap
        // happens.
        mHandler.post(mPendingRunnable);
        drawer.closeDrawers();

        // Asks the activity to rebuild the options menu for the new screen.
        invalidateOptionsMenu();
    }

    // Updates the user data shown in the navigation header
    public void loadNavHeader() {

        try {
            txtName.setText(AppSharedPreferences.getUser(this).getName());
            String imageUrl = "";
            imageUrl = AppSharedPreferences.getUser(this).getProfile_image();
            if (imageUrl != null && !imageUrl.isEmpty())
                Picasso.with(MainActivity.this)
                        .load(imageUrl)
                        .into(imgProfile);

            // The blood group line is hidden when empty; INVISIBLE keeps its layout space.
            if (AppSharedPreferences.getUser(this).getBlood_group() != null && AppSharedPreferences.getUser(this).getBlood_group().length() > 0) {
                txtBloodGroup.setVisibility(View.VISIBLE);

                String bloodgroup = AppSharedPreferences.getUser(this).getBlood_group();
                // Shown only if the stored value contains one of the eight ABO/Rh groups, e.g.
                // "O+" gives "Blood Group : O+"; any other value leaves the line visible but
                // blank.
                if (bloodgroup.contains("B+") || bloodgroup.contains("B-") ||bloodgroup.contains("O+") || bloodgroup.contains("O-") || bloodgroup.contains("AB+") || bloodgroup.contains("AB-") || bloodgroup.contains("A+") || bloodgroup.contains("A-")) {



                txtBloodGroup.setText("Blood Group : " + AppSharedPreferences.getUser(this).getBlood_group());
                }
                else
                    txtBloodGroup.setText("");
            } else
                txtBloodGroup.setVisibility(View.INVISIBLE);


        }
        catch (Exception ex) {

            // Any failure while filling the header is reported to Common.exceptionListener with
            // this message and not rethrown.
            String msg = "[Exception in MainActivity:loadNavHeader] \n[" + ex.getLocalizedMessage() + "]";

            Common.exceptionListener.callBackExceptionListener(msg);
            ex.printStackTrace();
        }

    }

    private void setToolbarTitle() {

        Log.e("Item index", "" + navItemIndex);
        // activityTitles needs at least 14 entries, because navItemIndex goes up to 13.
        TOOLBAR_TITLE.setText(activityTitles[navItemIndex]);
    }

    /**
     * Uses navItemIndex as the menu position; invite (8) is unchecked because it never becomes the
     * shown screen.
     */
    private void selectNavMenu() {
        if (navItemIndex == 8) {
            navigationView.getMenu().getItem(navItemIndex).setChecked(false);

        } else {
            navigationView.getMenu().getItem(navItemIndex).setChecked(true);
        }
    }

    /**
     * Never leaves the activity: with an empty back stack it replaces the frame with Find Donor,
     * otherwise it pops one entry.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            Log.d("selected",""+selected);

            TOOLBAR_TITLE.setText(activityTitles[0]);
            // Title and check mark are set by hand here because this path bypasses
            // loadCurrentFragment.
            navigationView.setCheckedItem(R.id.nav_find_donor);
            FindDonorFragment q = new FindDonorFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added without a tag, so CURRENT_TAG lookups will not find this instance.
            ft.replace(R.id.frame, q);
            ft.commit();

        } else {
            getSupportFragmentManager().popBackStack();
            // After any pop, title and checked item are set to Pictorial.
            TOOLBAR_TITLE.setText("Pictorial");
            navigationView.setCheckedItem(R.id.nav_pictorial);
        }
    }

    /**
     * Builds a new fragment on every call; index 8 opens the invite dialog and falls through to
     * return null, and indices outside 0 to 13 fall back to Find Donor.
     */
    private Fragment getCurrentSelectedFragment() {
        switch (navItemIndex) {
            case 0:
                FindDonorFragment findDonorFragment = new FindDonorFragment();

                return findDonorFragment;
            case 1:
                EditBleedStatus updateBleedFragment = new EditBleedStatus();

                return updateBleedFragment;
            case 2:
                EditProfileFragment profileFragment = new EditProfileFragment();

                return profileFragment;
            case 3:
                PictorialFragment pictorialFragment = new PictorialFragment();

                return pictorialFragment;
            case 4:
                EditBleedHistory bleedHistoryFragment = new EditBleedHistory();

                return bleedHistoryFragment;
            case 5:
                BleedFeed bleedFeedFragment = new BleedFeed();

                return bleedFeedFragment;
            case 6:
                OrganizationList organizationsList = new OrganizationList();

                return organizationsList;
            case 7:
                MyOrganization myOrganization = new MyOrganization();

                return myOrganization;

            case 8:
                Log.d("invite case", "im in invite case :" + 8);
                // invite opens a dialog instead of a fragment
                inviteFbFriends();
                break;

            case 9:
                ChangePassword changePasswordFragment = new ChangePassword();

                return changePasswordFragment;
            case 11:
                Privacy_Policy privacyPolicy = new Privacy_Policy();

                return privacyPolicy;
            case 10:
                About_Us_fragment aboutUsFragment = new About_Us_fragment();

                return aboutUsFragment;
            case 12:
                return new PostBloodRequestFragment();
            case 13:
                return new ViewRequestsFragment();
            default:
                FindDonorFragment findDonorFragment1 = new FindDonorFragment();

                return findDonorFragment1;
        }
        return null;
    }

    /**
     * Clears the saved login token first, then signs out of Facebook when a current unexpired
     * token exists, otherwise of Google if that client is connected; each path sets
     * Common.token_flag to 1 before opening LoginActivity and finishing.
     */
    public void performLogout() {

        AppSharedPreferences.clearLoginToken(MainActivity.this);

        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            // facebook logout
            LoginManager.getInstance().logOut();
            // Facebook logout is synchronous, so navigation follows immediately.
            Common.token_flag=1;

            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (mGoogleApiClient.isConnected()) {
            // google signout
            Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            // Access is revoked only after sign-out reports back, and the activity
                            // finishes after the revoke callback whatever status it returns.
                            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {

                                    Common.token_flag=1;
                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                    finish();
                                }
                            });
                        }
                    });

        } else {

            // Reached when neither a Facebook session nor a connected Google client exists.
            Common.token_flag=1;

            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    public void inviteFbFriends(){

        // When the invite dialog cannot be shown, the user only sees a short toast.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .build();
            AppInviteDialog.show(this, content);
        } else {
            Toast.makeText(getApplicationContext(), "Not possible", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the given URL straight into the header image, then loadNavHeader reloads the name,
     * blood group and stored image from preferences.
     */
    public void refreshMainheader(String profilePicUrl) {
        try {
            CircleImageView imgProfile = (CircleImageView) navHeader.findViewById(R.id.img_profile);
            Picasso.with(MainActivity.this).load(profilePicUrl).into(imgProfile);
            loadNavHeader();
        } catch (Exception e) {
        }
    }

    /**
     * Required by CallbackResponseListener; the empty body means responses delivered here are
     * ignored.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int responseCode) {
    }

    /**
     * A new Google sign-in client is built and connected on every start; performLogout depends on
     * this client.
     */
    @Override
    protected void onStart() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClient.connect();
        super.onStart();

        // Connected after super.onStart, matching the disconnect in onStop.
        client.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();

    }
}
