/*
 * A screen where the user picks a country, a city and a blood group, runs a donor search over HTTP
 * and opens a results screen with the reply. On view creation the country spinner is filled from
 * the local database when countries are stored; otherwise they are requested from the server
 * behind a progress dialog. Selecting a country loads that country's cities from the database or
 * the server. Country and city are preselected from location service values when both GPS and
 * network providers are on, else from names saved in shared preferences. Every server reply comes
 * back through callbackResponseReceived, told apart by its request code.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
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
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.SearchResultsActivity;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.facebook.FacebookSdk;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements CallbackResponseListener because httpVolleyRequests is built with this fragment as
 * its listener, so all three request kinds (countries, cities, search) report back here.
 */
public class FindDonorFragment extends Fragment implements CallbackResponseListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private SegmentedGroup bloodgroup_1, bloodgroup_2;
    SQLiteDatabase db;
    SqlDataBaseHelper helper;
    Spinner countrySpinner;
    ArrayAdapter<Country> countryArrayAdapter;
    Spinner citySpinner;
    ArrayAdapter<City> cityArrayAdapter;
    RadioButton btn_ap, btn_an, btn_bp, btn_bn, btn_op, btn_on, btn_abp, btn_abn;
    LocationManager locationManager;
    /**
     * Index into Common.countriesList of the country to preselect; stays 0, the first entry, when
     * no name matches.
     */
    int select;
    /**
     * Index into Common.citiesList of the city to preselect, set by the country listener and by
     * the cities reply.
     */
    int select2;
    /**
     * 0 until the city spinner's first selection callback has run; that callback applies select2
     * in place of the spinner's default position.
     */
    int start = 0;

    int countryId;

    Button btn_Search;
    /**
     * One dialog field serves several loads; a fresh dialog is assigned before a first-time
     * countries or cities download, and later dismiss calls act on whichever instance was stored
     * last.
     */
    ProgressDialog dialog;

    HttpVolleyRequests httpVolleyRequests;
    Context context;
    /**
     * The country and city chosen at search time are kept in fields so the SEARCH reply can put
     * their ids in the results intent.
     */
    Country obj;
    City c;

    public FindDonorFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle so they survive fragment re-creation and are read
     * back in onCreate.
     */
    public static FindDonorFragment newInstance(String param1, String param2) {
        FindDonorFragment fragment = new FindDonorFragment();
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find_donor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Created here so the search button always has a dialog to show, even when no download
        // ran.
        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);

        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);

        // With countries stored locally they are loaded at once and a country is preselected;
        // otherwise nothing is shown until the GET_COUNTRIES reply arrives.
        if (SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {
            //in case if Countires are Available
            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            String place;
            // Live location values are used only when both providers are enabled; otherwise the
            // short name saved by an earlier countries reply is used, with an empty default.
            if (gps_enabled && network_enabled) {
                place = Common.serviceObj.getCountry();
            } else {
                place = AppSharedPreferences.getString(FacebookSdk.getApplicationContext(), "countryid", "");
            }

            // The last matching entry wins; for example, if "PK" matches index 3, select becomes
            // 3, and with no match select keeps its previous value.
            for (int x = 0; x < Common.countriesList.size(); x++) {
                if (Common.countriesList.get(x).getShort_name().equalsIgnoreCase(place)) {
                    select = x;
                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            // Changing the selection fires the country listener, which in turn loads and
            // preselects the cities.
            countrySpinner.setSelection(select);
        } else {
            //In Case When Countries are not Available
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();
        }

    }

    private void initViews(View view) {

        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        // The adapter wraps the shared list itself, so anything added to Common.countriesList
        // shows up after notifyDataSetChanged.
        countryArrayAdapter = new ArrayAdapter<Country>(getContext(), android.R.layout.simple_spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        citySpinner = (Spinner) view.findViewById(R.id.citySpinner);
        cityArrayAdapter = new ArrayAdapter<City>(getContext(), android.R.layout.simple_spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);

        cityArrayAdapter.notifyDataSetChanged();

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The first callback comes from the spinner's initial layout, so it is redirected to
            // select2; later callbacks keep the user's choice.
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // On the first callback, restore the location-based city instead of the default
                if (start == 0) {
                    citySpinner.setSelection(select2, false);
                    start = 1;
                } else {
                    citySpinner.setSelection(position, false);
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Runs on every country change, including the ones made by code: it stores the country
            // id, makes sure its cities are loaded, and preselects a city.
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                Country country = (Country) countrySpinner.getSelectedItem();
                countryId = country.getId();
                Log.e("id11", "cehck");

                // checkCities true means some cities are stored; if none belong to this country,
                // they are downloaded behind a new dialog, while with no cities stored at all the
                // download runs without a new dialog.
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities()) {
                    if (!SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId)) {
                        Log.d("in downloader", "cities downloader");
                        // The cities URL ends with the country id, e.g. the GET_CITIES base
                        // followed by "5" for country 5.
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

                // Loads whatever cities the database holds for this country now; a download
                // started above adds its cities later, in the GET_CITIES reply.
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);

                //select on locationManager.
                locationManager = (LocationManager) FacebookSdk.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

                boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                String cityName;
                if (gps_enabled && network_enabled) {
                    cityName = Common.serviceObj.getCity();
                } else {
                    cityName = AppSharedPreferences.getString(FacebookSdk.getApplicationContext(), "cityid", "");
                }

                // Matches by city name, ignoring case, and moves the spinner to each match, so the
                // last match stays selected.
                for (int x = 0; x < Common.citiesList.size(); x++) {
                    if (Common.citiesList.get(x).getName().equalsIgnoreCase(cityName)) {

                        Log.e("locationupdatecity ", cityName);
                        select2 = x;
                        citySpinner.setSelection(select2, false);
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        btn_Search = (Button) view.findViewById(R.id.btn_search);
        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time rather than from the listeners, so the search uses what the
                // spinners show at that moment.
                obj = (Country) countrySpinner.getSelectedItem();

                c = (City) citySpinner.getSelectedItem();

                HashMap<String, String> params = new HashMap<>();
                // Builds the query on the URL itself and leaves the params map empty, e.g.
                // "?bgroup=ap&country=5&city=12&page=0" for the first page. With no city listed
                // yet the search takes city 0, as the "--Select City--" entry does.
                String url = APICodes.GetURIFor(APICodes.SEARCH) + "?bgroup=" + checkedBloodGroupString + "&country=" + obj.getId() + "&city=" + (c == null ? 0 : c.getId()) + "&page=0";
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.SEARCH, new JSONObject(), params, true, 10, url);

                // Not cancelable, so the dialog stays up until the SEARCH reply dismisses it,
                // whether the search succeeds or fails.
                dialog.setMessage("Searching For Results");
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        bloodgroup_1 = (SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_1);
        bloodgroup_2 = (SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_2);
        // Cleared before the listeners are attached, so clearing raises no callback; the later
        // btn_ap check then runs the first group's listener and sets "ap".
        bloodgroup_1.clearCheck();
        bloodgroup_2.clearCheck();
        bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);
        bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);

        btn_ap = (RadioButton) view.findViewById(R.id.btn_ap);

        btn_ap.setChecked(true);
    }

    /**
     * Sent as the bgroup query value; the setChecked on btn_ap replaces this initial value with
     * "ap" through the listener.
     */
    private String checkedBloodGroupString = "Ap";

    /**
     * The two segmented groups act as one set of eight choices: a check in one clears the other,
     * with the other's listener detached during the clear and reattached right after.
     */
    private RadioGroup.OnCheckedChangeListener bloodgroup_1_checkChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // -1 is the cleared state, reached when the other group takes the choice; the stored
            // blood group is then left as it is.
            if (i != -1) {

                bloodgroup_2.setOnCheckedChangeListener(null);
                bloodgroup_2.clearCheck();
                bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);

                switch (i) {
                    case R.id.btn_ap:

                        checkedBloodGroupString = "ap";

                        break;
                    case R.id.btn_abp:

                        checkedBloodGroupString = "abp";

                        break;
                    case R.id.btn_bp:

                        checkedBloodGroupString = "bp";

                        break;
                    case R.id.btn_op:

                        checkedBloodGroupString = "op";

                        break;
                }

            }
            Log.e("BG1", String.valueOf(i) + " / " + checkedBloodGroupString);
        }
    };

    /**
     * Mirror of the first group's listener for the negative groups, mapping each button id to
     * "an", "abn", "bn" or "on".
     */
    private RadioGroup.OnCheckedChangeListener bloodgroup_2_checkChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i != -1) {
                bloodgroup_1.setOnCheckedChangeListener(null);
                bloodgroup_1.clearCheck();
                bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);
                switch (i) {
                    case R.id.btn_an:

                        checkedBloodGroupString = "an";

                        break;
                    case R.id.btn_abn:

                        checkedBloodGroupString = "abn";

                        break;
                    case R.id.btn_bn:

                        checkedBloodGroupString = "bn";

                        break;
                    case R.id.btn_on:

                        checkedBloodGroupString = "on";

                        break;
                }
            }
            Log.e("BG2", String.valueOf(i) + " / " + checkedBloodGroupString);
        }
    };

    /**
     * Notifies the listener if one is set, then pops this fragment off the back stack.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
        getFragmentManager().popBackStack();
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
    public void callbackResponseReceived(int requestCode, JSONObject jsonObject, int iResponseCode) {
        // Parses the countries reply, then saves the location's country short name under
        // "countryid" so later views can preselect it when location providers are off.
        if (requestCode == APICodes.GET_COUNTRIES && iResponseCode > 0) {

            new Country(FacebookSdk.getApplicationContext()).fromJson(jsonObject);
            String place = Common.serviceObj.getCountry();
            AppSharedPreferences.setString(FacebookSdk.getApplicationContext(), "countryid", place);

            for (int l = 0; l < Common.countriesList.size(); l++) {

                if (Common.countriesList.get(l).getShort_name().equalsIgnoreCase(place)) {
                    Log.e("locationresponsecoun ", place + l);
                    select = l;
                }

            }

            countryArrayAdapter.notifyDataSetChanged();
            // The selection change fires the country listener, which then starts loading that
            // country's cities.
            countrySpinner.setSelection(select, false);

        }

        if (requestCode == APICodes.GET_CITIES) {
            Log.e("in response of cities", "response");
            if (iResponseCode > 0) {
                // Reset so a name match from an earlier country cannot carry over to this list.
                select2 = 0;
                new City(FacebookSdk.getApplicationContext()).fromJson(jsonObject);
                String pla;
                if (Common.serviceObj != null) {

                    pla = Common.serviceObj.getCity();
                } else {
                    pla = "";
                }
                ArrayList all1 = new ArrayList();
                HashMap<String, String> map = new HashMap<>();

                // Saves the location's city name under "cityid", an empty string when no location
                // service object exists, for use when providers are off.
                AppSharedPreferences.setString(FacebookSdk.getApplicationContext(), "cityid", pla);
                for (int l = 0; l < Common.citiesList.size(); l++) {
                    City obj = Common.citiesList.get(l);
                    if (obj.getName().equalsIgnoreCase(pla)) {

                        Log.e("locationresponseciti ", pla);
                        select2 = l;
                    }
                    all1.add(obj);
                }
                if (select2 == 0) {
                    citySpinner.setSelection(1, false);
                }
                cityArrayAdapter.notifyDataSetChanged();
                citySpinner.setSelection(select2, false);
                // Closes the dialog shown when the download was started.
                dialog.dismiss();
            }
        }

        // A successful search hands the raw reply and the query values (country id, city id or 0,
        // blood group) to SearchResultsActivity; a failed one only closes the dialog.
        if (requestCode == APICodes.SEARCH && iResponseCode > 0) {
            Log.e("Response", "" + iResponseCode);
            Intent intent = new Intent(getContext(), SearchResultsActivity.class);
            intent.putExtra("searchResults", jsonObject.toString());
            intent.putExtra("country", obj.getId());
            intent.putExtra("city", c == null ? 0 : c.getId());
            intent.putExtra("blood", checkedBloodGroupString);
            startActivity(intent);
            dialog.dismiss();
        } else if (requestCode == APICodes.SEARCH) {
            dialog.dismiss();
        }
    }

    /**
     * Callback for a host that wants to hear about onButtonPressed; onDetach clears the reference
     * to it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
