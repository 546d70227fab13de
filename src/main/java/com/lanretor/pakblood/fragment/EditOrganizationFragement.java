/*
 * Shows an editable profile of the logged-in user's organization, fills it from the server, and
 * lets the user save changes or open the member list. On view creation it requests the
 * organization profile and either loads countries from the local database or downloads them.
 * Choosing a country then loads or downloads that country's cities into the shared list behind the
 * city spinner. Every server reply arrives in callbackResponseReceived, which branches on the
 * request code. The profile branch fills the fields and stores the organization whose id the save
 * and member buttons put into their URLs.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.lanretor.pakblood.OrganizationUsersActivity;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.ResponseCode;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.utils.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to HttpVolleyRequests as the listener, so all replies come back through
 * callbackResponseReceived; the buttons use their own anonymous listeners rather than this class's
 * onClick.
 */
public class EditOrganizationFragement extends Fragment implements CallbackResponseListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    HttpVolleyRequests httpVolleyRequests;
    Spinner countrySpinner, citySpinner;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;
    /**
     * Shared by the profile, save and member requests; the cities path in the country listener
     * replaces it with a new instance, so later show and dismiss calls act on whichever dialog was
     * created last.
     */
    ProgressDialog dialog;
    // The first-launch dialog, closed by the countries reply.
    ProgressDialog initDialog;
    EditText org_phone,admin_phone,admin_name,admin_emial,admin_program,org_address,org_url,username;
    Toolbar toolbar_main;
    TextView TOOLBAR_TITLE;
    Button save,transfer;
    LinearLayoutManager mLayoutMaager;
    /**
     * countryId is the id of the country picked in the spinner; select and select2 are the
     * positions in the country and city lists that match the location in Common.serviceObj,
     * compared ignoring case, with the last match winning.
     */
    int countryId, select,select2;
    int id2;
    /**
     * Until a profile reply arrives this is the empty model made in onViewCreated, and its id is
     * what the save and member URLs use.
     */
    OrganizationsModel org;
    TextView orgtext;

    /**
     * Stores both strings under the argument keys so onCreate can read them back, including when
     * the framework recreates the fragment from its saved arguments.
     */
    public static EditOrganizationFragement newInstance(String param1, String param2) {
        EditOrganizationFragement fragment = new EditOrganizationFragement();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_edit_organization_fragement, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before any request so the button handlers always have a model to read an id
        // from, even if the profile reply has not come yet.
        org=new OrganizationsModel();
        // Views and adapters must exist before the country code below calls notifyDataSetChanged
        // and setSelection on them.
        initViews(view);
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        Map<String, String> headers1 = new HashMap<String, String>();
        // The header value is the token type joined directly to the access token, with no
        // separator added here, so any separator must already be part of the stored token type.
        headers1.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());

        // request 18: organization profile of the logged-in user
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.MY_ORGANIZATION, new JSONObject(), headers1, false, AppConstants.RETRY_COUNT);
        // Shown right away and closed by the MY_ORGANIZATION branch of callbackResponseReceived.
        dialog = new ProgressDialog(getContext(), R.style.AppTheme_AlertDialog);

        dialog.setMessage("Please wait...");
        dialog.setTitle("Getting Members of Organization");

        dialog.show();
        // With countries already stored, the list comes from the database without a network call,
        // and the spinner moves to the country whose short name matches the location's country
        // ignoring case; with several matches the last index is kept.
        if (SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {

            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            String longtitude = Common.serviceObj.getCountry();
            Log.e("location", longtitude + Common.countriesList);
            for (int i = 0; i < Common.countriesList.size(); i++) {
                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(longtitude)) {
                    Log.e("locationgetcountry ", longtitude);
                    select = i;

                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            // Selecting a country leads the spinner to run the country listener set in initViews,
            // which is what loads that country's cities.
            countrySpinner.setSelection(select);
        } else {
            // request 9: download the country list
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            initDialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
            initDialog.setTitle("PakBlood");
            initDialog.setMessage("Initializing for the first time ");
            initDialog.show();
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> headers1 = new HashMap<String, String>();
                Map<String, String> params1 = new HashMap<String, String>();
                // Both admin_username and name take the text of the username field.
                params1.put("admin_username", username.getText().toString());
                params1.put("name", username.getText().toString());
                params1.put("org_address", org_address.getText().toString());
                params1.put("org_phone", org_phone.getText().toString());
                params1.put("admin_phone", admin_phone.getText().toString());

                // The city spinner must have a selected item here, because its id is read without
                // a check.
                City cityobj = (City) citySpinner.getSelectedItem();
                params1.put("city", String.valueOf(cityobj.getId()));
                params1.put("admin_name", admin_name.getText().toString());
                params1.put("admin_program", admin_program.getText().toString());
                params1.put("admin_email", admin_emial.getText().toString());
                params1.put("org_url", org_url.getText().toString());
                // JSONObject built from a Map of strings stores every value as text, so the city
                // id is sent as a string.
                JSONObject jsonObject = new JSONObject(params1);

                headers1.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                // Built from org's id when the button is pressed, so it targets whatever profile
                // was loaded last; for example an id of 7 gives the base URI followed by
                // /7/update.
                String url = APICodes.GetURIFor(APICodes.ORGANIZATION_UPDATE) + "/" + org.getId() + "/update";

                // request 22: update organization (method 2)
                httpVolleyRequests.postHttp(Request.Method.PUT, APICodes.ORGANIZATION_UPDATE, jsonObject, headers1, false, AppConstants.RETRY_COUNT, url);
                // The same dialog is retitled and shown again; the ORGANIZATION_UPDATE branch
                // closes it whether the update succeeds or fails.
                dialog.setTitle("Updating Organization Data");
                dialog.setMessage("Please wait !!!");
                dialog.show();
            }

        });
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> headers1 = new HashMap<String, String>();
                headers1.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                // As with the update URL, an id of 7 gives the base URI followed by /7/members.
                String url = APICodes.GetURIFor(APICodes.ORG_USERS_LIST) + "/" + org.getId() + "/members";

                // request 23: members of the organization
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORG_USERS_LIST, new JSONObject(), headers1, false, AppConstants.RETRY_COUNT, url);
                // Shown with whatever title and message it last had, and closed only in the
                // success branch of the members reply.
                dialog.show();

            }

        });

    }


    private void initViews(View view) {
        // Field names and view ids do not pair up by name: username reads et_admin_name and
        // admin_name reads et_name, which Set_Org_Profile relies on when it puts the organization
        // name into username.
        username = (EditText) view.findViewById(R.id.et_admin_name);

        admin_name = (EditText) view.findViewById(R.id.et_name);
        admin_phone = (EditText) view.findViewById(R.id.et_admin_phone);
        org_phone = (EditText) view.findViewById(R.id.et_phone);
         org_url= (EditText) view.findViewById(R.id.et_url);
         admin_emial= (EditText) view.findViewById(R.id.et_admin_mail);
         org_address= (EditText) view.findViewById(R.id.et_address);
        admin_program= (EditText) view.findViewById(R.id.et_admin_program);
        save = (Button) view.findViewById(R.id.create_btn);
        transfer = (Button) view.findViewById(R.id.transfer_btn);

        countrySpinner = (Spinner) view.findViewById(R.id.editorgcountrySpinner);
        // ArrayAdapter keeps the list it is given rather than a copy, so notifyDataSetChanged
        // after the shared list changes is what refreshes the spinner.
        countryArrayAdapter = new ArrayAdapter<>(
                getContext(), R.layout.spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);
        citySpinner = (Spinner) view.findViewById(R.id.editorgcitySpinner);
        cityArrayAdapter = new ArrayAdapter<>(
                getContext(), R.layout.spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        cityArrayAdapter.notifyDataSetChanged();


        // Runs on each country selection: loads that country's cities from the database when
        // possible, otherwise downloads them, then tries to select the city named in the location
        // data.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                Country selcountry = (Country) countrySpinner.getSelectedItem();
                countryId = selcountry.getId();

                Log.e("id11", "cehck");


                // When checkCities is false, or Get_Cities returns false for this country, the
                // cities are downloaded and the GET_CITIES reply fills and selects them instead.
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities()) {

                    boolean value = SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);
                    if (value) {

                        Log.e("Country ID:", "" + countryId);
                    } else {
                        Log.d("in downloader", "cities downloader");
                        // request 10: download the cities of the selected country
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + selcountry.getId());
                        // Replaces the shared dialog field; the GET_CITIES reply branch dismisses
                        // this new instance.
                        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }

                } else {
                    Log.d("in downloader", "cities downloader");
                    // No dialog is created on this path, but the reply branch still calls dismiss
                    // on the current dialog field.
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + selcountry.getId());

                }
                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);
                boolean value = SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);

                 // Only when location data exists, the city spinner moves without animation to the
                 // last city whose name matches it ignoring case; with no match the selection
                 // stays where it was.
                 if (Common.serviceObj!=null) {
                    String longtitude = Common.serviceObj.getCity();

                     for (int i = 0; i < Common.citiesList.size(); i++) {
                         if (Common.citiesList.get(i).getName().equalsIgnoreCase(longtitude)) {
                             Log.e("locationupdatecity ", longtitude);
                             select2 = i;
                             citySpinner.setSelection(i, false);
                         }
                     }
                 }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so the detached fragment keeps no reference to its host.
        mListener = null;
    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int resultCode) {
        // For every request type, a resultCode above 0 is treated as success.
        if(requestType==APICodes.MY_ORGANIZATION) {
            if (resultCode > 0) {

                try {
                    // A NORECORDFOUND code leaves the form empty; any other code is parsed into
                    // org and shown.
                    if (response.getInt("responseCode")==ResponseCode.NORECORDFOUND){

                        // Shown and closed at once, so the user just sees the loading dialog
                        // disappear.
                        dialog.show();

                        dialog.dismiss();

                    }
                    else {
                        Log.e("My organization", response.toString());

                        dialog.show();

                        org = OrganizationsModel.organizationfromJson(response);
                        Log.e("Edit Org", org.getName());
                        Log.e("Edit Org", AppSharedPreferences.getUser(getContext()).getId());
                        Log.e("Edit Org", AppSharedPreferences.getUser(getContext()).getId());


                        // Needs org to hold the parsed reply, because it copies org's fields into
                        // the form.
                        Set_Org_Profile();

                        // The owner id is turned into a string before comparing with the stored
                        // user id; a match means the user owns the organization and sets the
                        // shared flag isMemebrOfOrganization to false, any other id sets it to
                        // true.
                        if (String.valueOf(org.getUser_id()).equals(AppSharedPreferences.getUser(getContext()).getId())) {
                            Log.e("Edit Org", org.toString());
                            Log.e("Edit org",  AppSharedPreferences.getUser(getContext()).getId());

                            AppConstants.isMemebrOfOrganization = false;

                        } else {
                            AppConstants.isMemebrOfOrganization = true;


                        }


                        Log.e("Organization Name", org.toString());


                        dialog.dismiss();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                dialog.dismiss();
            }
        }
        // Parses the downloaded countries through Country.fromJson, then picks the matching
        // country the same way the database path in onViewCreated does, but without animation.
        if (requestType == APICodes.GET_COUNTRIES){
            if(resultCode>0){
                initDialog.dismiss();

                Country country=new Country(getContext());

                country.fromJson(response);
                String longtitude = Common.serviceObj.getCountry();


                for (int i = 0; i < Common.countriesList.size(); i++) {
                    if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(longtitude)){
                        Log.e("locationresponsecoun ",longtitude + i);
                        select = i;
                    }
                }
                countryArrayAdapter.notifyDataSetChanged();
                countrySpinner.setSelection(select, false);
            }}
        if (requestType == APICodes.GET_CITIES) {
            Log.e("in response of cities","response");

            // Example: if the location city matches index 3, select2 becomes 3 and the spinner
            // lands on 3; with no match select2 stays 0, position 1 is selected first, and the
            // final setSelection moves it to 0.
            if (resultCode > 0) {
                dialog.dismiss();
                // Reset before each scan, so a match from an earlier country cannot carry over.
                select2=0;
                City city1=new City(getContext());

                city1.fromJson(response);
                String longtitude="";
                if (Common.serviceObj!=null) {
                    longtitude = Common.serviceObj.getCity();
                }
                ArrayList<City> stringList = new ArrayList<City>();
                Map<Integer, String> hashMap=new HashMap<>();
                for (int i = 0; i < Common.citiesList.size(); i++) {
                    City city = Common.citiesList.get(i);
                    if (city.getName().equalsIgnoreCase(longtitude)){
                        Log.e("locationresponseciti ",longtitude);
                        select2=i;
                    }
                    stringList.add(city);
                }

                if (select2==0){
                    citySpinner.setSelection(1, false);

                }
                cityArrayAdapter.notifyDataSetChanged();
                citySpinner.setSelection(select2, false);
            }
        }
        // Closes the dialog and shows a toast for either outcome, so the user always learns
        // whether the save went through.
        if (requestType == APICodes.ORGANIZATION_UPDATE){

            if(resultCode>0){

                dialog.dismiss();
                Toast.makeText(getContext(),"Profile Updated Successful",Toast.LENGTH_SHORT).show();
            }else {
                dialog.dismiss();
                Toast.makeText(getContext(),"Error Updating Organization",Toast.LENGTH_SHORT).show();
            }

        }
        // On success the whole reply goes to OrganizationUsersActivity as a string extra named
        // searchResults; an exception while starting it is printed, and the dialog is still
        // dismissed.
        if (requestType == APICodes.ORG_USERS_LIST) {
            if (resultCode > 0) {
                try {
                    Intent i = new Intent(getContext(), OrganizationUsersActivity.class);
                    i.putExtra("searchResults", response.toString());
                    startActivity(i);
                } catch(Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

        }
    }
    /**
     * Copies the fetched organization into the form; username gets the organization name, and
     * admin_phone is not set here, so it keeps whatever it held before.
     */
    public void Set_Org_Profile()
    {   Log.e("orgnaem",org.getName());
        username.setText(org.getName());
        admin_name.setText(org.getAdmin_name());
        org_phone.setText(org.getPhone());
        org_url.setText(org.getUrl());
        admin_emial.setText(org.getEmail());
        org_address.setText(org.getAddress());
        admin_program.setText(org.getProgram());


    }


    /**
     * Empty, since the save and transfer buttons get their own listeners in onViewCreated.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Callback type for a host that receives a Uri; within this class mListener is only cleared,
     * in onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
