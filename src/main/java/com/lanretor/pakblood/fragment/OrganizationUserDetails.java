/*
 * Shows the stored user's profile in a form and lets the user edit and save it. onViewCreated
 * binds the views, loads countries from the local database or requests them, then sends a profile
 * request and, through Get_COuntry, possibly a cities request, with a progress dialog up
 * meanwhile. callbackResponseReceived routes each reply by request type: cities fill the city
 * spinner, the profile fills the form through Set_User_Profile, and a successful update locks the
 * form and saves the entered values to the stored user. The edit control toggles view and edit
 * mode, and a press in edit mode sends the update.
 */
package com.lanretor.pakblood.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.services.BroadCastManager;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.facebook.FacebookSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OrganizationUserDetails#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrganizationUserDetails extends Fragment implements CallbackResponseListener, View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Every request of this fragment goes through this object, built with this fragment as
     * listener, so each reply arrives in callbackResponseReceived.
     */
    HttpVolleyRequests httpVolleyRequests;
    /**
     * Filled from the arguments bundle in onCreate when one is present; otherwise they stay null.
     */
    private String mParam1;
    private String mParam2;
    EditText user_profile_name, user_profile_username, user_profile_phone, user_profile_email, user_profile_address;
    EditText user_profile_status, user_profile_dob, user_profile_lastbleed, user_profile_mobile;
    LinearLayout linearLayout, btn_edit_profile;
    ProgressDialog dialog;
    ImageButton user_profile_photo,edit_profile_img;
    /**
     * True while the form is in edit mode; onClick sets it and DisableFields clears it, and its
     * value decides whether a press on the edit control opens the form or saves it.
     */
    Boolean edit = false;
    /**
     * Profile dates as formatted by Set_User_Profile, such as "2000-Jan-05"; the date-picker click
     * handlers split them on "-" to seed the picker. They stay null until the profile reply has
     * been applied.
     */
    String dob, bleed_date;
    ImageView dob_imgview, lastbleed_img;
    User user;
    /**
     * Country whose cities are requested; Get_COuntry replaces it with the list entry whose short
     * name matches Common.serviceObj's country, and Get_Cities appends its id to the cities URL.
     */
    Country myCountry = new Country(getContext());


    /**
     * Seed values for both date pickers. The click handlers set mYear and mDay from the stored
     * date text; nothing assigns mMonth, so it stays 0, which the picker treats as January.
     */
    private int mYear, mMonth, mDay;
    TextView TOOLBAR_TITLE;

    /**
     * Cleared in onDetach; onButtonPressed forwards to it only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    Spinner citySpinner, countrySpinner, bloodSpinner;

    /**
     * The city and country adapters show the shared lists in Common, so they must be notified
     * after those lists change; the blood adapter shows the fixed spinnerItems array.
     */
    ArrayAdapter<City> cityArrayAdapter;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<String> bloodArrayAdapter;


    /**
     * The framework recreates fragments through this constructor, so start values must travel in
     * the bundle set by newInstance, not in constructor parameters.
     */
    public OrganizationUserDetails() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OrganizationUserDetails.
     */
    public static OrganizationUserDetails newInstance(String param1, String param2) {
        // The arguments bundle survives recreation of the fragment, unlike fields, and onCreate
        // reads both values back from it.
        OrganizationUserDetails fragment = new OrganizationUserDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built with the bare constructor instead
        // of newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_organization_user_detail, container, false);

        // View lookups and wiring happen in onViewCreated, after this returns.
        return view;
    }

    /**
     * Binds every view, fills the spinners' adapters, starts the country, profile and city
     * loading, and shows the loading dialog. The requests are answered later in
     * callbackResponseReceived, so fields read in this method still hold the layout's contents.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        user_profile_photo = (ImageButton) view.findViewById(R.id.user_profile_photo);

        getActivity().setTitle("User Details");
        user_profile_name = (EditText) view.findViewById(R.id.user_profile_name);
        user_profile_username = (EditText) view.findViewById(R.id.user_profile_username);
        user_profile_phone = (EditText) view.findViewById(R.id.user_profile_phone);
        user_profile_mobile = (EditText) view.findViewById(R.id.user_profile_mobile);
        user_profile_address = (EditText) view.findViewById(R.id.user_profile_address);
        // Empty placeholder until the profile reply replaces it; Set_User_Profile reads the form
        // values from this field.
        user = new User();


        linearLayout = (LinearLayout) view.findViewById(R.id.llayout);

        dob_imgview = (ImageView) view.findViewById(R.id.dob_img);
        lastbleed_img = (ImageView) view.findViewById(R.id.lastbleed_img);

        user_profile_email = (EditText) view.findViewById(R.id.user_profile_email);
        user_profile_dob = (EditText) view.findViewById(R.id.user_profile_dob);
        user_profile_lastbleed = (EditText) view.findViewById(R.id.user_profile_lastbleed);
        edit_profile_img = (ImageButton) view.findViewById(R.id.ib_edit_profile);
        user_profile_status = (EditText) view.findViewById(R.id.user_profile_status);

        btn_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);
        edit_profile_img = (ImageButton) view.findViewById(R.id.ib_edit_profile);
        citySpinner = (Spinner) view.findViewById(R.id.citySpinner);
        bloodSpinner = (Spinner) view.findViewById(R.id.bloodSpinner);

        // This adapter is attached to citySpinner only when the cities reply arrives, so the city
        // spinner is empty until then.
        cityArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Get_Country and Update_Country select and refresh the country spinner.
        countrySpinner = (Spinner) view.findViewById(R.id.user_bleedstatus_countrySpinner);
        countryArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);
        // Set_User_Profile selects fixed indexes of this array for each blood group code, and
        // onClick treats index 0 as nothing chosen, so the array's order must match both.
        bloodArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, getContext().getResources().getStringArray(R.array.spinnerItems));
        bloodArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodSpinner.setAdapter(bloodArrayAdapter);

        // Spinners and date buttons start disabled; onClick enables them in edit mode and
        // DisableFields turns them off again.
        bloodSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        dob_imgview.setEnabled(false);
        lastbleed_img.setEnabled(false);


        // check is true when the local countries table has at least one row; then the list is
        // built from those rows, otherwise a GET for GET_COUNTRIES goes out with an empty body and
        // no headers.
        if (check()) {
            // load countries from the local database
            Get_Country();
            // Reads the same rows again, adds them to the list and notifies the country adapter so
            // the spinner redraws.
            Update_Country();
        } else {
            JSONObject jsonObject = new JSONObject();
            Map<String, String> headers = new HashMap<>();
            httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, jsonObject, headers, true, 10);
            dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);

        }

        // Seeds the picker from dob: "2000-Jan-05" splits into "2000", "Jan", "05", giving year
        // 2000 and day 5, while the month text is skipped and mMonth is passed as it is.
        // Integer.parseInt throws if either part is not a number.
        dob_imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click", "Imageview");
                final Calendar c = Calendar.getInstance();
                String[] dates = (dob.split("-"));
                mYear = Integer.parseInt(dates[0]);
                mDay = Integer.parseInt(dates[2]);
                Log.e("On click", "Imageview1");
                DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, hence the +1: year 2000, monthOfYear 0, day 5
                        // is written as "2000-1-5", numeric and unpadded, unlike the "2000-Jan-05"
                        // form Set_User_Profile writes.
                        user_profile_dob.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                        Log.e("calander", String.valueOf(dayOfMonth) + String.valueOf(monthOfYear) + String.valueOf(year));
                    }
                }, mYear, mMonth, mDay);
                // Dates after the current moment cannot be picked.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
                Log.e("On click", "Imageview2");

            }
        });
        // Works like the birth-date picker, seeded from bleed_date and writing into the last-bleed
        // field.
        lastbleed_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click", "Imageview");
                final Calendar c = Calendar.getInstance();
                String[] dates = (bleed_date.split("-"));
                mYear = Integer.parseInt(dates[0]);
                mDay = Integer.parseInt(dates[2]);
                Log.e("On click", "Imageview1");
                DatePickerDialog dialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        user_profile_lastbleed.setText(String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));

                        Log.e("calander", String.valueOf(dayOfMonth) + String.valueOf(monthOfYear) + String.valueOf(year));
                    }
                }, mYear, mMonth, mDay);
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
                Log.e("On click", "Imageview2");


            }
        });


        // From here on every request, including performUpdate's, goes through this instance and
        // reports back to callbackResponseReceived.
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);

        btn_edit_profile.setOnClickListener(this);
        edit_profile_img.setOnClickListener(this);

        Map<String, String> headers = new HashMap<>();
        // Token type and access token are joined with no separator, so the stored token type has
        // to carry any space itself: "Bearer " plus "abc" gives "Bearer abc".
        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());

        // The reply arrives as GET_USER_PROFILE and fills the form; until then the fields hold the
        // layout's contents.
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_USER_PROFILE, new JSONObject(), headers, false, AppConstants.RETRY_COUNT);
        // Swaps in the country list saved in preferences and, when a service object names a known
        // country, requests that country's cities.
        Get_COuntry();

        // This replaces any dialog built above. It stays up until a type 6, 10 or 13 response
        // dismisses it.
        dialog = new ProgressDialog(getContext(), R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");
        dialog.show();

        // Broadcast Manager
        if(user_profile_lastbleed.getText().toString().isEmpty()){
            // The last-bleed field is read at this moment, not after the profile reply. An empty
            // field enables the BroadCastManager component and any text disables it; DONT_KILL_APP
            // keeps the app's process running through the change.
            getActivity().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getActivity(), BroadCastManager.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        else {
            getActivity().getPackageManager().setComponentEnabledSetting(
                    new ComponentName(getActivity(), BroadCastManager.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

    }

    /**
     * Rebuilds Common.countriesList from the local countries table, clearing it first. Columns are
     * read by position 0 to 8 in the order the Country constructor takes them, so the query's
     * column order must match.
     */
    public void Get_Country() {
        Common.countriesList.clear();
        SqlDataBaseHelper sqlDataBaseHelper = new SqlDataBaseHelper(FacebookSdk.getApplicationContext());
        sqlDataBaseHelper.getReadableDatabase();
        Cursor res = sqlDataBaseHelper.getCountories();

        // moveToFirst is false on an empty table, and the list then stays empty.
        if (res.moveToFirst()) {
            do {
                int id = res.getInt(0);
                String iso2 = res.getString(1);
                String short_name = res.getString(2);
                String long_name = res.getString(3);
                String iso3 = res.getString(4);
                String numcode = res.getString(5);
                String un_member = res.getString(6);
                String calling_code = res.getString(7);
                String cctld = res.getString(8);

                Country myCountry = new Country(id, iso2, short_name, long_name, iso3, numcode, un_member, calling_code, cctld);
                Common.countriesList.add(myCountry);

            } while (res.moveToNext());

        }
        // Each entry with a non-empty short name sets the selection to position 0, so the first
        // country ends up selected whenever any entry has a short name; false skips the selection
        // animation.
        for (int i = 0; i < Common.countriesList.size(); i++) {
            if (!Common.countriesList.get(i).getShort_name().isEmpty()) {
                countrySpinner.setSelection(0, false);
            }
        }

    }

    /**
     * Reads the same rows as Get_Country but adds them to the current list without clearing it,
     * then notifies the country adapter.
     */
    public void Update_Country() {
        SqlDataBaseHelper sqlDataBaseHelper = new SqlDataBaseHelper(FacebookSdk.getApplicationContext());
        sqlDataBaseHelper.getReadableDatabase();
        Cursor res = sqlDataBaseHelper.getCountories();

        if (res.moveToFirst()) {
            do {
                int id = res.getInt(0);
                String iso2 = res.getString(1);
                String short_name = res.getString(2);
                String long_name = res.getString(3);
                String iso3 = res.getString(4);
                String numcode = res.getString(5);
                String un_member = res.getString(6);
                String calling_code = res.getString(7);
                String cctld = res.getString(8);

                Country myCountry = new Country(id, iso2, short_name, long_name, iso3, numcode, un_member, calling_code, cctld);
                Common.countriesList.add(myCountry);

            } while (res.moveToNext());

        }

        for (int i = 0; i < Common.countriesList.size(); i++) {
            if (!Common.countriesList.get(i).getShort_name().isEmpty()) {
                countrySpinner.setSelection(0, false);
            }
        }


        // The adapter does not see list changes on its own; without this call the spinner keeps
        // drawing its old items.
        countryArrayAdapter.notifyDataSetChanged();

    }

    /**
     * Reports whether the local countries table holds at least one row; onViewCreated uses the
     * answer to choose between the local path and a server request. The cursor is only probed, not
     * read.
     */
    public boolean check() {

        SqlDataBaseHelper sqlDataBaseHelper = new SqlDataBaseHelper(FacebookSdk.getApplicationContext());
        sqlDataBaseHelper.getReadableDatabase();
        Cursor res = sqlDataBaseHelper.getCountories();

        if (res.moveToFirst()) {
            return true;

        } else {
            return false;
        }


    }

    /**
     * Sends the form as a PUT with all fields wrapped in a "user" object, such as
     * {"user":{"name":"...","city_id":"12",...}}; the reply comes back as UPDATE_PROFILE. The
     * dialog is shown before validation, and it is dismissed only by a reply.
     */
    private void performUpdate() {
        dialog.show();
        // isValidFields returns true unconditionally, so the request goes out unless building the
        // JSON throws.
        if (isValidFields()) {

            try {
                Map<String, Object> values = new HashMap<>();
                values.put("name", user_profile_name.getText().toString());
                values.put("username", user_profile_username.getText().toString());
                values.put("email", user_profile_email.getText().toString());
                values.put("profile_image", AppSharedPreferences.getUser(getContext()).getProfile_image());
                values.put("dob", user_profile_dob.getText().toString());
                values.put("phone", user_profile_phone.getText().toString());
                values.put("mobile", user_profile_mobile.getText().toString());
                values.put("address", user_profile_address.getText().toString());
                // The selected item is cast to City and its id sent as text, so id 12 becomes
                // "12".
                values.put("city_id", String.valueOf(((City) citySpinner.getSelectedItem()).getId()));
                values.put("blood_group", String.valueOf(bloodSpinner.getSelectedItem()));
                values.put("last_bleed", user_profile_lastbleed.getText().toString());
                // org_id takes the stored user's organization; gp_id and fb_id take its id.
                values.put("org_id",String.valueOf(AppSharedPreferences.getUser(getContext()).getOrg_id()));
                values.put("status", user_profile_status.getText().toString());
                values.put("gp_id", AppSharedPreferences.getUser(getContext()).getId());
                values.put("fb_id", AppSharedPreferences.getUser(getContext()).getId());


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user", new JSONObject(values));

                Map<String, String> headers = new HashMap<>();
                headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());

                httpVolleyRequests.postHttp(Request.Method.PUT, APICodes.UPDATE_PROFILE, jsonObject, headers, false, AppConstants.RETRY_COUNT);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces Common.countriesList with the list saved in preferences and, when Common.serviceObj
     * exists, makes each entry whose short name equals its country, ignoring case, into myCountry
     * and requests its cities. Each matching entry sends its own request. With no service object
     * nothing is requested and the city spinner stays empty.
     */
    public void Get_COuntry() {
        // This assigns a new list object rather than changing the contents of the old one.
        Common.countriesList = AppSharedPreferences.Get_Countries(getContext());

        if (Common.serviceObj != null) {
            String code = Common.serviceObj.getCountry();
            for (int i = 0; i < Common.countriesList.size(); i++) {
                Country myCnty = Common.countriesList.get(i);
                if (myCnty.getShort_name().equalsIgnoreCase(code)) {
                    myCountry = myCnty;
                    Get_Cities();
                }

            }

        }
    }

    /**
     * Requests the cities of myCountry; its id is appended to the URI for GET_CITIES, so id 5 adds
     * "5" to the end. The reply arrives as GET_CITIES.
     */
    public void Get_Cities() {

        JSONObject jsonObject = new JSONObject();
        Map<String, String> headers = new HashMap<>();
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, jsonObject, headers, true, 10,
                APICodes.GetURIFor(APICodes.GET_CITIES) + myCountry.getId());
    }

    /**
     * Forwards the Uri only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps no link to the activity after the fragment is detached.
        mListener = null;
    }

    /**
     * Handles every reply from httpVolleyRequests: type is the APICodes value the request was sent
     * with, and a responseCode above 0 counts as success. Each of the three branches matches one
     * type, and each dismisses the shared progress dialog whatever the outcome.
     */
    @Override
    public void callbackResponseReceived(int type, JSONObject response, int responseCode) {
        if (type == APICodes.GET_CITIES) {
            dialog.dismiss();


            if (responseCode > 0) {
                ArrayList<City> tempCitiesList = new ArrayList<>();
                City.fromJson(response);
                // Attaching the adapter here is what makes cities appear at all; it shows
                // Common.citiesList as it stands when notified.
                citySpinner.setAdapter(cityArrayAdapter);
                cityArrayAdapter.notifyDataSetChanged();
                if (Common.serviceObj != null) {
                    Common.serviceObj.getCity();
                }
                for (int i = 0; i < Common.citiesList.size(); i++) {
                    City myCity = Common.citiesList.get(i);
                    // Before the profile reply there is no user whose city could be chosen.
                    if (Common.currentUser != null && myCity.getId() == Integer.parseInt(Common.currentUser.getCity_id())) {
                        // The selection moves to each city whose id equals the user's parsed city
                        // id, so a city id of "7" selects the entry with id 7. Integer.parseInt
                        // throws if the user's city id is not a number.
                        citySpinner.setSelection(i);
                    }
                    tempCitiesList.add(myCity);

                }
                dialog.dismiss();

                System.out.println("Cities Array :" + tempCitiesList);
            }

        }
        if (APICodes.UPDATE_PROFILE == type) {
            dialog.dismiss();
            // On a positive response code the form is locked again and the entered values update
            // the stored user. Otherwise the form stays in edit mode.
            if (responseCode > 0) {
                try {
                    edit_profile_img.setImageResource(android.R.drawable.ic_menu_edit);
                    DisableFields();

                    User usr = AppSharedPreferences.getUser(getContext());
                    // The stored user from preferences is updated, not Common.currentUser, and
                    // only with values the form shows; the city choice is not copied.
                    usr.setName(user_profile_name.getText().toString());
                    usr.set_username(user_profile_username.getText().toString());
                    usr.setEmail(user_profile_email.getText().toString());
                    usr.setPhone(user_profile_phone.getText().toString());
                    String profile_date = user_profile_lastbleed.getText().toString();
                    Date last_bleed = new Date();
                    // The form shows "yyyy-MMM-dd", as in "2000-Jan-05", and the picker writes a
                    // numeric month, as in "2000-1-5". Text that matches neither throws, and
                    // last_bleed keeps the current time set just above.
                    SimpleDateFormat simpleDateFormat=AppConstants.formDateFormat(profile_date, "yyyy-MMM-dd");
                    try{
                        last_bleed = simpleDateFormat.parse(profile_date);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    usr.setLast_bleed(last_bleed);
                    usr.setStatus(user_profile_status.getText().toString());
                    String lastprofile = user_profile_dob.getText().toString();
                    Date dob = new Date();
                    // The birth date is parsed the same way and also falls back to the current
                    // time when parsing fails.
                    SimpleDateFormat sdf=AppConstants.formDateFormat(lastprofile, "yyyy-MMM-dd");
                    try{
                        dob = sdf.parse(lastprofile);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    usr.setDob(dob);
                    usr.setMobile(user_profile_mobile.getText().toString());
                    usr.setAddress(user_profile_address.getText().toString());
                    usr.setBlood_group(bloodSpinner.getSelectedItem().toString());
                    // Written back so later reads of the stored user, such as performUpdate's
                    // profile_image and org_id, see the new values.
                    AppSharedPreferences.setUser(getContext(), usr);
                    // A reply without responseMessage throws JSONException here, which is caught
                    // after the user has already been saved and the form locked.
                    Log.e("Response", response.getString("responseMessage"));
                    Common.showToast(getContext(), response.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        if (APICodes.GET_USER_PROFILE == type) {
            dialog.dismiss();

            if (responseCode > 0) {
                // Common.currentUser is also what the cities branch matches against, so the city
                // spinner's selection depends on this value.
                Common.currentUser = User.fromJson(response);
                // The form shows the fetched profile.
                user = Common.currentUser;
                Set_User_Profile();
            } else {
                try {
                    // On failure the form keeps its current contents and only the server's message
                    // is shown.
                    Common.showToast(getContext(), response.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Copies this.user into the form. Both dates are formatted as yyyy-MMM-dd in the default
     * locale, so 5 January 2000 becomes "2000-Jan-05" in English, and kept in dob and bleed_date
     * for the pickers. getDob and getLast_bleed must be non-null or the formatting throws.
     */
    public void Set_User_Profile() {
        user_profile_name.setText(user.getName());
        user_profile_username.setText(user.getUsername());
        user_profile_email.setText(user.getEmail());
        user_profile_phone.setText(user.getPhone());
        user_profile_mobile.setText(user.getMobile());
        user_profile_address.setText(user.getAddress());
        Log.e("Date of birth", user.getDob().toString());
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MMM-dd");
        dob = sdf.format(user.getDob());
        bleed_date = sdf.format(user.getLast_bleed());
        Log.e("DOB", String.valueOf(user.getDob().getTime()));

        user_profile_dob.setText(dob);
        user_profile_lastbleed.setText(bleed_date);
        user_profile_status.setText(user.getStatus());
        //Set Blood group
        switch (user.getBlood_group()) {
            case "On":
                bloodSpinner.setSelection(4);
                break;
            case "Op":
                bloodSpinner.setSelection(3);
                break;
            case "An":
                bloodSpinner.setSelection(8);
                break;
            case "Ap":
                bloodSpinner.setSelection(7);
                break;
            case "ABn":
                bloodSpinner.setSelection(6);
                break;
            case "ABp":
                bloodSpinner.setSelection(5);
                break;
            case "Bn":
                bloodSpinner.setSelection(2);
                break;
            case "Bp":
                bloodSpinner.setSelection(1);
                break;

        }


    }

    /**
     * Interface through which an interaction in this fragment can be
     * communicated to the containing activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Handles both the edit row and the edit icon. In view mode a press enables the editable
     * fields and spinners, swaps the icon to save and sets edit; in edit mode it refuses to save
     * while either spinner is on position 0 and otherwise calls performUpdate. Only DisableFields,
     * run after a successful update, clears edit, so a failed save leaves the form open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_edit_profile || v.getId() == R.id.ib_edit_profile) {

            if (edit) {
                // For an ArrayAdapter the item id is the position, so an id of 0 means the first
                // entry is selected.
                if(citySpinner.getSelectedItemId() == 0 || bloodSpinner.getSelectedItemId() == 0){
                    Toast.makeText(getContext(), "Select city or blood group", Toast.LENGTH_SHORT).show();
                }
                else {
                    performUpdate();
                }

            } else if (!edit) {

                edit = true;
                edit_profile_img.setImageResource(android.R.drawable.ic_menu_save);

                //Set text fields enable
                bloodSpinner.setEnabled(true);
                citySpinner.setEnabled(true);
                user_profile_name.setEnabled(true);
                user_profile_username.setEnabled(true);
                user_profile_address.setEnabled(true);
                user_profile_email.setEnabled(true);
                user_profile_phone.setEnabled(true);
                user_profile_mobile.setEnabled(true);
                // Date and status text stay uneditable by typing; the dates change only through
                // the picker buttons enabled below.
                user_profile_dob.setEnabled(false);
                user_profile_status.setEnabled(false);
                user_profile_lastbleed.setEnabled(false);
                dob_imgview.setEnabled(true);
                lastbleed_img.setEnabled(true);
            }

        }

    }
    /**
     * Returns the form to view mode by clearing edit and disabling every field, spinner and date
     * button. The save icon is swapped back by the caller before this runs.
     */
    public void DisableFields(){
        edit = false;

        //Set text fields disable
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
    private void initViews(View v) {
    }

    /**
     * performUpdate sends the request only when this returns true.
     */
    private boolean isValidFields() {
        // Don't do any kind of checking here

        return true;
    }

}
