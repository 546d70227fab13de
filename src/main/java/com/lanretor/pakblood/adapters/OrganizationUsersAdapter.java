/*
 * RecyclerView adapter that lists OrganizationsUser entries by name and address, using layout_item
 * for every row. onBindViewHolder fills the two text views and attaches a click handler to the
 * row's inner layout. That handler opens ActivityOrganizationUserDetails with the bound user
 * serialized to JSON under the "organization_users" extra.
 */
package com.lanretor.pakblood.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanretor.pakblood.ActivityOrganizationUserDetails;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.SearchResultsActivity;
import com.lanretor.pakblood.models.OrganizationsUser;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.utils.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.List;

public class OrganizationUsersAdapter extends RecyclerView.Adapter<OrganizationUsersAdapter.SimpleViewHolder> {
    User user;
    private Activity mContext;
    private List<OrganizationsUser> mDataset;
    /**
     * Static and shared by every instance. Each new holder overwrites it with its own comment
     * view, so it points at the view of the most recently created row.
     */
    public static EditText comment_txt;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static ArrayList<OrganizationUsersAdapter> mSplitMembersList = new ArrayList<>();

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView textViewPos;
        TextView textViewData;
        SearchResultsActivity search = new SearchResultsActivity();
        Button buttonDelete;
        ImageView call;
        Spinner spinner;
        LinearLayout linearLayout;
        HttpVolleyRequests httpVolleyRequests;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            textViewPos = itemView.findViewById(R.id.tv_address);
            textViewData = itemView.findViewById(R.id.tv_name);
            call = itemView.findViewById(R.id.iv_call);
            // Writes the adapter-wide static field, not a field of this holder.
            comment_txt = itemView.findViewById(R.id.coment_textview);
            linearLayout = itemView.findViewById(R.id.llayout);


        }
    }

    public OrganizationUsersAdapter(Activity context, List<OrganizationsUser> myDataset) {
        mContext = context;
        mDataset = myDataset;
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, parent, false);
        SimpleViewHolder vh = new SimpleViewHolder(v);
        return vh;
    }

    // Returns true if the position of the item is the last
    private boolean isPositionFooter(int position) {
        // With 5 items only position 4 matches. With an empty list the size minus one is -1, so no
        // position matches.
        return position == mDataset.size() - 1;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        // The final item is captured by the click listener below. Each bind attaches a new
        // listener for the item bound at that time.
        final OrganizationsUser item = mDataset.get(position);
        viewHolder.textViewPos.setText(item.getAddress());
        viewHolder.textViewData.setText(item.getName());


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiving activity gets the whole user as a JSON string under the key
                // "organization_users".
                mContext.startActivity(new Intent(mContext, ActivityOrganizationUserDetails.class)
                        .putExtra("organization_users", new Gson().toJson(item)));

            }
        });


    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private static boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type. RecyclerView recycles holders only within the
        // same type, so a row view is not reused for a different position. onCreateViewHolder
        // ignores the type and always inflates the same layout.
        return position;
    }


}
