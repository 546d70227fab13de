package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Collects an organization's and its administrator's details and submits them to the server, with
 * the country and city chosen from two spinners. Both spinners wrap the shared lists
 * Common.countriesList and Common.citiesList, so whatever the database helper or Country.fromJson
 * and City.fromJson put there shows up after notifyDataSetChanged. Countries come from the
 * database when it already has them and from a request otherwise. Picking a country loads its
 * cities the same way, then tries to preselect the city named by Common.serviceObj. The create
 * button shows a dialog and posts the form, and callbackResponseReceived handles the countries,
 * cities and create replies.
 */
public class CreateOrganization extends Fragment implements CallbackResponseListener, View.OnClickListener{
    private EditProfileFragment.OnFragmentInteractionListener mListener;
    EditText username, admin_name, admin_phone, org_name, org_phone, admin_emial, org_url, org_address, admin_program;
    Spinner citySpinner, countrySpinner;
    ArrayAdapter<City> cityArrayAdapter;
    ArrayAdapter<Country> countryArrayAdapter;
    Button create;
    HttpVolleyRequests httpVolleyRequests;
    /**
     * Built when the fragment instance is constructed, from the application context held by the
     * Facebook SDK, so it does not depend on the fragment being attached.
     */
    Country myCountry = new Country(FacebookSdk.getApplicationContext());
    int countryId;
    /**
     * select and select2 hold the country and city spinner positions last matched to
     * Common.serviceObj. As fields they start at 0 and keep their values between calls.
     */
    int cityid, select, select2, lopp;
    LinearLayoutManager mLayoutManager;
    ProgressDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_create_organization, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        username = view.findViewById(R.id.et_name);
        admin_name = view.findViewById(R.id.et_admin_name);
        admin_phone = view.findViewById(R.id.et_admin_phone);
        org_name = view.findViewById(R.id.et_org_name);
        org_phone = view.findViewById(R.id.et_org_phone);
        org_url = view.findViewById(R.id.et_url);
        admin_emial = view.findViewById(R.id.et_admin_mail);
        org_address = view.findViewById(R.id.et_address);
        admin_program = view.findViewById(R.id.et_admin_program);
        create = view.findViewById(R.id.create_btn);

        citySpinner = view.findViewById(R.id.citySpinner);
        countrySpinner = view.findViewById(R.id.countrySpinner);

        cityArrayAdapter = new ArrayAdapter<City>(getContext(), R.layout.spinner_item, Common.citiesList);
        // Created before the listeners are set; every request in this screen goes through this one
        // instance, with the fragment as listener.
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);

        //Setting Array adapter to countries
        countryArrayAdapter = new ArrayAdapter<Country>(getContext(), R.layout.spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        // Database path: no request is sent and no dialog is shown. The loop keeps the last index
        // whose short name matches the service country, ignoring case; with no match, select keeps
        // its earlier value, which is 0 on first use.
        if (SqlDataBaseHelper.getDataBaseHelper().checkCountries() == true) {

            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            String currentcountry = Common.serviceObj.getCountry();
            Log.e("location", currentcountry + Common.countriesList);

            for (int i = 0; i < Common.countriesList.size(); i++) {
                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(currentcountry)) {

                    Log.e("locationgetcountry ",currentcountry);
                    select = i;
                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select);

        } else {

            // The country list is requested with an empty header map, unlike the create request,
            // which carries the login token. Its reply is handled in callbackResponseReceived,
            // which also picks the default country.
            Map<String, String> headers = new HashMap<>();
            // 9: countries request code
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), headers,true,10);
            dialog = new ProgressDialog(getContext(),R.style.AppTheme_ProgressDialog);
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();

        }
        // Load the cities of the selected country, from the database or the server
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Runs on every country selection. That includes the setSelection calls made here and
            // in the callback, and the spinner's first selection after layout, so cities can load
            // without user input.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // countryId is the selected country's id. It picks the local cities for that country, or
                // is appended to the cities URL when fetching.
                Country country = (Country) countrySpinner.getSelectedItem();
                countryId = country.getId();
                Log.e("id11", "cehck");


                // There are three cases. If the database has cities and Get_Cities returns true,
                // nothing is fetched. If it has cities but Get_Cities returns false for this
                // country, the cities are fetched with a dialog. If it has none, they are fetched
                // with no dialog. The fetch URL is the cities address with the country id
                // appended.
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities() == true) {
                    boolean called = SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);
                    if (called == true) {
                        Log.e("Country ID:", "" + countryId);
                    } else {

                        Log.d("in downloader", "cities downloader");

                        Map<String, String> headers = new HashMap<>();
                        // 10: cities request code
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), headers, true, 10,
                                APICodes.GetURIFor(APICodes.GET_CITIES) + country.getId());
                        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }
                } else {
                    Log.d("in downloader", "cities downloader");
                    Map<String, String> headers = new HashMap<>();
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), headers, true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + country.getId());
                }
                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);

                // Preselects the city named by the service object, comparing names ignoring case.
                // Each match moves the spinner without animation, so the last match wins.
                if(Common.serviceObj!=null){
                    String currentcity=Common.serviceObj.getCity();

                    for (int j=0;j<Common.citiesList.size();j++){


                        if(Common.citiesList.get(j).getName().equalsIgnoreCase(currentcity)){
                            Log.e("locationupdatecity ",currentcity);
                            select2=j;

                            citySpinner.setSelection(select2, false);
                        }
                    }
                }




            }



            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The dialog is shown before performUpdate builds the request, and the create reply in
        // callbackResponseReceived dismisses it.
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
                dialog.setTitle("PakBlood");
                dialog.setMessage("Please Wait ");
                dialog.show();
                performUpdate();
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * isValidFields returns true for any input, so each click builds and sends the form. An
     * exception while building, such as a null selected city, is only logged, and the dialog shown
     * by the click is not dismissed.
     */
    private void performUpdate() {
        if (isValidFields()) {
            try {


                Map<String, String> params = new HashMap<>();
                params.put("admin_username", username.getText().toString());
                params.put("admin_name", admin_name.getText().toString());
                params.put("name", org_name.getText().toString());
                params.put("admin_phone", admin_phone.getText().toString());
                params.put("org_phone", org_phone.getText().toString());
                params.put("org_url", org_url.getText().toString());
                params.put("admin_email", admin_emial.getText().toString());
                params.put("admin_program", admin_program.getText().toString());
                params.put("org_address", org_address.getText().toString());
                // The city is sent as the selected City's numeric id in text form; for example, id
                // 12 becomes "12".
                params.put("city", String.valueOf(((City) citySpinner.getSelectedItem()).getId()));

                org.json.JSONObject RequestBody = new org.json.JSONObject(params);
                Map<String, String> headers = new HashMap<String, String>();
                // The same token-type-plus-access-token header the other authorized requests use,
                // read from the stored login token.
                headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());

                // 19: create organization request code
                httpVolleyRequests.postHttp(Request.Method.POST, APICodes.CREATE_ORGANIZATION, RequestBody, headers, false, AppConstants.RETRY_COUNT);
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private boolean isValidFields() {

        return true;
    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int responseCode) {
        // A countries reply counts only with a positive responseCode. After Country.fromJson reads
        // it, the loop keeps the last index whose short name matches the service country, and the
        // spinner moves there without animation.
        if (requestType == APICodes.GET_COUNTRIES && responseCode > 0) {
            new Country(FacebookSdk.getApplicationContext());
            Country.fromJson(response);
            String currentcountry = Common.serviceObj.getCountry();

            for (int j = 0; j < Common.countriesList.size(); j++) {
                if (Common.countriesList.get(j).getShort_name().equalsIgnoreCase(currentcountry)) {
                    Log.e("locationresponsecoun ", currentcountry+j);

                    select = j;
                }
            }


            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select, false);

        }
        // For a cities reply, select2 is reset to 0 first. The loop then keeps the last index
        // whose name equals the service city, ignoring case; for example, a match at index 3 gives
        // select2 the value 3. When select2 ends at 0, the spinner is moved to position 1 before
        // the final setSelection(select2).
        if (requestType == APICodes.GET_CITIES) {
            Log.e("in response of cities", "response");
            if (responseCode > 0) {
                String currentcity;
                select2 = 0;
                new City(FacebookSdk.getApplicationContext());
                City.fromJson(response);
                if (Common.serviceObj != null) {
                    currentcity = Common.serviceObj.getCity();
                } else {
                    currentcity = "";
                }
                ArrayList<City> uniqueCity = new ArrayList<City>();
                Map<String, City> cityList = new HashMap<>();
                for (int i = 0; i < Common.citiesList.size(); i++) {

                    City member = Common.citiesList.get(i);

                    if (member.getName().equalsIgnoreCase(currentcity)) {
                        Log.e("locationresponseciti ", currentcity);

                        select2 = i;

                    }

                    uniqueCity.add(member);
                }
                if (select2 == 0) {
                    citySpinner.setSelection(1, false);
                }
                cityArrayAdapter.notifyDataSetChanged();
                citySpinner.setSelection(select2, false);

                // No dialog exists when the cities were fetched without one.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
        // Any request 19 response closes the dialog; the review toast is for a success only, a
        // refusal shows the server's message.
        if (requestType == APICodes.CREATE_ORGANIZATION){
            dialog.dismiss();

            if (responseCode > 0) {
                Toast.makeText(getContext(),"Your organization will be active after Pakblood admin review",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(),response.optString("responseMessage"),Toast.LENGTH_SHORT).show();
            }
        }
    }

}
