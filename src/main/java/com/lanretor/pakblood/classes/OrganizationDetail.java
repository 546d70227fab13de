/*
 * Shows one organization's email, address, name and phone, parsed with Gson from a JSON string
 * extra, and lets a user who belongs to no organization ask to join it. Pressing join opens a
 * confirm dialog; confirming posts an empty reason to that organization's join URL with the saved
 * login token as the authorization header, and shows a progress dialog. The HTTP helper reports
 * back through callbackResponseReceived with the JOIN_ORGANIZATION id, which closes the progress
 * dialog and toasts the outcome. The progress dialog is built in onCreate and shared by Request
 * and the callback, so both rely on onCreate having run first.
 */
package com.lanretor.pakblood.classes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationDetail extends AppCompatActivity implements CallbackResponseListener {


    /**
     * Back arrow; clicking it runs onBackPressed to leave the screen.
     */
    ImageView img;

    EditText tv_org_phone;
    EditText tv_org_name;
    EditText tv_org_address;
    EditText tv_org_email;
    Button join;

    /**
     * Organization parsed from the intent; its id picks the join URL when the user confirms.
     */
    OrganizationsModel org;
    Activity activity;
    Dialog popup;
    /**
     * Progress dialog shown while the join request runs and dismissed in the callback.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.organization_details_layout);
        img = (ImageView) findViewById(R.id.organiztion_back_btn);

        tv_org_email = (EditText) findViewById(R.id.organization_email);
        tv_org_phone = (EditText) findViewById(R.id.organization_phone);
        tv_org_name = (EditText) findViewById(R.id.organization_name);
        tv_org_address = (EditText) findViewById(R.id.organization_address);

        dialog = new ProgressDialog(this, R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        getIntent().getSerializableExtra("OrganizationsModel");
        join = (Button) findViewById(R.id.btn_join);

        Intent intent = getIntent();

        // The caller must put the organization as a JSON string under the "organization" key so
        // Gson can parse it here.
        String model = intent.getStringExtra("organization");

        org = new Gson().fromJson(model, OrganizationsModel.class);

        tv_org_email.setText(org.getEmail());
        tv_org_address.setText(org.getAddress());
        tv_org_name.setText(org.getName());
        tv_org_phone.setText(org.getPhone());

        // An org id below 1 means the saved user has no organization yet, so only then is the join
        // click wired up; otherwise the button is disabled with a notice.
        if(AppSharedPreferences.getUser(this).getOrg_id()<1)
        {
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    join_org_popup();

                }
            });

        }
        else
        {
            join.setEnabled(false);
            Toast.makeText(activity,"You already engaged with an organization" , Toast.LENGTH_SHORT).show();
        }
    }


    public void join_org_popup() {

        // The confirm dialog is built fresh on each click and is final so the listeners below can
        // close it.
        final Dialog dialgo = new Dialog(this, R.style.AppTheme_AlertDialog);
        dialgo.setContentView(R.layout.join_popup);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialgo.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height follows the popup content while the width spans the screen.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // buttons of the custom dialog
        Button btn_suppoert = (Button) dialgo.findViewById(R.id.btn_login_here);
        Button btn_report = (Button) dialgo.findViewById(R.id.btn_not_now);


        dialgo.show();
        btn_suppoert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request is sent, so its confirm button is gone while
                // the progress dialog shows.
                dialgo.dismiss();
                Request(org.getId());

            }
        });
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialgo.cancel();
            }
        });

    }

    public void Request(int org_id) {


        Map<String, Object> postBody = new HashMap<>();
        // The server receives a body whose only field is an empty reason.
        postBody.put("reason", "");

        JSONObject data = new JSONObject(postBody);


        Map<String, String> headers = new HashMap<>();
        // Token type and access token are joined as they are, with nothing added between them.
        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getApplicationContext()).getToken_type() +
                AppSharedPreferences.getUserLoginToken(getApplicationContext()).getAccess_token());


        HttpVolleyRequests session = new HttpVolleyRequests(activity, this);
        // The join URL is the base for JOIN_ORGANIZATION followed by the id and "/join"; for id 7
        // it ends in "7/join".
        String url = APICodes.GetURIFor(APICodes.JOIN_ORGANIZATION)+org_id+"/join";

        Log.e("Url",url);


        // The JOIN_ORGANIZATION id is passed so the callback can tell this reply apart, and
        // AppConstants.RETRY_COUNT is handed over as the helper's retry count.
        session.postHttp(Request.Method.POST, APICodes.JOIN_ORGANIZATION,
               data, headers, false, AppConstants.RETRY_COUNT, url);
        // Shown once the request is handed off; only the callback dismisses it.
        dialog.show();


    }


    @Override
    public void callbackResponseReceived(int apiId, JSONObject response, int resultCode) {
        // Only JOIN_ORGANIZATION replies are handled; any other id is ignored.
        switch (apiId) {
            case APICodes.JOIN_ORGANIZATION:
                dialog.dismiss();
                // A success status means the request was sent; otherwise only an EXCEPTION code
                // shows a message, and other codes show nothing.
                if (resultCode > 0) {
                    Toast.makeText(activity, "Request Sent", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // If the body has no responseCode, the JSONException is printed and no
                        // message shows.
                        int responseCode = response.getInt("responseCode");
                        switch (responseCode) {
                            case ResponseCode.EXCEPTION:
                                Toast.makeText(activity, "You already requested to join this organization please wait for Admin for approval", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();


                    }
                }
                break;


        }
    }
}
