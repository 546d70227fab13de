/*
 * Runs organization flows end to end through the app's screens: browsing and asking to join,
 * creating an organization, the owner's and a member's views of their organization, editing
 * members, adding a member with a photo, and accepting pending requests. It also parses
 * organization replies directly. Before each test two donors are made, the owner first and then
 * the member, so the server's users map holds them under ids 1 and 2. Helpers create and fill
 * organizations through direct backend calls, find tab pages inside the frame fragment, and
 * capture the next activity a screen starts so the test can build it itself.
 */
package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.classes.OrganizationDetail;
import com.lanretor.pakblood.fragment.EditOrganizationFragement;
import com.lanretor.pakblood.fragment.MemberList;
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

/** Organizations, with an owner and a member, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationJobsTest {

    /**
     * Login tokens from Backend.donor, reused as the token argument of Backend.call and
     * Backend.openMain.
     */
    private String owner;
    private String member;

    @Before
    public void accounts() throws Exception {
        Backend.start();
        owner = Backend.donor("owner@example.com", "Owais Admin", "O+", 1, "0300100");
        member = Backend.donor("member@example.com", "Maryam Member", "A+", 1, "0300200");
    }

    /**
     * Creates the organization as the token's user, then reads its id back from viewUserOrg. The
     * create reply is not used. The city argument is the backend city id, and in these tests 1
     * matches Lahore.
     */
    private static String organization(String token, String name, int city) {
        Backend.call("POST", "/api/organizations/create", "{\"name\":\"" + name + "\",\"admin_name\":\"Admin\","
                + "\"admin_email\":\"org@example.com\",\"org_phone\":\"042111\",\"org_address\":\"Mall Road\",\"city\":\"" + city + "\"}", token);
        return Backend.call("GET", "/api/users/viewUserOrg", "{}", token).get("id").getAsString();
    }

    private static Intent started(Activity activity) throws Exception {
        // A one-slot array lets the lambda keep the intent it found. Robolectric's
        // getNextStartedActivity removes the intent it returns, so the value must be kept from the
        // very call that saw it non-null.
        Intent[] next = new Intent[1];
        Backend.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void browseOrganizationsOpenOneAndAskToJoin() throws Exception {
        organization(owner, "Lahore Donors", 1);
        organization(Backend.donor("o2@example.com", "Second Owner", "B+", 1, "0300300"), "Punjab Blood Bank", 1);
        MainActivity main = Backend.openMain(member);
        View list = Backend.open(main, R.id.nav_organizations);
        Spinner cities = list.findViewById(R.id.citySpinner);
        // Peshawar is chosen first to draw the empty-area toast, then Lahore, where both
        // organizations were created with city 1.
        Backend.choose(list.findViewById(R.id.countrySpinner), "Pakistan");
        Backend.choose(cities, "Peshawar");
        Backend.until(() -> "There is no organization in your Area".equals(ShadowToast.getTextOfLatestToast()));
        Backend.choose(cities, "Lahore");
        RecyclerView rows = list.findViewById(R.id.organizations_recycler_view);
        Backend.until(() -> rows.getAdapter().getItemCount() == 2);

        // Position 1 is expected to hold the second organization created, checked by its name on
        // the detail screen.
        rows.getLayoutManager().findViewByPosition(1).performClick();
        Intent detail = started(main);
        assertEquals(OrganizationDetail.class.getName(), detail.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the detail activity from
        // it to continue.
        OrganizationDetail screen = Robolectric.buildActivity(OrganizationDetail.class, detail).setup().get();
        assertEquals("Punjab Blood Bank", ((EditText) screen.findViewById(R.id.organization_name)).getText().toString());
        // Asks to join twice. The first confirmation sends the request and the second gets the
        // already-requested message, and afterwards the server still holds one join request.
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
        View mine = Backend.open(main, R.id.nav_my_organization);
        // The owner has no organization yet, so the page is expected to show the create section.
        Backend.until(() -> mine.findViewById(R.id.ll_create).isShown());
        mine.findViewById(R.id.create_btn).performClick();
        Backend.settle();
        View form = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        Backend.choose(form.findViewById(R.id.countrySpinner), "Pakistan");
        Backend.choose(form.findViewById(R.id.citySpinner), "Karachi");
        // Submitting with the fields empty must stop at the name check.
        form.findViewById(R.id.create_btn).performClick();
        Backend.until(() -> "Organization name is required".equals(ShadowToast.getTextOfLatestToast()));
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
        // Karachi was chosen in the form and is stored as city id 2; user id 1 is the owner, the
        // first donor made.
        assertEquals("2", created.get("city_id").getAsString());
        assertEquals(1, created.get("user_id").getAsInt());
    }

    /** The owner's organization with the member (and any others) accepted into it. */
    private String organizationWithMembers(String... tokens) {
        String id = organization(owner, "Lahore Donors", 1);
        for (String token : tokens) {
            Backend.call("POST", "/api/organizations/" + id + "/join", "{\"reason\":\"\"}", token);
            JsonObject requests = Backend.call("GET", "/api/organizations/" + id + "/requests", "{}", owner);
            // Each accept takes the first listed request, so for later tokens it relies on the
            // earlier accepted request no longer being listed. The status=1 query accepts it.
            String request = requests.getAsJsonArray("requests").get(0).getAsJsonObject().get("req_id").getAsString();
            Backend.call("GET", "/api/organizations/" + id + "/requests/" + request + "?status=1", "{}", owner);
        }
        return id;
    }

    private static Fragment page(MainActivity main, Class<?> type) {
        // Tab pages live in the child fragment manager of the fragment in the frame, so the search
        // runs there by type and fails the test when nothing matches.
        for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void myOrganizationShowsTheOwnersControlsItsMembersAndSavesEdits() throws Exception {
        String id = organizationWithMembers(member);
        MainActivity main = Backend.openMain(owner);
        View mine = Backend.open(main, R.id.nav_my_organization);
        // The owner's view is told apart by the leave button staying hidden. The owner and the
        // accepted member make up the two member rows awaited below.
        Backend.until(() -> "Lahore Donors".equals(((TextView) mine.findViewById(R.id.organization)).getText().toString()));
        assertFalse(mine.findViewById(R.id.btn_leave_organization).isShown());
        TabLayout tabs = mine.findViewById(R.id.tabs);
        assertEquals("Member List", tabs.getTabAt(0).getText().toString());
        assertEquals("Edit Organization", tabs.getTabAt(1).getText().toString());

        RecyclerView members = page(main, MemberList.class).getView().findViewById(R.id.search_results_recycler_view);
        Backend.until(() -> members.getAdapter().getItemCount() == 2);
        View edit = page(main, EditOrganizationFragement.class).getView();
        EditText name = edit.findViewById(R.id.et_admin_name);
        // The field with id et_admin_name is expected to carry the organization name once the data
        // has loaded, so the test waits for it before typing over it.
        Backend.until(() -> name.getText().toString().equals("Lahore Donors"));
        assertEquals("042111", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        name.setText("Lahore Donors Society");
        edit.findViewById(R.id.create_btn).performClick();
        Backend.until(() -> "Profile Updated Successful".equals(ShadowToast.getTextOfLatestToast()));
        // Saving a new name must keep the phone the form showed, checked in the server's record of
        // the organization.
        assertEquals("042111", Backend.server.organizations.get(Integer.parseInt(id)).get("phone").getAsString());

        // Leaving for the organization list and reopening reloads the page, which must then show
        // the saved name.
        Backend.open(main, R.id.nav_organizations);
        View again = Backend.open(main, R.id.nav_my_organization);
        Backend.until(() -> "Lahore Donors Society".equals(((TextView) again.findViewById(R.id.organization)).getText().toString()));
    }

    @Test
    public void anOwnerWhoSavesTheProfileStillSeesTheOwnersView() throws Exception {
        String id = organization(owner, "Lahore Donors", 1);
        MainActivity main = Backend.openMain(owner);
        View form = Backend.open(main, R.id.nav_profile);
        EditText name = form.findViewById(R.id.user_profile_name);
        Backend.until(() -> name.getText().toString().equals("Owais Admin"));
        form.findViewById(R.id.fabedit).performClick();
        name.setText("Owais Khan");
        form.findViewById(R.id.fabedit).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Pressing fabedit once enables editing, and pressing it again saves after a confirmation
        // dialog. The stored user must then carry the new name while keeping its id, organization
        // and phone, so the owner's view still shows below.
        Backend.until(() -> "Owais Khan".equals(AppSharedPreferences.getUser(main).getName()));
        assertEquals("1", AppSharedPreferences.getUser(main).getId());
        assertEquals(Integer.parseInt(id), AppSharedPreferences.getUser(main).getOrg_id());
        assertEquals("0300100", AppSharedPreferences.getUser(main).getPhone());

        View mine = Backend.open(main, R.id.nav_my_organization);
        Backend.until(() -> "Lahore Donors".equals(((TextView) mine.findViewById(R.id.organization)).getText().toString()));
        assertFalse(mine.findViewById(R.id.btn_leave_organization).isShown());
    }

    @Test
    public void aMemberSeesTheMembersControlsAndCanLeave() throws Exception {
        String id = organizationWithMembers(member);
        MainActivity main = Backend.openMain(member);
        View mine = Backend.open(main, R.id.nav_my_organization);
        Backend.until(() -> mine.findViewById(R.id.btn_leave_organization).isShown());
        mine.findViewById(R.id.btn_leave_organization).performClick();
        Backend.until(() -> "Working on your Request".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving resets the member's org_id on the server to 0, so only the owner remains in the
        // member list.
        assertEquals(0, Backend.server.users.get(2).get("org_id").getAsInt());
        assertEquals(1, Backend.call("GET", "/api/organizations/" + id + "/members", "{}", owner).getAsJsonArray("members").size());
    }

    /**
     * Opens the owner's member list and waits for all three members. It then scrolls the wanted
     * row into view, because findViewByPosition returns null for rows that are not laid out, and
     * builds the details activity from the intent the click started.
     */
    private ActivityOrganizationUserDetails details(MainActivity main, int row) throws Exception {
        Backend.open(main, R.id.nav_my_organization);
        RecyclerView members = page(main, MemberList.class).getView().findViewById(R.id.search_results_recycler_view);
        Backend.until(() -> members.getAdapter().getItemCount() == 3);
        members.scrollToPosition(row);
        Backend.settle();
        members.getLayoutManager().findViewByPosition(row).performClick();
        Intent intent = started(main);
        return Robolectric.buildActivity(ActivityOrganizationUserDetails.class, intent).setup().get();
    }

    @Test
    public void theOwnerUpdatesRemovesAndMakesAdminFromMemberDetails() throws Exception {
        String second = Backend.donor("second@example.com", "Sami Second", "B-", 1, "0300400");
        String id = organizationWithMembers(member, second);
        MainActivity main = Backend.openMain(owner);

        // Row 2 is the third donor, user id 3, so removing them resets their org_id to 0 on the
        // server.
        ActivityOrganizationUserDetails removing = details(main, 2);
        assertEquals("Sami Second", ((EditText) removing.findViewById(R.id.user_profile_name)).getText().toString());
        removing.findViewById(R.id.btn_remove).performClick();
        Backend.until(() -> Backend.server.users.get(3).get("org_id").getAsInt() == 0);

        // Row 1 is the member, user id 2, whose edits are checked against the server below.
        ActivityOrganizationUserDetails editing = details(main, 1);
        editing.findViewById(R.id.ib_edit_profile).performClick();
        // The birth date picker opens on the shown day-first date.
        String[] dob = ((EditText) editing.findViewById(R.id.user_profile_dob)).getText().toString().split("-");
        editing.findViewById(R.id.dob_img).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // The shown text splits into day, month and year. DatePicker counts months from 0, so a
        // shown month of 3 must appear as 2, hence the plus one.
        assertEquals(Integer.parseInt(dob[2]), picker.getYear());
        assertEquals(Integer.parseInt(dob[1]), picker.getMonth() + 1);
        assertEquals(Integer.parseInt(dob[0]), picker.getDayOfMonth());
        ((EditText) editing.findViewById(R.id.user_profile_mobile)).setText("0345777");
        ((Spinner) editing.findViewById(R.id.bloodSpinner)).setSelection(7);
        // Karachi becomes city id 2. The edit is saved by pressing the same edit button again,
        // after which the mobile field is disabled.
        Backend.choose(editing.findViewById(R.id.user_bleedstatus_citySpinner), "Karachi");
        editing.findViewById(R.id.ib_edit_profile).performClick();
        Backend.until(() -> "0345777".equals(Backend.server.users.get(2).get("mobile").getAsString()));
        Backend.until(() -> !editing.findViewById(R.id.user_profile_mobile).isEnabled());
        assertEquals(2, Backend.server.users.get(2).get("city_id").getAsInt());

        // Making the member admin moves the organization's user_id from the owner, 1, to the
        // member, 2.
        editing.findViewById(R.id.btn_admin).performClick();
        Backend.until(() -> Backend.server.organizations.get(Integer.parseInt(id)).get("user_id").getAsInt() == 2);
    }

    @Test
    public void addAMemberWithAllFieldsAndAPhoto() throws Exception {
        // Passing no tokens gives an organization whose only member is the owner.
        String id = organizationWithMembers();
        MainActivity main = Backend.openMain(owner);
        View mine = Backend.open(main, R.id.nav_my_organization);
        Backend.until(() -> mine.findViewById(R.id.ll_organization).isShown());
        page(main, MemberList.class).getView().findViewById(R.id.fabcontact).performClick();
        Intent intent = started(main);
        OrganizationAddMemberActivity form = Robolectric.buildActivity(OrganizationAddMemberActivity.class, intent).setup().get();
        Backend.settle();
        // Validation is checked in order: all fields empty, then one field filled, then every
        // field filled but no image. Each case stops the submit with its toast.
        form.findViewById(R.id.fabok).performClick();
        assertEquals("Enter Data in All Fields", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.user_profile_address)).setText("Gulberg");
        form.findViewById(R.id.fabok).performClick();
        assertEquals("Enter Data in All Fields", ShadowToast.getTextOfLatestToast());

        String[][] fields = {{"user_profile_name", "Nadia New"}, {"user_profile_username", "nadia"}, {"tv_password", "pw9"},
                {"user_profile_email", "nadia@example.com"}, {"user_profile_phone", "0300500"}, {"user_profile_mobile", "0345500"},
                {"user_profile_address", "Gulberg"}, {"user_profile_dob", "1995-3-5"}};
        for (String[] field : fields) {
            ((EditText) form.findViewById(form.getResources().getIdentifier(field[0], "id", form.getPackageName()))).setText(field[1]);
        }
        form.findViewById(R.id.fabok).performClick();
        assertEquals("Please Select A profile Image", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.edit_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        // Idling the main looper lets the dialog's click run before the started intent is read.
        // The dialog's second button leads to a camera request, answered with a 120 by 160 bitmap
        // under the data extra, the way a camera thumbnail comes back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.fabok).performClick();
        // The new member is found by email because the server sets its id. A date typed with a
        // one-digit month and day must be stored zero-padded.
        Backend.until(() -> Backend.server.emailOf("nadia@example.com") != null);
        JsonObject added = Backend.server.users.get(Backend.server.emailOf("nadia@example.com"));
        assertEquals("Nadia New", added.get("name").getAsString());
        assertEquals(Integer.parseInt(id), added.get("org_id").getAsInt());
        assertEquals("1995-03-05", added.get("dob").getAsString());
    }

    @Test
    public void pendingRequestsAreListedAndAcceptedFromUserDetails() throws Exception {
        // Two donors ask to join directly, so the owner's page shows the pending-requests entry
        // and its list holds two rows.
        String id = organization(owner, "Lahore Donors", 1);
        Backend.call("POST", "/api/organizations/" + id + "/join", "{\"reason\":\"\"}", member);
        Backend.call("POST", "/api/organizations/" + id + "/join", "{\"reason\":\"\"}",
                Backend.donor("second@example.com", "Sami Second", "B-", 1, "0300400"));
        MainActivity main = Backend.openMain(owner);
        View mine = Backend.open(main, R.id.nav_my_organization);
        Backend.until(() -> mine.findViewById(R.id.pending_req).isShown());
        mine.findViewById(R.id.pending_req).performClick();
        Intent pending = started(main);
        assertEquals(PendingRequestsActivity.class.getName(), pending.getComponent().getClassName());

        PendingRequestsActivity list = Robolectric.buildActivity(PendingRequestsActivity.class, pending).setup().get();
        RecyclerView rows = list.findViewById(R.id.search_results_recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Clicking the llayout view of row 0 opens the first requester's details. Accepting there
        // sets their org_id to the organization and leaves one request pending.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.llayout).performClick();
        UserDetails details = Robolectric.buildActivity(UserDetails.class, started(list)).setup().get();
        assertEquals("Maryam Member", ((TextView) details.findViewById(R.id.organization_name)).getText().toString());
        details.findViewById(R.id.btn_join).performClick();
        Backend.until(() -> "working on it..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.parseInt(id), Backend.server.users.get(2).get("org_id").getAsInt());
        assertEquals(1, Backend.server.joinRequests.size());
    }

    @Test
    public void organizationRepliesAreRead() throws Exception {
        // A missing key such as phone comes back as an empty string.
        OrganizationsModel organization = OrganizationsModel.organizationfromJson(new JSONObject(
                "{\"id\":5,\"user_id\":9,\"name\":\"Lahore Donors\",\"url\":\"u\",\"program\":\"p\"}"));
        assertEquals(5, organization.getId());
        assertEquals(9, organization.getUser_id());
        assertEquals("", organization.getPhone());

        ArrayList<OrganizationsUser> users = new ArrayList<>();
        OrganizationsUser.searchResultsFromJson(new JSONObject("{\"requests\":[{\"req_id\":7,\"id\":3,\"name\":\"Ali\","
                + "\"blood_group\":\"A+\"}]}"), users);
        assertEquals(7, users.get(0).getReq_id());
        // The members reply replaces the list's contents: two entries remain after it, not three.
        OrganizationsUser.searchResultsFromOrganizationJson(new JSONObject("{\"members\":[{\"id\":3},{\"id\":4}]}"), users);
        assertEquals(2, users.size());
        // A Gson round trip into User shows that the member id sits under the same field name that
        // User reads.
        assertEquals("4", new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(users.get(1)),
                com.lanretor.pakblood.models.User.class).getId());
    }
}
