/*
 * ArrayAdapter that shows BloodRequest items, with each row's contact, message and subject in
 * item_view_blood_requests. getView inflates a row only when no recycled view is offered. It
 * caches the row's three text views in a holder kept in the view's tag, then fills them from the
 * item at that position.
 */
package com.lanretor.pakblood.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanretor.pakblood.R;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.models.BloodRequest;

import java.util.ArrayList;

public class MyArrayAdapter extends ArrayAdapter<BloodRequest>{
    public MyArrayAdapter(Context context, int resource, ArrayList<BloodRequest> list) {
        super(context, resource, list);
        // Puts the same list into the static Common.bloodRequests, so code that reads that field
        // sees the list this adapter shows. Building a newer adapter replaces it.
        Common.bloodRequests = list;
        Log.e("Array Adapter","Constructor");
    }

    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, so the count is the size of the list given to the
        // constructor.
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BloodRequest bloodRequest = getItem(position);
        ViewHolder viewHolder;
        Log.e("Array Adapter","Get view");
        // A new row is inflated and its views are cached in the tag. A recycled row gets its
        // holder back from the tag, which skips the findViewById lookups.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.item_view_blood_requests,parent,false);
            viewHolder.contact=(TextView)convertView.findViewById(R.id.tv_contact);
            viewHolder.message=(TextView)convertView.findViewById(R.id.tv_message);
            viewHolder.subject=(TextView)convertView.findViewById(R.id.tv_subject);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.contact.setText(bloodRequest.getContact());
        viewHolder.message.setText(bloodRequest.getMessage());
        viewHolder.subject.setText(bloodRequest.getSubject());

        return convertView;
    }

    private static class ViewHolder{
        TextView contact;
        TextView message;
        TextView subject;
    }
}
