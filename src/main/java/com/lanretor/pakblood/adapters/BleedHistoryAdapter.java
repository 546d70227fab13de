/*
 * RecyclerView adapter that lists BleedHistory entries, each row showing the receiver name, bleed
 * date and comment from bleed_layout. The three-argument constructor stores the list. The holder
 * finds its three text views once, and onBindViewHolder copies one entry's fields into them.
 */
package com.lanretor.pakblood.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.models.BleedHistory;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class BleedHistoryAdapter extends RecyclerView.Adapter<BleedHistoryAdapter.SimpleViewHolder> {

    private Context mContext;
    private List<BleedHistory> mDataset;
    /**
     * The rows to display. Only the three-argument constructor sets this; getItemCount and
     * onBindViewHolder both read it.
     */
    ArrayList<BleedHistory> bleedhistory;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView textViewdate,textViewname,comments;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            textViewdate = (TextView)itemView.findViewById(R.id.tv_date);
            comments = (TextView)itemView.findViewById(R.id.tv_2);
            textViewname = (TextView)itemView.findViewById(R.id.tv_rname);
            // Attached once per holder, so a tap logs the receiver name currently bound to that
            // row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        Log.d(getClass().getSimpleName(), "onItemSelected: " + textViewname.getText().toString());

                }
            });

        }
    }

    public BleedHistoryAdapter() {
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bleed_layout, parent, false);
        SimpleViewHolder vh = new SimpleViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {

        // The position indexes the stored list directly, so it must stay below that list's size.
        BleedHistory item = bleedhistory.get(position);
        viewHolder.textViewname.setText(item.getReceiver_name());
        viewHolder.textViewdate.setText(item.getBleed_date());
        viewHolder.comments.setText(item.getComment());

    }
    /**
     * Stores the caller's list by reference, not as a copy.
     */
    public BleedHistoryAdapter(Context mContext, int resource, ArrayList<BleedHistory> bleedhistory) {


        this.mContext=mContext;
        this.bleedhistory=bleedhistory;

    }


    @Override
    public int getItemCount() {
        return bleedhistory.size();
    }


}
