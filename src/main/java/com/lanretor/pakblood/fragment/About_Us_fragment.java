/*
 * Shows the About Us page by inflating its layout; beyond that the fragment has no logic or state.
 */
package com.lanretor.pakblood.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanretor.pakblood.R;

/**
 * The About Us page.
 */
public class About_Us_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}
