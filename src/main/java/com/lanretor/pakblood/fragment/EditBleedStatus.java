/*
 * A fragment where the user records a blood donation: recipient name, comment, donation date, and
 * a city picked through linked country and city spinners. The spinner adapters wrap
 * Common.countriesList and Common.citiesList directly. Those lists are filled from the local
 * database through SqlDataBaseHelper, or by GET_COUNTRIES and GET_CITIES requests whose replies
 * arrive in callbackResponseReceived and preselect the location held in Common.serviceObj. The
 * update button checks the inputs and posts the entry. A successful UPDATE_BLEED_STATUS reply
 * schedules BleedStatusReceiver alarms, saves the entry to shared preferences and clears the text
 * fields. The dialog field is shared and reassigned by city downloads, so each dismiss acts on
 * whichever dialog it currently holds.
 */
package com.lanretor.pakblood.fragment;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.lanretor.pakblood.models.BleedHistory;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.services.BleedStatusReceiver;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.facebook.FacebookSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditBleedStatus extends Fragment implements CallbackResponseListener, View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance; the country spinner listener overwrites it with
     * the id of the selected country.
     */
    static int countryId;
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_GALLERY_CODE = 2;
    /**
     * Captured when the fragment object is created; updatelabel formats this moment as the default
     * donation date.
     */
    Calendar datetime = Calendar.getInstance();
    /**
     * Same pattern that Set_User_Bleedstatus uses to parse the date back, so the prefilled text
     * round-trips.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    EditText receiver_name, comment, bleeddate;
    ImageButton save;
    ImageView date_img;
    Button edit_profile_img;
    TextView edit_textView;
    Boolean edit = false;
    HttpVolleyRequests httpVolleyRequests;
    ProgressDialog dialog;
    // The first-launch dialog, closed by the countries reply.
    ProgressDialog initDialog;
    Spinner countrySpinner, citySpinner;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;
    /**
     * Spinner positions of the matched country and city; when several entries match, the last one
     * wins.
     */
    int select ,select2;
    String bleed_date;
    Country myCountry = new Country(FacebookSdk.getApplicationContext());
    private int mYear,mMonth,mDay;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    ImageView uploadimage, showimage;
    public EditBleedStatus() {
        // Required empty public constructor
    }


    /**
     * Arguments go into a Bundle rather than fields, so onCreate can read them back after the
     * system recreates the fragment.
     */
    public static EditBleedStatus newInstance(String param1, String param2) {
        EditBleedStatus fragment = new EditBleedStatus();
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
        return inflater.inflate(R.layout.fragment_edit_bleed_status, container, false);

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Must run first: the country branch below calls countryArrayAdapter and countrySpinner,
        // which initViews creates.
        initViews(v);
        receiver_name = v.findViewById(R.id.user_bleedstatus_recievername);
        edit_textView = v.findViewById(R.id.textView2);
        comment = v.findViewById(R.id.user_bleedstatus_comment);
        date_img = v.findViewById(R.id.date_imgview);
        bleeddate = v.findViewById(R.id.user_bleedstatus_date);
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        // With cached countries the list is loaded locally and no dialog is shown; otherwise a
        // download starts and the first-launch dialog stays up until its reply.
        if (SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {
            SqlDataBaseHelper.getDataBaseHelper().Get_Country();
            String country = Common.serviceObj.getCountry();

            Log.e("location", country + Common.countriesList);
            // Common.serviceObj must be non-null here because getCountry is called on it without a
            // check; the comparison ignores case and looks at each country's short name.
            for (int i = 0; i < Common.countriesList.size(); i++) {
                Country country1 = Common.countriesList.get(i);
                if (country1.getShort_name().equalsIgnoreCase(country)) {
                    Log.e("locationgetcountry ", country);
                    select = i;
                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select);
        } else {
            httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(), true, 10);
            dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
            dialog.setTitle("PakBlood");
            dialog.setMessage("Initializing for the first time ");
            dialog.show();
        }
        edit_profile_img = v.findViewById(R.id.bleed_update);
        edit_profile_img.setOnClickListener(this);

        comment.setEnabled(true);
        // Prefills the date field with today's date, so the non-empty check in onClick passes
        // unless the user clears the field.
        updatelabel();
        receiver_name.setEnabled(true);


        date_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("On click","Imageview");
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                Log.e("On click","Imageview1");

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at zero, so 1 is added (index 2 becomes 3).
                        // Parts are not zero-padded, but the lenient parse in Set_User_Bleedstatus
                        // still reads them.
                        bleeddate.setText(String.valueOf(year) + "-"
                                + String.valueOf(monthOfYear + 1) + "-"
                                + String.valueOf(dayOfMonth));
                        Log.e("calander", String.valueOf(dayOfMonth) + String.valueOf(monthOfYear) + String.valueOf(year));
                    }
                }, mYear, mMonth, mDay);
                // Caps the picker at the current moment so that future dates cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();
                Log.e("On click","Imageview2");
            }
        });
        // Non-cancelable wait dialog shown during the update. It is dismissed when request 12
        // is answered or when a city list (request 10) arrives.
        initDialog = dialog;
        // At this point initDialog holds the first-launch dialog, or null when countries came from
        // the database. That is fine because no GET_COUNTRIES reply is expected in that case.
        dialog = new ProgressDialog(getContext(), R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");
        dialog.setCancelable(false);
    }


    /**
     * The date field is left as it is; only the name and the comment are reset.
     */
    private void clear_fields() {
        receiver_name.setText("");
        comment.setText("");
    }

    private void updatelabel()
    {
        bleeddate.setText(dateFormat.format(datetime.getTime()));
    }

    private void initViews(View v) {
        countrySpinner = v.findViewById(R.id.user_bleedstatus_countrySpinner);
        // Because the adapters share the Common lists, refilling those lists and calling
        // notifyDataSetChanged is enough to refresh the spinners.
        countryArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, Common.countriesList);
        countryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryArrayAdapter);

        citySpinner = v.findViewById(R.id.user_bleedstatus_citySpinner);
        cityArrayAdapter = new ArrayAdapter<City>(getContext(), R.layout.spinner_item, Common.citiesList);
        cityArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityArrayAdapter);
        cityArrayAdapter.notifyDataSetChanged();


        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Country country1 = (Country) countrySpinner.getSelectedItem();

                // The cities download and the local lookup both use this id, so it has to be set
                // before either runs.
                countryId = country1.getId();
                Log.e("id11", "cehck");
                // If cities exist locally but not for this country, they are downloaded behind a
                // progress dialog. If no cities are cached at all, the download runs without one.
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities()) {
                    if (SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId)) {
                        Log.e("Country ID:", "" + countryId);
                    } else {
                        Log.d("in downloader", "cities downloader");
                        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + country1.getId());

                        // This overwrites the shared dialog reference, so the GET_CITIES reply and
                        // a later performUpdate work on this dialog.
                        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
                        dialog.setTitle("PakBlood");
                        dialog.setMessage("Refreshing Cities Please Wait ");
                        dialog.show();
                    }
                } else {
                    Log.d("in downloader", "cities downloader");
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + country1.getId());

                }
                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);
                // The local lookup runs again after notifying the adapter, whichever branch was
                // taken; a pending download fills the list later through the callback.
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);
                if (Common.serviceObj != null) {
                    String city = Common.serviceObj.getCity();
                    for (int j = 0; j < Common.citiesList.size(); j++) {
                        City ci = Common.citiesList.get(j);
                        if (ci.getName().equalsIgnoreCase(city)) {
                            Log.e("locationupdatecity ", city);
                            select2 = j;
                            // Passing false for animate moves the selection straight to the
                            // matched city name taken from Common.serviceObj.
                            citySpinner.setSelection(j, false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Sends a PUT with the date under the key bleeddate and only the access token as
     * authorization. It uses the same request code as performUpdate, so its reply goes through the
     * same callback branch.
     */
    public void Set_User_Status() {

        Map<String, String> params = new HashMap<>();
        params.put("receiver_name", receiver_name.getText().toString());

        params.put("comment", comment.getText().toString());
        params.put("bleeddate", bleeddate.getText().toString());
        Map<String, String> headerparams = new HashMap<>();
        headerparams.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
        JSONObject jsonObject = new JSONObject(params);
        httpVolleyRequests.postHttp(Request.Method.PUT, APICodes.UPDATE_BLEED_STATUS, jsonObject, headerparams, false, AppConstants.RETRY_COUNT);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bleed_update) {
            // ArrayAdapter item ids equal positions, so the first city entry counts as no city
            // chosen.
            if (citySpinner.getSelectedItemId() == 0) {
                Toast.makeText(getContext(), "Select city", Toast.LENGTH_SHORT).show();
            } else {
                // A field holding only spaces is not empty, so it passes this check.
                if (!receiver_name.getText().toString().isEmpty() && !comment.getText().toString().isEmpty() && !bleeddate.getText().toString().isEmpty())
                    performUpdate();
                else {
                    Toast.makeText(getContext(), "Required Fields Should not be Empty!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void performUpdate() {

        // isValidFields currently returns true in every case, so only the checks in onClick guard
        // this request.
        if (isValidFields()) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("receiver_name", receiver_name.getText().toString());
                params.put("date", bleeddate.getText().toString());
                params.put("comment", comment.getText().toString());
                // The city is sent as the selected City's toString text, not as an id.
                params.put("city", String.valueOf(citySpinner.getSelectedItem()));
                JSONObject jsonObject = new JSONObject(params);
                Map<String, String> headerparams = new HashMap<>();
                // The header value is the token type and the access token joined directly, with
                // nothing added between them.
                headerparams.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                httpVolleyRequests.postHttp(Request.Method.POST, APICodes.UPDATE_BLEED_STATUS, jsonObject, headerparams, false, AppConstants.RETRY_COUNT);

                // The reply to request 12 stores the entry, sets the alarm and clears the fields.
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private boolean isValidFields() {

        boolean validate = true;


        return validate;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void callbackResponseReceived(int requestCode, JSONObject responseData, int resultCode) {
        // The countries reply is used only when resultCode is positive; a failed reply leaves the
        // first-launch dialog open.
        if (requestCode == APICodes.GET_COUNTRIES && resultCode > 0) {
            initDialog.dismiss();
            Country newCountry = new Country(FacebookSdk.getApplicationContext());
            newCountry.fromJson(responseData);
            String country = Common.serviceObj.getCountry();
            // Same matching as the cached path, so Common.serviceObj must already be set when this
            // reply arrives.
            for (int j=0;j<Common.countriesList.size();j++) {
                Country country1 = Common.countriesList.get(j);
                if (country1.getShort_name().equalsIgnoreCase(country)) {
                    Log.e("locationresponsecoun ", country + j);
                    select = j;
                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select,false);
        }

        // A successful reply dismisses whichever dialog the shared field holds at that moment.
        if (requestCode == APICodes.GET_CITIES) {
            Log.e("in response of cities", "response");
            if (resultCode > 0) {
                dialog.dismiss();
                // Reset so that a match from an earlier country cannot carry over; it stays 0 when
                // no city name matches the service city.
                select2 = 0;
                City myCity = new City(FacebookSdk.getApplicationContext());
                myCity.fromJson(responseData);
                String city;
                if (Common.serviceObj != null) {
                    city = Common.serviceObj.getCity();
                } else {
                    city = "";
                }
                ArrayList<City> array = new ArrayList<>();
                HashMap<String, Integer> map = new HashMap<>();
                for (int j = 0; j < Common.citiesList.size(); j++) {
                    City city1 = Common.citiesList.get(j);
                    if (city1.getName().equalsIgnoreCase(city)) {
                        Log.e("locationresponseciti ", city); select2 = j;
                    }
                    array.add(city1);
                }
                if (select2 == 0) {
                    citySpinner.setSelection(1,false);
                }
                cityArrayAdapter.notifyDataSetChanged();
                // The selection is made after the adapter refresh, so the position refers to the
                // new list contents.
                citySpinner.setSelection(select2,false);

            }
        }

        // On success the alarm is scheduled, the history saved and the fields cleared.
        if (APICodes.UPDATE_BLEED_STATUS == requestCode) {
            // Dismissed on failure as well as success, so the user is never left behind the
            // non-cancelable dialog.
            dialog.dismiss();
            if ((resultCode > 0)) {
                // Must run before clear_fields, because it reads the name, comment and date from
                // the fields; clearing first would store empty text.
                Set_User_Bleedstatus();
                clear_fields();
            }
        }
    }

    public void Set_User_Bleedstatus() {
        String strdate = bleeddate.getText().toString();

        Date datenotify = new Date();
        SimpleDateFormat simpleDateFormatnotify = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing fails, datenotify keeps the current time, so the weekly alarm starts from
            // now instead of the donation date.
            datenotify = simpleDateFormatnotify.parse(strdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat dateFormatday = new SimpleDateFormat("dd");
        SimpleDateFormat dateFormatmonth = new SimpleDateFormat("MM");
        // Parsing with a date-only pattern gives midnight local time on the donation date, in
        // milliseconds.
        long time = datenotify.getTime();

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent alarmintent = new Intent(getContext(), BleedStatusReceiver.class);

        // Fire once now, then repeat weekly starting from the bleed date
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, alarmintent, 0);
        // Both alarms use the same PendingIntent, built with request code 0 and the same intent to
        // BleedStatusReceiver.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
        // The interval is 7 × 86,400,000 = 604,800,000 ms. With RTC_WAKEUP the device wakes when
        // the alarm is due.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY * 7, pendingIntent);

            Toast.makeText(getContext(), "Bleed Status has been updated", Toast.LENGTH_SHORT).show();
            // Stores the saved entry in shared preferences: name, comment, the city's toString
            // text and the date text.
            AppSharedPreferences.setBleedUser(getContext(), new BleedHistory(receiver_name.getText().toString(), comment.getText().toString(), citySpinner.getSelectedItem().toString(), bleeddate.getText().toString()));
            Toast.makeText(getContext(), "Bleed Status Added Successfuly", Toast.LENGTH_LONG).show();

        }

    /**
     * Callback contract for a host activity; the fragment only clears mListener on detach and
     * never calls it.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
