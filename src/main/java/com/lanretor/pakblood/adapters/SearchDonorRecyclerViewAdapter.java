/*
 * Binds a list of User donors into swipeable rows that show each donor's address and name, and
 * turns swipe and tap gestures on a row into actions on that row's donor. Opening a row from the
 * right edge, or tapping its call icon, starts a direct phone call when the CALL_PHONE permission
 * is already granted. Opening it from the left edge closes the row and shows either a report
 * dialog, when a login token is stored, or a popup offering to log in. The report dialog posts a
 * JSON body to the REPORT_USER endpoint. On a success response code it removes that donor from the
 * list the adapter was given and rebinds every row.
 */
package com.lanretor.pakblood.adapters;

import android.Manifest;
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

/**
 * RecyclerSwipeAdapter supplies mItemManger, which onBindViewHolder uses to track which rows are
 * open; getSwipeLayoutResourceId tells it which view inside a row is the SwipeLayout.
 */
public class SearchDonorRecyclerViewAdapter extends RecyclerSwipeAdapter<SearchDonorRecyclerViewAdapter.SimpleViewHolder> {
    /**
     * The caller's own list, stored by reference in the constructor. A successful report removes
     * an entry from it, so getItemCount and the caller both see the shorter list.
     */
    private List<User> mDataset;
    private Context mContext;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static ArrayList<SearchDonorRecyclerViewAdapter> mSplitMembersList = new ArrayList<>();
    /**
     * Static, so it holds only the EditText of the most recently constructed view holder; each
     * SimpleViewHolder constructor overwrites it.
     */
    public static EditText comment_txt;
    private static final int TYPE_HEADER = 0;  // View type for header items
    /**
     * Looks up the row's views once when the holder is created; onBindViewHolder reuses these
     * references each time the holder is bound to a position.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView textViewPos,tv_call,tv_report;
        TextView textViewData;
        Button buttonDelete;
        SwipeLayout swipeLayout;
        ImageView call;
        Spinner spinner;
        HttpVolleyRequests httpVolleyRequests;

        SearchResultsActivity search = new SearchResultsActivity();

        public SimpleViewHolder(final View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            textViewPos = (TextView) itemView.findViewById(R.id.tv_address);
            tv_call = (TextView) itemView.findViewById(R.id.tv_call);
            tv_report = (TextView) itemView.findViewById(R.id.tv_report);
            textViewData = (TextView) itemView.findViewById(R.id.tv_name);

            call = (ImageView) itemView.findViewById(R.id.iv_call);
            comment_txt = (EditText) itemView.findViewById(R.id.coment_textview);


            // Reads the name text at click time, so the toast shows whichever donor the holder was
            // last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(getClass().getSimpleName(), "onItemSelected: " + textViewData.getText().toString());
                    Toast.makeText(v.getContext(), "onItemSelected: " + textViewData.getText().toString(), Toast.LENGTH_SHORT).show();

                }
            });



        }
    }
    private static boolean isPositionHeader(int position) {
        return position ==0;
    }

    /**
     * For an empty list size()-1 is -1, which matches no valid position; for three donors only
     * position 2 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return (position == mDataset.size()-1);
    }


    public SearchDonorRecyclerViewAdapter(Context context, List<User> objects) {
        this.mContext = context;

        this.mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself; every view
        // type inflates this same layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_layout_item, parent, false);
        return new SimpleViewHolder(v);
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so a holder is only reused
        // for the same position; onCreateViewHolder ignores the type.
        return position;
    }
    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {
        // Final so the swipe and click listeners created below capture this position's donor.
        final User item = mDataset.get(position);

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Dragging from the left edge reveals the R.id.child view beneath the row.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, viewHolder.itemView.findViewById(R.id.child));

        boolean isPositionFooter = isPositionFooter(position);
        // A rebound row drops the listener that holds its previous donor.
        viewHolder.swipeLayout.removeAllSwipeListener();
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(SwipeLayout layout) {
                Log.e("Drag edge",layout.getDragEdge().toString());
                // DragEdge is an enum whose toString is its constant name, so the contains checks
                // below tell Right from Left.
                String drag_edge = layout.getDragEdge().toString();
                if(drag_edge.contains("Right"))
                {
                    // Builds a tel: URI from the donor's phone, e.g. phone 12345 gives
                    // "tel:12345".
                    Uri number = Uri.parse((new StringBuilder()).append("tel:").append(item.getPhone()).toString());
                    // This action is Intent.ACTION_CALL, which places the call directly rather
                    // than opening the dialer.
                    Intent dial_number_intent = new Intent("android.intent.action.CALL", number);

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Without the permission the method returns quietly: no call is placed,
                        // the row stays open, and no permission request is made here.
                        return;
                    }

                    mContext.startActivity(dial_number_intent);
                    layout.close(true);
                }
                if(drag_edge.contains("Left"))
                {
                    // Closes the row before any dialog appears, so it is not left open behind the
                    // popup.
                    layout.close(true);
                    // A stored login token is what ReportUser needs for its authorization header;
                    // without one the user is offered the login popup instead.
                    if (AppSharedPreferences.getUserLoginToken(mContext) != null)
                    {
                        ReportUser(item, mContext);
                    }else if(AppSharedPreferences.getUserLoginToken(mContext) == null )
                    {
                        CannotReportUser(mContext);
                    }

                }
            }
        });

        // Same call logic as the right-edge swipe, but there is no swipe layout to close
        // afterwards.
        viewHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri number = Uri.parse((new StringBuilder()).append("tel:").append(item.getPhone()).toString());
                Intent dial_number_intent = new Intent("android.intent.action.CALL", number);

                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                mContext.startActivity(dial_number_intent);
            }


        });

        viewHolder.textViewPos.setText(item.getAddress());
        viewHolder.textViewData.setText(item.getName());



        // Lets the swipe item manager restore or close this row's open state for the bound
        // position.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Shows the report dialog for one donor. The Report button posts the comment, the chosen
     * report type and the reporter's stored name and email. Callers must have a stored login
     * token, since the header is built from it.
     */
    public void ReportUser( final User user, final Context context)
    {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.report_popup);
        dialog.setTitle("Report User");
        // Layout parameters for the popup
        WindowManager.LayoutParams layoutParameters = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current window attributes first so that only the width and height change; the
        // dialog then spans the screen width and wraps its content height.
        layoutParameters.copyFrom(window.getAttributes());
        layoutParameters.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParameters);

        final EditText txt = (EditText) dialog.findViewById(R.id.coment_textview);

        String[] spinner_Items = context.getResources().getStringArray(R.array.report_spinner);
        final Spinner newSpinner =(Spinner) dialog.findViewById(R.id.report_spinner);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String >(context,R.layout.spinner_item,spinner_Items);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        newSpinner.setAdapter(dataAdapter);



        Button btn_report = (Button) dialog.findViewById(R.id.report_button);
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {




                    // An empty comment shows a toast and sends nothing; the dialog stays open for
                    // another try.
                    if(txt.getText().toString().isEmpty())
                    {
                        Toast.makeText(PakBlood.getContext(), "Add comments for reporting" , Toast.LENGTH_SHORT).show();
                    }else {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("comment", txt.getText().toString());
                        // The spinner selects its first entry by default when the array is not
                        // empty, so a type is sent even if the user never touched it.
                        params.put("report_type", newSpinner.getSelectedItem().toString());
                        params.put("reported_user_id", user.getId());
                        params.put("name", AppSharedPreferences.getUser(context).getName());
                        params.put("email", AppSharedPreferences.getUser(context).getEmail());

                        // JSONObject(Map) turns each entry into a string member of the request
                        // body.
                        JSONObject jobject = new JSONObject(params);

                        HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(context, new CallbackResponseListener() {
                            @Override
                            public void callbackResponseReceived(int apiCode, JSONObject response, int resultCode) {

                                // The dialog closes on any callback; a response code other than
                                // SUCCESS closes it with no message.
                                dialog.dismiss();
                                try {
                                    int responseCode = response.getInt("responseCode");

                                    if ( responseCode == ResponseCode.SUCCESS)
                                    {
                                        Toast.makeText(context, "Thanks For Reporting!!" , Toast.LENGTH_SHORT).show();
                                        // Removes the first list element equal to this user, then
                                        // rebinds all rows, since positions after it shift by one.
                                        mDataset.remove(user);
                                        notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        Map<String, String> headers = new HashMap<String, String>();
                        // Token type and access token are joined with nothing between them, so any
                        // separator has to come from the stored token type itself.
                        headers.put("authorization", AppSharedPreferences.getUserLoginToken(context).getToken_type() + AppSharedPreferences.getUserLoginToken(context).getAccess_token());

                        // RETRY_COUNT works out to 3600 / 10 = 360.
                        httpVolleyRequests.postHttp(Request.Method.POST, APICodes.REPORT_USER, jobject, headers, false, AppConstants.RETRY_COUNT);
                    }
                }catch (Exception e)
                {
                    // Any exception thrown while building or sending the request is printed, and
                    // the dialog stays open.
                    e.printStackTrace();
                }
            }
        });


        dialog.show();
    }
    /**
     * Popup shown when a report is attempted with no login token stored. Its login button opens
     * LoginActivity through the adapter's own context rather than the context passed in.
     */
    public void CannotReportUser(final Context context)
    {

        final Dialog dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.user_cannot_report_popup);
        dialog.setTitle("");
        // Layout parameters for the popup
        WindowManager.LayoutParams layoutParameters = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParameters.copyFrom(window.getAttributes());
        layoutParameters.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParameters);


        Button btn_login = (Button) dialog.findViewById(R.id.btn_login_here);
        Button btn_not_now  = (Button) dialog.findViewById(R.id.btn_not_now);

        // The listeners are attached right after show; this is still on the main thread, so no
        // click can be handled before they exist.
        dialog.show();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("Login","True");
                Intent i = new Intent(mContext, LoginActivity.class) ;
                mContext.startActivity(i);
                dialog.dismiss();
                dialog.cancel();
            }
        });
        btn_not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });
    }
    @Override
    public int getItemCount() {
        // Each position maps straight to an index in mDataset; no extra header or footer rows are
        // counted.
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, whatever its position.
        return R.id.swipe;
    }


}
