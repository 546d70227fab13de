/*
 * Lists the members of the stored user's organization, with a two-part blood-group selector above
 * the list. onViewCreated binds the views, registers the two group listeners, checks one default
 * button, attaches an adapter over the shared searchResults list and sends one GET for the
 * members. The reply comes back through callbackResponseReceived, which fills searchResults in
 * place, refreshes the adapter and hides the progress bar. The two checked-change listeners
 * reference each other, so each must stay registered for the other to restore it after clearing
 * its own group.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.OrganizationAddMemberActivity;
import com.lanretor.pakblood.R;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass listing the members of the user's organization.
 * Use the {@link MemberList#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MemberList extends Fragment implements CallbackResponseListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so every instance of this fragment shares one field; each call to
     * initializeUXVariables overwrites it with the newest adapter.
     */
    private static OrganizationUsersAdapter organizationUsersAdapter;
    HttpVolleyRequests httpVolleyRequests;
    Context context;
    int firstVisibleItem, visibleItemCount;
    public static int totalItemCount;
    String responseString;
    FloatingActionButton fabecontact;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView orgtext;
    ProgressDialog dialog;
    RadioButton btn_an;

    RadioButton btn_ap;

    RadioButton btn_abn;

    RadioButton btn_abp;

    RadioButton btn_bn;

    RadioButton btn_bp;

    RadioButton btn_on;

    RadioButton btn_op;

    private SegmentedGroup bloodgroup_1;

    private SegmentedGroup bloodgroup_2;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Owned by this fragment and handed to the adapter by reference; the response handler appends
     * into it rather than replacing it, which keeps the adapter's view of the data current.
     */
    private ArrayList<OrganizationsUser> searchResults = new ArrayList();
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 2;
    private int current_page = 1;
    /**
     * Overwritten by the group listeners with a lowercase code once a button is checked.
     */
    private String checkedBloodGroupString = "Ap";
    // Checking a button in one group clears the other group without re-triggering its listener.
    private RadioGroup.OnCheckedChangeListener bloodgroup_1_checkChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // A checkedId of -1 means the group now has no selection, so the previous code is
            // kept.
            if (checkedId != -1) {
                // Detaching before clearCheck stops the other group's listener from running on the
                // cleared state and clearing this group in return.
                bloodgroup_2.setOnCheckedChangeListener(null);
                bloodgroup_2.clearCheck();
                bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);
                switch (checkedId) {
                    case R.id.btn_an:
                        checkedBloodGroupString = "an";
                        break;
                    case R.id.btn_ap:
                        checkedBloodGroupString = "ap";
                        break;
                    case R.id.btn_bn:
                        checkedBloodGroupString= "bn";
                        break;
                    case R.id.btn_bp:
                        checkedBloodGroupString = "bp";
                        break;
                }
            }
        }
    };
    private RadioGroup.OnCheckedChangeListener bloodgroup_2_checkChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Mirrors the first listener: this group's selection wins and the first group is
            // emptied silently.
            if (checkedId != -1) {
                bloodgroup_1.setOnCheckedChangeListener(null);
                bloodgroup_1.clearCheck();
                bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);

                switch(checkedId)
                {
                    case R.id.btn_abn:
                        checkedBloodGroupString = "abn";
                        break;
                    case R.id.btn_abp:
                        checkedBloodGroupString = "abp";
                        break;
                    case R.id.btn_on:
                        checkedBloodGroupString = "on";
                        break;
                    case R.id.btn_op:
                        checkedBloodGroupString = "op";
                        break;
                }
            }

        }
    };

    public MemberList() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MemberList.
     */
    public static MemberList newInstance(String param1, String param2) {
        // Arguments are stored in a Bundle so the framework can restore them when it recreates the
        // fragment; onCreate reads them back.
        MemberList fragment = new MemberList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment is built with the bare constructor, as MyOrganization's
        // setupViewPager does, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_member_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLinearLayoutManager= new LinearLayoutManager(getContext());
        recyclerView=(RecyclerView) view.findViewById(R.id.search_results_recycler_view);
        progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
        fabecontact=(FloatingActionButton) view.findViewById(R.id.fabcontact);
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        bloodgroup_1=(SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_1);
        bloodgroup_2=(SegmentedGroup) view.findViewById(R.id.segmented_bloodgroup_2);
        // Both groups are emptied before the listeners are attached, so this reset changes no
        // state.
        bloodgroup_1.clearCheck();
        bloodgroup_2.clearCheck();
        bloodgroup_1.setOnCheckedChangeListener(bloodgroup_1_checkChangedListener);
        bloodgroup_2.setOnCheckedChangeListener(bloodgroup_2_checkChangedListener);
        btn_ap=(RadioButton)view.findViewById(R.id.btn_ap);
        // Runs after both listeners are registered, so the check goes through the listener whose
        // switch handles btn_ap, setting checkedBloodGroupString to "ap" and emptying the second
        // group.
        btn_ap.setChecked(true);

        recyclerView.setLayoutManager(mLinearLayoutManager);

        // Must run after the layout manager is set and before the request is sent, so the adapter
        // is in place when the reply notifies it.
        initializeUXVariables();
        Map<String, String> headers = new HashMap<String, String>();
        // The header value is the token type followed directly by the access token; no separator
        // is added here.
        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
        // The stored user's org_id comes with the login and is kept by MyOrganization; this page
        // asks for the members before MyOrganization's own request returns. For id 42 the URL is
        // the code-23 base + "/42/members".
        String url= APICodes.GetURIFor(APICodes.ORG_USERS_LIST)+"/"+AppSharedPreferences.getUser(getContext()).getOrg_id()+"/members";
        // callbackResponseReceived acts only on replies whose request id is ORG_USERS_LIST, so
        // this id must match the one checked there.
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORG_USERS_LIST, new JSONObject(), headers,false, AppConstants.RETRY_COUNT,url);
        fabecontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), OrganizationAddMemberActivity.class);
                // Started from the host's context with no extras, so the new screen gets no
                // organization data from here.
                getContext().startActivity(intent);
            }
        });

    }
    @Override
    public void onClick(View view) {

    }

    /**
     * Both adapters wrap the same searchResults list. The one set last is kept in
     * organizationUsersAdapter and notified on response.
     */
    private void initializeUXVariables() {
        organizationUsersAdapter = new OrganizationUsersAdapter(getActivity(), searchResults);
        recyclerView.setAdapter(organizationUsersAdapter);

        organizationUsersAdapter = new OrganizationUsersAdapter(getActivity(), searchResults);

        // A single-column decoration whose spacing is 0 dp converted to pixels through
        // Common.dpToPx.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Common.dpToPx(getContext(), 0), true));
        // Each item animation (add, remove, move, change) is set to 400 ms.
        recyclerView.getItemAnimator().setAddDuration(400);
        recyclerView.getItemAnimator().setRemoveDuration(400);
        recyclerView.getItemAnimator().setMoveDuration(400);
        recyclerView.getItemAnimator().setChangeDuration(400);
        recyclerView.setAdapter(organizationUsersAdapter);
    }
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void callbackResponseReceived(int requestId, JSONObject response, int resultCode) {
        // Replies for other ids, and any reply with a result code of zero or less, are ignored,
        // leaving the list and the progress bar as they are.
        if (requestId== APICodes.ORG_USERS_LIST && resultCode> 0) {
            try {
                // Fills searchResults in place; the adapter holds the same list
                OrganizationsUser.searchResultsFromOrganizationJson
                        (new JSONObject(response.toString()), this.searchResults);
                // Keeps the raw reply text alongside the parsed list.
                this.responseString = response.toString();
                organizationUsersAdapter.notifyDataSetChanged();
                // Hidden only after a successful parse; if parsing throws, the bar stays visible.
                progressBar.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Contract for a host that wants to hear about interactions; mListener is cleared in onDetach
     * so no reference to the host outlives the attachment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
