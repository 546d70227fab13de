package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.fragment.FindDonorFragment;
import com.lanretor.pakblood.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnFindDonorWithTheStoredUserInTheHeader() throws Exception {
        AppHost.start();
        User user = new User("7", "Ayesha Khan", "ayesha@example.com", "");
        user.setBlood_group("O+");
        AppSharedPreferences.setUser(RuntimeEnvironment.getApplication(), user);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FindDonorFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertEquals("Find Donor", ((TextView) activity.findViewById(R.id.TOOLBAR_TITLE)).getText().toString());
        assertEquals("Ayesha Khan", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("Blood Group : O+", ((TextView) activity.findViewById(R.id.website)).getText().toString());
    }
}
