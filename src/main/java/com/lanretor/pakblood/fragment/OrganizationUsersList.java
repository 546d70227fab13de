/*
 * Lets the user pick a country, a city and one of eight blood groups, then fetches an
 * organization's member list and opens OrganizationUsersActivity with it. Countries and cities
 * come from SqlDataBaseHelper when stored, otherwise from GET_COUNTRIES and GET_CITIES requests.
 * Both spinners wrap the shared Common.countriesList and Common.citiesList, so once those lists
 * are filled, notifyDataSetChanged is enough to show the entries. Every request goes through one
 * HttpVolleyRequests, and the replies come back to callbackResponseReceived, which branches on the
 * request code. The dialog field is shared: onViewCreated creates it, download paths replace it,
 * and the search and response paths show and dismiss whichever instance is current.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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

public class OrganizationUsersList extends Fragment implements CallbackResponseListener
{
    /**
     * Keys under which newInstance stores its two strings in the arguments bundle and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    TextView TOOLBAR_TITLE ;
    Toolbar toolbar_main ;
    Button btn_Search;
    HttpVolleyRequests httpVolleyRequests;
    Spinner countrySpinner;
    Spinner citySpinner;

    Country obj;
    City c;
    ProgressDialog dialog;
    /**
     * Index into Common.countriesList found by matching the service country's short name; it keeps
     * its previous value (0 at first) when nothing matches.
     */
    int select;
    /**
     * Index into Common.citiesList of the city whose name matches the service city.
     */
    int select2;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;

    private OrganizationUsersAdapter mAdapter;

    /**
     * Sent as the "blood" extra with the search results; a blood-group handler overwrites it with
     * a lowercase code as soon as a button is checked.
     */
    private String checkedBloodGroupString = "Ap";
    RadioButton btn_an,btn_ap,btn_bn,btn_bp,btn_abn,btn_abp,btn_on,btn_op;
    private ArrayList<OrganizationsUser> organizationsList = new ArrayList<>();
    private SegmentedGroup bloodgroup_1,bloodgroup_2;
    Context context;

    OrganizationsModel org ;

    public OrganizationUsersList()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OrganizationUsersList.
     */
    public static OrganizationUsersList newInstance(String param1, String param2) {
        // The framework keeps a fragment's arguments when it recreates the fragment, which it does
        // not do for constructor parameters, so the values travel in the bundle.
        OrganizationUsersList fragment = new OrganizationUsersList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the no-argument constructor, and
        // both params then stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }



    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find_donor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        // initViews must run first, because the local-database branch below uses the
        // countryArrayAdapter and countrySpinner that it creates.
        initViews(view);

        getActivity().setTitle("Users List");
        mAdapter = new OrganizationUsersAdapter(getActivity(), organizationsList);

        // Created here so the search button has a dialog to show even when no download path
        // replaces it.
        dialog = new ProgressDialog(getContext(),R.style.AppTheme_ProgressDialog);
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        // get countries from the local database
        if(SqlDataBaseHelper.getDataBaseHelper().checkCountries())
        {
            // Countries are stored locally, so they are loaded from the database, and the loop
            // reads Common.countriesList, the same list the country adapter wraps.
            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            String location = Common.serviceObj.getCountry();

            Log.e("location", location + Common.countriesList);

            // Case-insensitive match on the short name, and when several entries match, the last
            // one wins. Example: with the list [PK, US] and location "us", select becomes 1.
            for (int i = 0; i < Common.countriesList.size(); i++) {

                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(location)) {
                    Log.e("locationgetcountry ", location);
                    select = i;
                }
            }
            // pick selected country from spinner

            countryArrayAdapter.notifyDataSetChanged();
            // Selecting the matched country lets the country listener load that country's cities.
            countrySpinner.setSelection(select);


        }
        else
        {
            //call service
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            // First run: no countries are stored, so a fresh dialog covers the download, and the
            // GET_COUNTRIES branch of the callback fills the spinner.
            dialog = new ProgressDialog(getContext(),R.style.AppTheme_ProgressDialog);
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();
        }


    }

    /**
     * Builds both spinner adapters on the shared Common lists. It wires country selection to city
     * loading, the search button to the member request, and the two blood-group groups to one
     * shared selection.
     */
    private void initViews(View view)
    {
        countrySpinner = view.findViewById(R.id.countrySpinner);
        countryArrayAdapter = new ArrayAdapter<Country>(getContext(), android.R.layout.simple_spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);


        citySpinner = view.findViewById(R.id.citySpinner);
        cityArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        cityArrayAdapter.notifyDataSetChanged();
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on each country selection. Stored cities are used when checkCities reports some
            // and Get_Cities returns true for this country; otherwise GET_CITIES is requested with
            // the country id appended to its URI, and the callback refills the list. Only the path
            // where stored cities exist but none load for this country shows a dialog.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // get id of country
                Country selectedItem = (Country) countrySpinner.getSelectedItem();
                // countryId is kept in a field so Get_Cities can be called again with it after the
                // download decision.
                countryId = selectedItem.getId();
                Log.e("id11","cehck");
                if(SqlDataBaseHelper.getDataBaseHelper().checkCities())
                {
                    if(SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId))
                    {
                        Log.e("Country ID:" , String.valueOf(countryId));
                    }
                    else
                    {
                        Log.d("in downloader","cities downloader");
                        // download the cities of the selected country
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + selectedItem.getId());
                        // The GET_CITIES response branch dismisses this dialog only when
                        // resultCode is positive.
                        dialog = new ProgressDialog(getContext(),R.style.AppTheme_ProgressDialog);
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }
                }
                else
                {
                    Log.d("in downloader","cities downloader");
                    // No cities are stored at all, so the download runs without a dialog.
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + selectedItem.getId());
                }


                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);

                // pick selected city from spinner
                if (Common.serviceObj != null) {
                    String location = Common.serviceObj.getCity();

                    // Selects each match without animation as it goes, so the last matching name
                    // ends up selected; with no service object or no match, the city selection is
                    // left as it was.
                    for (int j = 0; j < Common.citiesList.size(); j++) {

                        if (Common.citiesList.get(j).getName().equalsIgnoreCase(location)) {
                            Log.e("locationupdatecity ", location);
                            select2 = j;
                            citySpinner.setSelection(select2, false);
                        }
                    }

                }



            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //region Search Button
        btn_Search = (Button)view.findViewById(R.id.btn_search);
        // Sends a GET for the organization's members. The URL is the ORG_USERS_LIST base plus "/",
        // the organization id and "/members", so id 7 gives base + "/7/members". The authorization
        // header is the token type followed directly by the access token, with nothing between
        // them.
        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // call service from here

                obj = (Country)countrySpinner.getSelectedItem();// get id of country
                c=(City)citySpinner.getSelectedItem();// get id of city
                Map<String, String> headerData = new HashMap<String, String>();
                headerData.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type()+ AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                String url = APICodes.GetURIFor(APICodes.ORG_USERS_LIST) + "/"+ org.getId() +"/members" ;

                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORG_USERS_LIST, new JSONObject(), headerData, false, AppConstants.RETRY_COUNT, url);
                // Reuses the current dialog field; the ORG_USERS_LIST response dismisses it
                // whatever the result.
                dialog.setMessage("Searching For Results");
                dialog.setCancelable(false);
                dialog.show();

            }
        });
        //endregion

        //region Blood Group Button
        bloodgroup_1 = (SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_1);
        bloodgroup_2 = (SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_2);

        bloodgroup_1.clearCheck();
        bloodgroup_2.clearCheck();

        bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);
        bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);

        btn_ap = (RadioButton) view.findViewById(R.id.btn_ap);
        // The listeners are already attached, so checking this button runs bloodgroup_1's handler,
        // which clears group 2 and sets checkedBloodGroupString to "ap".
        btn_ap.setChecked(true);
        //endregion
    }

    /**
     * Id of the selected country, read by the country listener for its Get_Cities calls.
     */
    int countryId;

    /**
     * Forwards to mListener only when one is set; onDetach clears it.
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
     * Three independent checks on requestCode, and in each branch a positive resultCode marks
     * success.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int resultCode) {
        if (requestCode == APICodes.GET_COUNTRIES  && resultCode > 0) {
            new Country(FacebookSdk.getApplicationContext());
            // Parses the countries from the response, then repeats the short-name match that is
            // used for stored countries.
            Country.fromJson(response);

            String location = Common.serviceObj.getCountry();
            for (int i = 0; i < Common.countriesList.size(); i++) {

                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(location)) {
                    Log.e("locationresponsecoun ", location + i);
                    select = i;
                }
            }
            // pick selected country from spinner

            countryArrayAdapter.notifyDataSetChanged();
            // Selects without animation, and the country listener then loads cities for this
            // country.
            countrySpinner.setSelection(select, false);
        }
        //city downloader
        if (requestCode==APICodes.GET_CITIES)
        {
            Log.e("in response of cities" ,"response");
            if(resultCode > 0)
            {
                // Reset so that a missing match falls back to index 0 rather than a stale index
                // from an earlier country.
                select2 = 0;
                new City(FacebookSdk.getApplicationContext());
                City.fromJson(response);
                String location;
                // pick selected city from spinner
                if (Common.serviceObj != null) {
                    location = Common.serviceObj.getCity();
                }else {
                    location = "";
                }

                ArrayList<City> temp = new ArrayList<City>();
                Map<String, String> cityIdsMap = new HashMap<String, String>();

                // Same last-match-wins rule as the country loop, with location "" when there is no
                // service object. Example: with [Lahore, Karachi] and location "karachi", select2
                // becomes 1.
                for (int i = 0; i < Common.citiesList.size(); i++) {
                    City cit = Common.citiesList.get(i);
                    if (cit.getName().equalsIgnoreCase(location)) {
                        Log.e("locationresponseciti ", location);
                        select2 = i;

                    }
                    temp.add(cit);

                }
                if (select2 == 0) {
                    citySpinner.setSelection(1,false);
                }

                cityArrayAdapter.notifyDataSetChanged();
                citySpinner.setSelection(select2,false);
                // Closes the dialog that the city download path showed, or otherwise whichever
                // dialog the field holds.
                dialog.dismiss();
            }

        }
        if(requestCode == APICodes.ORG_USERS_LIST)
        {
            // Dismissed before resultCode is checked, so a failed search does not leave the
            // non-cancelable dialog on screen.
            dialog.dismiss();
            if(resultCode > 0)
            {
                Log.e("Response",resultCode+"");

                Intent nextActivity=  new Intent(getContext(),OrganizationUsersActivity.class);
                // The response goes to the next activity as its JSON string, together with the
                // current blood-group code.
                nextActivity.putExtra("searchResults", response.toString());
                nextActivity.putExtra("blood", checkedBloodGroupString);
                startActivity(nextActivity);
            }
        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
    /**
     * Handles the A-group buttons. A check here clears the other group so that only one of the
     * eight buttons is on. The other group's listener is detached during clearCheck so it does not
     * receive the -1 that clearing reports, then it is reattached.
     */
    private RadioGroup.OnCheckedChangeListener bloodgroup_1_checkChangedListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // -1 arrives when a group is cleared, and ignoring it keeps the last chosen
                    // code. Example: tapping btn_bn clears group 2 and sets "bn".
                    if(checkedId != -1){
                        // only one blood group may be checked across both groups
                        bloodgroup_2.setOnCheckedChangeListener(null);
                        bloodgroup_2.clearCheck();
                        bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);

                        switch (checkedId){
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
     * Mirror of the first handler for the AB and O buttons: it clears group 1 with that group's
     * listener detached, then maps the checked id to "abn", "abp", "on" or "op".
     */
    private RadioGroup.OnCheckedChangeListener bloodgroup_2_checkChangedListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(checkedId != -1){
                        // only one blood group may be checked across both groups
                        bloodgroup_1.setOnCheckedChangeListener(null);
                        bloodgroup_1.clearCheck();
                        bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);


                        switch (checkedId){
                            case R.id.btn_abn:checkedBloodGroupString = "abn";
                                break;

                            case R.id.btn_abp:
                                checkedBloodGroupString = "abp";
                                break;

                            case R.id.btn_on:
                                checkedBloodGroupString = "on";
                                break;
                            case R.id.btn_op:checkedBloodGroupString = "op";
                                break;
                        }

                    }
                }
            };
}
