/*
 * Shows the signed-in user's photo above a list of posts and opens Create_Pictorial when the post
 * field is tapped. onViewCreated loads the header from stored user data, attaches a
 * PictorialAdapter over arrayList, and sends a GET_PICTORIAL request carrying the stored login
 * token. callbackResponseReceived then parses the posts into that same arrayList and hides the
 * progress bar. loadHeader must run before the post field is tapped, since loadnext forwards the
 * name and image URL that loadHeader stores.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.adapters.PictorialAdapter;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.PictorialData;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PictorialFragment extends Fragment implements CallbackResponseListener , View.OnClickListener {

    TextView TOOLBAR_TITLE ;
    EditText post;
    private static final int REQUEST_CAPTURE=1;
    private static final int REQUEST_GALLERY_CODE=2;
    ImageView showimg;

    HttpVolleyRequests httpVolleyRequests;
    PictorialAdapter adapter;
    ProgressBar progressBar;
    /**
     * Backing list shared with the adapter; responses append into it in place, so
     * notifyDataSetChanged is enough to show them.
     */
    ArrayList<PictorialData> arrayList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager manager;
    ProgressDialog dialog1;
    CircleImageView img;
    /**
     * Set by loadHeader and passed to Create_Pictorial under the keys "user_img_url" and
     * "user_name".
     */
    String user_img_url,user_name_fg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater .inflate(R.layout.fragment_pictorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img = (CircleImageView) view.findViewById(R.id.header_profile_photo);

        post =(EditText) view.findViewById(R.id.pictorial_post_txt);
        loadHeader();
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadnext();

            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.pictorial_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PictorialAdapter(getContext(), R.layout.pictorial_view, arrayList);
        recyclerView.setAdapter(adapter);
        httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
        Map<String, String> headerData = new HashMap<String, String>();
        // The authorization header is the token type followed directly by the access token.
        headerData.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type()+ AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());

        httpVolleyRequests.postHttp(Request.Method.GET, APICodes.GET_PICTORIAL, new JSONObject(), headerData, true, 10);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar1);
        // Stays visible until a successful response is parsed; a failed response or a parse
        // exception leaves it showing.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the content of R.id.frame with Create_Pictorial and adds the transaction to the
     * back stack, so Back returns to this feed. commitAllowingStateLoss lets the commit go through
     * even after state is saved, but the change can then be lost if the activity is restored.
     */
    public void loadnext(){

        FragmentTransaction fragmentTransaction =getFragmentManager().beginTransaction();
        Create_Pictorial pictorial  = new Create_Pictorial();
        Bundle b =new Bundle();
        b.putString("user_name",user_name_fg);
        b.putString("user_img_url",user_img_url);
        pictorial.setArguments(b);
        fragmentTransaction.replace(R.id.frame,pictorial);
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void loadHeader() {
        // loading user profile image using Picasso
        user_img_url = AppSharedPreferences.getUser(getContext()).getProfile_image();
        user_name_fg = AppSharedPreferences.getUser(getContext()).getName();


        // Picasso shows the placeholder drawable in the header image until the profile photo has
        // loaded.
        Picasso.with(getContext())
                .load(user_img_url)
                .placeholder(R.drawable.bleed_image_uplaod)
                .into(img);

    }

    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int resultCode) {
        Log.e("Response",requestCode+"32"+resultCode);
        // GET_PICTORIAL is the only request this fragment sends, so any other code is ignored.
        if (requestCode == APICodes.GET_PICTORIAL)   // 32 for get all posts
        {
            Log.e("message", response.toString()+resultCode);
            if (resultCode > 0)// server response code
            {
                Log.e("Response",resultCode+"");

                try {
                    Log.e("in try","hello");
                    // Fills arrayList from the response. Any exception is printed, and the
                    // progress bar is then left visible.
                    PictorialData.searchResultsFromJson(response, arrayList);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);

                }catch (Exception e) {

                    e.printStackTrace();
                }

            } else {
                // On failure, the raw response text is shown as a long toast, using the
                // FacebookSdk application context rather than the fragment's.
                Toast.makeText(FacebookSdk.getApplicationContext(), response.toString() , Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Required by View.OnClickListener; the fragment never registers itself as a listener, and
     * taps on the post field go through the anonymous listener instead.
     */
    @Override
    public void onClick(View v) {

    }
}
