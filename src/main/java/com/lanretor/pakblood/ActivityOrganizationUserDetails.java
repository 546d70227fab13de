/*
 * Shows one organization member's profile, passed in as JSON, and lets the viewer edit it, remove
 * the member or hand them the organization's admin role. onCreate loads the country list, from the
 * local database or the server, and fills the form from the member. Choosing a country loads that
 * country's cities. Edits, removal and the admin change go out through HttpVolleyRequests with the
 * stored login token and the logged-in user's organization id. Every reply comes back to
 * callbackResponseReceived, which refreshes the spinners, shows a message or leaves edit mode.
 */
package com.lanretor.pakblood;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.services.BroadCastManager;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the edit button and icon, and as the callback target for
 * every HTTP request it starts, since each postHttp call is built with this activity as listener.
 */
public class ActivityOrganizationUserDetails extends AppCompatActivity  implements
        CallbackResponseListener,View.OnClickListener{

    /**
     * False while the form is read only; the first edit click sets it to true, and DisableFields
     * sets it back after a successful update reply.
     */
    Boolean edit = false;
    private OnFragmentInteractionListener mListener;

    public static ActivityOrganizationUserDetails newInstance(String param1, String param2) {
        ActivityOrganizationUserDetails fragment = new ActivityOrganizationUserDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        return fragment;
    }

    OrganizationsModel org;
    ArrayAdapter<String> bloodArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;
    ArrayAdapter<Country> countryArrayAdapter;
    /**
     * One request helper serves all calls here; replies are told apart only by the type identifier
     * passed as the second argument to postHttp.
     */
    HttpVolleyRequests httpVolleyRequests;
    /**
     * Seed values for the date pickers, parsed from the loaded date strings each time a picker is
     * opened; mMonth is zero-based to match DatePickerDialog.
     */
    private int mYear, mMonth, mDay;
    ProgressDialog dialog;

    User user;
    /**
     * Id of the country last picked in the country spinner, used to look up or download its
     * cities.
     */
    int countryId;
    /**
     * The member's city id as parsed in Set_User_Profile.
     */
    int cityid;
    Toolbar toolbar_main;
    TextView TOOLBAR_TITLE;
    String img_url;
    ImageButton user_profile_photo;

    // fields
    EditText user_profile_username;
    EditText user_profile_name;
    EditText user_profile_email;
    EditText user_profile_dob;
    EditText user_profile_mobile;
    EditText user_profile_phone;
    EditText user_profile_address;
    EditText user_profile_status;
    EditText user_profile_lastbleed;
    EditText user_profile_password;
    EditText user_profile_blood_group;

    /**
     * Index in Common.countriesList whose short name matches the current location's country; set
     * in onCreate.
     */
    int select;
    /**
     * Index in Common.citiesList whose name matches the current location's city; set by the
     * country listener.
     */
    int select2;
    LinearLayout btn_edit_profile;
    ImageButton edit_profile_img;
    LinearLayout linearLayout;

    //spinner
    Spinner countrySpinner;
    Spinner citySpinner;

    Spinner bloodSpinner;
    /**
     * Last bleed date in "dd-MM-yyyy", kept from the loaded member so the last bleed picker can
     * open on it.
     */
    String bleed_date;
    /**
     * Birth date in "dd-MM-yyyy" from the loaded member; the birth date picker always opens on
     * this value, not on text picked later.
     */
    String dob;

    ImageView dob_imgview;
    ImageView lastbleed_img;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Binds the views, prepares the country and city spinners, loads the member from the intent
     * extra "organization_users" and sets up the pickers and action buttons. Every field starts
     * read only until the edit button is pressed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_user_detail);

        user_profile_photo = (ImageButton) findViewById(R.id.user_profile_photo);
        // Edit Editext
        user_profile_password = (EditText) findViewById(R.id.user_profile_password);
        user_profile_name = (EditText) findViewById(R.id.user_profile_name);
        user_profile_username = (EditText) findViewById(R.id.user_profile_username);
        user_profile_phone = (EditText) findViewById(R.id.user_profile_phone);
        user_profile_mobile = (EditText) findViewById(R.id.user_profile_mobile);
        user_profile_address = (EditText) findViewById(R.id.user_profile_address);

        user = new User();
        linearLayout = findViewById(R.id.llayout);
        dob_imgview = findViewById(R.id.dob_img);
        lastbleed_img = findViewById(R.id.lastbleed_img);

        user_profile_email = (EditText) findViewById(R.id.user_profile_email);

        user_profile_dob = (EditText) findViewById(R.id.user_profile_dob);
        user_profile_lastbleed = (EditText) findViewById(R.id.user_profile_lastbleed);
        edit_profile_img = findViewById(R.id.ib_edit_profile);
        user_profile_status = (EditText) findViewById(R.id.user_profile_status);
        btn_edit_profile = findViewById(R.id.ll_edit_profile);
        edit_profile_img = findViewById(R.id.ib_edit_profile);
        remove_user = findViewById(R.id.btn_remove);
        admin = findViewById(R.id.btn_admin);


        // The helper is built before initViews, because the country listener set there may use it
        // to download cities.
        httpVolleyRequests = new HttpVolleyRequests(PakBlood.getContext(), this);
        // The progress dialog is shared by every request and closed by the matching branch in
        // callbackResponseReceived.
        dialog = new ProgressDialog(this, R.style.AppTheme_ProgressDialog);
        // initViews must run before the country lookup below and before Set_User_Profile, which
        // set the country spinner's selection.
        initViews();

        //check countries
        if (SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {
            //Country Data exist
            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            // The loop keeps no break, so if several short names match, the last matching index is
            // the one selected.
            String country = Common.serviceObj.getCountry();
            Log.e("location", country + Common.countriesList);
            for (int i = 0; i < Common.countriesList.size(); i++) {
                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(country)) {
                    Log.e("locationgetcountry ", country);

                    select = i;
                }
            }
            // Refreshes the spinner from the country list just loaded, then selects the location's
            // country; this selection fires the country listener, which loads its cities.
            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select);
        } else {
            //Download and save countries
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            // Country replies arrive in callbackResponseReceived, which closes this dialog and
            // refreshes the country adapter.
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();
        }
        // The blood adapter is attached before the blood group is selected.
        bloodSpinner = findViewById(R.id.bloodSpinner);
        // Entries come from the spinnerItems string array; Set_User_Profile picks among them by
        // fixed index, so the array order and those indexes must match.
        bloodArrayAdapter =
                new ArrayAdapter<String>(PakBlood.getContext(), R.layout.spinner_item,
                        PakBlood.getContext().getResources().getStringArray(R.array.spinnerItems));
        bloodArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodSpinner.setAdapter(bloodArrayAdapter);
        user = new User();
        org=new OrganizationsModel();
        setToolBar();
        Gson gson = new Gson();
        // Replaces the placeholder users made above with the member serialized into the intent;
        // Set_User_Profile reads every field from it, so the extra must hold a full member.
        user = gson.fromJson(getIntent().getStringExtra("organization_users"), User.class);
        // Runs after the blood adapter is attached and after initViews, because it sets selections
        // on both the blood and country spinners.
        Set_User_Profile();
        // Spinners and date icons start disabled; the edit click enables them.
        bloodSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        dob_imgview.setEnabled(false);
        lastbleed_img.setEnabled(false);

        // Opens a date picker seeded from the loaded birth date; the icon is only enabled in edit
        // mode.
        dob_imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click", "Imageview");
                Calendar.getInstance();
                Log.e("DOB", dob);

                // Example: dob "07-03-1990" splits into "07", "03" and "1990", giving year 1990,
                // month 2 (zero-based) and day 7. The picked date is written back year first
                // without zero padding, so 5 January 1991 becomes "1991-1-5".
                String dobString = dob;
                // dob is shown day first, "dd-MM-yyyy".
                String[] dobStringArray = dobString.split("-");
                mYear = Integer.parseInt(dobStringArray[2]);
                mMonth = Integer.parseInt(dobStringArray[1]) - 1;
                mDay = Integer.parseInt(dobStringArray[0]);
                Log.e("On click", "Imageview1");
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(ActivityOrganizationUserDetails.this, DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox

                        user_profile_dob.setText(String.valueOf(year) + "-"
                                + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                        Log.e("calander", String.valueOf(dayOfMonth) + String.valueOf(monthOfYear) + String.valueOf(year));
                    }

                }, mYear, mMonth, mDay);
                // Dates after the current moment cannot be picked.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

                dpd.show();


                Log.e("On click", "Imageview2");

            }
        });

        // Removes the member from the logged-in user's organization by a GET to the base URI
        // followed by "/<org id>/deletemember/<member id>"; the reply is handled in the
        // REMOVE_USER branch.
        remove_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> header = new HashMap<>();

                // The authorization header is the stored token type followed directly by the
                // access token, as read from shared preferences on each click.
                header.put("authorization",
                        AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() +
                                AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());

                String URI = APICodes.GetURIFor(APICodes.REMOVE_USER) + "/" +
                        AppSharedPreferences.getUser(PakBlood.getContext()).getOrg_id() + "/deletemember/" + user.getId();

                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.REMOVE_USER, new JSONObject(),
                        header, false, AppConstants.RETRY_COUNT, URI);
                dialog.show();
            }
        });

        // Hands the organization's admin role to this member by POSTing {"new_owner": member id}
        // to "/<org id>/changeadmin"; the reply is handled in the CHANGE_ADMIN branch.
        admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> post = new HashMap<>();

                post.put("new_owner",user.getId());
                JSONObject jsonObject=new JSONObject(post);

                Map<String, String> header = new HashMap<>();

                header.put("authorization",
                        AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() +
                                AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());

                String URI = APICodes.GetURIFor(APICodes.CHANGE_ADMIN) + "/" +
                        AppSharedPreferences.getUser(PakBlood.getContext()).getOrg_id() + "/changeadmin";

                httpVolleyRequests.postHttp(Request.Method.POST, APICodes.CHANGE_ADMIN, jsonObject,
                        header, false, AppConstants.RETRY_COUNT, URI);
                dialog.show();
            }
        });
        // Same as the birth date picker but seeded from bleed_date and writing into the last bleed
        // field, in the same year-first form.
        lastbleed_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click", "Imageview");
                Calendar.getInstance();
                String bleedDateString = bleed_date;
                String[] dobStringArray = bleedDateString.split("-");
                mYear = Integer.parseInt(dobStringArray[2]);
                mMonth = Integer.parseInt(dobStringArray[1]) - 1;
                mDay = Integer.parseInt(dobStringArray[0]);
                Log.e("On click", "Imageview1");
                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(ActivityOrganizationUserDetails.this, DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        user_profile_lastbleed.setText(String.valueOf(year) + "-"
                                + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                        Log.e("calander", String.valueOf(dayOfMonth) + String.valueOf(monthOfYear) + String.valueOf(year));
                    }

                }, mYear, mMonth, mDay);
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

                dpd.show();

                Log.e("On click", "Imageview2");
            }
        });

        // The text field and the icon share one handler, so either one toggles edit mode or
        // submits.
        btn_edit_profile.setOnClickListener(this);
        edit_profile_img.setOnClickListener(this);

        // Enables the BroadCastManager receiver when the member has no last bleed date and
        // disables it otherwise; the text was filled by Set_User_Profile above, so this runs once
        // per creation.
        if (user_profile_lastbleed.getText().toString().isEmpty()) {

            getPackageManager().setComponentEnabledSetting(new ComponentName(this, BroadCastManager.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, BroadCastManager.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }

    }

    Button remove_user;
    Button admin;
    /**
     * Shows the title and an up arrow; the up arrow is handled in onOptionsItemSelected.
     */
    private void setToolBar() {
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        TOOLBAR_TITLE = toolbar_main.findViewById(R.id.TOOLBAR_TITLE);
        setSupportActionBar(toolbar_main);
        TOOLBAR_TITLE.setText("User Details");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_results, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run before anything selects a country, since it creates the country adapter and sets
     * the listener that loads cities.
     */
    private void initViews() {
        countrySpinner = findViewById(R.id.user_bleedstatus_countrySpinner);
        // Both adapters are built over the shared Common lists, so notifyDataSetChanged redraws
        // from whatever those lists hold at that moment.
        countryArrayAdapter =
                new ArrayAdapter<Country>(PakBlood.getContext(), R.layout.spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);
        citySpinner = findViewById(R.id.user_bleedstatus_citySpinner);

        cityArrayAdapter =
                new ArrayAdapter<City>(PakBlood.getContext(), R.layout.spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        cityArrayAdapter.notifyDataSetChanged();


        // Each country selection loads its cities: from the local database when cities exist there
        // and Get_Cities finds rows for this country, and otherwise from the server at the cities
        // URI with the country id appended.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selection from the spinner, not from the position argument.
                Country c = (Country) countrySpinner.getSelectedItem();
                countryId = c.getId();
                Log.e("id11", "cehck");
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities()) {
                    if (SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId)) {
                        Log.e("Country ID:", "" + countryId);
                    } else {
                        Log.d("in downloader", "cities downloader");
                        // Only this download path shows the progress dialog; the one below, taken
                        // when the table has no cities at all, runs without it.
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + c.getId());
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }
                } else {

                    Log.d("in downloader", "cities downloader");
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + c.getId());
                }
                // When a download has started, the list is not filled yet, so the city is chosen
                // again in the GET_CITIES reply branch.
                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);
                // Picks the city whose name matches the location's city, ignoring case; with no
                // break, the last match wins. setSelection(i, false) skips the selection
                // animation.
                if (Common.serviceObj != null) {
                    String city1 = Common.serviceObj.getCity();
                    for (int i = 0; i < Common.citiesList.size(); i++) {
                        if (Common.citiesList.get(i).getName().equalsIgnoreCase(city1)) {
                            Log.e("locationupdatecity ", city1);
                            select2 = i;
                            citySpinner.setSelection(select2, false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sends the form as {"user": {...}} by PUT to "/<org id>/updatemember/<member id>"; the reply
     * goes to the UPDATE_MEMBER branch. Each value is sent as a string, city_id taken from the
     * selected City and blood_group from the blood spinner's text.
     */
    private void performUpdate() {
        if (isValidFields()) {

            try {
                Map<String, String> postParam = new HashMap<>();

                postParam.put("name", user_profile_name.getText().toString());
                postParam.put("username", user_profile_username.getText().toString());
                postParam.put("email", user_profile_email.getText().toString());
                postParam.put("password", user_profile_password.getText().toString());
                postParam.put("dob", user_profile_dob.getText().toString());
                postParam.put("phone", user_profile_phone.getText().toString());
                postParam.put("mobile", user_profile_mobile.getText().toString());
                postParam.put("address", user_profile_address.getText().toString());
                postParam.put("city_id", String.valueOf(((City) citySpinner.getSelectedItem()).getId()));
                postParam.put("blood_group", String.valueOf(bloodSpinner.getSelectedItem()));
                postParam.put("last_bleed", user_profile_lastbleed.getText().toString());

                JSONObject jsonObject=new JSONObject();
                jsonObject.put("user",new JSONObject(postParam));

                Map<String, String> header = new HashMap<>();

                header.put("authorization",
                        AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() +
                                AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());

                String URI = APICodes.GetURIFor(APICodes.UPDATE_MEMBER) + "/" +
                        AppSharedPreferences.getUser(PakBlood.getContext()).getOrg_id()+"/updatemember/"+user.getId();

                httpVolleyRequests.postHttp(Request.Method.PUT, APICodes.UPDATE_MEMBER, jsonObject,
                        header, false, AppConstants.RETRY_COUNT, URI);
                dialog.show();
            } catch (JSONException e) {
                // When building the JSON fails, no request is sent and the progress dialog is not
                // shown.
                e.printStackTrace();
            }
        }

    }

    private boolean isValidFields() {
        return true;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Routes HTTP replies by the type identifier passed to postHttp: 9 country list, 10 city list,
     * 21 admin change, 24 removal, 27 member update, 6 profile reload. For 9, 10, 27 and 6 a
     * positive responseCode counts as success.
     */
    @Override
    public void callbackResponseReceived(int typeIdentifier, JSONObject response, int responseCode) {
        // The dialog is closed whatever the response code; the country list is only refreshed when
        // the code is positive.
        if (typeIdentifier == APICodes.GET_COUNTRIES) {
            dialog.dismiss();
            if (responseCode > 0) {
                // Country.fromJson is static and fills the shared country list read by the
                // adapter, so only a refresh is needed afterwards.
                new Country(PakBlood.getContext());
                Country.fromJson(response);
                countryArrayAdapter.notifyDataSetChanged();
            }
        }
        // Resets the adapter on the spinner and selects the city whose id equals the member's
        // city_id, so after a download the member's own city is shown. Example: member city_id
        // "42" selects the index of the city with id 42.
        if (typeIdentifier == APICodes.GET_CITIES) {
            dialog.dismiss();
            if (responseCode > 0) {
                City.fromJson(response);

                citySpinner.setAdapter(cityArrayAdapter);
                cityArrayAdapter.notifyDataSetChanged();
                if (Common.serviceObj != null) {
                    Common.serviceObj.getCity();
                }

                // ccity is a copy of the list used only for the log line below.
                ArrayList<City> ccity = new ArrayList<>();
                for (int i = 0; i < Common.citiesList.size(); i++) {
                    City city = Common.citiesList.get(i);
                    if (city.getId() == Integer.parseInt(user.getCity_id())) {
                        citySpinner.setSelection(i);
                    }
                    ccity.add(city);
                }
                dialog.dismiss();
                System.out.println("Cities Array :" + ccity);
            }
        }
        // The admin change and removal replies show their message without checking the response
        // code.
        if (APICodes.CHANGE_ADMIN ==typeIdentifier)
        {
            dialog.dismiss();
            Toast.makeText(this,"Adminship changed successful",Toast.LENGTH_SHORT).show();
        }
        if (APICodes.REMOVE_USER ==typeIdentifier)
        {
            dialog.dismiss();
            Toast.makeText(this,"User Remved",Toast.LENGTH_SHORT).show();
        }
        // This branch returns the screen to view mode. The form is the member's, so it is not
        // written over the logged-in user's stored profile.
        if (APICodes.UPDATE_MEMBER ==typeIdentifier)
        {
            dialog.dismiss();
            // On success it leaves edit mode by restoring the edit icon and disabling the fields,
            // then shows the server's responseMessage.
            if (responseCode > 0) {
                try {

                    edit_profile_img.setImageResource(android.R.drawable.ic_menu_edit);
                    DisableFields();

                    Log.e("Response", response.getString("responseMessage"));
                    Common.showToast(PakBlood.getContext(), response.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stores the fetched profile in Common.currentUser; Set_User_Profile still reads from the
        // member field, not from currentUser.
        if (APICodes.GET_USER_PROFILE == typeIdentifier) {
            if (responseCode > 0) {
                Common.currentUser = User.fromJson(response);
                Set_User_Profile();
            } else {
                try {
                    Common.showToast(PakBlood.getContext(), response.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Copies the member into the form. Dates are shown as "dd-MM-yyyy", e.g. 7 March 1990 becomes
     * "07-03-1990", and the date pickers parse that form back. getDob, getLast_bleed, getCity_id,
     * getProfile_image and getBlood_group are all dereferenced, so a member missing any of them
     * throws here.
     */
    public void Set_User_Profile() {
        user_profile_name.setText(user.getName());
        user_profile_username.setText(user.getUsername());
        user_profile_email.setText(user.getEmail());
        user_profile_phone.setText(user.getPhone());
        user_profile_mobile.setText(user.getMobile());
        user_profile_address.setText(user.getAddress());

        Log.e("Date of birth", user.getDob().toString());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        dob = sdf.format(user.getDob());
        Log.e("====================", dob);
        bleed_date = sdf.format(user.getLast_bleed());
        Log.e("DOB",""+ user.getDob().getTime());
        user_profile_dob.setText(dob);

        user_profile_lastbleed.setText(bleed_date);
        user_profile_status.setText(user.getStatus());

        // city_id is held as a string and must parse as an int, or NumberFormatException is
        // thrown.
        cityid = Integer.parseInt(user.getCity_id());
        Log.e("city id", "" + cityid);
        SqlDataBaseHelper db = new SqlDataBaseHelper(getApplicationContext());
        db.getReadableDatabase();
        // The value returned for the city id is used directly as the country spinner's position; a
        // change of selection fires the country listener, which loads that country's cities.
        int cnt_id = db.getwhereCountryid(cityid);
        countrySpinner.setSelection(cnt_id);
        Log.e("city spinner set", "now you can set cityspinner");
        img_url = user.getProfile_image();
        img_url = img_url.replace("\\/","////");
        Log.d("string image", img_url);

        try {
            Picasso.with(PakBlood.getContext()).load(img_url).into(user_profile_photo);
        } catch (NullPointerException npe) {
            // a missing image leaves the default photo in place
        }
        // Maps the stored blood code to a fixed position in the blood spinner; a code not listed
        // here leaves the spinner at position 0, which the edit check below refuses to submit.
        switch (user.getBlood_group()) {
            case "ABn":
                bloodSpinner.setSelection(6);
                break;
            case "ABp":
                bloodSpinner.setSelection(5);
                break;
            case "An":
                bloodSpinner.setSelection(8);
                break;
            case "Ap":
                bloodSpinner.setSelection(7);
                break;
            case "Bn":
                bloodSpinner.setSelection(2);
                break;
            case "Bp":
                bloodSpinner.setSelection(1);
                break;
            case "On":
                bloodSpinner.setSelection(4);
                break;
            case "Op":
                bloodSpinner.setSelection(3);
                break;
        }
    }

    /**
     * First click turns on edit mode; the next click submits. Spinner.getSelectedItemId gives the
     * adapter's id, which ArrayAdapter makes equal to the position, so a submit needs both city
     * and blood group off their first entry.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_edit_profile || view.getId() == R.id.ib_edit_profile) {
            if (edit) {
                if (citySpinner.getSelectedItemId()!=0&&bloodSpinner.getSelectedItemId()!=0)
                {
                    performUpdate();
                }
                else
                {
                    Toast.makeText(PakBlood.getContext(),"Select city or blood group",Toast.LENGTH_SHORT).show();
                }

            } else if (!edit) {
                // The date and status text fields stay disabled; the dates can only change through
                // the picker icons.
                edit = true;
                edit_profile_img.setImageResource(android.R.drawable.ic_menu_save);
                bloodSpinner.setEnabled(true);
                citySpinner.setEnabled(true);
                user_profile_name.setEnabled(true);
                user_profile_password.setEnabled(true);
                user_profile_username.setEnabled(true);
                user_profile_address.setEnabled(true);
                user_profile_email.setEnabled(true);
                user_profile_phone.setEnabled(true);
                user_profile_mobile.setEnabled(true);
                user_profile_dob.setEnabled(false);
                user_profile_status.setEnabled(false);
                user_profile_lastbleed.setEnabled(false);
                dob_imgview.setEnabled(true);
                lastbleed_img.setEnabled(true);
            }
        }
    }
    /**
     * Returns the form to view mode and clears the edit flag, so the next edit click enables
     * fields again instead of submitting.
     */
    public void DisableFields() {
        edit = false;
        user_profile_name.setEnabled(false);
        user_profile_username.setEnabled(false);
        user_profile_address.setEnabled(false);
        user_profile_email.setEnabled(false);
        user_profile_phone.setEnabled(false);
        user_profile_mobile.setEnabled(false);
        user_profile_dob.setEnabled(false);
        user_profile_status.setEnabled(false);
        bloodSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        user_profile_lastbleed.setEnabled(false);
        dob_imgview.setEnabled(false);
        lastbleed_img.setEnabled(false);
    }
}
