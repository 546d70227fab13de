/*
 * Tests the donor features reached from MainActivity's drawer under Robolectric. Before each test
 * Backend.start resets the server and the app's static state, and a donor with a phone, blood
 * group and city id 1 is created and opened in MainActivity. Tests then seed other accounts and
 * records through Backend.call, and drive the screens with clicks, swipes and camera results.
 * Backend.until waits until the server's maps, the stored preferences, a toast or a notification
 * shows the result. search is the shared path from the country and city spinners to the
 * SearchResultsActivity intent that later checks build on.
 */
package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.swipe.SwipeLayout;
import com.lanretor.pakblood.classes.AppSharedPreferences;
import com.lanretor.pakblood.services.BleedStatusReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** The donor jobs from MainActivity's drawer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DonorJobsTest {

    /**
     * The drawer activity of the logged-in donor, built fresh for each test.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        Backend.start();
        // This donor is the first account, so it is user key 1 on the server and the only token
        // until a test adds more.
        main = Backend.openMain(Backend.donor("me@example.com", "Hina Malik", "B+", 1, "0300111"));
    }

    /**
     * Selects the country, then the city; each choose waits until its spinner offers the item, so
     * a city list that loads after the country is picked is still found.
     */
    private Intent search(String country, String city) throws Exception {
        Backend.choose(main.findViewById(R.id.countrySpinner), country);
        Backend.choose(main.findViewById(R.id.citySpinner), city);
        main.findViewById(R.id.btn_search).performClick();
        // The array lets the lambda keep the intent it polled, since getNextStartedActivity
        // removes each intent it returns.
        Intent[] results = new Intent[1];
        Backend.until(() -> (results[0] = shadowOf(main).getNextStartedActivity()) != null);
        return results[0];
    }

    @Test
    public void findDonorsListsThemAndScrollingLoadsTheNextPage() throws Exception {
        // Twelve A+ donors in city 2 are more than one page: the list first shows 10, and
        // scrolling past the end loads the remaining 2. The O+ donor in the same city and the
        // logged-in donor in city 1 are never counted.
        for (int i = 0; i < 12; i++) {
            Backend.donor("d" + i + "@example.com", "Donor " + i, "A+", 2, "0321" + i);
        }
        Backend.donor("other@example.com", "Not A", "O+", 2, "0333");
        Intent results = search("Pakistan", "Karachi");
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());

        SearchResultsActivity list = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        RecyclerView rows = list.findViewById(R.id.search_results_recycler_view);
        assertEquals(10, rows.getAdapter().getItemCount());
        // Scrolling to the tenth row and then a further 200 pixels reaches the end of the first
        // page, which asks for the next one.
        rows.scrollToPosition(9);
        rows.scrollBy(0, 200);
        Backend.until(() -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void eachBloodGroupButtonSearchesForItsOwnGroup() throws Exception {
        // Each pair is a button's id name and the group it should search for. One donor per group
        // is made in city 2, so each search must return exactly that donor.
        String[][] groups = {{"btn_ap", "A+"}, {"btn_an", "A-"}, {"btn_bp", "B+"}, {"btn_bn", "B-"},
                {"btn_abp", "AB+"}, {"btn_abn", "AB-"}, {"btn_op", "O+"}, {"btn_on", "O-"}};
        for (int i = 0; i < groups.length; i++) {
            Backend.donor("g" + i + "@example.com", "Donor " + groups[i][1], groups[i][1], 2, "0322" + i);
        }
        for (String[] group : groups) {
            // getIdentifier resolves the id from its name at run time, since the table holds the
            // ids as strings.
            main.findViewById(main.getResources().getIdentifier(group[0], "id", main.getPackageName())).performClick();
            // The searchResults extra carries the server's reply as text, so the "data" array is
            // read from it directly.
            JSONObject reply = new JSONObject(search("Pakistan", "Karachi").getStringExtra("searchResults"));
            assertEquals(1, reply.getJSONArray("data").length());
            assertEquals(group[1], reply.getJSONArray("data").getJSONObject(0).getString("blood_group"));
        }
    }

    /**
     * Two A+ donors in the Karachi search; rows follow creation order, so position 0 holds the
     * first donor's phone and position 1 the second's.
     */
    private SearchResultsActivity donorsInKarachi() throws Exception {
        Backend.donor("d1@example.com", "Donor One", "A+", 2, "03211");
        Backend.donor("d2@example.com", "Donor Two", "A+", 2, "03212");
        SearchResultsActivity list = Robolectric.buildActivity(SearchResultsActivity.class, search("Pakistan", "Karachi")).setup().get();
        // Lets the list lay out its rows; row() reads views from the layout manager, which has
        // none for a position not yet laid out.
        Backend.settle();
        return list;
    }

    /**
     * Sends a down, a move halfway and an up along y = 10 over 100 ms. Going from 300 to 20 swipes
     * from the right, and from 20 to 300 from the left.
     */
    private static void swipe(View row, float fromX, float toX) {
        SwipeLayout swipe = row.findViewById(R.id.swipe);
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private static View row(SearchResultsActivity list, int position) {
        // findViewByPosition gives null for a row that is not laid out.
        return ((RecyclerView) list.findViewById(R.id.search_results_recycler_view)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void callADonorFromItsButtonOrBySwipingFromTheRight() throws Exception {
        SearchResultsActivity list = donorsInKarachi();
        // The call button of row 1 starts ACTION_CALL with a tel: URI holding that row's phone.
        row(list, 1).findViewById(R.id.iv_call).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03212", call.getData().toString());
        // A swipe from the right on row 0 calls the first donor instead.
        swipe(row(list, 0), 300, 20);
        assertEquals("tel:03211", shadowOf(list).getNextStartedActivity().getData().toString());
    }

    @Test
    public void reportADonorBySwipingFromTheLeft() throws Exception {
        SearchResultsActivity list = donorsInKarachi();
        // A swipe from the left opens the report dialog, and pressing report with an empty comment
        // is refused with a toast.
        swipe(row(list, 0), 20, 300);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.report_button).performClick();
        assertEquals("Add comments for reporting", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.coment_textview)).setText("Never answers");
        report.findViewById(R.id.report_button).performClick();
        // Once the server accepts the report, the reported donor leaves the list, so one row
        // remains, and the server keeps the comment.
        Backend.until(() -> "Thanks For Reporting!!".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView rows = list.findViewById(R.id.search_results_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Never answers", Backend.server.reports.get(0).get("comment").getAsString());
        // The rebound row calls its new donor, once.
        Backend.settle();
        // After the reported row's removal, position 0 is the second donor, so a right swipe there
        // dials the second phone.
        swipe(row(list, 0), 300, 20);
        assertEquals("tel:03212", shadowOf(list).getNextStartedActivity().getData().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aGuestIsAskedToLogInInsteadOfReporting() throws Exception {
        SearchResultsActivity list = donorsInKarachi();
        // With the stored token cleared, the screen treats the user as a guest, so a left swipe
        // offers a login dialog whose button starts LoginActivity.
        AppSharedPreferences.clearLoginToken(list);
        swipe(row(list, 0), 20, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_here).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks a button of the latest dialog, then drains the main looper so its listener and
     * anything it posts have run.
     */
    private static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editProfileSavesToTheServerTheStoredUserAndTheHeader() throws Exception {
        // The form fills from the server's profile asynchronously, so the test waits for the
        // donor's name before reading the phone field.
        View form = Backend.open(main, R.id.nav_profile);
        EditText name = form.findViewById(R.id.user_profile_name);
        Backend.until(() -> name.getText().toString().equals("Hina Malik"));
        assertEquals("0300111", ((EditText) form.findViewById(R.id.user_profile_phone)).getText().toString());

        // The same button is pressed before and after the edits; the positive button of the
        // confirm dialog then sends the update.
        form.findViewById(R.id.fabedit).performClick();
        name.setText("Hina Qureshi");
        ((EditText) form.findViewById(R.id.user_profile_mobile)).setText("0345999");
        form.findViewById(R.id.fabedit).performClick();
        answer(android.R.id.button1);
        Backend.until(() -> "Hina Qureshi".equals(AppSharedPreferences.getUser(main).getName()));
        // User key 1 is this donor; the unchanged blood group shows that fields the form did not
        // touch survive the update.
        assertEquals("0345999", Backend.server.users.get(1).get("mobile").getAsString());
        assertEquals("B+", Backend.server.users.get(1).get("blood_group").getAsString());

        // The header is read after a pause and a resume of MainActivity, and it must show the
        // saved name.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("Hina Qureshi", ((TextView) main.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void profilePhotoFromTheCameraIsUploadedAndStored() throws Exception {
        View form = Backend.open(main, R.id.nav_profile);
        Backend.until(() -> ((EditText) form.findViewById(R.id.user_profile_name)).getText().length() > 0);
        // img2 opens a choice dialog whose negative button picks the camera, started for a result
        // with ACTION_IMAGE_CAPTURE.
        form.findViewById(R.id.img2).performClick();
        answer(android.R.id.button2);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 400 x 300 thumbnail arrives at the server as 200 x 150, each side halved with the
        // ratio kept.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Backend.until(() -> "Image Uploaded Succesfuly".equals(ShadowToast.getTextOfLatestToast()));

        // The stored URL's part from "images/" on is the key of the server's images map, and the
        // stored user's photo ends with that same part.
        String url = Backend.server.users.get(1).get("profile_image").getAsString();
        byte[] uploaded = Backend.server.images.get(url.substring(url.indexOf("images/")));
        Bitmap decoded = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(200, decoded.getWidth());
        assertEquals(150, decoded.getHeight());
        assertTrue(AppSharedPreferences.getUser(main).getProfile_image().endsWith(url.substring(url.indexOf("images/"))));
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        View form = Backend.open(main, R.id.nav_changepass);
        ((EditText) form.findViewById(R.id.change_old_password)).setText("pw");
        ((EditText) form.findViewById(R.id.change_new_password)).setText("n3w");
        ((EditText) form.findViewById(R.id.change_cnfrm_password)).setText("other");
        // A confirmation that differs from the new password is caught before any request, so the
        // toast is checked at once.
        form.findViewById(R.id.change_pasword_btn).performClick();
        assertEquals("New Password Does not Match with Confirm Password", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.change_cnfrm_password)).setText("n3w");
        form.findViewById(R.id.change_pasword_btn).performClick();
        Backend.until(() -> "Password Changed Successfuly".equals(ShadowToast.getTextOfLatestToast()));
        // The login with the new password returns responseCode 1, the value that marks success in
        // these checks.
        assertEquals(1, Backend.call("POST", "/api/users/login", "{\"email\":\"me@example.com\",\"password\":\"n3w\"}", null)
                .get("responseCode").getAsInt());
    }

    /**
     * Opens the bleed-status screen and picks Pakistan and then the city, waiting for each spinner
     * to offer its item.
     */
    private View bleedForm(String city) throws Exception {
        View form = Backend.open(main, R.id.nav_updatebleed);
        Backend.choose(form.findViewById(R.id.user_bleedstatus_countrySpinner), "Pakistan");
        Backend.choose(form.findViewById(R.id.user_bleedstatus_citySpinner), city);
        return form;
    }

    @Test
    public void recordADonationAfterTheServerTakesIt() throws Exception {
        View form = bleedForm("Karachi");
        ((EditText) form.findViewById(R.id.user_bleedstatus_recievername)).setText("Bilal");
        // With only the receiver filled in, the form refuses, and the server's bleeds list stays
        // empty.
        form.findViewById(R.id.bleed_update).performClick();
        assertEquals("Required Fields Should not be Empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.server.bleeds.isEmpty());

        ((EditText) form.findViewById(R.id.user_bleedstatus_comment)).setText("At Jinnah Hospital");
        form.findViewById(R.id.bleed_update).performClick();
        // After success, the record is on the server, the stored history has the receiver and the
        // date shown in the form, and the receiver field is cleared.
        Backend.until(() -> "Bleed Status Added Successfuly".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bilal", Backend.server.bleeds.get(0).get("receiver_name").getAsString());
        assertEquals("Bilal", AppSharedPreferences.getBleedHistory(main).getReceiver_name());
        assertEquals(((EditText) form.findViewById(R.id.user_bleedstatus_date)).getText().toString(),
                AppSharedPreferences.getBleedHistory(main).getBleed_date());
        assertEquals("", ((EditText) form.findViewById(R.id.user_bleedstatus_recievername)).getText().toString());
        // Saving also schedules an alarm whose PendingIntent targets BleedStatusReceiver; sending
        // it directly runs the receiver at once, which posts notification 0 with a reminder text
        // and a content intent opening MainActivity.
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        PendingIntent reminder = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(BleedStatusReceiver.class.getName(), shadowOf(reminder).getSavedIntent().getComponent().getClassName());
        reminder.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("please Update your Bleed Status for better performance", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Posts a donation record for the token's user straight to the server.
     */
    private void bleed(String token, String receiver, String date) {
        Backend.call("POST", "/api/users/bleedhistory/create", "{\"receiver_name\":\"" + receiver + "\",\"date\":\""
                + date + "\",\"comment\":\"ok\",\"city\":\"Lahore\"}", token);
    }

    @Test
    public void donationHistoryAndBleedFeedListWhatTheServerHolds() throws Exception {
        // The logged-in donor is the only account so far, so the first key of tokens is its token.
        String mine = Backend.server.tokens.keySet().iterator().next();
        bleed(mine, "Bilal", "2026-01-05");
        bleed(mine, "Sara", "2026-06-10");
        String d1 = Backend.donor("d1@example.com", "Donor One", "A+", 2, "03211");
        bleed(d1, "Usman", "2026-07-01");
        // A stored photo path with escaped slashes still loads (the default picture, 1 x 1).
        Backend.server.users.get(Backend.server.tokens.get(d1)).addProperty("profile_image", "https://x/images\\/users\\/default.png");

        // History shows only this donor's two records, while the feed shows all three, including
        // the other donor's.
        RecyclerView history = Backend.open(main, R.id.nav_bleedhistory).findViewById(R.id.bleed_history_recycler_view);
        Backend.until(() -> history.getAdapter().getItemCount() == 2);
        assertTrue(Screens.text(history).contains("Sara"));

        RecyclerView feed = Backend.open(main, R.id.nav_bleedfeed).findViewById(R.id.bleed_history_recycler_view);
        Backend.until(() -> feed.getAdapter().getItemCount() == 3);
        assertTrue(Screens.text(feed).contains("Donor One"));
        ImageView photo = feed.getLayoutManager().findViewByPosition(0).findViewById(R.id.bleed_feed_profile_photo);
        Backend.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 1);
    }

    /** A 40 x 30 picture. */
    private static final String PHOTO = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACgAAAAeCAIAAADRv8uKAAAAK0lEQVR42u3NMQ0AAAg"
            + "DsEmZfxVIQwYcTfo3056IWCwWi8VisVgsFov/xgu+7rA96jsSHQAAAABJRU5ErkJggg==";

    @Test
    public void pictorialFeedListsThePostsAndAPostCanBeCreated() throws Exception {
        // A second donor makes two pictorial posts with the same small image.
        String other = Backend.donor("d1@example.com", "Donor One", "A+", 2, "03211");
        Backend.call("POST", "/api/users/create/pictorial", "{\"image\":\"" + PHOTO + "\",\"comment\":\"Donated today\"}", other);
        Backend.call("POST", "/api/users/create/pictorial", "{\"image\":\"" + PHOTO + "\",\"comment\":\"Camp on Sunday\"}", other);
        // The server's UTC time shows once in the device's zone, UTC+5 here.
        Backend.server.pictorials.get(1).addProperty("time", "2026-01-01 10:00:00");
        // The default zone is switched only while the feed loads and binds, then restored, so
        // later code runs in the usual zone; the server's 10:00 then shows as 15:00.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        View feed = Backend.open(main, R.id.nav_pictorial);
        RecyclerView posts = feed.findViewById(R.id.pictorial_recycler_view);
        Backend.until(() -> posts.getAdapter().getItemCount() == 2);
        TimeZone.setDefault(zone);
        assertTrue(Screens.text(posts).contains("Camp on Sunday"));
        assertTrue(Screens.text(posts).contains("Thu Jan 01 15:00"));
        // Row 0's picture decodes from the data URI at its full 40 x 30 size.
        ImageView picture = posts.getLayoutManager().findViewByPosition(0).findViewById(R.id.pictorial_img);
        Backend.until(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 40);
        assertEquals(30, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());

        // The post prompt opens the create form in the frame; posting before an image is chosen is
        // refused with a toast.
        feed.findViewById(R.id.pictorial_post_txt).performClick();
        Backend.settle();
        shadowOf(main).clickMenuItem(R.id.post_btn);
        assertEquals("Please Select an Image", ShadowToast.getTextOfLatestToast());

        // The create form is whatever fragment now sits in R.id.frame.
        View form = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        form.findViewById(R.id.create_pictorial_img_txt).performClick();
        answer(android.R.id.button2);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // A 300 x 300 camera image becomes the post's picture.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        ((EditText) form.findViewById(R.id.create_pictorial_status)).setText("My first donation");
        shadowOf(main).clickMenuItem(R.id.post_btn);
        // The confirmation is sought in the text of the whole window, not just the form.
        Backend.until(() -> Screens.text(main.getWindow().getDecorView()).contains("Pictorial Created Please wait for Admin Approval"));
        // Index 2 is the new post, after the two seeded ones.
        assertEquals("My first donation", Backend.server.pictorials.get(2).get("comment").getAsString());
    }

    @Test
    public void aPostedBloodRequestShowsInTheList() throws Exception {
        // The same form posts both requests, each with the values set just before its click; the
        // list screen must then show both.
        View form = Backend.open(main, R.id.nav_post_request);
        assertEquals("Post Blood Request", ((TextView) main.findViewById(R.id.TOOLBAR_TITLE)).getText().toString());
        String[][] requests = {{"B+ needed", "Surgery at 4pm", "Hina", "0300111"}, {"O- urgent", "Accident", "Ali", "0321555"}};
        for (String[] request : requests) {
            ((EditText) form.findViewById(R.id.subject)).setText(request[0]);
            ((EditText) form.findViewById(R.id.message)).setText(request[1]);
            ((EditText) form.findViewById(R.id.postedBy)).setText(request[2]);
            ((EditText) form.findViewById(R.id.contact)).setText(request[3]);
            form.findViewById(R.id.btn_request_blood).performClick();
        }
        ListView list = Backend.open(main, R.id.nav_view_requests).findViewById(R.id.listview_all_blood_requests);
        assertEquals("View All Requests", ((TextView) main.findViewById(R.id.TOOLBAR_TITLE)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        String rows = Screens.text(list);
        assertTrue(rows, rows.contains("O- urgent") && rows.contains("0321555"));
    }

    @Test
    public void aboutUsAndPrivacyPolicyShowTheirPages() throws Exception {
        // Each page's text comes from its layout, so a phrase from it proves the right fragment
        // opened.
        assertTrue(Screens.text(Backend.open(main, R.id.nav_about_us)).contains("PakBlood connects blood donors"));
        assertTrue(Screens.text(Backend.open(main, R.id.nav_privacy_policy)).contains("Your phone number is shown only"));
    }

    @Test
    public void inviteFriendsWithoutFacebookSaysNotPossible() throws Exception {
        // Under Robolectric the invite item cannot share through Facebook, so it toasts and starts
        // no activity.
        Backend.open(main, R.id.nav_my_Invite);
        assertEquals("Not possible", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void findDonorsWithNoneSaysNoRecordFound() throws Exception {
        // No donor lives in Peshawar, yet the search still opens SearchResultsActivity, which
        // toasts when it gets no rows.
        Intent results = search("Pakistan", "Peshawar");
        Robolectric.buildActivity(SearchResultsActivity.class, results).setup();
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }
}
