/*
 * Lets a signed-in user change their password. initViews binds the three password fields and the
 * button, and a click runs changepass, which checks the input and posts the old and new passwords
 * with the stored login token. callbackResponseReceived later closes the progress dialog and
 * reports the result in a toast. The dialog is created only when a request is sent and is
 * dismissed by the callback for the change-password code, so that callback relies on changepass
 * having run first.
 */
package com.lanretor.pakblood.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.ResponseCode;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.android.volley.Request;
import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChangePassword#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChangePassword extends Fragment implements CallbackResponseListener, View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    EditText newpass, oldpass, cnfrmpass;
    Button changepas;
    HttpVolleyRequests httpVolleyRequests;
    ProgressDialog dialog;

    public ChangePassword() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChangePassword.
     */
    public static ChangePassword newInstance(String param1, String param2) {
        // The arguments go into a Bundle so the framework can restore them when it recreates the
        // fragment; onCreate reads them back into mParam1 and mParam2.
        ChangePassword fragment = new ChangePassword();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Must run after the layout is inflated, because findViewById searches the view that
     * onCreateView returned; the fragment itself is the button's click listener.
     */
    private void initViews(View view) {
        oldpass = view.findViewById(R.id.change_old_password);
        newpass = view.findViewById(R.id.change_new_password);
        cnfrmpass = view.findViewById(R.id.change_cnfrm_password);
        changepas = view.findViewById(R.id.change_pasword_btn);
        changepas.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_pasword_btn) {
            changepass();
        }
    }

    /**
     * Reads all three fields at click time. The prompt appears only when the new and confirm
     * fields are both empty; otherwise the new and confirm text must be equal under String.equals,
     * where case and spaces count, or a mismatch toast appears and no request goes out.
     */
    private void changepass() {
        String oldpas = oldpass.getText().toString();
        String newpas = newpass.getText().toString();
        String cnfmpas = cnfrmpass.getText().toString();
        if (cnfmpas.isEmpty() && newpas.isEmpty() && cnfmpas.isEmpty()) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "kindly enter the Credential in the fields", Toast.LENGTH_LONG).show();
        } else if (newpas.equals(cnfmpas)) {
            Map<String, String> params = new HashMap<>();
            params.put("new_password", newpas);
            params.put("old_password", oldpas);
            // The body is a flat JSON object with the keys new_password and old_password, taken
            // from the map.
            org.json.JSONObject RequestBody = new org.json.JSONObject(params);
            Map<String, String> headers = new HashMap<String, String>();
            // The header value is the token type followed directly by the access token, with
            // nothing inserted between them here.
            headers.put("authorization", AppSharedPreferences.getUserLoginToken(getContext()).getToken_type() + AppSharedPreferences.getUserLoginToken(getContext()).getAccess_token());
            // A new request helper is made on each click, with this fragment as listener, so the
            // reply arrives in callbackResponseReceived.
            httpVolleyRequests = new HttpVolleyRequests(getContext(), this);
            // 30: change password request code
            httpVolleyRequests.postHttp(Request.Method.POST, APICodes.CHANGE_PASSWORD, RequestBody, headers, false, AppConstants.RETRY_COUNT);
            // This dialog keeps the default cancelable setting, so the user can close it before
            // the reply; the callback still dismisses it.
            dialog = new ProgressDialog(getContext(), R.style.AppTheme_AlertDialog);
            dialog.setTitle("Change Password");
            dialog.setMessage("Please wait");
            dialog.show();
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "New Password Does not Match with Confirm Password", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int responseCode) {

        // Two codes are involved: responseCode is passed in, and a positive value counts as a
        // reply; resposnecode is read from the body's responseCode field and compared with
        // ResponseCode.SUCCESS.
        if(APICodes.CHANGE_PASSWORD==requestType){
            String resposnemessage="";
            int resposnecode=0;
            // If a field is missing, the JSONException is only logged. A getString failure also
            // skips reading the code, so the message stays empty and the body code stays 0.
            try {
                resposnemessage = response.getString("responseMessage");
                resposnecode = response.getInt("responseCode");
            }catch (JSONException e){
                e.printStackTrace();
            }

            dialog.dismiss();

            // For example, a positive passed-in code with a body code equal to SUCCESS shows the
            // success toast, and any other body code shows the server's message. A non-positive
            // passed-in code shows whatever message was parsed.
            if (responseCode >0) {
                if (resposnecode==ResponseCode.SUCCESS){
                    Toast.makeText(getContext(),"Password Changed Successfuly", Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(getContext(), resposnemessage, Toast.LENGTH_LONG).show();

                }

            }
            else {

                Toast.makeText(getContext(), resposnemessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Interaction callback for activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
