/*
 * Lists organizations by name and, on a tap, opens OrganizationDetail with the tapped model
 * serialized to JSON. Rows come from the list given to the three-argument constructor, held by
 * reference and read for both counting and binding. popup separately builds a full-width dialog
 * with name, email and phone fields whose join button does nothing yet.
 */
package com.lanretor.pakblood.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.OrganizationDetail;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OrganizationsAdapter extends RecyclerView.Adapter<OrganizationsAdapter.SimpleViewHolder> {
    /**
     * Set only by the three-argument constructor; getItemCount and onBindViewHolder both read it,
     * so it has to be non-null before the adapter is attached to a RecyclerView.
     */
    ArrayList<OrganizationsModel> organizationList;
    private List<OrganizationsModel> mDataset;
    private Context mContext;
    Button join;


    public OrganizationsAdapter()
    {
        super();
    }

    public OrganizationsAdapter(Context context, int layoutResourceId, ArrayList<OrganizationsModel> object)
    {
        this.mContext = context;
        organizationList = object;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organizations_layout, parent, false);
        SimpleViewHolder vh = new SimpleViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position)
    {
        final OrganizationsModel org = organizationList.get(position);
        holder.organization_name.setText(org.getName());

        // A view keeps a single click listener, so this replaces the toast listener set in the
        // holder's constructor every time the row is bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gson turns the model into one JSON string so it fits in a String extra;
                // OrganizationDetail has to read the same "organization" key and parse it back
                // into the same model shape.
                String model = new Gson().toJson(org);
                Intent intent = new Intent(mContext, OrganizationDetail.class);
                intent.putExtra("organization", model);
                mContext.startActivity(intent);
            }
        });
    }

    public void popup(OrganizationsModel organization)
    {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.organization_details_layout);
        dialog.setTitle("Details");

        // Keeps the dialog's other window settings and only stretches it to full width with
        // content height.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        EditText name = (EditText)dialog.findViewById(R.id.organization_name);
        EditText email = (EditText)dialog.findViewById(R.id.organization_email);
        EditText phone_number = (EditText)dialog.findViewById(R.id.organization_phone);
        Button submit = (Button)dialog.findViewById(R.id.btn_join);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dialog.show();

    }

    @Override
    public int getItemCount() {
        return organizationList.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        TextView organization_name;

        public SimpleViewHolder(View itemView)
        {
            super(itemView);

            organization_name = itemView.findViewById(R.id.Organization_name);

            // Replaced by the listener set in onBindViewHolder as soon as the row is bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(this.getClass().getSimpleName(), "onItemSelected: " + organization_name.getText().toString());
                    Toast.makeText(v.getContext(), "onItemSelected: " + organization_name.getText().toString(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }
}
