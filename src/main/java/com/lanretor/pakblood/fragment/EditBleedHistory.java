/*
 * Shows the user's bleed history in a list. Each time the view is created, it binds a new adapter
 * over bleedhistoryList, sends an authorized GET for the history and shows a blocking progress
 * dialog. When the reply to that request arrives, the callback closes the dialog. For a positive
 * response code, it also refills the list from the JSON and tells the adapter to redraw. The list
 * field outlives the view, so a new view's adapter first shows the earlier rows until the new
 * reply replaces them.
 */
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
import com.lanretor.pakblood.adapters.BleedHistoryAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.BleedHistory;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditBleedHistory extends Fragment  implements CallbackResponseListener, View.OnClickListener {
    ProgressDialog dialog;
    LinearLayoutManager mLayoutManager;
    HttpVolleyRequests httpVolleyRequests;
    private BleedHistoryAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The adapter and the parser share this one list instance, so it must be filled in place and
     * never reassigned.
     */
    private ArrayList<BleedHistory> bleedhistoryList = new ArrayList<>();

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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bleed_history, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.bleed_history_recycler_view);
        mAdapter = new BleedHistoryAdapter(getContext(), R.layout.bleed_layout,bleedhistoryList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);




       httpVolleyRequests = new HttpVolleyRequests(getContext(),this);

        Map<String,String> authorization = new HashMap<>();
        // The header value is the token type joined directly to the access token, with nothing
        // between them.
        authorization.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type()
                        +AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
        // The GET sends an empty JSON body. The reply returns through callbackResponseReceived
        // tagged BLEED_HISTORY.
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.BLEED_HISTORY,
        new JSONObject(), authorization,true, 10);

        // This dialog cannot be cancelled. It closes when the type 15 response arrives.
        dialog=new ProgressDialog(getContext(),
                R.style.AppTheme_ProgressDialog);
        dialog.setTitle("Loading");
        dialog.setMessage("Please Wait. . .");
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int responseCode) {

        // The type, the literal "15" and the code run together. For example, type 7 with code 200
        // logs "715200".
        Log.e("Response", requestType+"15"+responseCode);

        if(requestType == APICodes.BLEED_HISTORY ) {
            dialog.dismiss();
            // For a non-positive code only the dialog closes, and the list and adapter keep their
            // current rows.
            if (responseCode > 0) {
                Log.e("Response", ""+responseCode);
                try {
                    // The adapter's list is passed in for filling. Any parsing exception is
                    // printed, and the list is left as parsing left it.
                    // A recreated view asks again, so the earlier reply's rows are dropped first.
                    bleedhistoryList.clear();
                    BleedHistory.searchResultsFromJson(response, bleedhistoryList);

                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
