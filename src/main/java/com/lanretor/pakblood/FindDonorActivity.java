/*
 * Hosts FindDonorFragment in the find_donor_frame container and ends the whole task when back is
 * pressed.
 */
package com.lanretor.pakblood;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanretor.pakblood.fragment.FindDonorFragment;

public class FindDonorActivity extends AppCompatActivity {
    String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_donor);

        FindDonorFragment findDonorFragment = new FindDonorFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // A recreated activity keeps the fragment that the system restored.
        if (savedInstanceState == null) {
            // The fragment is tagged with its simple class name and placed on the back stack.
            fragmentTransaction.replace(R.id.find_donor_frame, findDonorFragment, findDonorFragment.getClass().getSimpleName())
                    .addToBackStack(null)
                    .commit();
        }

    }

    @Override
    public void onBackPressed() {
        int version = Build.VERSION.SDK_INT;
        if(version >= 21) {
            finishAndRemoveTask();
        }
    }
}
