/*
 * RecyclerView adapter that shows BleedFeed entries, one row each, with the donor name, receiver
 * name, comment, date and a round profile photo. The three-argument constructor stores the list.
 * onCreateViewHolder inflates custom_bleed_feed, and the holder looks up its views once.
 * onBindViewHolder copies one entry's fields into those views and loads the photo with Picasso.
 */
package com.lanretor.pakblood.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.PakBlood;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.models.BleedFeed;
import com.lanretor.pakblood.models.BleedHistory;
import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class  BleedFeedAdapter extends RecyclerView.Adapter<BleedFeedAdapter.SimpleViewHolder> {

    private Context mContext;
    private List<BleedHistory> mDataset;
    /**
     * The rows to display. Only the three-argument constructor sets this; the no-argument
     * constructor leaves it unset, and getItemCount and onBindViewHolder both read it.
     */
    ArrayList<BleedFeed> bleedfeed;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView username,recievername,comments,date;
        CircleImageView userphoto;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            username = (TextView)itemView.findViewById(R.id.bleed_feed_username);
            comments = (TextView)itemView.findViewById(R.id.bleed_feed_comment);
            date = (TextView)itemView.findViewById(R.id.bleed_feed_time);
            recievername = (TextView)itemView.findViewById(R.id.bleed_feed_reciver_name);
            userphoto = (CircleImageView)itemView.findViewById(R.id.bleed_feed_profile_photo);
            // Registered once per holder, not per bind, so it logs whichever name is bound to the
            // row when it is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        Log.d(getClass().getSimpleName(), "onItemSelected: " +username.getText().toString());

                }
            });

        }
    }

    public BleedFeedAdapter() {
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bleed_feed, parent, false);
        SimpleViewHolder vh = new SimpleViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {

        BleedFeed item = bleedfeed.get(position);
        viewHolder.username.setText(item.getUser_name());
        viewHolder.recievername.setText(item.getReciever_name());
        viewHolder.comments.setText(item.getComment());
        viewHolder.date.setText(item.getDate());
        String image_string_url=item.getImg_url();

        // A null image URL cancels a recycled row's pending load and shows the bundled app icon.
        if(image_string_url==null){
            Picasso.with(PakBlood.getContext()).cancelRequest(viewHolder.userphoto);
            viewHolder.userphoto.setImageResource(R.drawable.pakblood_icon);
        }else{
            // Turns JSON-escaped slashes into plain ones, so "uploads\/a.jpg" becomes
            // "uploads/a.jpg". The server base is then prefixed to make a full URL.
            String actual_url = image_string_url.replace("\\/", "/");
            Log.d("string image",actual_url);
            image_string_url="https://bloodbank.example/"+actual_url;

            // The app icon shows as a placeholder until the image loads. Loading into the same
            // view replaces any earlier load still pending for a recycled row.
            Picasso.with(PakBlood.getContext()).load(image_string_url).placeholder(R.drawable.pakblood_icon).into(viewHolder.userphoto);

        }

    }
    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
     * affect what this adapter shows.
     */
    public BleedFeedAdapter(Context mContext, int resource, ArrayList<BleedFeed> bleedfeed) {


        this.mContext=mContext;
        this.bleedfeed=bleedfeed;

    }


    @Override
    public int getItemCount() {
        // The row count is the size of the stored list.
        return bleedfeed.size();
    }


}
