/*
 * Lists OrganizationsUser entries in rows that show each entry's name and address. Tapping the
 * row's inner llayout opens UserDetails with the whole entry serialized to JSON under
 * "pending_reqs". It extends the swipe adapter but never calls the item manager while binding, so
 * no swipe state is tracked per row. Each bind also builds a ProgressDialog into a shared field.
 */
package com.lanretor.pakblood.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.PakBlood;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.SearchResultsActivity;
import com.lanretor.pakblood.UserDetails;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.OrganizationsUser;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PendingRequestsRecyclerViewAdapter extends RecyclerSwipeAdapter<PendingRequestsRecyclerViewAdapter.SimpleViewHolder> {
    /**
     * Held by reference, so edits the caller makes to this list show here once the adapter is
     * notified.
     */
    private List<OrganizationsUser> mDataset;
    private Context mContext;
    /**
     * Static and shared; each holder constructor overwrites it with its own row's lookup of
     * coment_textview, so it ends up holding the latest holder's result.
     */
    public static EditText comment_txt;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static ArrayList<PendingRequestsRecyclerViewAdapter> mSplitMembersList = new ArrayList<>();
    HttpVolleyRequests httpVolleyRequests;
    OrganizationsModel org;
    OrganizationsUser org_user;
    ProgressDialog dialog;

    public PendingRequestsRecyclerViewAdapter(Context context, List<OrganizationsUser> objects)
    {
        mContext = context;
        mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pending_request_item_layout, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {

        final OrganizationsUser item = mDataset.get(position);
        // A fresh ProgressDialog is built on every bind and replaces the field, so the field holds
        // only the dialog made for the most recently bound row; none is shown here.
        dialog = new ProgressDialog(PakBlood.getContext(),R.style.AppTheme_AlertDialog);
        dialog.setMessage("Please wait...");
        dialog.setTitle("Loading");


        // The listener sits on the inner llayout, not itemView. A child with its own click
        // listener takes the taps inside it, so the holder's toast fires only for taps outside
        // that area.
        viewHolder.l_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetails.class);
                // Serialized with Gson so the whole entry travels as one String extra under
                // "pending_reqs", for UserDetails to parse back.
                String model = new Gson().toJson(item);
                intent.putExtra("pending_reqs", model);
                mContext.startActivity(intent);
            }
        });

        viewHolder.textViewData.setText(item.getName());
        viewHolder.textViewPos.setText(item.getAddress());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    private static boolean isPositionHeader(int position) {
        return position == 0;
    }


    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        TextView textViewPos;
        TextView textViewData;
        ImageView call;
        Spinner spinner;
        Button buttonDelete;
        HttpVolleyRequests httpVolleyRequests;
        SearchResultsActivity search = new SearchResultsActivity();
        LinearLayout l_layout;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            textViewPos = itemView.findViewById(R.id.tv_address);
            textViewData = itemView.findViewById(R.id.tv_name);
            call = itemView.findViewById(R.id.iv_call);
            comment_txt = itemView.findViewById(R.id.coment_textview);
            l_layout = itemView.findViewById(R.id.llayout);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(this.getClass().getSimpleName(), "onItemSelected: " + textViewData.getText().toString());
                    Toast.makeText(v.getContext(), "onItemSelected: " + textViewData.getText().toString(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Required by the swipe base class; it names the SwipeLayout id the library looks for in a
        // row.
        return R.id.swipe;
    }
}
