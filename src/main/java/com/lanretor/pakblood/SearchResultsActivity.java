/*
 * Shows User search results passed in as JSON through the intent and fetches further pages as the
 * list scrolls. onCreate reads the blood, country and city filters, parses the first page into
 * searchResults, and initializeUXVariables then sets up the walkthrough overlay, the swipe adapter
 * and an endless-scroll listener. Each onLoadMore sends a GET for the next page with the same
 * filters. callbackResponseReceived parses SEARCH replies into the shared list and refreshes the
 * adapter, and shows a toast for REPORT_USER replies.
 */
package com.lanretor.pakblood;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.adapters.SearchDonorRecyclerViewAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.GridSpacingItemDecoration;
import com.lanretor.pakblood.helpers.EndlessRecyclerOnScrollListener;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends AppCompatActivity implements CallbackResponseListener {

    /**
     * Filters from the intent, reused in every page URL; country and city fall back to 0 when
     * their extras are missing.
     */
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
     * List shared with the adapter; the first page and every later page are parsed into it.
     */
    private ArrayList<User> searchResults = new ArrayList<>();
    /**
     * Static, so it holds the adapter of the most recently created instance of this activity.
     */
    private static SearchDonorRecyclerViewAdapter searchDonorRecyclerViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    ProgressBar progressBar;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 2;
    int firstVisibleItem;
    int visibleItemCount;
    public static int totalItemCount;
    private int current_page = 1;
    private ArrayList<String> mDataSet;

    /**
     * Walkthrough overlay image, always shown or hidden together with the skip text.
     */
    ImageView walkthrough_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        context = this;
        mLinearLayoutManager = new LinearLayoutManager(SearchResultsActivity.this);
        // The first page of results arrives as JSON text in this extra.
        String responseString = getIntent().getStringExtra("searchResults");
        blood = getIntent().getStringExtra("blood");
        country = getIntent().getIntExtra("country",0);
        city = getIntent().getIntExtra("city",0);
        recyclerView = (RecyclerView) findViewById(R.id.search_results_recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        walkthrough_img = (ImageView) findViewById(R.id.walkthrough);
        skiptextview = (TextView)findViewById(R.id.textview_skip);
        httpVolleyRequests = new HttpVolleyRequests(SearchResultsActivity.this, this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Replaces the default item animator, so the 400 ms durations set in initializeUXVariables
        // apply to this FadeInLeftAnimator.
        recyclerView.setItemAnimator(new FadeInLeftAnimator());

        // initializeUXVariables runs only when the extra parses, so a JSONException leaves the
        // list without an adapter or scroll listener while the toolbar is still set up.
        try {
            User.searchResultsFromJson(new JSONObject(responseString), searchResults);
            initializeUXVariables();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setToolBar();

    }


    /**
     * Makes the layout toolbar the action bar and enables the up arrow; the title view is looked
     * up but its text is left as the layout defines it.
     */
    private void setToolBar() {
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        TOOLBAR_TITLE = (TextView) toolbar_main.findViewById(R.id.TOOLBAR_TITLE);

        setSupportActionBar(toolbar_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initializeUXVariables() {
        // The overlay and skip text are shown when walkthrough returns true and hidden otherwise.
        if (AppSharedPreferences.walkthrough(SearchResultsActivity.this)){
            walkthrough_img.setVisibility(View.VISIBLE);
            skiptextview.setVisibility(View.VISIBLE);
        }else {
            walkthrough_img.setVisibility(View.GONE);
            skiptextview.setVisibility(View.GONE);
        }

        // Tapping skip only hides the two views; this listener writes nothing back to preferences.
        skiptextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walkthrough_img.setVisibility(View.GONE);
                skiptextview.setVisibility(View.GONE);
            }
        });
        if (searchResults.isEmpty() || searchResults.size() < 0) {
            Toast.makeText(SearchResultsActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
        }
        searchDonorRecyclerViewAdapter = new SearchDonorRecyclerViewAdapter(SearchResultsActivity.this, searchResults);
        searchDonorRecyclerViewAdapter.setMode(Attributes.Mode.Multiple);
        recyclerView.setAdapter(searchDonorRecyclerViewAdapter);
        // The endless-scroll helper calls onLoadMore with its own page number, and that parameter
        // shadows the activity's current_page field inside this method.
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Spinner shown for the page fetch; callbackResponseReceived hides it after a
                // successful parse.
                progressBar.setVisibility(View.VISIBLE);
                Log.e("Current Page", "" + current_page);


                HashMap<String, String> headers = new HashMap<>();
                // With country 1, city 5 and page 3 the query becomes "?bgroup=" + blood +
                // "&country=1&city=5&page=3" after the SEARCH base URI.
                String URL = APICodes.GetURIFor(APICodes.SEARCH) + "?bgroup=" + blood + "&country=" + country + "&city=" + city + "&page=" + current_page;
                // GET with an empty body and no headers, 10 passed as the retry count, tagged
                // SEARCH so the reply reaches the matching branch in callbackResponseReceived.
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.SEARCH, new JSONObject(), headers, false, 10, URL);


            }
        });

        // A second adapter over the same list replaces the field and is attached last, so
        // notifyDataSetChanged in callbackResponseReceived reaches the adapter in use; the scroll
        // listener set above stays on the RecyclerView.
        searchDonorRecyclerViewAdapter = new SearchDonorRecyclerViewAdapter(SearchResultsActivity.this, searchResults);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Common.dpToPx(SearchResultsActivity.this, 0), true));
        recyclerView.getItemAnimator().setAddDuration(400);
        recyclerView.getItemAnimator().setRemoveDuration(400);
        recyclerView.getItemAnimator().setMoveDuration(400);
        recyclerView.getItemAnimator().setChangeDuration(400);
        recyclerView.setAdapter(searchDonorRecyclerViewAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_results, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar up arrow runs back navigation; any other item goes to the superclass.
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
     * Dispatches on request code. A positive SEARCH reply is copied through its text into a new
     * JSONObject and parsed into searchResults, then the adapter is refreshed and the spinner
     * hidden; a JSONException prints a trace and leaves the spinner showing.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject jsonObject, int resultCode) {
        if (requestCode == APICodes.SEARCH) {
            if (resultCode > 0) {
                try {
                    User.searchResultsFromJson(new JSONObject(jsonObject.toString()), searchResults);
                    searchDonorRecyclerViewAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // For a positive REPORT_USER reply a long toast shows the string read from the reply under
        // the key given; if that read throws a JSONException, the trace is printed and no toast
        // appears.
        if (requestCode == APICodes.REPORT_USER) {
            if (resultCode > 0) {
                try {
                    Common.showToast(SearchResultsActivity.this, jsonObject.getString("Thanks For reporting!!"), Toast.LENGTH_LONG);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
