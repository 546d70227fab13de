/*
 * Drives the "My Organization" screen. It builds two tab pages for the member list and the edit
 * form, then asks the server for the user's organization while a progress dialog is shown.
 * callbackResponseReceived routes every reply by request id. A no-record reply shows the
 * create/join panel. An organization reply is stored in org and written to preferences, and it
 * decides which rows are visible. Pending-request and member replies open activities with the raw
 * JSON, and a leave reply shows a toast. All click handlers share one HttpVolleyRequests, one
 * dialog and the org field, so their URLs depend on whether the organization reply has arrived.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.lanretor.pakblood.OrganizationAddMemberActivity;
import com.lanretor.pakblood.OrganizationUsersActivity;
import com.lanretor.pakblood.PendingRequestsActivity;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.adapters.ViewPagerAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.ResponseCode;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrganization extends Fragment implements CallbackResponseListener, View.OnClickListener {
    LinearLayoutManager mLayoutManager;
    HttpVolleyRequests httpVolleyRequests;

    LinearLayout l1, l2, l3, l4, l5;
    LinearLayout ll_create,ll_organization;
    Button create, join, leave;
    TextView TOOLBAR_TITLE;
    TextView org_name, org_info, users_list, add_members, pending_req,transfer_ownership;
    ProgressDialog dialog;
    /**
     * Starts as the blank model created in onViewCreated and is replaced when the organization
     * reply arrives; the click handlers read its id, so clicks before that use the blank model's
     * id.
     */
    OrganizationsModel org;
    private ViewPager mViewpager;
    private TabLayout mTablayout;
    private ArrayList<OrganizationsModel> organizationsList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_organization, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("My Organization");
        l1 = view.findViewById(R.id.l_layout1);
        l2 = view.findViewById(R.id.l_layout2);
        l3 = view.findViewById(R.id.l_layout3);
        l4 = view.findViewById(R.id.l_layout4);
        l5 = view.findViewById(R.id.l_layout5);
        // Gives the click handlers a non-null model to read before the server replies.
        org = new OrganizationsModel();
        ll_create = view.findViewById(R.id.ll_create);
        ll_organization = view.findViewById(R.id.ll_organization);
        create = view.findViewById(R.id.create_btn);
        join = view.findViewById(R.id.join_btn);
        leave = view.findViewById(R.id.btn_leave_organization);
        org_name = view.findViewById(R.id.organization);
        org_info = view.findViewById(R.id.tv_organization_info);
        users_list= view.findViewById(R.id.tv_user_list);
        add_members=view.findViewById(R.id.tv_organization_addmembers);
        transfer_ownership = view.findViewById(R.id.tv_ownerhsip_info);
        pending_req = view.findViewById(R.id.pending_req);
        mViewpager = (ViewPager) view.findViewById(R.id.pager);
        // The pager gets its adapter before setupWithViewPager so the tabs can take their titles
        // from the pages.
        setupViewPager(mViewpager);
        mTablayout = (TabLayout) view.findViewById(R.id.tabs);
        mTablayout.setupWithViewPager(mViewpager);
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
        // No explicit URL is passed, unlike the other calls in this class, which build the address
        // from the organization id.
        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.MY_ORGANIZATION, new JSONObject(),headers,false, AppConstants.RETRY_COUNT);
         // The dialog is created after the request is queued and shown until the reply handler
         // dismisses it.
         dialog = new ProgressDialog(getContext(), R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");
        dialog.show();

        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                // The id is appended straight to the base with no "/" added: for id 7 the address
                // is the LEAVE_ORGANIZATION base followed by "7".
                String url= APICodes.GetURIFor(APICodes.LEAVE_ORGANIZATION)+org.getId();
                httpVolleyRequests.postHttp(Request.Method.POST, APICodes.LEAVE_ORGANIZATION, new JSONObject(), headers,false, AppConstants.RETRY_COUNT,url);
                dialog.show();
            }
        });
        transfer_ownership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                // Sends the same members request as the users-list row, so its reply also opens
                // OrganizationUsersActivity.
                String url= APICodes.GetURIFor(APICodes.ORG_USERS_LIST)+"/"+org.getId()+"/"+"members";
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORG_USERS_LIST, new JSONObject(), headers,false, AppConstants.RETRY_COUNT,url);
                dialog.show();
            }
        });
        pending_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                // For id 7 the address is the PENDING_REQUESTS base followed by "/7/requests"; the
                // reply opens PendingRequestsActivity.
                String url= APICodes.GetURIFor(APICodes.PENDING_REQUESTS)+"/"+org.getId()+"/requests";
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.PENDING_REQUESTS, new JSONObject(), headers,false, AppConstants.RETRY_COUNT,url);
                dialog.show();
            }
        });
        org_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        users_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
                String url= APICodes.GetURIFor(APICodes.ORG_USERS_LIST)+"/"+org.getId()+"/"+"members";
                httpVolleyRequests.postHttp(Request.Method.GET, APICodes.ORG_USERS_LIST, new JSONObject(), headers,false, AppConstants.RETRY_COUNT,url);
                dialog.show();
            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateOrganization createOrganization = new CreateOrganization();
                // Replaces the content of R.id.frame without adding to the back stack, so Back
                // does not return to this screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, createOrganization);
                transaction.commit();
            }
        });
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizationList organizationList= new OrganizationList();
                FragmentTransaction transaction= getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, organizationList);
                transaction.commit();
            }
        });
        add_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OrganizationAddMemberActivity.class);
                // The current org is serialized with Gson under the extra key
                // "organization_addmemeber", spelled exactly as the receiving screen must read it.
                intent.putExtra("organization_addmemeber",new Gson().toJson(org));
                getContext().startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View view) {
    }
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages live inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter((getChildFragmentManager()));
        // The MemberList page reads the stored user's org_id, which request 18 keeps up to date.
        adapter.addFrag(new MemberList(), "Member List");
        adapter.addFrag(new EditOrganizationFragement(), "Edit Organization");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void callbackResponseReceived(int requestId, JSONObject response, int resultCode) {

        Log.e("Response", requestId+"18");
        if (requestId == APICodes.MY_ORGANIZATION) {
            Log.e("Response", ""+resultCode);
            if (resultCode > 0) {
                try {
                    // The no-record branch only reveals the create panel; org keeps the blank
                    // model, and the stored ids are left unchanged.
                    if(response.getInt("responseCode") == ResponseCode.NORECORDFOUND) {
                        dialog.show();
                        ll_create.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        }else{
                        Log.e("My organization", response.toString());
                        dialog.show();
                        // Parses the whole reply object into the model whose id and user_id drive
                        // the writes and the ownership check below.
                        org = OrganizationsModel.organizationfromJson(response);
                        Log.e("Testing", org.getName());
                        Log.e("Testing", AppSharedPreferences.getUser(getContext()).getId());
                        // Saves the id under "orgid", the key OrganizationUsersActivity uses to build
                        // its members URL.
                        AppSharedPreferences.setInteger(getContext(),"orgid",org.getId());
                        // The screens that read the stored user's org_id get the same id.
                        User user = AppSharedPreferences.getUser(getContext());
                        user.setOrg_id(org.getId());
                        AppSharedPreferences.setUser(getContext(), user);
                        ll_organization.setVisibility(View.VISIBLE);
                        Log.e("Testing", AppSharedPreferences.getUser(getContext()).getId());
                        // The organization's numeric user_id is turned into a String so it can be
                        // compared with the stored user's String id: user_id 12 against stored
                        // "12" takes the first branch. In that branch only the flag is set;
                        // otherwise rows l1 to l5 and the leave button are revealed and the flag
                        // is set to true.
                        if (String.valueOf(org.getUser_id()).equals(AppSharedPreferences.getUser(getContext()).getId())) {
                            Log.e("Testing", org.toString());
                            Log.e("Testing", AppSharedPreferences.getUser(getContext()).getId());
                            AppConstants.isMemebrOfOrganization=false;
                        } else {
                            l4.setVisibility(View.VISIBLE);
                            users_list.setBackgroundResource(R.drawable.gradiant);
                            l1.setVisibility(View.VISIBLE);
                            l2.setVisibility(View.VISIBLE);
                            l3.setVisibility(View.VISIBLE);
                            l5.setVisibility(View.VISIBLE);
                            leave.setVisibility(View.VISIBLE);
                            AppConstants.isMemebrOfOrganization=true;
                        }
                        dialog.dismiss();
                    }
                    // Runs after either branch, so the name field is set from whatever org holds
                    // at this point.
                    org_name.setText(org.getName());
                    Log.e("Organization Name", org.getName().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            }
        // Passes the raw reply text to PendingRequestsActivity under the "searchResults" extra,
        // then closes the dialog.
        if (requestId == APICodes.PENDING_REQUESTS && resultCode > 0) {
            Log.e("Response", ""+resultCode);
            Intent intent= new Intent(getContext(), PendingRequestsActivity.class);
            intent.putExtra("searchResults",response.toString());
            startActivity(intent);
            dialog.dismiss();

            }
            // Both the users-list row and the transfer-ownership row lead here, and both open
            // OrganizationUsersActivity with the raw reply under "searchResults".
            if (requestId == APICodes.ORG_USERS_LIST && resultCode > 0) {
                try {
                        Intent intent = new Intent(getContext(), OrganizationUsersActivity.class);
                        intent.putExtra("searchResults", response.toString());
                        startActivity(intent);
                    }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
            // Only closes the dialog and shows a toast; org, the visible rows and the stored ids
            // keep their current values.
            if(requestId == APICodes.LEAVE_ORGANIZATION && resultCode > 0){
            try{
                dialog.dismiss();
                Toast.makeText(getContext(),"Working on your Request",Toast.LENGTH_SHORT).show();
                }catch (Exception e)
                {

                }
            }

        }

}
