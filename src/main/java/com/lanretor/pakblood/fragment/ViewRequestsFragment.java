/*
 * Lists the blood requests already held in Common.bloodRequests, sending no request of its own.
 * The reply and click handlers it implements are empty.
 */
package com.lanretor.pakblood.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.adapters.MyArrayAdapter;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;

import org.json.JSONObject;

public class ViewRequestsFragment extends Fragment implements CallbackResponseListener, View.OnClickListener {

    ListView bloodRequestsList;

    public ViewRequestsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_viewall_blood_requests, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bloodRequestsList = (ListView) view.findViewById(R.id.listview_all_blood_requests);

        // The adapter gets the shared list itself and this fragment's layout id as its resource;
        // the list is read here each time the view is created.
        MyArrayAdapter adapter = new MyArrayAdapter(getContext(), R.layout.fragment_viewall_blood_requests, Common.bloodRequests);
        bloodRequestsList.setAdapter(adapter);

        // The toast and console print run on every view creation, the print showing the list's
        // toString.
        Toast.makeText(getContext(), "Adapter has been set", Toast.LENGTH_LONG).show();

        System.out.println("BloodRequests:" + Common.bloodRequests.toString());
    }


    /**
     * Replies are ignored, and nothing in this fragment issues a request.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int responseCode) {


    }

    /**
     * Clicks are ignored, and no view here registers this fragment as its listener.
     */
    @Override
    public void onClick(View v) {

    }
}
