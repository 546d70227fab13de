/*
 * Collects a blood request from four text fields and keeps it in memory without sending it
 * anywhere. On submit, the click handler reads the subject, message, poster and contact, and
 * appends a BloodRequest to the shared Common.bloodRequests list. It then clears the fields and
 * confirms with a toast.
 */
package com.lanretor.pakblood.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.BloodRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <h1>The Class For Posting a Blood Request.</h1>
 * */
public class PostBloodRequestFragment extends Fragment implements CallbackResponseListener, View.OnClickListener
{

    EditText  subject , message, postedby, contact;
    String _subject, _message, _postedby, _contact;
    Button submitRequest;
    ArrayList<BloodRequest> bloodRequests;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_post_blood_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subject = (EditText)view.findViewById(R.id.subject);
        message = (EditText)view.findViewById(R.id.message);
        postedby = (EditText)view.findViewById(R.id.postedBy);
        contact = (EditText)view.findViewById(R.id.contact);
        submitRequest = (Button)view.findViewById(R.id.btn_request_blood);

        // The field values are read before the fields are cleared, because the reverse order would
        // store empty strings. Nothing is validated, so a blank form still adds a request made of
        // four empty strings.
        submitRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(getActivity(), "Button has been pressed", Toast.LENGTH_LONG).show();
                _subject = subject.getText().toString();
                _message = message.getText().toString();
                _postedby = postedby.getText().toString();
                _contact = contact.getText().toString();

                // keep the request in the shared in-memory list
                Common.bloodRequests.add(new BloodRequest(_subject,_message,_postedby,_contact));

                subject.setText("");
                message.setText("");
                postedby.setText("");
                contact.setText("");

                Toast.makeText(getActivity(), "Blood Request has been Submitted Successfully.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The fragment sends no request, so this callback has nothing to handle.
     */
    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int resultCode) {

    }

    /**
     * Required by View.OnClickListener; the submit button uses its own anonymous listener instead.
     */
    @Override
    public void onClick(View view) {

    }
}
