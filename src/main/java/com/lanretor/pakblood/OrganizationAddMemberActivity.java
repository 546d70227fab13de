/*
 * Collects a new member's profile and sends it to the server on behalf of the logged-in
 * organization. The form has text fields, blood group, gender, country and city spinners, and a
 * profile picture taken with the camera or picked from the gallery. onCreate binds the views and
 * builds the country and city adapters over the shared Common lists. It then loads countries from
 * the local database or requests them from the server, and choosing a country loads that country's
 * cities the same way. HttpVolleyRequests replies arrive in callbackResponseReceived, keyed by
 * APICodes request code, which refreshes the spinners, preselects entries matching
 * Common.serviceObj's location and dismisses progress dialogs. A picked image is scaled,
 * compressed and kept as a base64 data URI in imgdata for performUpdate to POST with the other
 * fields.
 */
package com.lanretor.pakblood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is also its own network listener: HttpVolleyRequests is built with this instance as
 * callback, so every request started here reports back through callbackResponseReceived.
 */
public class OrganizationAddMemberActivity extends AppCompatActivity implements CallbackResponseListener,
        View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes given to startActivityForResult and compared in onActivityResult and
     * setProfileImage, to tell a camera capture (1) from a gallery pick (2).
     */
    private static final int REQUEST_CAPTURE = 1;
  private static final int REQUEST_GALLERY_CODE = 2;
    private OnFragmentInteractionListener mListener;
    /**
     * Progress dialog reused across requests: onCreate replaces it with a fresh dialog for adding
     * the member, a city download may replace it again, and the GET_CITIES and ADD_MEMBERS replies
     * dismiss whatever it holds at that time.
     */
    ProgressDialog dialog;
    // The first-launch dialog, closed by the countries reply.
    ProgressDialog initDialog;
    /**
     * select and select2 hold the spinner indexes of the country and city matching
     * Common.serviceObj's location; countryId is the id of the country last chosen, used to look
     * up its cities.
     */
    int select, countryId, select2, id2;
    Toolbar toolbar_main;
    TextView TOOLBAR_TITLE;
    Context context;
    ImageButton user_profile_photo;
    Activity activity;
    LinearLayout btn_edit_profile;
    EditText user_profile_name,user_profile_username,user_profile_phone,user_profile_mobile,user_profile_address,user_profile_email,user_profile_dob,
            user_profile_lastbleed,user_profile_blood_group,user_profile_status,password;

            Spinner bloodSpinner, genderSpinner, countrySpinner, citySpinner;
    ArrayAdapter<String> bloodArrayAdapter, genderArrayAdapter;
    ArrayAdapter<Country> countryArrayAdapter;
    ArrayAdapter<City> cityArrayAdapter;
    HttpVolleyRequests httpVolleyRequests;
    ImageView edit_profile_img,dob_imgview,lastbleed_img;
    String dob,bleed_date;
    OrganizationsModel org;
    FloatingActionButton fabok;
    private String mParam1,mParam2;
    private int mYear,mMonth,mDay;
    String ConvertImage;
    /**
     * Stays empty until setProfileImage encodes an image; performUpdate refuses to submit while it
     * is empty.
     */
    String imgdata="";
    Boolean edit=false;

  public OrganizationAddMemberActivity() {
    }

    /**
     * Creates a new instance; the argument bundle is built but not attached.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of OrganizationAddMemberActivity.
     */
    public static OrganizationAddMemberActivity newInstance(String param1, String param2) {
        OrganizationAddMemberActivity fragment = new OrganizationAddMemberActivity();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        return fragment;
    }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_add_member);
      user_profile_photo=(ImageButton)findViewById(R.id.user_profile_photo);
      user_profile_name=(EditText)findViewById(R.id.user_profile_name);
      user_profile_username=(EditText)findViewById(R.id.user_profile_username);
      user_profile_username.setText("");
      user_profile_phone=(EditText)findViewById(R.id.user_profile_phone);
      user_profile_mobile=(EditText)findViewById(R.id.user_profile_mobile);
      user_profile_address=(EditText)findViewById(R.id.user_profile_address);
      edit_profile_img=(ImageView)findViewById(R.id.edit_image);
      password=(EditText)findViewById(R.id.tv_password);
      password.setText("");
      dob_imgview=(ImageView)findViewById(R.id.dob_img);
      fabok=(FloatingActionButton)findViewById(R.id.fabok);
      user_profile_email=(EditText)findViewById(R.id.user_profile_email);
      user_profile_dob=(EditText)findViewById(R.id.user_profile_dob);
      bloodSpinner = (Spinner) findViewById(R.id.bloodSpinner);
      genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
            // performUpdate is reached only from this button.
            fabok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performUpdate();
                }
            });
      // The activity is passed both as context and as CallbackResponseListener, so the replies to
      // every request below come back to callbackResponseReceived.
      httpVolleyRequests = new HttpVolleyRequests(this, this);
      // initViews must run before the country branch below, because that branch calls
      // notifyDataSetChanged and setSelection on the adapter and spinner that initViews creates.
      initViews();
            // With countries already in the local database they are read from it and the one whose
            // short name matches Common.serviceObj's country is preselected; otherwise a
            // GET_COUNTRIES request goes out and its reply makes the same selection in
            // callbackResponseReceived.
            if (SqlDataBaseHelper.getDataBaseHelper().checkCountries()) {
              SqlDataBaseHelper.getDataBaseHelper().Get_Country();
              String location = Common.serviceObj.getCountry();
              Log.e("location", location + Common.countriesList);
              // The loop has no break, so the last matching entry wins; with no match, select
              // keeps its previous value, which is 0 on a fresh screen.
              for (int i = 0; i < Common.countriesList.size(); ++i) {
                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(location)) {
                  Log.e("locationgetcountry ", location);
                  select = i;
                }
              }
              countryArrayAdapter.notifyDataSetChanged();
              countrySpinner.setSelection(select);
            } else {
              httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_COUNTRIES, new JSONObject(), new HashMap<String, String>(),
                  true, 10);
              // This dialog stays open until the countries reply arrives; the end of onCreate
              // hands it to initDialog so that reply can dismiss it.
              dialog = new ProgressDialog(OrganizationAddMemberActivity.this, R.style.AppTheme_ProgressDialog);
              dialog.setTitle("PakBlood");
              dialog.setMessage("Initializing for the first time ");
              dialog.show();

            }

      // Blood group and gender choices come from string array resources, and the selected text is
      // sent unchanged in the bgroup and gender fields.
      bloodArrayAdapter = new ArrayAdapter<String>(OrganizationAddMemberActivity.this, R.layout.spinner_item,
          getResources().getStringArray(R.array.spinnerItems));
      bloodArrayAdapter
          .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

      genderArrayAdapter = new ArrayAdapter<String>(OrganizationAddMemberActivity.this, R.layout.spinner_item,
          getResources().getStringArray(R.array.Gender_spinnerItems));
      genderArrayAdapter
          .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      genderSpinner.setAdapter(genderArrayAdapter);
      bloodSpinner.setAdapter(bloodArrayAdapter);
            context = this;
            activity = this;
            setToolBar();
            Gson gson = new Gson();
            edit_profile_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The positive button opens a chooser for any image type and the negative one
                    // starts the camera; both results return through onActivityResult under their
                    // own request code.
                    AlertDialog.Builder builder=new AlertDialog.Builder(OrganizationAddMemberActivity.this,R.style.AppTheme_AlertDialog);
                    builder.setMessage("Please Select an option to Change Profile Picture");
                    builder.setTitle("Profile Picture");
                    builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i=new Intent();
                            i.setType("image/*");
                            i.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(i,"Select File"),REQUEST_GALLERY_CODE);
                        }
                    });
                    builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent cam_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cam_intent,REQUEST_CAPTURE);

                        }
                    });
                    builder.show();


                }
            });
            dob_imgview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    Log.e("On click", "Imageview");

                    // The picker opens on today's date, and setMaxDate stops any future date from
                    // being chosen.
                    Calendar c=Calendar.getInstance();
                    mYear=c.get(Calendar.YEAR);
                    mMonth=c.get(Calendar.MONTH);
                    mDay=c.get(Calendar.DAY_OF_MONTH);
                    Log.e("On click", "Imageview1");

                    DatePickerDialog dpd=new DatePickerDialog(OrganizationAddMemberActivity.this,
                            AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months are 0-based, hence month+1; picking 5 March 2000
                            // writes "2000-3-5", with no zero padding.
                            user_profile_dob.setText(String.valueOf(year)+"-"+String.valueOf(month+1)+"-"+String.valueOf(day));

                            Log.e("calander", String.valueOf(day) + String.valueOf(month) +String.valueOf(year));
                        }
                    },mYear, mMonth, mDay);
                    dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                    dpd.show();
                    Log.e("On click", "Imageview2");

                }
            });

                        // Keeps the first-launch dialog under initDialog so the GET_COUNTRIES
                        // reply can close it, then gives dialog a new instance that performUpdate
                        // titles and shows for the add-member request.
                        initDialog = dialog;
                        dialog=new ProgressDialog(context,R.style.AppTheme_AlertDialog);


    }

  /**
   * The country and city adapters wrap Common.countriesList and Common.citiesList directly, so
   * when those shared lists are refilled, notifyDataSetChanged is enough to show the new entries.
   */
  private void initViews() {
            citySpinner = (Spinner) findViewById(R.id.citySpinner);
            countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
            countryArrayAdapter = new ArrayAdapter<Country>(getApplicationContext(), R.layout.spinner_item,
                Common.countriesList);
            countryArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryArrayAdapter);

            cityArrayAdapter = new ArrayAdapter<City>(getApplicationContext(), R.layout.spinner_item,
                Common.citiesList);
            cityArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(cityArrayAdapter);
            cityArrayAdapter.notifyDataSetChanged();
            // A Spinner reports a selection on its first layout and after setSelection calls, not
            // only on user picks, so a country preselected from the location also starts loading
            // its cities.
            countrySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
              @Override

              public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Country spinnercountry = (Country) countrySpinner.getSelectedItem();
                countryId = spinnercountry.getId();
                Log.e("id11", "cehck");


                // If any cities are stored, this country's cities are read from the database and
                // fetched from the server, with a progress dialog, only when none are found; with
                // no stored cities at all the fetch runs without a dialog. The URL is the
                // GET_CITIES address with the country id appended, so id 3 gives that address
                // followed by "3".
                if (SqlDataBaseHelper.getDataBaseHelper().checkCities()) {


                  if (SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId)) {
                    Log.e("Country ID:", "" + countryId);

                  } else {
                    Log.d("in downloader", "cities downloader");
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(),
                        new HashMap<String, String>(), true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + spinnercountry.getId());
                    dialog = new ProgressDialog(OrganizationAddMemberActivity.this, R.style.AppTheme_ProgressDialog);
                    dialog.setTitle("PakBlood");
                    dialog.setMessage("Refreshing Cities Please Wait ");
                    dialog.show();

                  }
                } else {
                  Log.d("in downloader", "cities downloader");
                  httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_CITIES, new JSONObject(), new HashMap<String, String>(),
                      true, 10, APICodes.GetURIFor(APICodes.GET_CITIES) + spinnercountry.getId());
                }


                // After either path the adapter is refreshed, the database read repeated and the
                // city whose name matches Common.serviceObj's city selected; after a server fetch
                // the GET_CITIES reply refreshes the list again.
                cityArrayAdapter.notifyDataSetChanged();
                System.out.println("Cities After Get shared: " + Common.citiesList);
                SqlDataBaseHelper.getDataBaseHelper().Get_Cities(countryId);

                if (Common.serviceObj != null) {
                  String location = Common.serviceObj.getCity();
                  for (int i = 0; i < Common.citiesList.size(); ++i) {
                    if (Common.citiesList.get(i).getName().equalsIgnoreCase(location)) {
                      Log.e("locationupdatecity ", location);
                      select2 = i;
                      citySpinner.setSelection(select2, false);

                    }

                  }

                }

              }


              @Override
              public void onNothingSelected(AdapterView<?> parent) {

              }
            });
  }

    /**
     * Checks the form, then builds a JSON body from the member fields and POSTs it to the
     * organization's addmember URL; the reply comes back to callbackResponseReceived under
     * ADD_MEMBERS.
     */
    private void performUpdate()
    {
// This branch is taken when any of the four fields is empty. Only with all of them filled does the
// form go on to the image check.
if(user_profile_username.getText().toString().equals("") || password.getText().toString().equals("")
    || user_profile_address.getText().toString().equals("") || user_profile_email.getText().toString().equals(""))
{
  Toast.makeText(this,"Enter Data in All Fields",Toast.LENGTH_LONG).show();
}else if(imgdata=="")
{
  Toast.makeText(this,"Please Select A profile Image",Toast.LENGTH_LONG).show();

}
else
{
  try {
    dialog.setTitle("Adding User");
    dialog.setMessage("Please Wait !!!");
    dialog.show();
    // Every value is sent as a string: city as the selected City's id, blood group and gender as
    // the spinner text, and profile_image as the data URI from setProfileImage. Name, phone,
    // mobile and dob are sent even when empty, since the check above leaves them out.
    Map<String, String> paramsom = new HashMap<String, String>();
    paramsom.put("name", user_profile_name.getText().toString());
    paramsom.put("username", user_profile_username.getText().toString());
    paramsom.put("email", user_profile_email.getText().toString());
    paramsom.put("dob", user_profile_dob.getText().toString());
    paramsom.put("phone", user_profile_phone.getText().toString());
    paramsom.put("password", password.getText().toString());
    paramsom.put("mobile", user_profile_mobile.getText().toString());
    paramsom.put("address", user_profile_address.getText().toString());
    City spinnercity=(City)citySpinner.getSelectedItem();
    paramsom.put("city", String.valueOf(spinnercity.getId()));
    paramsom.put("bgroup", String.valueOf(bloodSpinner.getSelectedItem()));
    paramsom.put("gender", String.valueOf(genderSpinner.getSelectedItem()));
    paramsom.put("profile_image", imgdata);
    JSONObject userLoginJson = new JSONObject(paramsom);

    Map<String, String> headersom = new HashMap<String, String>();
    // The header value is the stored token type followed directly by the access token, with no
    // separator added here.
    headersom.put("authorization", AppSharedPreferences.getUserLoginToken(context).getToken_type() +
        AppSharedPreferences.getUserLoginToken(context).getAccess_token());
    // The URL is the ADD_MEMBERS address, then "/", the logged-in user's organization id and
    // "/addmember"; an organization id of 7 gives ".../7/addmember".
    String memberuri= APICodes.GetURIFor(APICodes.ADD_MEMBERS) + "/" + AppSharedPreferences.getUser(context).getOrg_id() + "/addmember";
httpVolleyRequests.postHttp(Request.Method.POST, APICodes.ADD_MEMBERS, userLoginJson, headersom, false, AppConstants.RETRY_COUNT,memberuri);
    dialog.show();
  } catch (Exception e) {
    e.printStackTrace();
  }
}




    }

    /**
     * The home-as-up arrow enabled here is handled in onOptionsItemSelected, which maps it to
     * onBackPressed.
     */
    private void setToolBar() {
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        TOOLBAR_TITLE = (TextView) toolbar_main.findViewById(R.id.TOOLBAR_TITLE);

        setSupportActionBar(toolbar_main);
        TOOLBAR_TITLE.setText("Add Memeber");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Required by View.OnClickListener; the views on this screen register their own anonymous
     * listeners, so this body stays empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Only a camera or gallery result with a non-null data Intent goes on to setProfileImage; any
     * other request code or a null Intent shows the same prompt to pick an image. resultCode is
     * passed along without being checked here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == REQUEST_CAPTURE || requestCode == REQUEST_GALLERY_CODE) {

            if(data==null)
            {
                Toast.makeText(this,"Please Select an Image to Upload",Toast.LENGTH_LONG).show();
            }else
            {
                setProfileImage(requestCode,resultCode,data);
            }
        }
        else
            {
            Toast.makeText(this,"Please Select an Image to Upload",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * A camera capture's Bitmap is shown and encoded as JPEG at once. A gallery pick is decoded
     * from its content URI, shown, and then encoded in the format matching its MIME type. Either
     * way the result lands in imgdata as a data URI for performUpdate.
     */
    private void setProfileImage(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap=null;
        if (requestCode == REQUEST_CAPTURE) {
            // ACTION_IMAGE_CAPTURE started without an output URI returns a small preview Bitmap in
            // the "data" extra, which is what is read here.
            Bitmap photo = (Bitmap) data.getExtras().get("data");


            edit_profile_img.setImageBitmap(photo);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The preview is scaled to 200 px on its longer side and compressed at quality 75, so
            // a 160x120 preview becomes 200x150 before encoding.
            bitmap=getResizedBitmap(photo,200);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream .toByteArray();
            ConvertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            imgdata = "data:image/jpg;base64,"+ConvertImage+"==" ;

        }
        else if (requestCode == REQUEST_GALLERY_CODE)
        {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When decoding fails, the IOException is printed and bitmap stays null, so the method
            // returns here and imgdata keeps any earlier image.
            if (bitmap == null) {
                Toast.makeText(this,"There is an Error",Toast.LENGTH_LONG).show();
                return;
            }
            user_profile_photo.setImageBitmap(bitmap);
        }
        else {
            Toast.makeText(this,"There is an Error",Toast.LENGTH_LONG).show();
        }

        // The content resolver's MIME type chooses the format. A null type turns into the string
        // "null" through String.valueOf and falls through to the invalid-image toast, leaving
        // imgdata unchanged. PNG output ignores the quality value, since that format is lossless.
        if (requestCode == REQUEST_GALLERY_CODE) {

            Uri img_uri = data.getData();

            Context context = PakBlood.getContext();
            String imagetype=String.valueOf(context.getContentResolver().getType(img_uri));
            Log.d("path",imagetype);
            if(imagetype.contains("image/png"))
            {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                getResizedBitmap(bitmap,200).compress(Bitmap.CompressFormat.PNG, 75, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                ConvertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                imgdata = "data:image/png;base64,"+ConvertImage+"==";
            }
            else if(imagetype.contains("image/jpeg")  || imagetype.contains("image/jpg"))
            {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                getResizedBitmap(bitmap,200).compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                ConvertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                imgdata = "data:image/jpg;base64,"+ConvertImage+"==" ;
            }
            else
            {
                    Toast.makeText(getApplicationContext(), "Invalid Image kindly Select JPG or PNG", Toast.LENGTH_LONG).show();
            }
        }
        Log.d("Encoded String ", imgdata);
    }

    /**
     * Keeps the aspect ratio and makes the longer side equal maxSize, so small images are enlarged
     * as well as large ones shrunk, and the int casts truncate. For 400x300 the ratio is 1.33,
     * giving 200x150; for 300x600 the ratio is 0.5, giving 100x200; a square takes the else branch
     * and becomes 200x200.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the search_results menu resource to the toolbar installed by setToolBar.
        getMenuInflater().inflate(R.menu.search_results, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isValidFields() {



        if(user_profile_username.equals("") && password.equals(""))
        {
            Toast.makeText(this,"Kindly Enter username And Password",Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Callback for passing interaction events on to a listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Forwards the URI to mListener when one is set; with none set the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Dispatches on requestCode. A result greater than 0 counts as success for countries and
     * cities, while the ADD_MEMBERS reply is shown whatever result holds.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int result) {

        if (requestCode == APICodes.GET_COUNTRIES && result > 0) {
            initDialog.dismiss();

            // Country.fromJson parses the reply, after which Common.countriesList is searched for
            // the short name matching the location and the spinner selection is updated; that
            // selection in turn starts the cities load through the listener set in initViews.
            Country country = new Country(getApplicationContext());
            country.fromJson(response);
            String location = Common.serviceObj.getCountry();
            for (int i = 0; i < Common.countriesList.size(); ++i) {
                if (Common.countriesList.get(i).getShort_name().equalsIgnoreCase(location)) {
                    Log.e("locationresponsecoun ", location + i);
                    select = i;

                }
            }
            countryArrayAdapter.notifyDataSetChanged();
            countrySpinner.setSelection(select, false);


        }
        if (requestCode == APICodes.GET_CITIES)
        {
            Log.e("in response of cities", "response");

            if(result>0){
                dialog.dismiss();
                // select2 is reset so an index matched for an earlier country does not carry over;
                // without Common.serviceObj the location is the empty string, which matches only a
                // city with an empty name.
                select2=0;
                City city = new City(getApplicationContext());
                city.fromJson(response);
                String location;
                if (Common.serviceObj != null) {

                    location = Common.serviceObj.getCity();

                } else {
                    location = "";

                }
                ArrayList<City> citiesLis = new ArrayList<City>();
                Map<String, City> citymap = new HashMap<String, City>();
                // As in the country loop there is no break, so the last city whose name matches
                // wins.
                for (int i = 0; i < Common.citiesList.size(); ++i) {
                    City cities = Common.citiesList.get(i);
                    if (cities.getName().equalsIgnoreCase(location)) {
                        Log.e("locationresponseciti ", location);
                        select2 = i;

                    }
                    citiesLis.add(cities);
                }
                if(select2==0)
                {
                    citySpinner.setSelection(1,false);
                }

                cityArrayAdapter.notifyDataSetChanged();
                citySpinner.setSelection(select2, false);



            }

        }
      // Closes the dialog shown by performUpdate and shows the raw reply JSON as a short toast.
      if (APICodes.ADD_MEMBERS == requestCode) {
        dialog.dismiss();
        Toast.makeText(context, response.toString(), Toast.LENGTH_SHORT).show();
      }
    }
}
