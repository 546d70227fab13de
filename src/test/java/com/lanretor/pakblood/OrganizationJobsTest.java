package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lanretor.pakblood.classes.OrganizationDetail;
import com.lanretor.pakblood.models.OrganizationsModel;
import com.lanretor.pakblood.models.OrganizationsUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J23 to J29: organizations, with an owner and a member, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationJobsTest {

    private String owner;
    private String member;

    @Before
    public void accounts() throws Exception {
        Backend.start();
        owner = Backend.donor("owner@example.com", "Owais Admin", "O+", 1, "0300100");
        member = Backend.donor("member@example.com", "Maryam Member", "A+", 1, "0300200");
    }

    private static String organization(String token, String name, int city) {
        Backend.call("POST", "/api/organizations/create", "{\"name\":\"" + name + "\",\"admin_name\":\"Admin\","
                + "\"admin_email\":\"org@example.com\",\"org_phone\":\"042111\",\"org_address\":\"Mall Road\",\"city\":\"" + city + "\"}", token);
        return Backend.call("GET", "/api/users/viewUserOrg", "{}", token).get("id").getAsString();
    }

    private static View open(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Backend.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private static void choose(Spinner spinner, String item) throws Exception {
        Backend.until(() -> spinner.getCount() > 0);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
            }
        }
        Backend.settle();
    }

    private static Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        Backend.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void browseOrganizationsOpenOneAndAskToJoin() throws Exception {
        organization(owner, "Lahore Donors", 1);
        organization(Backend.donor("o2@example.com", "Second Owner", "B+", 1, "0300300"), "Punjab Blood Bank", 1);
        MainActivity main = Backend.openMain(member);
        View list = open(main, R.id.nav_organizations);
        Spinner cities = list.findViewById(R.id.citySpinner);
        choose(list.findViewById(R.id.countrySpinner), "Pakistan");
        choose(cities, "Peshawar");
        Backend.until(() -> "There is no organization in your Area".equals(ShadowToast.getTextOfLatestToast()));
        choose(cities, "Lahore");
        RecyclerView rows = list.findViewById(R.id.organizations_recycler_view);
        Backend.until(() -> rows.getAdapter().getItemCount() == 2);

        rows.getLayoutManager().findViewByPosition(1).performClick();
        Intent detail = started(main);
        assertEquals(OrganizationDetail.class.getName(), detail.getComponent().getClassName());
        OrganizationDetail screen = Robolectric.buildActivity(OrganizationDetail.class, detail).setup().get();
        assertEquals("Punjab Blood Bank", ((EditText) screen.findViewById(R.id.organization_name)).getText().toString());
        for (String expected : new String[]{"Request Sent", "You already requested to join this organization please wait for Admin for approval"}) {
            screen.findViewById(R.id.btn_join).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_here).performClick();
            Backend.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(1, Backend.server.joinRequests.size());
    }

    @Test
    public void createAnOrganizationFromMyOrganization() throws Exception {
        MainActivity main = Backend.openMain(owner);
        View mine = open(main, R.id.nav_my_organization);
        Backend.until(() -> mine.findViewById(R.id.ll_create).isShown());
        mine.findViewById(R.id.create_btn).performClick();
        Backend.settle();
        View form = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        choose(form.findViewById(R.id.countrySpinner), "Pakistan");
        choose(form.findViewById(R.id.citySpinner), "Karachi");
        String[][] fields = {{"et_name", "owner"}, {"et_admin_name", "Owais"}, {"et_admin_phone", "0300100"},
                {"et_org_name", "Karachi Givers"}, {"et_org_phone", "021222"}, {"et_url", "https://givers.example"},
                {"et_admin_mail", "owner@example.com"}, {"et_address", "Clifton"}, {"et_admin_program", "Thalassemia"}};
        for (String[] field : fields) {
            ((EditText) form.findViewById(main.getResources().getIdentifier(field[0], "id", main.getPackageName()))).setText(field[1]);
        }
        form.findViewById(R.id.create_btn).performClick();
        Backend.until(() -> "Your organization will be active after Pakblood admin review".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject created = Backend.call("GET", "/api/users/viewUserOrg", "{}", owner);
        assertEquals("Karachi Givers", created.get("name").getAsString());
        assertEquals("2", created.get("city_id").getAsString());
        assertEquals(1, created.get("user_id").getAsInt());
    }
}
