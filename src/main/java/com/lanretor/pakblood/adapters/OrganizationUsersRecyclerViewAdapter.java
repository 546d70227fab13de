/*
 * Binds organization members into swipeable rows that show each member's address and name. Opening
 * a row from the right edge, or tapping its call icon, dials the member's phone when CALL_PHONE is
 * granted. Opening it from the left edge shows a sign-in prompt (CannotReportUser) to a visitor
 * with no stored login token. ReportUser shows a full-width dialog that posts a report and
 * refreshes the rows on success. The swipe library's item manager tracks each row's open state
 * through the SwipeLayout id returned by getSwipeLayoutResourceId.
 */
package com.lanretor.pakblood.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.lanretor.pakblood.LoginActivity;
import com.lanretor.pakblood.PakBlood;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.SearchResultsActivity;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.ResponseCode;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationUsersRecyclerViewAdapter extends RecyclerSwipeAdapter<OrganizationUsersRecyclerViewAdapter.SimpleViewHolder> {
    /**
     * Kept by reference, not copied, so any change made here through ReportUser also shows in the
     * caller's list, and the caller's changes show here.
     */
    private List<OrganizationsModel> mDataset;
    private Context mContext;
    /**
     * Static, so every adapter and holder share it; each SimpleViewHolder constructor overwrites
     * it with whatever its own row's lookup of coment_textview returns, leaving the latest
     * holder's result.
     */
    public static EditText comment_txt;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static ArrayList<OrganizationUsersRecyclerViewAdapter> mSplitMembersList = new ArrayList<>();

    public OrganizationUsersRecyclerViewAdapter(Context context, List<OrganizationsModel> objects)
    {
        mContext = context;
        mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params to it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.swipe_layout_item, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(v);
        return holder;
    }

    // checks position for footer View
    private boolean isPositionFooter(int position)
    {
        // For a list of 5 rows only position 4 matches; an empty list gives -1, which no position
        // equals.
        return position == mDataset.size() - 1;
    }


    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {

        final OrganizationsModel item = mDataset.get(position);

        // LayDown keeps the revealed view still underneath while the surface slides over it, and
        // addDrag makes the row's child view the one a drag from the left edge uncovers.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, viewHolder.itemView.findViewById(R.id.child));

        isPositionFooter(position);

        // A rebound row drops the listener that holds its previous member.
        viewHolder.swipeLayout.removeAllSwipeListener();
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(SwipeLayout layout) {

                Log.e("Drag edge", layout.getDragEdge().toString());

                // The edge's enum name, such as Left or Right, picks the action, so the checks
                // below match substrings of it rather than comparing enum values.
                String DragEdge = layout.getDragEdge().toString();

                if (DragEdge.contains("Right")){


                    Uri number = Uri.parse("tel:" + item.getPhone());
                    Intent dial = new Intent(Intent.ACTION_CALL, number);

                    // Without CALL_PHONE the handler returns quietly: no call starts and no
                    // permission request is made from here.
                    if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    mContext.startActivity(dial);
                }

                // A signed-in user opening the row from the left gets no action at all; only the
                // missing-token case does anything.
                if(DragEdge.contains("Left")){
                    // only guests (no login token) get the login prompt
                    if (AppSharedPreferences.getUserLoginToken(mContext) == null && AppSharedPreferences.getUserLoginToken(mContext) == null){
                        CannotReportUser(mContext);
                    }

                }
            }
        });

        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {

            }
        });

        // The call icon repeats the right-swipe dial path, including the silent return when the
        // permission is missing.
        viewHolder.call.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                Uri number = Uri.parse("tel:" + item.getPhone());
                Intent dial = new Intent(Intent.ACTION_CALL, number);

                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                mContext.startActivity(dial);
            }
        });

        viewHolder.textViewPos.setText(item.getAddress());
        viewHolder.textViewData.setText(item.getName());

        // Hands the row to the swipe library's item manager, which finds the SwipeLayout by the id
        // from getSwipeLayoutResourceId and keeps open and closed state by position, so a recycled
        // row does not reappear in another row's open state.
        mItemManger.bindView(viewHolder.itemView, position);
    }



    @Override
    public int getItemCount() {
        return mDataset.size();
    }



    /**
     * Builds a report dialog for one user; the send button checks the comment, builds the request
     * and posts it, and the dialog stays open until a response arrives.
     */
    public void ReportUser(User user, Context mcontext)
    {
        final Dialog dialog = new Dialog(mcontext);
        dialog.setContentView(R.layout.report_popup);
        dialog.setTitle("Report User");

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current window attributes first keeps gravity, animations and flags, so only
        // the size changes: full screen width and as tall as the content.
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        final EditText txt = dialog.findViewById(R.id.coment_textview);
        final Spinner newSpinner = (Spinner)dialog.findViewById(R.id.report_spinner);
        // Reasons come from the report_spinner string array; the chosen text itself, not its
        // index, is what goes out as report_type.
        ArrayAdapter<String> newspinnerArrayAdapter = new ArrayAdapter<String>(mcontext, R.layout.spinner_item, mcontext.getResources().getStringArray(R.array.report_spinner));
        newspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        newSpinner.setAdapter(newspinnerArrayAdapter);

        Button button = dialog.findViewById(R.id.report_button);

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {

                    // An empty comment only shows a toast and leaves the dialog open for another
                    // try.
                    if (txt.getText().toString().isEmpty())
                    {
                        Toast.makeText(PakBlood.getContext(), "Add comments for reporting", Toast.LENGTH_SHORT).show();
                    }else {

                        // The same five keys go both into the JSON body and, as the raw map, into
                        // postHttp below; name and email belong to the stored account of the
                        // person sending the report.
                        Map<String, String> comment = new HashMap<>();
                        comment.put("comment",txt.getText().toString());
                        comment.put("report_type", newSpinner.getSelectedItem().toString());
                        comment.put("reported_user_id",user.getId());
                        comment.put("name",AppSharedPreferences.getUser(mcontext).getName());
                        comment.put("email",AppSharedPreferences.getUser(mcontext).getEmail());

                        JSONObject user_id = new JSONObject(comment);

                        final HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(mcontext, new CallbackResponseListener() {
                            @Override
                            public void callbackResponseReceived(int requestCode, JSONObject jsonObject, int checkForRetry) {

                                // Dismissed on every response before parsing, so a response with a
                                // non-success code closes the dialog without any message.
                                dialog.dismiss();
                                try {
                                    // A response with no responseCode throws JSONException here,
                                    // which is only printed.
                                    int responseCode = jsonObject.getInt("responseCode");
                                    if (responseCode == ResponseCode.SUCCESS) {

                                        Toast.makeText(mcontext, "Thanks For Reporting!!", Toast.LENGTH_SHORT).show();
                                        // List.remove(Object) matches by equals and leaves the
                                        // list unchanged when nothing matches;
                                        // notifyDataSetChanged then redraws every visible row in
                                        // either case.
                                        mDataset.remove(user);
                                        notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("authorization",AppSharedPreferences.getUserLoginToken(mcontext).getToken_type() + AppSharedPreferences.getUserLoginToken(mcontext).getAccess_token());

                        httpVolleyRequests.postHttp(Request.Method.POST, APICodes.REPORT_USER, user_id, comment, false, AppConstants.RETRY_COUNT);

                    }

                } catch (Exception e) {
                    // Any exception while reading the stored account or sending lands here and is
                    // only printed, leaving the dialog open.
                    e.printStackTrace();
                }

            }
        });

        dialog.show();
    }

    /**
     * Full-width sign-in prompt. Calling show before the listeners are attached is harmless,
     * because clicks reach the buttons on the same main thread only after this method returns.
     */
    public void CannotReportUser(Context context)
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.user_cannot_report_popup);
        dialog.setTitle("Invalid Operation");

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        Button btn_login_here = dialog.findViewById(R.id.btn_login_here);
        Button btn_not_now = dialog.findViewById(R.id.btn_not_now);

        dialog.show();

        btn_login_here.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismiss Dialog
                dialog.dismiss();
                dialog.cancel();

                // Starts LoginActivity from the adapter's own context, not the one passed in,
                // which only builds the dialog.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }
        });

        btn_not_now.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position reports its own view type, so RecyclerView keeps a separate pool per
        // position and hands a recycled holder back only to the same position.
        return position;
    }

    private static boolean isPositionHeader(int position) {
        return position == 0;
    }


    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        SwipeLayout swipeLayout;
        TextView textViewPos;
        TextView textViewData;
        ImageView call;
        Spinner spinner;
        Button buttonDelete;
        HttpVolleyRequests httpVolleyRequests;
        SearchResultsActivity search = new SearchResultsActivity();

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            textViewPos = itemView.findViewById(R.id.tv_address);
            textViewData = itemView.findViewById(R.id.tv_name);
            call = itemView.findViewById(R.id.iv_call);
            comment_txt = itemView.findViewById(R.id.coment_textview);
            // Tapping the row body logs and toasts the name; it reads the TextView, so it shows
            // whatever the latest bind wrote there.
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
        // Every row uses the same SwipeLayout id, which the item manager needs to find the layout
        // it opens and closes.
        return R.id.swipe;
    }
}
