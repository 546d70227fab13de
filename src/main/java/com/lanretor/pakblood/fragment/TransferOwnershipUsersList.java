/*
 * Lets the user pick a country, city and blood group, then requests an organization's member list
 * and opens OrganizationUsersActivity with the JSON reply. Countries and cities are read through
 * SqlDataBaseHelper when it reports stored data. Otherwise they are fetched with
 * HttpVolleyRequests, whose replies come back to callbackResponseReceived and are routed by their
 * APICodes request code. Both spinners are backed directly by the shared Common.countriesList and
 * Common.citiesList, so each load ends with notifyDataSetChanged and a scan that preselects the
 * entry matching Common.serviceObj. Choosing a country triggers the city load, and the two
 * segmented groups act as one eight-way blood group choice.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.lanretor.pakblood.OrganizationUsersActivity;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.adapters.OrganizationUsersAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.OrganizationsUser;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.facebook.FacebookSdk;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransferOwnershipUsersList extends Fragment implements CallbackResponseListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Context context;

    private String mParam1;
    private String mParam2;
    Spinner countrySpinner, citySpinner;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;
    /**
     * Blood group code sent as the "blood" extra. initViews checks btn_ap after both listeners are
     * attached, so this becomes "ap" before any search can run.
     */
    private String checkedBloodGroupString = "Ap";

    private OnFragmentInteractionListener mListener;
    HttpVolleyRequests httpVolleyRequests;
    int countryId;
    Country obj;
    City c;
    /**
     * Index of the country whose short name matches the service country; it keeps its previous
     * value (0 at first) when nothing matches.
     */
    int select;
    ProgressDialog dialog;
    Button btn_Search;
    /**
     * Index of the matching city; reset to 0 before each scan in the GET_CITIES reply.
     */
    int select2;

    /**
     * Organization whose id forms the members URI in the search click handler.
     */
    OrganizationsModel org;

    private ArrayList<OrganizationsUser> organizationsList = new ArrayList<OrganizationsUser>();

    private OrganizationUsersAdapter mAdapter;
    private SegmentedGroup bloodgroup_1, bloodgroup_2;
    RadioButton btn_an, btn_ap, btn_bn, btn_bp, btn_abn, btn_abp, btn_on, btn_op;


    public TransferOwnershipUsersList() {
        // Required empty public constructor
    }


    /**
     * Stores the two strings as fragment arguments, which onCreate reads back into mParam1 and
     * mParam2; the framework keeps arguments across recreation, which a constructor with
     * parameters would not get.
     */
    public static TransferOwnershipUsersList newInstance(String param1, String param2) {
        TransferOwnershipUsersList fragment = new TransferOwnershipUsersList();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_donor, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because it creates the spinners and adapters that the code below
        // notifies and selects.
        initViews(view);


        getActivity().setTitle("User Details");

        mAdapter = new OrganizationUsersAdapter(getActivity(), organizationsList);
        // The dialog and request helper are used by the spinner listener and the search button,
        // and this fragment receives every reply.
        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);


        // Local branch: after Get_Country the list is scanned for the service country's short
        // name; with several matches the last one wins, with none select keeps its old value.
        if (SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {
            //get getAllCountries if its not null
            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            String country = Common.serviceObj.getCountry();

            Log.e("location", country + Common.countriesList);

            for (int select1 = 0; select1 < Common.countriesList.size(); select1++) {
                Country c = Common.countriesList.get(select1);
                if (c.getShort_name().equalsIgnoreCase(country)) {
                    Log.e("locationgetcountry ", country);
                    select = select1;
                }
            }

            // The adapter wraps Common.countriesList itself, so it must be notified before
            // setSelection; the new selection then drives the city load through the spinner
            // listener.
            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select);
        } else {
            //downloader
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            // Remote branch: the countries reply is handled in callbackResponseReceived, which
            // calls dismiss only in its GET_CITIES and ORG_USERS_LIST branches.
            dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();
        }


    }


    private void initViews(View view) {
        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        // ArrayAdapter uses the given list object rather than a copy, so refills of the shared
        // list show after notifyDataSetChanged; the city adapter below works the same way.
        countryArrayAdapter = new ArrayAdapter<Country>(getContext(), android.R.layout.simple_spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);
        citySpinner = (Spinner) view.findViewById(R.id.citySpinner);
        cityArrayAdapter = new ArrayAdapter<City>(getContext(), android.R.layout.simple_spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        cityArrayAdapter.notifyDataSetChanged();


        // On each country choice, cities come from the local store or from a GET whose URL is the
        // cities base URI with the country id appended, e.g. id 5 gives base + "5". A dialog is
        // shown only when a cities table exists but returns nothing for this country.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                Country country = (Country) countrySpinner.getSelectedItem();
                countryId = country.getId();
                Log.e("id11", "cehck");
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities()) {
                    if (SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId)) {
                        Log.e("Country ID:", "" + countryId);
                    } else {
                        Log.d("in downloader", "cities downloader");
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + country.getId());
                        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }
                } else {
                    Log.d("in downloader", "cities downloader");
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + country.getId());
                }
                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);
                // Get_Cities runs again after any download has been queued. The Volley request
                // completes later, so for a fresh country this scan may see the old list, and the
                // reply's own scan makes the final choice.
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);
                if (Common.serviceObj != null) {
                    String city = Common.serviceObj.getCity();

                    // Each name match calls setSelection without animation, so the last match
                    // stays selected; a null serviceObj skips the preselection entirely.
                    for (int select1 = 0; select1 < Common.citiesList.size(); select1++) {
                        City c = Common.citiesList.get(select1);
                        if (c.getName().equalsIgnoreCase(city)) {
                            Log.e("locationupdatecity ", city);
                            select2 = select1;
                            citySpinner.setSelection(select2, false);
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_Search = (Button) view.findViewById(R.id.btn_search);

        // Sends an authenticated GET for the members of org, e.g. base + "/42/members" for id 42,
        // then blocks with a non-cancelable dialog until the ORG_USERS_LIST reply dismisses it.
        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obj = (Country) countrySpinner.getSelectedItem();
                c = (City) citySpinner.getSelectedItem();
                // Request the organization's members; results are shown in the next activity

                Map<String, String> head = new HashMap<String, String>();
                // Header value is the saved token type and access token joined as stored, both
                // read from the login token in shared preferences.
                head.put("authorization", (AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token()));

                String uri = APICodes.GetURIFor(APICodes.ORG_USERS_LIST) + "/" + org.getId() + "/members";
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORG_USERS_LIST, new JSONObject(), head, false, AppConstants.RETRY_COUNT, uri);
                // Reuses whatever dialog the field currently holds, which may be one created
                // earlier by the startup or city-refresh paths.
                dialog.setMessage("Searching For Results");
                dialog.setCancelable(false);
                dialog.show();

            }

        });


        bloodgroup_1 = (SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_1);
        bloodgroup_2 = (SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_2);
        // Clearing happens before the listeners are attached, so no callback runs for it; the
        // later btn_ap check does reach the first group's listener.
        bloodgroup_1.clearCheck();
        bloodgroup_2.clearCheck();
        bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);
        bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);

        // A positive as default blood group
        btn_ap = (RadioButton) view.findViewById(R.id.btn_ap);
        btn_ap.setChecked(true);
    }


    /**
     * Covers the A and B types. A real check (checkedId not -1) clears the second group with its
     * listener detached, so that group's callback is not run by the clearing; the listener is
     * restored right after.
     */
    private RadioGroup.OnCheckedChangeListener bloodgroup_1_checkChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                bloodgroup_2.setOnCheckedChangeListener(null);
                bloodgroup_2.clearCheck();
                bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);

                // Maps the checked button id to its lowercase code, e.g. btn_bn gives "bn"; an id
                // not listed leaves the previous code in place.
                switch (checkedId) {
                    case R.id.btn_an:
                        checkedBloodGroupString = "an";
                        break;
                    case R.id.btn_ap:
                        checkedBloodGroupString = "ap";
                        break;
                    case R.id.btn_bn:
                        checkedBloodGroupString = "bn";
                        break;
                    case R.id.btn_bp:
                        checkedBloodGroupString = "bp";
                        break;

                }
            }
        }
    };

    /**
     * Mirror of the first listener for the AB and O types; each listener clears the other group,
     * so only one group holds a check after a user choice.
     */
    private RadioGroup.OnCheckedChangeListener bloodgroup_2_checkChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                bloodgroup_1.setOnCheckedChangeListener(null);
                bloodgroup_1.clearCheck();
                bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);

                switch (checkedId) {
                    case R.id.btn_abn:
                        checkedBloodGroupString = "abn";

                        break;
                    case R.id.btn_abp:
                        checkedBloodGroupString = "abp";

                        break;
                    case R.id.btn_on:
                        checkedBloodGroupString = "on";

                        break;
                    case R.id.btn_op:
                        checkedBloodGroupString = "op";

                        break;
                }
            }
        }
    };


    /**
     * Forwards only when mListener is set; onDetach clears it.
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

    /**
     * Routes each reply by the request code passed to postHttp; a responseCode above 0 is treated
     * as success, and failed country or city replies change nothing here.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int responseCode) {
        if (requestCode == APICodes.GET_COUNTRIES) {
            if (responseCode > 0) {
                // After fromJson, the same short-name scan as in onViewCreated picks the index,
                // and setSelection then drives the city load.
                Country country = new Country(FacebookSdk.getApplicationContext());
                country.fromJson(response);
                //populating the spinner
                String country1 = Common.serviceObj.getCountry();

                for (int select1 = 0; select1 < Common.countriesList.size(); select1++) {
                    Country c = Common.countriesList.get(select1);

                    if (c.getShort_name().equalsIgnoreCase(country1)) {
                        Log.e("locationresponsecoun ", country1 + select1);
                        select = select1;

                    }
                }
                countryArrayAdapter.notifyDataSetChanged();

                countrySpinner.setSelection(select, false);

            }
        }
        if (requestCode == APICodes.GET_CITIES) {
            Log.e("in response of cities", "response");
            if (responseCode > 0) {
                // Restarting at 0 means that when no name matches, the first city is the one left
                // selected.
                select2 = 0;
                City c = new City(FacebookSdk.getApplicationContext());
                c.fromJson(response);
                String city = "";
                if (Common.serviceObj != null) {
                    city = Common.serviceObj.getCity();
                }
                ArrayList<City> list = new ArrayList<>();
                HashMap<Integer, String> cities = new HashMap<>();
                for (int select1 = 0; select1 < Common.citiesList.size(); select1++) {
                    City city1 = Common.citiesList.get(select1);

                    if (city1.getName().equalsIgnoreCase(city)) {

                        Log.e("locationresponseciti ", city);
                        select2 = select1;
                    }
                    list.add(city1);
                }
                // Zero covers both "no match" and "match at index 0"; in that case index 1 is
                // selected before the final setSelection with select2 below.
                if (select2 == 0) {
                    citySpinner.setSelection(1, false);
                }
                cityArrayAdapter.notifyDataSetChanged();
                citySpinner.setSelection(select2, false);
                // Dismisses whichever dialog the field holds, such as the first-run or
                // city-refresh one.
                dialog.dismiss();


            }
        }

        if (requestCode == APICodes.ORG_USERS_LIST) {
            // Dismissed before the success check so a failed search does not leave the
            // non-cancelable dialog on screen.
            dialog.dismiss();
            if (responseCode > 0) {
                Log.e("Response", "" + responseCode);
                Intent i = new Intent(getContext(), OrganizationUsersActivity.class);
                // The reply's JSON text goes under "searchResults" and the chosen code, e.g.
                // "abp", under "blood".
                i.putExtra("searchResults", response.toString());
                i.putExtra("blood", checkedBloodGroupString);
                startActivity(i);
            }
        }
    }


    /**
     * Callback for a host, invoked only from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
