package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J9 to J22: the donor jobs from MainActivity's drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DonorJobsTest {

    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        Backend.start();
        main = Backend.openMain(Backend.donor("me@example.com", "Hina Malik", "B+", 1, "0300111"));
    }

    private Intent search(String country, String city) throws Exception {
        Spinner countries = main.findViewById(R.id.countrySpinner);
        Backend.until(() -> countries.getCount() > 0);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().equals(country)) {
                countries.setSelection(i);
            }
        }
        Spinner cities = main.findViewById(R.id.citySpinner);
        Backend.until(() -> cities.getCount() > 0 && cities.getItemAtPosition(0).toString().length() > 0);
        Backend.settle();
        for (int i = 0; i < cities.getCount(); i++) {
            if (cities.getItemAtPosition(i).toString().equals(city)) {
                cities.setSelection(i);
            }
        }
        Backend.settle();
        main.findViewById(R.id.btn_search).performClick();
        Intent[] results = new Intent[1];
        Backend.until(() -> (results[0] = shadowOf(main).getNextStartedActivity()) != null);
        return results[0];
    }

    @Test
    public void findDonorsListsThemAndScrollingLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            Backend.donor("d" + i + "@example.com", "Donor " + i, "A+", 2, "0321" + i);
        }
        Backend.donor("other@example.com", "Not A", "O+", 2, "0333");
        Intent results = search("Pakistan", "Karachi");
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());

        SearchResultsActivity list = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        RecyclerView rows = list.findViewById(R.id.search_results_recycler_view);
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.scrollToPosition(9);
        rows.scrollBy(0, 200);
        Backend.until(() -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void findDonorsWithNoneSaysNoRecordFound() throws Exception {
        Intent results = search("Pakistan", "Peshawar");
        Robolectric.buildActivity(SearchResultsActivity.class, results).setup();
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }
}
