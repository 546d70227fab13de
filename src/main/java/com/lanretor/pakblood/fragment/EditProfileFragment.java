/*
 * Shows the signed-in user's profile as a read-only form and lets the user edit and save it, or
 * change the profile picture. When the view is created, the country, city and blood-group spinners
 * are bound to adapters over shared lists in Common. Countries come from the local database or a
 * GET request, and the profile is fetched with the stored login token. Every server reply arrives
 * in callbackResponseReceived, which branches on the request code: the profile reply fills the
 * form, and selecting the user's country then loads its cities and selects the user's city by id.
 * A single dialog field is shared by most requests, so whichever progress dialog was assigned last
 * is the one the next reply closes.
 */
package com.lanretor.pakblood.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.hitomi.cmlibrary.CircleMenu;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback target and as the click listener for the floating edit and
 * cancel buttons, so both server replies and those clicks run through methods of this class.
 */
public class EditProfileFragment extends Fragment implements  CallbackResponseListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Spinner bloodSpinner;
    private OnFragmentInteractionListener mListener;
    private String mParam1, mParam2;
    /**
     * Country list index whose short name matches the detected country; it keeps its last value, 0
     * on first use, when nothing matches.
     */
    int select;
    /**
     * City list index whose name matches the detected city; it is reset to 0 before each cities
     * reply is scanned.
     */
    int select2;
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_GALLERY_CODE = 2;
    NavigationView navigationView;
    Spinner countrySpinner;
    Spinner citySpinner;
    /**
     * countryId tracks the country now selected; cityid is the user's city id from the profile,
     * and the country listener selects the city with this id.
     */
    int countryId,cityid;
    TextView TOOLBAR_TITLE;
    Boolean edit=false;
    TextView savetxt;
    TextView canceltxt;
    TextView edit_textView;
    CircleImageView user_img;
    LinearLayout btn_edit_profile;
    HttpVolleyRequests httpVolleyRequests;
    EditText user_profile_name,user_profile_username,user_profile_phone,user_profile_mobile,user_profile_address,user_profile_email,user_profile_dob,user_profile_lastbleed,user_profile_status;
    ImageView dob_imgview,lastbleed_img;
    private int mYear;
    private int mMonth;
    private int mDay;
    int lopp;
    String img_url,dob,bleed_date,password;
    /**
     * Shared progress dialog: onViewCreated, the cities download, the picture upload and the
     * profile update each show or reassign it, and the matching reply dismisses whatever it holds
     * at that moment.
     */
    ProgressDialog dialog;
    // The first-launch dialog, closed by the countries reply.
    ProgressDialog initDialog;
    ImageButton edit_profile_img;
    ImageButton img2;
    ImageView save,cancel;
    EditText oldpass, newpass, cnfrmpass;
    /**
     * Base64 text of the last encoded picture, before the data URI prefix is added.
     */
    String ConvertImage;
    Country myCountry;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;
    ArrayAdapter<String> bloodArrayAdapter;
    private CircleMenu mCircleMenu;
    FloatingActionButton fabedit,fabcancel;
    /**
     * True while the form is read-only; the first fabedit press clears it and the confirming press
     * sets it back.
     */
    boolean check=true;

    /**
     * Fragment constructors run before attach, when getContext() is still null, so the country
     * object is built from the application context held by FacebookSdk.
     */
    public EditProfileFragment() {
        myCountry = new Country(FacebookSdk.getApplicationContext());
    }

    /**
     * Stores both strings in the arguments bundle, which the framework keeps across re-creation;
     * onCreate reads them back.
     */
    public static EditProfileFragment newInstance(String param1, String param2) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edit_textView =(TextView) view.findViewById(R.id.textView2);

        user_profile_name = (EditText) view.findViewById(R.id.user_profile_name);
        user_profile_username = (EditText) view.findViewById(R.id.user_profile_username);
        user_profile_phone = (EditText) view.findViewById(R.id.user_profile_phone);
        user_profile_mobile = (EditText) view.findViewById(R.id.user_profile_mobile);
        user_profile_address = (EditText) view.findViewById(R.id.user_profile_address);
        dob_imgview = (ImageView) view.findViewById(R.id.dob_img);
        lastbleed_img = (ImageView) view.findViewById(R.id.lastbleed_img);
        user_img = (CircleImageView) view.findViewById(R.id.user_profile_photo);
        save=(ImageView) view.findViewById(R.id.editsave);
        cancel=(ImageView) view.findViewById(R.id.editcancel);
        savetxt= (TextView) view.findViewById(R.id.editsavetxt);
        canceltxt= (TextView) view.findViewById(R.id.editcanceltxt);
        user_profile_email = (EditText) view.findViewById(R.id.user_profile_email);
        user_profile_dob = (EditText) view.findViewById(R.id.user_profile_dob);
        user_profile_lastbleed = (EditText) view.findViewById(R.id.user_profile_lastbleed);
        user_profile_status = (EditText) view.findViewById(R.id.user_profile_status);
        btn_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);
        citySpinner = (Spinner) view.findViewById(R.id.citySpinner);
        navigationView = (NavigationView) view.findViewById(R.id.nav_view);
        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        bloodSpinner = (Spinner) view.findViewById(R.id.bloodSpinner);
        img2=(ImageButton) view.findViewById(R.id.img2);
        // The image button opens the dialog that chooses the picture source.
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCircleMenu();
            }
        });
        fabedit= (FloatingActionButton) view.findViewById(R.id.fabedit);
        fabcancel= (FloatingActionButton) view.findViewById(R.id.fabcancel);
        fabedit.setOnClickListener(this);
        fabcancel.setOnClickListener(this);

        // The city and country adapters wrap Common's shared lists directly, so code that refills
        // those lists must call notifyDataSetChanged for the spinners to show the change.
        cityArrayAdapter = new ArrayAdapter<City>(getContext(), R.layout.spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryArrayAdapter = new ArrayAdapter<Country>(getContext(), R.layout.spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Blood groups come from a string array resource, so the positions chosen in
        // Set_User_Profile depend on that array's order.
        bloodArrayAdapter=new ArrayAdapter<String>(getContext(),R.layout.spinner_item, getContext().getResources().getStringArray(R.array.spinnerItems));
        bloodArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodSpinner.setAdapter(bloodArrayAdapter);
        countrySpinner.setAdapter(countryArrayAdapter);
        citySpinner.setAdapter(cityArrayAdapter);
        // The form starts read-only; the fabedit button enables these controls.
        bloodSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        countrySpinner.setEnabled(false);
        dob_imgview.setEnabled(false);
        lastbleed_img.setEnabled(false);
        save.setVisibility(View.GONE);
        savetxt.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        canceltxt.setVisibility(View.GONE);

        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);

        // When the local database already has countries, they are loaded into the shared list and
        // the one whose short name matches the detected country is preselected. Otherwise a
        // GET_COUNTRIES request runs, and its reply performs the same match.
        if (SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {
            SqlDataBaseHelper.getDataBaseHelper().Get_Country();


            String country = Common.serviceObj.getCountry();
            Log.e("location", country + Common.countriesList);


            // Scans every country, so the last match wins; with no match, select keeps its
            // previous value.
            for (int i = 0; i < Common.countriesList.size(); i++) {
                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(country)) {
                    Log.e("locationgetcountry ", country);
                    select = i;
                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select);
        } else {
            // server call for countries
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            // This is the dialog that initDialog captures below, so the countries reply can still
            // close it after the dialog field is reused.
            dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();
        }

        // Each country selection, including the one Set_User_Profile makes from the profile's
        // city, loads that country's cities and then selects the user's city.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = (Country) countrySpinner.getSelectedItem();


                countryId = country.getId();
                Log.e("id11", "cehck");


                // Cities come from the local table when it exists and Get_Cities returns true for
                // this country. Otherwise the list is requested from the server, with the country
                // id appended to the cities URI.
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities()) {

                    if (SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId)) {

                        Log.e("Country ID:", countryId + "");
                    } else {
                        Log.d("in downloader", "cities downloader");

                        String uri = APICodes.GetURIFor(APICodes.GET_CITIES);
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, uri + country.getId());
                        // Replaces the shared dialog, which the GET_CITIES reply dismisses. The
                        // branch below downloads without showing a dialog.
                        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }
                } else {
                    Log.d("in downloader", "cities downloader");

                    String uri = APICodes.GetURIFor(APICodes.GET_CITIES);
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, uri + country.getId());


                }
                cityArrayAdapter.notifyDataSetChanged();

                // Queries the local cities again for this country before the id match below; a
                // downloaded list is applied later, in the GET_CITIES reply.
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);
                // The user's city is chosen by its id, not by its place in the list.
                for (int i = 0; i < Common.citiesList.size(); i++) {
                    if (Common.citiesList.get(i).getId() == cityid) {
                        citySpinner.setSelection(i);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }


        });
        // The date-of-birth picker opens on 1 January 1990, because Calendar months start at 0.
        dob_imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click","Imageview");
                Calendar c = Calendar.getInstance();
                c.set(1990, 0, 1);
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                Log.e("On click","Imageview1");
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Writes year-month-day with the 0-based month raised by one and
                                // no zero padding, so picking 5 March 1995 gives 1995-3-5.
                                user_profile_dob.setText(String.valueOf(year) + "-"
                                        + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                                Log.e("calander", dayOfMonth + "" + monthOfYear + "" + year);


                            }
                        }, mYear, mMonth, mDay);
                // Caps the picker at the current time, so no date after today can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() );
                datePickerDialog.show();
                Log.e("On click","Imageview2");
            }
        });

        // The last-bleed picker opens on today and writes the same unpadded year-month-day text
        // into its own field.
        lastbleed_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("On click","Imageview");
                Calendar c = Calendar.getInstance();

                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                Log.e("On click","Imageview1");
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_DARK,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                user_profile_lastbleed.setText(String.valueOf(year) + "-"
                                        + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
                                Log.e("calander", dayOfMonth + "" + monthOfYear + "" + year);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() );
                datePickerDialog.show();
                Log.e("On click","Imageview2");
            }
        });

        // Both views start hidden and route to onClick, which acts only on the fabedit and
        // fabcancel ids.
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);



        Map<String, String> httpParams = new HashMap<>();

        // The header value is the token type, a space, then the access token, e.g. Bearer abc123;
        // the upload and update requests build the same value.
        httpParams.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + " " + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());

        //server call for user view
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_USER_PROFILE, new JSONObject(), httpParams, false, AppConstants.RETRY_COUNT);

        SqlDataBaseHelper.getDataBaseHelper().Get_Country();

        // Sets position 0 without animation once for each country with a non-empty short name, so
        // if any such country exists the spinner ends on the first entry, replacing the match
        // chosen above.
        for (int i = 0; i < Common.countriesList.size(); i++) {
            if (!Common.countriesList.get(i).getShort_name().isEmpty()) {
                countrySpinner.setSelection(0, false);
            }
        }

        // Keeps the dialog field's current value, which is the first-launch dialog when countries
        // were requested, before dialog is pointed at the loading dialog that Set_User_Profile
        // dismisses.
        initDialog = dialog;
        dialog=new ProgressDialog(getContext(),R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");
        dialog.show();


        // Enables the BroadCastManager receiver component when the last-bleed field is empty at
        // this point and disables it otherwise; DONT_KILL_APP keeps the app process running
        // through the change.
        if (user_profile_lastbleed.getText().toString().isEmpty()) {
            getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), BroadCastManager.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), BroadCastManager.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private void initViews(View view) {
    }

    /**
     * Asks whether to pick from the gallery or take a photo. Each button starts an activity whose
     * result returns through onActivityResult with the request code that identifies the source.
     */
    private void setCircleMenu() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please Select an option to Change Profile Picture");
        dialog.setTitle("Profile Picture");
        dialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_GALLERY_CODE);
            }
        });
        dialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CAPTURE);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE || requestCode == REQUEST_GALLERY_CODE) {
            if (data != null) {
                setProfileImage(requestCode, resultCode, data);
            } else {
                Toast.makeText(getContext(), "Please Select an Image to Upload", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), "Please Select an Image to Upload", Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Shows the shared dialog as non-cancelable, turns the chosen picture into a data URI string
     * and POSTs it as profile_image; the UPLOAD_PROFILE_PICTURE reply dismisses the dialog. Each
     * early return dismisses the dialog itself.
     */
    private void setProfileImage(int requestCode, int resultCode, Intent data) {

        dialog.setMessage("Updating Profile Picture Please wait");
        dialog.setTitle("Profile Picutre");
        dialog.show();
        dialog.setCancelable(false);
        String ec = "";
        Bitmap imagebit = null;
        if (requestCode == REQUEST_CAPTURE) {

            // The camera returns its picture in the data extra. It is shown at once, scaled so its
            // longer side is 200 pixels, compressed as JPEG at quality 75, and Base64 encoded.
            Bundle extras = data.getExtras();
            Bitmap image = (Bitmap) extras.get("data");
            user_img.setImageBitmap(image);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imagebit = getResizedBitmap(image, 200);
            imagebit.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            // Base64.DEFAULT wraps the output with a line break every 76 characters, and the text
            // is sent with those breaks.
            ConvertImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            ec = "data:image/jpg;base64," + ConvertImage + "==";
        } else if (requestCode == REQUEST_GALLERY_CODE) {
            try {
                //Getting the Bitmap from Gallery
                imagebit = MediaStore.Images.Media.getBitmap(FacebookSdk.getApplicationContext().getContentResolver(), data
                        .getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed or null decode stops here with a toast and a closed dialog, so nothing is
            // uploaded.
            if (imagebit == null) {
                Toast.makeText(getContext(), "There is an Error", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                return;
            }
            //Setting the Bitmap to ImageView
            user_img.setImageBitmap(imagebit);

        } else {
            Toast.makeText(getContext(), "There is an Error", Toast.LENGTH_LONG).show();

        }

        // logic for gallery image conversion to string
        if (requestCode == REQUEST_GALLERY_CODE) {
            // The content resolver's MIME type picks the encoding. PNG stays PNG, where the
            // quality value is ignored because PNG is lossless. JPEG and JPG go to JPEG at quality
            // 75, and any other type only shows a toast and uploads nothing.
            Uri filePath = data.getData();
            String path = String.valueOf(getActivity().getContentResolver().getType(filePath));
            Log.d("path", path);
            if (path.contains("image/png")) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                imagebit = getResizedBitmap(imagebit, 200);
                imagebit.compress(Bitmap.CompressFormat.PNG, 75, stream);
                ConvertImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                ec = "data:image/png;base64," + ConvertImage + "==";
            } else if (path.contains("image/jpeg") || path.contains("image/jpg")) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                imagebit = getResizedBitmap(imagebit, 200);
                imagebit.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                ConvertImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                ec = "data:image/jpg;base64," + ConvertImage + "==";
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Invalid Image kindly Select JPG or PNG", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                return;
            }
        }

        Log.d("Encoded String ", ec);


        Map<String, String> httpParams = new HashMap<>();
        // The body is a one-key JSON object whose profile_image value is the full data URI, for
        // example data:image/jpg;base64, then the encoded text followed by ==.
        httpParams.put("profile_image", ec);
        JSONObject object = new JSONObject();
        JSONObject jsonObject = new JSONObject(httpParams);
        Map<String, String> headers = new HashMap<>();

        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + " " + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
        //server call for Profile Image
        httpVolleyRequests.postHttp(Request.Method.POST, APICodes.UPLOAD_PROFILE_PICTURE, jsonObject, headers, false, AppConstants.RETRY_COUNT);


    }



    /**
     * Shows the shared dialog first, then, if isValidFields passes, PUTs the form as a user
     * object. The UPDATE_PROFILE reply dismisses the dialog and copies the form into the stored
     * user.
     */
    private void performUpdate() {
        dialog.setMessage("Updating Profile Please wait!!!");
        dialog.setTitle("Edit Profile");
        dialog.show();
        Map<String, Object> httpParams = new HashMap<>();
        try {
            if (isValidFields()) {
                httpParams.put("name", user_profile_name.getText().toString());
                httpParams.put("username", user_profile_username.getText().toString());
                httpParams.put("email", user_profile_email.getText().toString());
                // The picture is not read from the form. The value stored with the saved user is
                // resent, and updateUserInPref refreshes that value after each upload.
                httpParams.put("profile_image", AppSharedPreferences.getUser(getContext()).getProfile_image());

                httpParams.put("dob", user_profile_dob.getText().toString());
                httpParams.put("phone", user_profile_phone.getText().toString());
                httpParams.put("mobile", user_profile_mobile.getText().toString());
                httpParams.put("address", user_profile_address.getText().toString());
                // Needs a City selected in citySpinner; with an empty city list, getSelectedItem
                // returns null and the getId call throws.
                httpParams.put("city_id", String.valueOf(((City) citySpinner.getSelectedItem()).getId()));
                httpParams.put("blood_group", String.valueOf((bloodSpinner.getSelectedItem())));
                httpParams.put("last_bleed", user_profile_lastbleed.getText().toString());
                httpParams.put("org_id", String.valueOf(AppSharedPreferences.getUser(getContext()).getOrg_id()));
                httpParams.put("status", user_profile_status.getText().toString());
                // Both gp_id and fb_id carry the stored user's id.
                httpParams.put("gp_id", AppSharedPreferences.getUser(getContext()).getId());
                httpParams.put("fb_id", AppSharedPreferences.getUser(getContext()).getId());


                JSONObject object = new JSONObject();
                // The body nests every field under a single user key, so the server receives a
                // user object holding name, username, email and the rest.
                object.put("user", new JSONObject(httpParams));
                Map<String, String> headers = new HashMap<>();

                headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + " " + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                //Server call for update User
                httpVolleyRequests.postHttp(Request.Method.PUT, APICodes.UPDATE_PROFILE, object, headers, false, AppConstants.RETRY_COUNT);


            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }



    /**
     * Returns true for every form, so performUpdate always sends the request.
     */
    private boolean isValidFields() {
        return true;
    }

    /**
     * Forwards the Uri to the host only while a listener is set; onDetach clears it.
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
        mListener = null;
    }


    @Override
    public void callbackResponseReceived(int requestCode, JSONObject serverResponse, int responseStatusCode) {
        if (requestCode == APICodes.GET_COUNTRIES) {
            if (responseStatusCode > 0) {
                // initDialog is the first-launch dialog shown when this request was sent from
                // onViewCreated.
                initDialog.dismiss();

                new Country(FacebookSdk.getApplicationContext());

                Country.fromJson(serverResponse);
                String country = Common.serviceObj.getCountry();


                // Same short-name match as the cached path in onViewCreated. The adapter is
                // refreshed after parsing, so the spinner shows the new list before the index is
                // set.
                for (int i = 0; i < Common.countriesList.size(); i++) {
                    if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(country)) {
                        Log.e("locationresponsecoun ", country + i);
                        select = i;
                    }
                }
                countryArrayAdapter.notifyDataSetChanged();

                countrySpinner.setSelection(select, false);

            }


        }
        if (requestCode == APICodes.GET_CITIES) {
            Log.e("in response of cities", "response");
            if (responseStatusCode > 0) {
                // select2 restarts at 0, so an index from a previous reply is not reused; with no
                // name match it stays 0.
                select2 = 0;
                new City(FacebookSdk.getApplicationContext());
                City.fromJson(serverResponse);

                String city ="";

                // Without a detected location, the city name is empty and only a city with an
                // empty name could match.
                if(Common.serviceObj!= null){
                    city = Common.serviceObj.getCity();
                }


                List<City> citiesList = new ArrayList<>();
                HashMap<Boolean, City> cityHashMap = new HashMap<>();

                for (int i = 0; i < Common.citiesList.size(); i++) {
                    City cit = Common.citiesList.get(i);
                    if (cit.getName().equalsIgnoreCase(city)) {
                        Log.e("locationresponseciti ", city);
                        select2 = i;
                    }
                    citiesList.add(cit);
                }

                // When no city matched, or the match was the first entry, position 1 is set first
                // and then position 0 after the adapter refresh, so the spinner ends on the first
                // city.
                if(select2 ==0){
                    citySpinner.setSelection(1,false);
                }

                cityArrayAdapter.notifyDataSetChanged();

                citySpinner.setSelection(select2,false);
                // Closes whatever the shared dialog holds, which is the cities dialog when the
                // country listener showed one.
                dialog.dismiss();
            }

        }
        if (APICodes.UPLOAD_PROFILE_PICTURE == requestCode) {
            dialog.dismiss();
            if (responseStatusCode > 0) {
                try {
                    // The reply's profile_image is appended to the fixed base URL, and
                    // updateUserInPref then stores the result together with the rest of the form.
                    img_url = "https://www.donor-portal.example/" + serverResponse.getString("profile_image");


                    User user = new User();
                    user.setProfile_image(img_url);
                    updateUserInPref(img_url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Toast.makeText(getContext(), "Image Uploaded Succesfuly", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "Problem in Uploading Image", Toast.LENGTH_LONG).show();
            }
        }
        // On success the form returns to read-only, and the stored user is updated from the form
        // fields.
        if (APICodes.UPDATE_PROFILE == requestCode) {
            dialog.dismiss();
            if (responseStatusCode > 0) {
                try {
                    DisableFields();

                    // Requires a selected City, as in performUpdate; its id is saved as text in
                    // the stored user.
                    int abc = ((City) citySpinner.getSelectedItem()).getId();

                    Log.e("updatecityid", abc+"" );

                    User user = AppSharedPreferences.getUser(getContext());
                    user.setName(user_profile_name.getText().toString());
                    user.set_username(user_profile_username.getText().toString());
                    user.setEmail(user_profile_email.getText().toString());
                    // img_url holds the picture address set by Set_User_Profile or by the latest
                    // upload reply.
                    user.setProfile_image(img_url);

                    user.setCity_id(String.valueOf(abc));

                    String dateBleed = user_profile_lastbleed.getText().toString();
                    // The form shows dd-MM-yyyy, the picker writes year-month-day; text that
                    // matches neither falls back to the current time set here.
                    Date dateBleed1= new Date();
                    SimpleDateFormat dateFormat1 = AppConstants.formDateFormat(dateBleed, "dd-MM-yyyy");
                    try {

                        dateBleed1 = dateFormat1.parse(dateBleed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    user.setLast_bleed(dateBleed1);


                    user.setStatus(user_profile_status.getText().toString());
                    String dateStr = user_profile_dob.getText().toString();
                    Date fromDate = new Date();
                    SimpleDateFormat dateFormat = AppConstants.formDateFormat(dateStr, "dd-MM-yyyy");
                    try {

                        fromDate = dateFormat.parse(dateStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    user.setDob(fromDate);
                    user.setMobile(user_profile_mobile.getText().toString());
                    user.setAddress(user_profile_address.getText().toString());
                    user.setBlood_group(bloodSpinner.getSelectedItem().toString());

                    AppSharedPreferences.setUser(getContext(), user);
                    Log.e("Response", serverResponse.getString("responseMessage"));
                    // A success reply must carry responseMessage; without it, the JSONException is
                    // caught after the user has already been saved.
                    Common.showToast(getContext(), serverResponse.getString("responseMessage"), Toast.LENGTH_LONG);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Toast.makeText(FacebookSdk.getApplicationContext(), serverResponse.getString("responseMessage"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (APICodes.GET_USER_PROFILE == requestCode) {
            if (responseStatusCode > 0) {
                // The parsed profile becomes Common.currentUser, which Set_User_Profile and
                // getCityid read from.
                Common.currentUser = User.fromJson(serverResponse);
                Set_User_Profile();

                dialog.dismiss();
            } else {
                try {
                    Common.showToast(getContext(), serverResponse.getString("responseMessage"), Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Updates the stored user from the form plus the given image URL. A City must be selected in
     * citySpinner. Dates that fail to parse fall back to the current time.
     */
    public void updateUserInPref(String url){


        // Needs a City selected in citySpinner, as the method note says; a null selection throws
        // on getId.
        int abc = ((City) citySpinner.getSelectedItem()).getId();

        User user = AppSharedPreferences.getUser(getContext());
        user.setName(user_profile_name.getText().toString());
        user.set_username(user_profile_username.getText().toString());
        user.setEmail(user_profile_email.getText().toString());

        user.setCity_id(String.valueOf(abc));
        user.setProfile_image(url);
        String dateBleed = user_profile_lastbleed.getText().toString();
        Date dateBleed1= new Date();
        SimpleDateFormat dateFormat1 = AppConstants.formDateFormat(dateBleed, "dd-MM-yyyy");
        try {
            dateBleed1 = dateFormat1.parse(dateBleed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        user.setLast_bleed(dateBleed1);

        user.setStatus(user_profile_status.getText().toString());
        String dateStr = user_profile_dob.getText().toString();
        Date fromDate = new Date();
        SimpleDateFormat dateFormat = AppConstants.formDateFormat(dateStr, "dd-MM-yyyy");
        try {

            fromDate = dateFormat.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        user.setDob(fromDate);
        user.setMobile(user_profile_mobile.getText().toString());
        user.setAddress(user_profile_address.getText().toString());
        user.setBlood_group(bloodSpinner.getSelectedItem().toString());
        AppSharedPreferences.setUser(getContext(), user);
    }

    /**
     * Copies Common.currentUser into the form. Dates show as dd-MM-yyyy, so 5 March 1995 becomes
     * 05-03-1995, and both the birth and last-bleed dates must be non-null, since they are logged
     * and formatted directly.
     */
    public void Set_User_Profile() {

        user_profile_name.setText(Common.currentUser.getName());
        user_profile_username.setText(Common.currentUser.getUsername());
        user_profile_email.setText(Common.currentUser.getEmail());
        user_profile_phone.setText(Common.currentUser.getPhone());
        user_profile_mobile.setText(Common.currentUser.getMobile());
        user_profile_address.setText(Common.currentUser.getAddress());
        Log.e("Date of birth", Common.currentUser.getDob().toString());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        dob = sdf.format(Common.currentUser.getDob());
        Log.e("====================", dob);

        bleed_date = sdf.format(Common.currentUser.getLast_bleed());

        Log.e("DOB", String.valueOf(Common.currentUser.getDob().getTime()));
        user_profile_dob.setText(dob);
        user_profile_lastbleed.setText(bleed_date);
        user_profile_status.setText(Common.currentUser.getStatus());

         // cityid must be set before the country selection below, because that selection runs the
         // country listener, when the position changes, and the listener picks the city with this
         // id. A non-numeric city_id throws NumberFormatException.
         cityid = Integer.parseInt(Common.currentUser.getCity_id());
         Log.e("city id", cityid+"");

        SqlDataBaseHelper baseHelper = new SqlDataBaseHelper(FacebookSdk.getApplicationContext());
        baseHelper.getReadableDatabase();
        // The helper's result is used directly as a position in the country spinner.
        int getid = baseHelper.getwhereCountryid(cityid);
        countrySpinner.setSelection(getid);


        lopp=1;
        Log.e("city spinner set","now you can set cityspinner");

        img_url = Common.currentUser.getProfile_image();
        // Replaces each backslash-slash pair in the address text with four slashes before Picasso
        // loads it.
        img_url = img_url.replace("\\/", "////");
        Log.d("string image", img_url);
        try {
            // Picasso loads asynchronously into user_img; a NullPointerException here is caught
            // and ignored, so the rest of the form still fills.
            Picasso.with(getContext()).load(img_url).into(user_img);
        } catch (NullPointerException e) {
        }

        String bloodg = Common.currentUser.getBlood_group();

        // spinner positions for each blood group
        switch (bloodg){
            // These positions must follow the order of R.array.spinnerItems: 1 B+, 2 B-, 3 O+, 4
            // O-, 5 AB+, 6 AB-, 7 A+, 8 A-. Position 0 is never chosen, an unlisted group leaves
            // the selection as it was, and a null group throws in the switch.
            case "A+":
                bloodSpinner.setSelection(7);
                break;
            case "O+":
                bloodSpinner.setSelection(3);
                break;
            case "AB+":
                bloodSpinner.setSelection(5);
                break;



            case "B+":
                bloodSpinner.setSelection(1);
                break;
            case "A-":
                bloodSpinner.setSelection(8);
                break;
            case "O-":
                bloodSpinner.setSelection(4);
                break;
            case "AB-":
               bloodSpinner.setSelection(6);
                break;

            case "B-":
                bloodSpinner.setSelection(2);
                break;
        }



        // Closes the loading dialog shown at the end of onViewCreated, unless dialog has been
        // reassigned since then.
        dialog.dismiss();

    }
    /**
     * Re-parses the id from Common.currentUser instead of returning the field, refreshing cityid
     * as a side effect.
     */
    public int getCityid(){
        cityid = Integer.parseInt(Common.currentUser.getCity_id());
        return cityid;
    }

    /**
     * Detaching and reattaching the fragment found in R.id.frame destroys and rebuilds its view,
     * so onViewCreated runs again: unsaved edits are dropped and the profile is fetched anew. The
     * cast assumes that container holds this fragment type.
     */
    public void reFreshFragment() {
        EditProfileFragment editP_fragment = (EditProfileFragment) getFragmentManager().findFragmentById(R.id.frame);
        getFragmentManager().beginTransaction().detach(editP_fragment).attach(editP_fragment).commit();

    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.fabedit){
            if (check == true) {
                check = false;
                fabedit.setImageResource(R.drawable.tick2);
                fabcancel.setVisibility(View.VISIBLE);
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
                user_profile_name.setFocusable(true);
                countrySpinner.setEnabled(true);
            } else {
                // Yes sends the update and then locks the form; No locks it and rebuilds the
                // fragment, discarding the edits.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
                dialog.setMessage("Are You Sure You want to Update Your Profile Info");
                dialog.setTitle("Edit Profile");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        performUpdate();
                        DisableFields();
                    }
                });
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DisableFields();
                        reFreshFragment();
                    }
                });
                dialog.show();
                // These resets run right after show(), not in the button handlers, so the button
                // returns to read mode whichever answer is chosen, before the user answers.
                fabcancel.setVisibility(View.GONE);
                fabedit.setVisibility(View.VISIBLE);
                check = true;
                fabedit.setImageResource(R.drawable.btn);
            }
        }
        if(v.getId()==R.id.fabcancel){
            // Cancel discards edits by locking the fields and rebuilding the fragment from the
            // server profile.
            DisableFields();
            fabcancel.setVisibility(View.GONE);
            check=true;
            fabedit.setVisibility(View.VISIBLE);
            reFreshFragment();

        }
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. 800x600 has ratio 1.33,
     * giving width 200 and height (int)(200/1.33) = 150. 600x800 has ratio 0.75, giving height 200
     * and width 150. A square takes the else branch and becomes 200x200, and smaller pictures are
     * enlarged the same way, so 100x50 becomes 200x100.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = (int) (width / ratio);
        } else {
            height = maxSize;
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Returns the form to read-only: every input and both date pickers are disabled, and the save
     * and cancel views are hidden. Calling it again changes nothing further.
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
        countrySpinner.setEnabled(false);
        user_profile_lastbleed.setEnabled(false);
        dob_imgview.setEnabled(false);
        lastbleed_img.setEnabled(false);
        savetxt.setVisibility(View.GONE);
        canceltxt.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        save.setVisibility(View.GONE);

    }

    /**
     * Callback a host can implement to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
