/*
 * Shows the organizations of a city picked through two linked spinners, country first and then
 * city. Countries and cities are read from the local database when it holds them. Otherwise they
 * come from GET requests through HttpVolleyRequests, whose replies arrive in
 * callbackResponseReceived and are told apart by request code. Picking a country loads its cities
 * into the shared Common.citiesList behind the city adapter, and picking a city calls get, which
 * requests organizations using the login token. The reply refills organizationsList in place for
 * the recycler adapter, and both spinners preselect the entry whose name matches
 * Common.serviceObj's country or city.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.adapters.OrganizationsAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.ResponseCode;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrganizationList extends Fragment implements CallbackResponseListener, View.OnClickListener {

    /**
     * This fragment owns the list and hands it to the adapter once. It is cleared and refilled in
     * place, so the adapter keeps showing the same object.
     */
    private ArrayList<OrganizationsModel> organizationsList = new ArrayList<>();
    private RecyclerView recyclerView;
    private OrganizationsAdapter mAdapter;

    LinearLayoutManager mLayoutManager;

    HttpVolleyRequests httpVolleyRequests;

    ArrayAdapter<City> cityArrayAdapter;
    Spinner citySpinner;
    ArrayAdapter<Country> countryArrayAdapter;
    Spinner countrySpinner;
    /**
     * Counts calls to get and is only logged.
     */
    int i = 0;
    /**
     * Shared by every request path. The countries load, a cities refresh and each organizations
     * request all assign it, and the responses dismiss whichever dialog it holds at that moment.
     */
    ProgressDialog dialog;
    /**
     * select and select2 hold the indexes last matched in the country and city lists.
     */
    int select,select2,st=1;
    /**
     * Id of the country picked last, used to read that country's cities from the database.
     */
    int countryId;
    LinearLayout linearLayout,recycler_view_llayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_organizations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.organizations_recycler_view);
        // initViews has to run before the branch below, which uses the countrySpinner and
        // countryArrayAdapter it creates.
        initViews(view);
        linearLayout = view.findViewById(R.id.linear_layout);
        recycler_view_llayout = view.findViewById(R.id.recycler_view_llayout);
        // The adapter keeps this list reference, so clearing and filling the list takes effect
        // after notifyDataSetChanged.
        mAdapter = new OrganizationsAdapter(getContext(),R.layout.organizations_users_layout, organizationsList);
        // Each new view gets its own layout manager, as one manager serves only one RecyclerView.
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        httpVolleyRequests = new HttpVolleyRequests(getContext(),this);

        // A false checkCountries sends the countries request, and the spinner is filled when the
        // GET_COUNTRIES reply arrives. A true result reads the countries from the database
        // straight away.
        if (!SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {
            // request code 9: countries
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            dialog = new ProgressDialog(getContext(),
                    R.style.AppTheme_ProgressDialog);
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();
        }else {
            // Get_Country fills Common.countriesList, which the country adapter already wraps, so
            // the adapter only needs a notify.
            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            String ctr = Common.serviceObj.getCountry();
            Log.e("location",ctr+Common.countriesList);

            // Short names are compared without regard to case, and the last match wins. If entries
            // 2 and 5 both match, select ends as 5. With no match, select keeps its old value,
            // which is 0 at first.
            for(int i = 0 ; i < Common.countriesList.size();i++) {
                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(ctr)) {
                    Log.e("locationgetcountry ", ctr);
                    select = i;
                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            // Picking a position here hands the country to the country listener, which loads that
            // country's cities.
            countrySpinner.setSelection(select);
        }
    }

    /**
     * Requests the organizations of the city now shown in the city spinner. It runs on every city
     * selection.
     */
    public void get(){
        i =i+1;

        City city = (City) citySpinner.getSelectedItem();

        Map<String, String> headers = new HashMap<>();
        // The value is the token type and the access token joined with nothing between them, both
        // read from shared preferences.
        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());

        // request code 16: organizations of a city
        String Url = APICodes.GetURIFor(APICodes.ORGANIZATIONS) + "?city_id=" + city.getId();

        // The trailing Url carries the city id as a query parameter, and APICodes.ORGANIZATIONS is
        // the code the reply comes back with.
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORGANIZATIONS, new JSONObject(), headers, true, 10,Url);
        // The field is replaced on every call, so the dialog it held is closed first; the code 16
        // response dismisses whichever dialog the field holds at that time.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The dialog cannot be cancelled, so the screen stays blocked until the organizations
        // reply dismisses it.
        dialog = new ProgressDialog(getContext(),
                R.style.AppTheme_ProgressDialog);
        dialog.setMessage("Please wait");
        dialog.setCancelable(false);
        dialog.show();

        Log.e("dialog calls", i + "");
    }


    /**
     * Both adapters wrap the shared Common.countriesList and Common.citiesList directly. When
     * those lists are refilled, the spinners change only after notifyDataSetChanged.
     */
    private void initViews(View view) {
        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        // Spinner Drop down elements
        countryArrayAdapter = new ArrayAdapter<Country>(getContext(), android.R.layout.simple_spinner_item, Common.countriesList);

        // Drop down layout style - list view with radio button

        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        countrySpinner.setAdapter(countryArrayAdapter);

        citySpinner = (Spinner) view.findViewById(R.id.citySpinner);
        // Spinner Drop down elements
        cityArrayAdapter = new ArrayAdapter<City>(getContext(), android.R.layout.simple_spinner_item,Common.citiesList);

        // Drop down layout style - list view with radio button
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        citySpinner.setAdapter(cityArrayAdapter);

        cityArrayAdapter.notifyDataSetChanged();

        // Every city selection sends a new organizations request, including one made by
        // setSelection.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                get();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // The country is read from the spinner rather than found by the index argument.
                Country country = (Country) countrySpinner.getSelectedItem();
                countryId = country.getId();
                Log.e("id11", "cehck");
                // There are two download paths. With no cities stored at all, they are fetched
                // with no dialog. With cities stored but none found for this country, they are
                // fetched with a refresh dialog. In both cases the list is filled later, in the
                // GET_CITIES reply.
                if (!SqlDataBaseHelper.getDataBaseHelper().checkCities()) {
                    Log.d("in downloader", "cities downloader");
                    // request code 10: cities of a country
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10,APICodes.GetURIFor(APICodes.GET_CITIES)+country.getId());
                } else {
                    // A true result means this country's cities were found locally, and a false
                    // result falls through to a download.
                    if (SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId)) {
                        Log.e("Country ID:", countryId + "");
                    } else {
                        Log.d("in downloader", "cities downloader");
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10,APICodes.GetURIFor(APICodes.GET_CITIES)+country.getId());
                        dialog = new ProgressDialog(getContext(),
                                R.style.AppTheme_ProgressDialog);
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }
                }
                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);


                // Get_Cities is called again for countryId after the adapter is notified, before the
                // stored list is searched.
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);

                // When serviceObj is null, no city is preselected. Otherwise each name match moves
                // the spinner without animation, and the last match is the one that stays.
                if(Common.serviceObj != null) {
                    String cityName = Common.serviceObj.getCity();

                    for (int i2 = 0; i2 < Common.citiesList.size(); i2++) {
                        if (Common.citiesList.get(i2).getName().equalsIgnoreCase(cityName)) {
                            Log.e("locationupdatecity ", cityName);
                            select2 = i2;
                            citySpinner.setSelection(select2, false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int resultCode) {

        Log.e("Response",requestCode+ "16");
        if(requestCode == APICodes.ORGANIZATIONS)
        {
            // The dialog is dismissed before the result is checked, so a failed request also
            // unblocks the screen.
            dialog.dismiss();
            Log.e("Response",resultCode+ "");
            // A resultCode above 0 is taken as a usable response. Otherwise only the dialog closes.
            if (resultCode > 0) {
                Log.e("Response",resultCode+ "");
                Log.e("Response Organizations",resultCode+ "");


                try {
                    // The responseCode in the body separates replies with no record from replies
                    // with data. Any parse failure is only printed, and the list keeps its old
                    // contents.
                    int resp = response.getInt("responseCode");
                    if(resp != ResponseCode.NORECORDFOUND){
                        organizationsList.clear();
                        // searchResultsFromJson appends the parsed organizations to the list that
                        // was just cleared.
                        OrganizationsModel.searchResultsFromJson(response,organizationsList);
                        mAdapter.notifyDataSetChanged();
                        Log.e("Response",resultCode+ "");
                    }else{
                        organizationsList.clear();
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(FacebookSdk.getApplicationContext(),"There is no organization in your Area",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == APICodes.GET_COUNTRIES) {
            if (resultCode > 0) {
                // The constructor runs with the application context and its instance is not kept.
                // fromJson then parses the reply, and Common.countriesList is searched afterwards.
                new Country(FacebookSdk.getApplicationContext());
                Country.fromJson(response);

                String ctr = Common.serviceObj.getCountry();

                for(int i = 0 ; i < Common.countriesList.size();i++) {
                    if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(ctr)) {
                        Log.e("locationresponsecoun ", ctr+i);
                        select = i;
                    }
                }
                countryArrayAdapter.notifyDataSetChanged();
                // Passing false sets the selection without animation. The country listener then
                // loads the cities for this country.
                countrySpinner.setSelection(select,false);
            }
        }
        if(requestCode == APICodes.GET_CITIES)
        {
            Log.e("in response of cities", "response");
            if (resultCode > 0) {
                // Reset so that a missing match leaves select2 at 0.
                select2 = 0;
                new City(FacebookSdk.getApplicationContext());
                // fromJson parses the reply, and the shared Common.citiesList is then searched and
                // shown.
                City.fromJson(response);

                String cityName;
                // With no serviceObj the name is empty, which no city name is expected to equal,
                // so nothing is preselected.
                if (Common.serviceObj != null)
                    cityName = Common.serviceObj.getCity();
                else
                    cityName = "";
                int i2;

                ArrayList<City> cities = new ArrayList<>();
                Map<String, String> headers = new HashMap<>();

                for(i2 = 0;i2<Common.citiesList.size();i2++) {

                    City city = Common.citiesList.get(i2);

                    if (city.getName().equalsIgnoreCase(cityName)) {
                        Log.e("locationresponseciti ", cityName);
                        select2 = i2;
                    }
                    cities.add(city);
                }
                // When nothing matched, or the match is at index 0, the spinner first moves to
                // index 1 and then back to 0 below. For example, an empty cityName gives selection
                // 1 and then 0.
                if(select2 == 0)
                    citySpinner.setSelection(1, false);
                cityArrayAdapter.notifyDataSetChanged();
                citySpinner.setSelection(select2, false);


                // No dialog exists when the cities were fetched without one.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

    }





    /**
     * Present only to meet View.OnClickListener. It has an empty body.
     */
    @Override
    public void onClick(View view) {

    }
}
