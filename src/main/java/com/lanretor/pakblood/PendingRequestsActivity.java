/*
 * Shows a list of OrganizationsUser items parsed from a JSON string passed in the intent extra
 * "searchResults", in a RecyclerView whose rows can be swiped. onCreate parses that string into
 * searchResults and then attaches the adapter, with a toast when nothing was found.
 * callbackResponseReceived parses PENDING_REQUESTS replies into the same list and refreshes the
 * adapter. The toolbar is titled "Pending Requests" and its up arrow acts as back.
 */
package com.lanretor.pakblood;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.adapters.PendingRequestsRecyclerViewAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.GridSpacingItemDecoration;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.OrganizationsUser;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingRequestsActivity extends AppCompatActivity implements CallbackResponseListener {


    String blood;
    int country;
    int city;

    TextView skiptextview;

    TextView TOOLBAR_TITLE;
    Toolbar toolbar_main;
    Context context;

    HttpVolleyRequests httpVolleyRequests;

    private RecyclerView recyclerView;

    /**
     * List owned by the activity and handed to the adapter; both the initial parse and later
     * replies write into it.
     */
    private ArrayList<OrganizationsUser> searchResults = new ArrayList<>();
    /**
     * Static, so it holds the adapter of the most recently created instance of this activity.
     */
    private static PendingRequestsRecyclerViewAdapter pendingRequestsRecyclerViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    ProgressBar progressBar;
    private int current_page = 1;
    OrganizationsModel org;
    private ArrayList<String> mDataSet;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_request);
        context = this;
        mLinearLayoutManager = new LinearLayoutManager(PendingRequestsActivity.this);
        // The initial rows come from this extra; onCreate makes no network request of its own.
        String responseString = getIntent().getStringExtra("searchResults");

        recyclerView = (RecyclerView) findViewById(R.id.search_results_recycler_view);
        org = new OrganizationsModel();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        httpVolleyRequests = new HttpVolleyRequests(PendingRequestsActivity.this, this);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        // initializeUXVariables runs only when the extra parses, so a JSONException leaves the
        // RecyclerView without an adapter, while the toolbar is still set up.
        try {
            OrganizationsUser.searchResultsFromJson(new JSONObject(responseString), searchResults);
            initializeUXVariables();



        } catch (JSONException e) {
            e.printStackTrace();
        }



        setToolBar();

    }



    private void setToolBar() {
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        TOOLBAR_TITLE = (TextView) toolbar_main.findViewById(R.id.TOOLBAR_TITLE);

        setSupportActionBar(toolbar_main);
        TOOLBAR_TITLE.setText("Pending Requests");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Shows a short toast when the parsed list is empty, then attaches the adapter.
     * Attributes.Mode.Multiple from the swipe library lets more than one row stay swiped open at a
     * time.
     */
    private void initializeUXVariables() {
        AppSharedPreferences.walkthrough(PendingRequestsActivity.this);
        if (searchResults.isEmpty() || searchResults.size() < 0) {
            Toast.makeText(PendingRequestsActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
        }
        pendingRequestsRecyclerViewAdapter = new PendingRequestsRecyclerViewAdapter(PendingRequestsActivity.this, searchResults);
        pendingRequestsRecyclerViewAdapter.setMode(Attributes.Mode.Multiple);
        recyclerView.setAdapter(pendingRequestsRecyclerViewAdapter);

        // A second adapter over the same list replaces the field and is attached last, so
        // notifyDataSetChanged in callbackResponseReceived reaches the adapter the view uses.
        pendingRequestsRecyclerViewAdapter = new PendingRequestsRecyclerViewAdapter(PendingRequestsActivity.this, searchResults);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Common.dpToPx(PendingRequestsActivity.this, 0), true));
        recyclerView.getItemAnimator().setAddDuration(400);
        recyclerView.getItemAnimator().setRemoveDuration(400);
        recyclerView.getItemAnimator().setMoveDuration(400);
        recyclerView.getItemAnimator().setChangeDuration(400);
        recyclerView.setAdapter(pendingRequestsRecyclerViewAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_results, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow runs back navigation; any other item goes to the superclass.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only on PENDING_REQUESTS replies with a positive result code. The reply is copied
     * through its text into a new JSONObject, parsed into searchResults, the adapter is refreshed
     * and the spinner hidden; a JSONException prints a trace and leaves the screen unchanged.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject jsonObject, int resultCode) {
        if (requestCode == APICodes.PENDING_REQUESTS) {
            if (resultCode > 0) {
                try {
                    OrganizationsUser.searchResultsFromJson(new JSONObject(jsonObject.toString()), searchResults);
                    pendingRequestsRecyclerViewAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
