package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.adapters.BleedFeedAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class BleedFeed extends Fragment implements CallbackResponseListener , View.OnClickListener {
    /**
     * The adapter holds a reference to bleedfeedList, so the list must be filled in place and
     * never replaced, or the RecyclerView stops seeing new items.
     */
    LinearLayoutManager mLayoutManager;
    private ArrayList<com.lanretor.pakblood.models.BleedFeed> bleedfeedList = new ArrayList<>();
    private BleedFeedAdapter mAdapter;
    private RecyclerView recyclerView;
    HttpVolleyRequests httpVolleyRequests;
    ProgressDialog dialog;

    public BleedFeed() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated gives each new view its own layout manager, as one manager serves only
        // one RecyclerView.
        mLayoutManager = new LinearLayoutManager(getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bleed_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.bleed_history_recycler_view);
        mAdapter = new BleedFeedAdapter(getContext(), R.layout.custom_bleed_feed, bleedfeedList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        Map<String, String> headers = new HashMap<String, String>();
        // The header value is the token type and the access token joined with no separator added
        // here.
        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
        // 31: bleed feed request code
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.BLEED_FEED, new JSONObject(), headers, true, 10);
        // Not cancelable, so it stays up until the request 31 response dismisses it in
        // callbackResponseReceived.
        dialog = new ProgressDialog(getContext(), R.style.AppTheme_ProgressDialog);
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait. . .");
        dialog.setCancelable(false);
        dialog.show();

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int responseCode) {
        Log.e("Response", requestType + "31" + responseCode);

        // Only a positive responseCode for request 31 counts as success; any other response only
        // closes the dialog.
        if (requestType == APICodes.BLEED_FEED) {
            dialog.dismiss();
        }
        if (requestType==APICodes.BLEED_FEED && responseCode > 0){
            Log.e("Response", ""+responseCode);
            try {
                // Parses the response into bleedfeedList. If parsing throws, the exception is only
                // logged and whatever was added stays in the list.
                // A recreated view asks again, so the earlier reply's rows are dropped first.
                bleedfeedList.clear();
                com.lanretor.pakblood.models.BleedFeed.searchResultsFromJson(response, bleedfeedList);
                mAdapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
