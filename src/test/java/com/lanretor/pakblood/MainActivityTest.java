/*
 * Checks the main screen for a logged-in donor: the first screen and the drawer header, that each
 * drawer entry swaps the fragment in the frame and sets the toolbar title, and that logging out
 * clears the stored token and returns to login. Before each test a donor account is made and the
 * main activity is opened with its token. The two helpers read the fragment currently in the frame
 * and the toolbar text.
 */
package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.fragment.About_Us_fragment;
import com.lanretor.pakblood.fragment.BleedFeed;
import com.lanretor.pakblood.fragment.ChangePassword;
import com.lanretor.pakblood.fragment.EditBleedHistory;
import com.lanretor.pakblood.fragment.EditBleedStatus;
import com.lanretor.pakblood.fragment.EditProfileFragment;
import com.lanretor.pakblood.fragment.FindDonorFragment;
import com.lanretor.pakblood.fragment.MyOrganization;
import com.lanretor.pakblood.fragment.OrganizationList;
import com.lanretor.pakblood.fragment.PictorialFragment;
import com.lanretor.pakblood.fragment.Privacy_Policy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start with a stored user, log out and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * Runs before each test, so every test starts with a fresh backend and a main activity already
     * opened for the same stored donor.
     */
    @Before
    public void logInAndOpenMain() throws Exception {
        Backend.start();
        activity = Backend.openMain(Backend.donor("ayesha@example.com", "Ayesha Khan", "O+", 1, "0300"));
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.TOOLBAR_TITLE)).getText().toString();
    }

    @Test
    public void opensOnFindDonorWithTheStoredUserInTheHeader() {
        assertEquals(FindDonorFragment.class, shown().getClass());
        assertEquals("Find Donor", title());
        assertEquals("Ayesha Khan", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("Blood Group : O+", ((TextView) activity.findViewById(R.id.website)).getText().toString());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndBackReturnsToFindDonor() throws Exception {
        // Each row pairs a drawer item id with the fragment class and toolbar title it must show;
        // the rows are opened one after another with no back press in between.
        Object[][] items = {
                {R.id.nav_updatebleed, EditBleedStatus.class, "Update Bleed"},
                {R.id.nav_profile, EditProfileFragment.class, "Profile"},
                {R.id.nav_pictorial, PictorialFragment.class, "Pictorial"},
                {R.id.nav_bleedhistory, EditBleedHistory.class, "User Bleed History"},
                {R.id.nav_bleedfeed, BleedFeed.class, "Bleed Feed"},
                {R.id.nav_organizations, OrganizationList.class, "Organizations"},
                {R.id.nav_my_organization, MyOrganization.class, "My Organizations"},
                {R.id.nav_changepass, ChangePassword.class, "Change Password"},
                {R.id.nav_about_us, About_Us_fragment.class, "About Us"},
                {R.id.nav_privacy_policy, Privacy_Policy.class, "Privacy Policy"},
        };
        for (Object[] item : items) {
            Backend.open(activity, (Integer) item[0]);
            assertEquals(item[1], shown().getClass());
            assertEquals(item[2], title());
        }
        // One back press after all ten screens is expected to land on Find Donor, not on the
        // screen opened just before the last.
        activity.onBackPressed();
        Backend.settle();
        assertEquals(FindDonorFragment.class, shown().getClass());
        assertEquals("Find Donor", title());
    }

    @Test
    public void logoutClearsTheTokenAndReturnsToLogin() throws Exception {
        Backend.open(activity, R.id.nav_logout);
        // Logging out first shows a confirmation dialog, and its btn_login_here button is the one
        // that confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_here).performClick();
        assertNull(AppSharedPreferences.getUserLoginToken(activity));
        // Success means three things: the token is gone, the main activity is finishing, and the
        // next activity started is the login screen.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
