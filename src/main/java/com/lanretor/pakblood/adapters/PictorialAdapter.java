/*
 * Binds feed posts into rows that show the poster's name, a status, a posting time, a circular
 * profile photo and a post image. Each bind parses the server's time string and renders it as a
 * short label in the device's local time. It then loads both images with Picasso from their paths
 * joined to a fixed host, and uses the app icon when a path is null. The list comes in by
 * reference through the constructor, and its size sets the row count.
 */
package com.lanretor.pakblood.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.PakBlood;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.models.PictorialData;
import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PictorialAdapter extends RecyclerView.Adapter<PictorialAdapter.SimpleViewHolder> {
    private List<PictorialData> mDataset;
    private Context mContext;
    ArrayList<PictorialData> pictorialData;

    public PictorialAdapter(Context context,int layoutResourceId, ArrayList<PictorialData> object)
    {
        mContext = context;
        pictorialData = object;
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent,  int viewType)
    {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pictorial_view, parent, false);
        SimpleViewHolder vh = new SimpleViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position)
    {

        final PictorialData picdata = pictorialData.get(position);
        holder.user_name.setText(picdata.getUser_name());
        holder.status.setText(picdata.getStatus());
        // Stays empty if anything in the try block fails, so a bad time leaves the label blank
        // instead of showing stale text.
        String s = "";

        try {
            Log.e("time of server",picdata.getTime());

            // server time is UTC; Date.toString shows it in the device time zone
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Without this the string would be read as device-local time and shown unshifted; with
            // it the parsed instant is the UTC one.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date myDate = null;
            myDate = sdf.parse(picdata.getTime());
            String str=Calendar.getInstance().getTimeZone().getID();

            Date new_avl_time = null;
            // Holds the same instant as myDate; no conversion happens here, and the zone shift
            // appears only when toString renders it below.
            new_avl_time = new Date(myDate.getTime());

            Log.e("current time zone", TimeZone.getDefault().toString());
            // Date.toString renders the pattern "EEE MMM dd HH:mm:ss zzz yyyy" in the device's
            // zone.
            s = new_avl_time + "";
            Log.e("result vale is ", s);
            // Index 16 ends right after the minutes: weekday plus space is 4 characters, month
            // plus space reaches 8, day plus space 11, and HH:mm reaches 16. Seconds, zone and
            // year are dropped.
            s = s.substring(0, 16);
            Log.e("result vale is ", s);
        } catch (Exception e) {

            // Any failure, such as a missing or malformed time, shows the exception text as a long
            // toast instead of stopping the bind.
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
        }

        holder.time.setText(s);

        String userphotourl = picdata.getProfileimage();
        String userpostphoto = picdata.getPostimage();

        if (userphotourl == null) {

            // Set explicitly, because a recycled row's ImageView would otherwise keep the previous
            // post's photo.
            holder.userphoto.setImageResource(R.drawable.pakblood_icon);

        }
        else{
            // Each backslash-slash pair becomes four slashes before the path is joined to the
            // fixed host.
            userphotourl = userphotourl.replace("\\/", "////");
            Log.d("string image", userphotourl);
            userphotourl = "https://donors.example/" + userphotourl;

            // The placeholder shows while loading, and Picasso cancels any earlier load aimed at
            // this ImageView, so a reused row does not end up with an older row's photo.
            Picasso.with(PakBlood.getContext()).load(userphotourl).placeholder(R.drawable.pakblood_icon).into(holder.userphoto);
        }

        if (userpostphoto == null) {

            holder.post_img.setImageResource(R.drawable.pakblood_icon);

        }
        else{
            userpostphoto = userpostphoto.replace("\\/", "////");
            Log.d("string image", userpostphoto);
            userpostphoto = "https://donors.example/" + userpostphoto;

            // Loaded with no placeholder, unlike the profile photo above.
            Picasso.with(PakBlood.getContext()).load(userpostphoto).into(holder.post_img);
        }

    }

    @Override
    public int getItemCount() {
        return pictorialData.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        SwipeLayout swipeLayout;
        TextView user_name;
        TextView status;
        TextView time;
        ImageView post_img;
        CircleImageView userphoto;

        public SimpleViewHolder(View itemView)
        {
            super(itemView);

            user_name = itemView.findViewById(R.id.pictorial_username);
            status = itemView.findViewById(R.id.pictorial_status);
            time = itemView.findViewById(R.id.pictorial_timestamp);
            post_img = itemView.findViewById(R.id.pictorial_img);
            userphoto = itemView.findViewById(R.id.pictorial_profile_photo);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row only logs the bound name; nothing else happens.
                    Log.d(this.getClass().getSimpleName(), "onItemSelected: " + user_name.getText().toString());

                }
            });
        }
    }
}
