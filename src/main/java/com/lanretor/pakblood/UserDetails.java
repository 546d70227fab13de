/*
 * Shows one pending membership request that was passed in as JSON, and lets the organization
 * accept or reject it. onCreate binds the views, builds the progress dialog and toolbar, parses
 * the "pending_reqs" extra with Gson into org_user, and fills three text views from it. Both
 * buttons send the same kind of request to the UPDATE_REQUEST endpoint through HttpVolleyRequests.
 * They differ only in the status query value, and each one shows the dialog. The activity is also
 * the response listener, so callbackResponseReceived dismisses the dialog and shows a toast when
 * the UPDATE_REQUEST reply arrives.
 */
package com.lanretor.pakblood;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.OrganizationsUser;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserDetails extends AppCompatActivity implements CallbackResponseListener{

    /**
     * The parsed pending request. Its req_id goes into the update URL, and its name, blood group
     * and address fill the screen.
     */
    OrganizationsUser org_user;
    OrganizationsModel org;
    Toolbar toolbar_main;
    TextView name,blood_group,address;
    TextView TOOLBAR_TITLE;
    User user;
    /**
     * Assigned to this activity near the end of onCreate. The click handlers use it to read the
     * stored user, and the callback uses it for the toast.
     */
    Context context;
    Button accept, reject;
    HttpVolleyRequests httpVolleyRequests;
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_details);
        name=(TextView)findViewById(R.id.organization_name);
        blood_group=(TextView)findViewById(R.id.organization_phone);
        address=(TextView)findViewById(R.id.organization_address);
        accept=(Button)findViewById(R.id.btn_join);
        reject=(Button)findViewById(R.id.btn_reject);
        // The activity is passed both as the context and as the listener, so replies come back to
        // callbackResponseReceived below.
        httpVolleyRequests = new HttpVolleyRequests(this, this);
        dialog = new ProgressDialog(this,R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");
        setToolBar();
        context=this;



        //reading the pending request passed in the intent as JSON
        org_user = new Gson().fromJson(getIntent().getStringExtra("pending_reqs"), OrganizationsUser.class);

        Log.e("User detail", org_user.getName().toString());

        Set_User_informations();

        // listener on the accept button or the join button
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Map<String, String> postParam = new HashMap<>();
                    // The header value is the token type joined directly to the access token, with
                    // no separator added here, so any space between them must already be part of
                    // the stored token type.
                    postParam.put("authorization", AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());
                    // The URL is the UPDATE_REQUEST base, then
                    // /{org_id}/requests/{req_id}?status=1. For example, org 7 and request 42 give
                    // ".../7/requests/42?status=1". Accept sends 1; the reject handler below sends
                    // 0.
                    String url = APICodes.GetURIFor(APICodes.UPDATE_REQUEST)+"/"+AppSharedPreferences.getUser(context).getOrg_id()+"/requests/"+org_user.getReq_id()+"?status=1";
                    // The request code UPDATE_REQUEST is what callbackResponseReceived switches on
                    // to recognise this reply.
                    httpVolleyRequests.postHttp(Request.Method.GET, APICodes.UPDATE_REQUEST, new JSONObject(), postParam, false, AppConstants.RETRY_COUNT, url);
                    // The dialog is dismissed only in the UPDATE_REQUEST branch of the callback.
                    dialog.show();
            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> postParam = new HashMap<>();
                postParam.put("authorization", AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(PakBlood.getContext()).getAccess_token());
                // Identical to the accept handler except status=0.
                String url = APICodes.GetURIFor(APICodes.UPDATE_REQUEST)+"/"+AppSharedPreferences.getUser(context).getOrg_id()+"/requests/"+org_user.getReq_id()+"?status=0";
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.UPDATE_REQUEST, new JSONObject(), postParam, false, AppConstants.RETRY_COUNT, url);
                dialog.show();
            }
        });
    }


    //setting up the AppBar or Toolbar
    private void setToolBar(){
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        TOOLBAR_TITLE = (TextView)toolbar_main.findViewById(R.id.TOOLBAR_TITLE);

        setSupportActionBar(toolbar_main);

        TOOLBAR_TITLE.setText("Pending Requests");

        // The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    //creating the menu bar in the AppBar / toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_results, menu);

        return super.onCreateOptionsMenu(menu);
    }

    //setting the click listener on the toolbar's back arrow button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow behaves the same as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    //this method is used to set user informations
    public void Set_User_informations()
    {
        // Needs org_user to be set already. onCreate calls this once, right after parsing the
        // intent extra.
        name.setText(org_user.getName());
        blood_group.setText(org_user.getBlood_group());
        address.setText(org_user.getAddress());
    }

    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int resultCode) {

        // Only UPDATE_REQUEST is handled. Neither the response body nor resultCode is read, so
        // every reply with this code dismisses the dialog and shows the same toast.
        switch(requestCode) {
            case APICodes.UPDATE_REQUEST:


            dialog.dismiss();
            Toast.makeText(context,"working on it..",Toast.LENGTH_SHORT).show();

        }
    }
}
