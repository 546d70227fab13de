/*
 * Shows the members of one organization in a vertical list. onCreate attaches an adapter over the
 * empty searchResults list, then sends one GET for the members of the organization id kept in
 * shared preferences, authorized with the stored login token. The reply comes back through
 * callbackResponseReceived, which parses it into that same list, refreshes the adapter and hides
 * the progress bar. The toolbar sets a title and an up arrow that acts as back.
 */
package com.lanretor.pakblood;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.adapters.OrganizationUsersAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.GridSpacingItemDecoration;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.OrganizationsUser;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationUsersActivity extends AppCompatActivity implements CallbackResponseListener {

    /**
     * Text of the last members reply, set in callbackResponseReceived; onCreate declares a local
     * with the same name, so the intent extra it reads never lands in this field.
     */
    String responseString;

    TextView TOOLBAR_TITLE;
    Toolbar toolbar_main;


    HttpVolleyRequests httpVolleyRequests;

    private RecyclerView recyclerView;

    /**
     * Backing list shared with the adapter and filled in place by the reply parser, so new rows
     * appear only after notifyDataSetChanged.
     */
    private ArrayList<OrganizationsUser> searchResults = new ArrayList<>();
    /**
     * Static, so it holds the adapter of the most recently created instance of this activity.
     */
    private static OrganizationUsersAdapter organizationUsersAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    ProgressBar progressBar;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 2;
    int firstVisibleItem;
    int orgid;
    Context context, ncontext;
    int visibleItemCount;
    public static int totalItemCount;
    private int current_page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_users);
        context = this;
        mLinearLayoutManager = new LinearLayoutManager(OrganizationUsersActivity.this);
        String responseString = getIntent().getStringExtra("searchResults");
        Log.e("Search Result", responseString);
        recyclerView = (RecyclerView) findViewById(R.id.search_results_recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        httpVolleyRequests = new HttpVolleyRequests(OrganizationUsersActivity.this, this);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // Must run after the RecyclerView lookup and before the request is sent, so an adapter
        // exists by the time a reply calls notifyDataSetChanged.
        initializeUXVariables();

        Map<String, String> headers = new HashMap<>();
        // 237 is passed as the fallback when no organization id is stored.
        orgid =AppSharedPreferences.getInteger(getApplicationContext(),"orgid", 237);
        // The header value is the token type followed directly by the access token, both taken
        // from the saved login token.
        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getApplicationContext()).getToken_type() +
                AppSharedPreferences.getUserLoginToken(getApplicationContext()).getAccess_token());

        // Builds the endpoint as the ORG_USERS_LIST base URI, a slash, the organization id and
        // "/members"; with id 12 it ends in "/12/members". The id is read again from preferences
        // with the same fallback rather than taken from orgid.
        String membersURL = APICodes.GetURIFor(APICodes.ORG_USERS_LIST) + "/" +
                (AppSharedPreferences.getInteger(getApplicationContext(),
                        "orgid", 237)) + "/members";

        // GET with an empty JSON body and the built URL as the last argument; ORG_USERS_LIST is
        // the request code that callbackResponseReceived checks for.
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORG_USERS_LIST, new JSONObject(), headers,
                false, AppConstants.RETRY_COUNT, membersURL);

        setToolBar();



    }

    /**
     * Makes the layout toolbar the action bar and sets its title; the up arrow enabled here is
     * handled in onOptionsItemSelected, and getSupportActionBar depends on setSupportActionBar
     * having run first.
     */
    private void setToolBar() {
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        TOOLBAR_TITLE = (TextView) toolbar_main.findViewById(R.id.TOOLBAR_TITLE);

        setSupportActionBar(toolbar_main);
        TOOLBAR_TITLE.setText("Users List");


        toolbar_main.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Gives the list one column with 0 dp spacing and 400 ms add, remove, move and change
     * animations. The field ends up holding the adapter created second, which is the one attached
     * last, so later refreshes reach the adapter the view uses.
     */
    private void initializeUXVariables() {
        organizationUsersAdapter = new OrganizationUsersAdapter(OrganizationUsersActivity.this, searchResults);
        recyclerView.setAdapter(organizationUsersAdapter);

        organizationUsersAdapter = new OrganizationUsersAdapter(OrganizationUsersActivity.this, searchResults);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Common.dpToPx(OrganizationUsersActivity.this, 0), true));
        recyclerView.getItemAnimator().setAddDuration(400);
        recyclerView.getItemAnimator().setRemoveDuration(400);
        recyclerView.getItemAnimator().setMoveDuration(400);
        recyclerView.getItemAnimator().setChangeDuration(400);
        recyclerView.setAdapter(organizationUsersAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_results, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the toolbar up arrow is handled here, by running back navigation; every other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e("ListView", "onScrollStateChanged");

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            Log.e("RecycleView", "" + totalItemCount);
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    Log.e("Current Page", "" + current_page);

                }
            }

            // Near the end of the list: advance the page counter
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                current_page++;

                Log.e("Current Page", "" + current_page);

                loading = true;
            }
        }
    };

    /**
     * Acts only on ORG_USERS_LIST replies with a positive result code; anything else returns
     * without hiding the progress bar. The reply is copied through its text into a new JSONObject
     * and parsed into searchResults; on a JSONException the trace is printed and the list and
     * spinner stay as they were.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject jsonObject, int resultCode) {
        if (requestCode == APICodes.ORG_USERS_LIST) {
            if (resultCode > 0) {
                try {
                    OrganizationsUser.searchResultsFromOrganizationJson(new JSONObject(jsonObject.toString()),searchResults);
                    responseString = jsonObject.toString();
                    // Must follow the parse, because the adapter reads the same list and redraws
                    // only on this notification.
                    organizationUsersAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
