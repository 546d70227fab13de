/*
 * Shows one organization member's profile, decoded from the JSON intent extra
 * "organization_users". It lets the screen's user edit and save that profile, remove the member
 * from the logged-in user's organization, or hand the organization's ownership to the member.
 * onCreate binds the views, wires the click handlers, sends the profile request and starts the
 * country and city lookup. Every server reply comes back through callbackResponseReceived, which
 * branches on the request code. A shared ProgressDialog is shown before the button-triggered
 * requests and dismissed in the matching reply branch, and the edit flag switches the form between
 * read-only and editable.
 */
package com.lanretor.pakblood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.services.BroadCastManager;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallbackResponseListener so that HttpVolleyRequests, built with this as its listener,
 * hands every reply to callbackResponseReceived; the View.OnClickListener side serves only the two
 * edit-profile views.
 */
public class ActivityTransferOwnershioUserDetails extends Activity
        implements CallbackResponseListener, View.OnClickListener
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Country whose id is appended to the city URL; Get_COuntry replaces it with the country
     * matching the service's country code before it requests cities.
     */
    Country myCountry = new Country(PakBlood.getContext());
    private String mParam1;
    private String mParam2;
    ImageButton user_profile_photo;
    EditText user_profile_name, user_profile_username, user_profile_phone, user_profile_mobile, user_profile_address;
    /**
     * Member shown on the screen; onCreate replaces it with the object Gson decodes from the
     * intent extra, and Set_User_Profile reads from it.
     */
    User user;
    LinearLayout linearLayout;
    ImageView dob_imgview,lastbleed_img;
    EditText user_profile_email, user_profile_dob, user_profile_lastbleed, user_profile_blood_group;
    ImageButton edit_profile_img;
    EditText user_profile_status;
    LinearLayout btn_edit_profile;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;
    ArrayAdapter<String> bloodArrayAdapter;
    Spinner countrySpinner, citySpinner, bloodSpinner;
    ProgressDialog dialog;
    HttpVolleyRequests httpVolleyRequests;
    Button remove_user,admin;
    /**
     * Holds the yyyy-MMM-dd text Set_User_Profile wrote for the birth date; the birth-date picker
     * handler splits it to seed the picker.
     */
    String dob;
    private OnFragmentInteractionListener mListener;
    /**
     * True while the form is editable; the first edit click sets it and DisableFields clears it
     * after a successful save.
     */
    Boolean edit = false;
    /**
     * Same yyyy-MMM-dd text for the last-bleed date, split by the last-bleed picker handler.
     */
    String bleed_date;
    OrganizationsModel org;
    TextView TOOLBAR_TITLE;

    public ActivityTransferOwnershioUserDetails()
    {
        // Required empty public constructor
    }

    public static ActivityTransferOwnershioUserDetails newInstance(String param1, String param2)
    {
        ActivityTransferOwnershioUserDetails fragment = new ActivityTransferOwnershioUserDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout; findViewById returns null for a
        // missing one, and the later calls on that field would throw NullPointerException.
        setContentView(R.layout.activity_organization_user_detail);
        user_profile_photo = (ImageButton) findViewById(R.id.user_profile_photo);
        user_profile_name = (EditText) findViewById(R.id.user_profile_name);
        user_profile_username = (EditText) findViewById(R.id.user_profile_username);
        user_profile_phone = (EditText) findViewById(R.id.user_profile_phone);
        user_profile_mobile = (EditText) findViewById(R.id.user_profile_mobile);
        user_profile_address = (EditText) findViewById(R.id.user_profile_address);
        user = new User();
        linearLayout = (LinearLayout) findViewById(R.id.llayout);
        dob_imgview = (ImageView) findViewById(R.id.dob_img);
        lastbleed_img = (ImageView) findViewById(R.id.lastbleed_img);
        user_profile_email = (EditText) findViewById(R.id.user_profile_email);
        user_profile_dob = (EditText) findViewById(R.id.user_profile_dob);
        user_profile_lastbleed = (EditText) findViewById(R.id.user_profile_lastbleed);
        edit_profile_img = (ImageButton) findViewById(R.id.ib_edit_profile);
        user_profile_status = (EditText) findViewById(R.id.user_profile_status);
        btn_edit_profile = (LinearLayout) findViewById(R.id.ll_edit_profile);
        edit_profile_img = (ImageButton) findViewById(R.id.ib_edit_profile);
        remove_user = (Button) findViewById(R.id.btn_remove);
        admin = (Button) findViewById(R.id.btn_admin);


        citySpinner = (Spinner) findViewById(R.id.citySpinner);
        bloodSpinner = (Spinner) findViewById(R.id.bloodSpinner);
        // The city adapter wraps Common.citiesList itself, so notifyDataSetChanged in the
        // GET_CITIES reply shows whatever that shared list holds at that moment; the adapter is
        // attached to citySpinner only in that reply.
        cityArrayAdapter = new ArrayAdapter<City>(PakBlood.getContext(), R.layout.spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set_User_Profile's second switch selects positions 1 to 8 of R.array.spinnerItems;
        // onClick treats position 0 as no choice.
        bloodArrayAdapter = new ArrayAdapter<String>(PakBlood.getContext(), R.layout.spinner_item, PakBlood.getContext().getResources().getStringArray(R.array.spinnerItems));
        bloodArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodSpinner.setAdapter(bloodArrayAdapter);
        String user_data = getIntent().getStringExtra("organization_users");
        user = new User();
        Gson gson = new Gson();
        // Gson returns null for a null extra, so the member JSON must be present, because every
        // later use of user dereferences it.
        user = gson.fromJson(user_data,User.class);
        // The form starts read-only: both spinners and both date icons stay disabled until the
        // first edit click.
        bloodSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        dob_imgview.setEnabled(false);
        lastbleed_img.setEnabled(false);

        // calander for dob setup
        dob_imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click","Imageview");

                final Calendar c = Calendar.getInstance();
                // dob is text like "YYYY-Mon-DD", so dd[0] is the year, dd[1] the month name and
                // dd[2] the day; only the year and day are parsed, and the month comes from
                // mMonth. Set_User_Profile must have filled dob first, or split throws
                // NullPointerException.
                String[] dd = dob.split("-");
                mYear = Integer.parseInt(dd[0]);
                mDay = Integer.parseInt(dd[2]);
                Log.e("On click","Imageview1");
                // Launch Date Picker Dialog
                final DatePickerDialog dpd = new DatePickerDialog(ActivityTransferOwnershioUserDetails.this,
                        AlertDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                user_profile_dob.setText(String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+"-"+String.valueOf(dayOfMonth));

                                Log.e("calander",String.valueOf(dayOfMonth)+String.valueOf(monthOfYear)+String.valueOf(year));

                            }
                        }, mYear, mMonth, mDay);
                // Caps the picker at the current time so no future birth date can be chosen.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
                Log.e("On click","Imageview2");
            }
        });
        remove_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                Map<String, String> params = new HashMap<String, String>();
                // The header value is the stored token type followed directly by the access token;
                // each request in this class sends the same authorization entry.
                params.put("authorization", AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() +
                        AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());
                // This builds "<base 24>/<org id>/deletemember/<member id>" with the logged-in
                // user's organization. Request code 24 sends the reply to the "User Removed"
                // branch.
                url = APICodes.GetURIFor(APICodes.REMOVE_USER) + "/" + AppSharedPreferences.getUser(PakBlood.getContext()).getOrg_id() + "/" + "deletemember" + "/"+ user.getId();
                JSONObject obj = new JSONObject();
                // Sent as GET with an empty body; the dialog shown next stays up until the
                // REMOVE_USER branch of callbackResponseReceived dismisses it.
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.REMOVE_USER, obj,
                        params, false, AppConstants.RETRY_COUNT, url);
                dialog.show();
            }
        });
        admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                Map<String, String> params1 = new HashMap<String, String>();
                // The body is {"new_owner": member id}, and the URL ends in "/<org
                // id>/changeadmin" for the logged-in user's organization, so ownership of that
                // organization goes to the member on screen.
                params1.put("new_owner",user.getId());
                JSONObject obj = new JSONObject(params1);
                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() +
                        AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());
                url = APICodes.GetURIFor(APICodes.CHANGE_ADMIN) + "/" + AppSharedPreferences.getUser(PakBlood.getContext()).getOrg_id() + "/" + "changeadmin";

                // The reply comes back with request code CHANGE_ADMIN, and that branch of
                // callbackResponseReceived dismisses the dialog and shows the result.
                httpVolleyRequests.postHttp(Request.Method.POST, APICodes.CHANGE_ADMIN, obj,
                        params, false, AppConstants.RETRY_COUNT, url);
                dialog.show();
            }
        });


        lastbleed_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click","Imageview");

                final Calendar c = Calendar.getInstance();
                // Same seeding as the birth-date picker, but from bleed_date: the year and day are
                // parsed and the month part is skipped.
                String[] dd = bleed_date.split("-");
                mYear = Integer.parseInt(dd[0]);
                mDay = Integer.parseInt(dd[2]);
                Log.e("On click","Imageview1");
                // Launch Date Picker Dialog
                final DatePickerDialog dpd = new DatePickerDialog(ActivityTransferOwnershioUserDetails.this,
                        AlertDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                user_profile_lastbleed.setText(String.valueOf(year)+"-"+String.valueOf(monthOfYear+1)+"-"+String.valueOf(dayOfMonth));

                                Log.e("calander",String.valueOf(dayOfMonth)+String.valueOf(monthOfYear)+String.valueOf(year));

                            }
                        }, mYear, mMonth, mDay);
                // Caps the last-bleed picker at the current time as well.
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpd.show();
                Log.e("On click","Imageview2");
            }
        });


        // Built after the click handlers are wired; the handlers read it only when clicked, which
        // happens after onCreate returns.
        httpVolleyRequests = new HttpVolleyRequests(PakBlood.getContext(), this);

        btn_edit_profile.setOnClickListener(this);
        edit_profile_img.setOnClickListener(this);
        // Profile fetch: a GET with an empty body and the authorization header; its reply goes to
        // the GET_USER_PROFILE branch, which never touches the dialog.
        Map<String, String> params = new HashMap<String, String>();
        params.put("authorization", AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() +
                AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());
        JSONObject obj = new JSONObject();
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_USER_PROFILE, obj, params, false, AppConstants.RETRY_COUNT);
        // Starts the country match and, when one is found, the city request.
        Get_COuntry();
        // Shared progress dialog, shown by the remove, make-owner and save actions and dismissed
        // by their reply branches and by the city branch.
        dialog = new ProgressDialog(this, R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");

        // Enables the BroadCastManager component when the last-bleed field is empty and disables
        // it otherwise, reading the field's text as it stands at this point in onCreate;
        // DONT_KILL_APP keeps the app process running across the change.
        if (user_profile_lastbleed.getText().toString().isEmpty()) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this,BroadCastManager.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this,BroadCastManager.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
    /**
     * Shows the dialog, then sends a PUT with {"user": {...}} built from the form. profile_image,
     * org_id, gp_id and fb_id come from the logged-in user stored in AppSharedPreferences, and
     * gp_id and fb_id both take that user's id. isValidFields returns true, so the request always
     * goes out. A JSONException from params.put is printed and the dialog stays shown.
     */
    private void performUpdate() {
        dialog.show();

        if (isValidFields()) {
            try {
                Map<String, String> user = new HashMap<String, String>();
                user.put("name", user_profile_name.getText().toString());
                user.put("username", user_profile_username.getText().toString());
                user.put("email", user_profile_email.getText().toString());
                user.put("profile_image", AppSharedPreferences.getUser(PakBlood.getContext()).getProfile_image());
                user.put("dob", user_profile_dob.getText().toString());
                user.put("phone", user_profile_phone.getText().toString());

                user.put("mobile", user_profile_mobile.getText().toString());
                user.put("address", user_profile_address.getText().toString());
                // The selected item is cast to City; onClick only calls here when the city
                // spinner's selected id is not 0.
                user.put("city_id", String.valueOf(((City) citySpinner.getSelectedItem()).getId()));
                // Sends the selected string from R.array.spinnerItems as it stands.
                user.put("blood_group", String.valueOf(bloodSpinner.getSelectedItem()));
                user.put("last_bleed", user_profile_lastbleed.getText().toString());
                user.put("org_id", String.valueOf(AppSharedPreferences.getUser(PakBlood.getContext()).getOrg_id()));
                user.put("status", user_profile_status.getText().toString());
                user.put("gp_id",AppSharedPreferences.getUser(PakBlood.getContext()).getId());
                user.put("fb_id", AppSharedPreferences.getUser(PakBlood.getContext()).getId());
                JSONObject params = new JSONObject();
                params.put("user", new JSONObject(user));
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("authorization", AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() +
                        AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());
                httpVolleyRequests.postHttp(Request.Method.PUT, APICodes.UPDATE_PROFILE, params, params1, false, AppConstants.RETRY_COUNT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads Common.countriesList from AppSharedPreferences. When Common.serviceObj is set, it
     * looks for countries whose short name equals the service's country, ignoring case. Each match
     * becomes myCountry and sends its own city request. With no match or a null serviceObj no
     * request is sent, and citySpinner then never gets its adapter.
     */
    public void Get_COuntry() {
        Common.countriesList = AppSharedPreferences.Get_Countries(PakBlood.getContext());
            if (Common.serviceObj != null) {
                String nn = Common.serviceObj.getCountry();
                for (int ii = 0; ii < Common.countriesList.size(); ii++) {
                    Country myCountry_obj = Common.countriesList.get(ii);
                    if (myCountry_obj.getShort_name().equalsIgnoreCase(nn)) {
                        {
                            myCountry = myCountry_obj;
                            Get_Cities();
                        }
                    }
                }
            }
    }

    /**
     * A GET with an empty body and no headers. The URL is the GET_CITIES base with myCountry's id
     * appended directly, and the retry count is 10 rather than RETRY_COUNT.
     */
    public void Get_Cities()
    {
        httpVolleyRequests.postHttp(Request.Method.GET,
                APICodes.GET_CITIES,
                new JSONObject(),
                new HashMap(),
                true,
                10,
                APICodes.GetURIFor(APICodes.GET_CITIES) + myCountry.getId());
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void callbackResponseReceived(int request_code, JSONObject response, int response_code) {
        // org is replaced on every reply, whatever the request code or result. The remove and
        // make-owner actions take the logged-in user's organization instead.
        org = OrganizationsModel.organizationfromJson(response);

        if (request_code == APICodes.GET_CITIES)
        {
            // Dismisses the dialog whether or not the reply succeeded.
            dialog.dismiss();
            if (response_code > 0)
            {
                ArrayList<City> arrayList = new ArrayList<City>();
                City.fromJson(response);
                citySpinner.setAdapter(cityArrayAdapter);
                cityArrayAdapter.notifyDataSetChanged();
                if (Common.serviceObj != null) {
                    Common.serviceObj.getCity();
                }
                // Walks Common.citiesList, the list the adapter wraps, and selects the position
                // whose id equals the current user's city_id; when ids repeat, the last match is
                // selected.
                for (int j = 0; j < Common.citiesList.size(); j++) {
                    City city_name = Common.citiesList.get(j);
                    // Parsed on each pass. Common.currentUser comes from the GET_USER_PROFILE
                    // reply, so a null currentUser throws NullPointerException, and a null or
                    // non-numeric city_id throws NumberFormatException.
                    int city_id2 = Integer.parseInt(Common.currentUser.getCity_id());
                    if (city_name.getId() == city_id2) {
                        citySpinner.setSelection(j);
                    }
                    // arrayList collects every city only for the log line below.
                    arrayList.add(city_name);
                }
                dialog.dismiss();
                System.out.println("Cities Array :" + arrayList);
            }
        }
        // Like the city and profile branches, this takes its success path when response_code is
        // above zero.
        if (APICodes.UPDATE_PROFILE == request_code) {
            dialog.dismiss();
            if (response_code > 0) {
                try {
                    edit_profile_img.setImageResource(android.R.drawable.ic_menu_edit);
                    // Locks the form again and clears edit, so the next edit click unlocks it
                    // instead of saving.
                    DisableFields();
                    // A local User, separate from the field, is rebuilt from the form and stored
                    // with AppSharedPreferences.setUser, so the saved profile is whatever the form
                    // held.
                    User user = new User();
                    user.setName(user_profile_name.getText().toString());
                    user.set_username(user_profile_username.getText().toString());
                    user.setEmail(user_profile_email.getText().toString());
                    user.setProfile_image(AppSharedPreferences.getUser(PakBlood.getContext()).getProfile_image());
                    String oldDateString = user_profile_lastbleed.getText().toString();
                    Date newDate = new Date();
                    // The form shows yyyy-MMM-dd and the picker writes a numeric month; if parsing
                    // fails, newDate keeps the current time.
                    SimpleDateFormat dateFormat = AppConstants.formDateFormat(oldDateString, "yyyy-MMM-dd");
                    try {


                        newDate = dateFormat.parse(oldDateString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    user.setLast_bleed(newDate);
                    user.setStatus(user_profile_status.getText().toString());
                    String oldDateString1 = user_profile_dob.getText().toString();
                    Date newDate1 = new Date();
                    // The birth date goes through the same format and fallback as the last-bleed
                    // date above.
                    SimpleDateFormat dateFormat1 = AppConstants.formDateFormat(oldDateString1, "yyyy-MMM-dd");
                    try {


                        newDate1 = dateFormat1.parse(oldDateString1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    user.setDob(newDate1);
                    user.setMobile(user_profile_mobile.getText().toString());
                    user.setAddress(user_profile_address.getText().toString());
                    user.setBlood_group(bloodSpinner.getSelectedItem().toString());
                    AppSharedPreferences.setUser(PakBlood.getContext(), user);
                    // getString throws JSONException when responseMessage is missing; the catch
                    // then skips the toast, but the form is already locked and the user already
                    // saved.
                    Log.e("Response", response.getString("responseMessage"));
                    Common.showToast(PakBlood.getContext(), response.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        if (APICodes.CHANGE_ADMIN == request_code) {
            dialog.dismiss();
            if (response_code > 0) {
                Toast.makeText(ActivityTransferOwnershioUserDetails.this, "Admin Successfully Changed", Toast.LENGTH_SHORT).show();
            } else {
                // optString does not throw when responseMessage is missing, unlike getString in
                // the profile branches.
                Common.showToast(PakBlood.getContext(), response.optString("responseMessage"), Toast.LENGTH_LONG);
            }
        }
        if (APICodes.REMOVE_USER == request_code) {
            dialog.dismiss();
            if (response_code > 0) {
                Toast.makeText(ActivityTransferOwnershioUserDetails.this, "User Removed", Toast.LENGTH_SHORT).show();
            } else {
                Common.showToast(PakBlood.getContext(), response.optString("responseMessage"), Toast.LENGTH_LONG);
            }
        }

        // Stores the fetched profile in Common.currentUser, which the city branch reads for its
        // selection; Set_User_Profile then fills the form from the member in the user field.
        if (request_code == APICodes.GET_USER_PROFILE)
        {
                if (response_code > 0)
                {
                    Common.currentUser = User.fromJson(response);
                    Set_User_Profile();
                }
                else
                {
                    {
                        try {
                            Common.showToast(PakBlood.getContext(), response.getString("responseMessage"), Toast.LENGTH_LONG);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }
    /**
     * Fills the form from the user field. Both dates are formatted as yyyy-MMM-dd, with the month
     * abbreviated in the default locale, and become the dob and bleed_date strings the pickers
     * split. getDob and getLast_bleed must be non-null, or toString and format throw.
     */
    public void Set_User_Profile()
    {
        user_profile_name.setText(user.getName());
        user_profile_username.setText(user.getUsername());
        user_profile_email.setText(user.getEmail());
        user_profile_phone.setText(user.getPhone());
        user_profile_mobile.setText(user.getMobile());
        user_profile_address.setText(user.getAddress());
        Log.e("Date of birth",user.getDob().toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd");

        dob = sdf.format(user.getDob());
        bleed_date = sdf.format(user.getLast_bleed());
        long milis = user.getDob().getTime();
        Log.e("DOB",String.valueOf(milis));
        user_profile_dob.setText(dob);
        user_profile_lastbleed.setText(bleed_date);
        user_profile_status.setText(user.getStatus());
        // Blood group maps in two steps: the server code picks i, and i picks the spinner
        // position. For example "ABp" gives i 2 and position 5, and "On" gives i 6 and position 4.
        // An unknown code leaves i at -1, matches no case and leaves the spinner where it was. A
        // switch on a null String throws NullPointerException.
        int i=-1;
        switch (user.getBlood_group())
        {
            case "An" : i = 0; break;
            case "ABn": i = 1; break;
            case "ABp" : i = 2; break;
            case "Ap" : i = 3; break;
            case "Bn" : i = 4;  break;
            case "Bp" : i = 5; break;
            case "On" : i = 6;  break;
            case "Op" : i = 7; break;
        }
        // No case selects position 0, which onClick treats as no choice.
        switch (i)
        {
            case 0 : bloodSpinner.setSelection(8); break;
            case 1 : bloodSpinner.setSelection(6); break;
            case 2 : bloodSpinner.setSelection(5); break;
            case 3 : bloodSpinner.setSelection(7); break;
            case 4 : bloodSpinner.setSelection(2); break;
            case 5 : bloodSpinner.setSelection(1); break;
            case 6 : bloodSpinner.setSelection(4); break;
            case 7 : bloodSpinner.setSelection(3); break;
        }
    }
    /**
     * Handles only the edit row and the edit button. The first click unlocks the text fields,
     * spinners and date icons and swaps in the save icon; the date, status and last-bleed texts
     * stay disabled, so the dates change only through the pickers. A click while editing saves
     * only when both spinners are off position 0, which for an ArrayAdapter is item id 0.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.ll_edit_profile || v.getId() == R.id.ib_edit_profile)
        {
            if (edit)
            {
                if(citySpinner.getSelectedItemId() != 0 && bloodSpinner.getSelectedItemId()!=0)
                {
                    performUpdate();
                }
                else
                {
                    Toast.makeText(PakBlood.getContext(), "Select city or blood group", Toast.LENGTH_SHORT).show();
                }
            }
            else if (!edit)
            {
                edit = true;
                edit_profile_img.setImageResource(android.R.drawable.ic_menu_save);
                bloodSpinner.setEnabled(true);
                citySpinner.setEnabled(true);
                user_profile_name.setEnabled(true);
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
     * Locks every field and both date icons and clears edit, which sends onClick back to its
     * unlock path.
     */
    public void DisableFields()
    {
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
    private void initViews(View inflatedView)
    {
    }

    /**
     * Always true, so performUpdate never skips the request for validation.
     */
    private boolean isValidFields()
    {
        return true;
    }

    /**
     * Initial year, month and day for both pickers. The click handlers set the year and day from
     * the split text; mMonth is not assigned in this class, so its default 0, January, is what the
     * picker gets.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    /**
     * Callback type for the listener that onButtonPressed forwards a Uri to.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
}
