/*
 * These tests start the location service, the profile reminder, the push-message service and the
 * network monitor the way Android would, with Robolectric shadows acting as the device. A fix
 * simulated on the shadow LocationManager, after a geocoder result has been set, is expected to
 * land in Common.serviceObj and then be preselected by MainActivity's country and city spinners.
 * Other cases check the GPS dialog on the login screen, the alarm scheduled by a real login,
 * notifications built from an alarm or a push message, and the callbacks the Network receiver
 * makes on connectivity broadcasts. Each time a test posts work to the main looper, it idles the
 * looper before asserting.
 */
package com.lanretor.pakblood.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;
import com.lanretor.pakblood.AppHost;
import com.lanretor.pakblood.Backend;
import com.lanretor.pakblood.LoginActivity;
import com.lanretor.pakblood.MainActivity;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.Screens;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The location service, reminders, push messages and network monitor, each started as Android
 * starts it; Robolectric's shadows play the device.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * All tests share the one Robolectric application context returned here.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Both the GPS and network providers are always switched together: on lets the service receive
     * fixes, and off is the state that should bring up the GPS dialog.
     */
    private static void providers(boolean on) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void theLocationServiceGeocodesItsFixAndFindDonorPreselectsIt() throws Exception {
        Backend.start();
        providers(true);
        // The geocoder result is set before the fix is simulated, so that fix is geocoded to this
        // one address whatever its coordinates.
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppHost.runStartedServices();
        Address address = new Address(Locale.US);
        address.setCountryName("India");
        address.setLocality("Mumbai");
        shadowOf(AppHost.location.myGeocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.076);
        fix.setLongitude(72.8777);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper runs the location callback and any geocoding posted by it before
        // the asserts read Common.serviceObj.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("India", Common.serviceObj.getCountry());
        assertEquals("Mumbai", Common.serviceObj.getCity());
        // A destroyed service stops its updates.
        LocationService stopped = Robolectric.buildService(LocationService.class).create().get();
        stopped.onStartCommand(null, 0, 1);
        stopped.onDestroy();
        assertFalse(shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(stopped));

        MainActivity main = Backend.openMain(Backend.donor("me@example.com", "Hina Malik", "B+", 1, "0300111"));
        Spinner countries = main.findViewById(R.id.countrySpinner);
        Spinner cities = main.findViewById(R.id.citySpinner);
        // The city spinner is awaited because its Mumbai selection is what this part tests. The
        // country spinner is checked only after that, which keeps the check from racing the
        // spinners' filling.
        Backend.until(() -> cities.getSelectedItem() != null && "Mumbai".equals(cities.getSelectedItem().toString()));
        assertEquals("India", countries.getSelectedItem().toString());

        // Location refused with the phone permission granted starts no service.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Started services are run before the permission result, so the null check below only
        // concerns what that result starts.
        AppHost.runStartedServices();
        // Fine location is denied and phone state is granted, in the same order as the permissions
        // array.
        login.onRequestPermissionsResult(AppConstants.GET_ALL_PERMISSIONS, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void withBothProvidersOffTheLoginScreenAsksForGps() throws Exception {
        // Providers are turned off before the login screen is set up, so the screen already sees
        // both disabled when it is created. Screens.dialog then reads the latest dialog that is
        // still showing.
        AppHost.start();
        providers(false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(Screens.dialog().contains("GPS Required"));
    }

    /**
     * Each notification is listed as "title / text", and a missing text concatenates as "null".
     * Every notification is also asserted to open MainActivity.
     */
    private static List<String> notifications() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        return texts;
    }

    @Test
    public void theProfileReminderSetAtLoginGoesOffAsANotification() throws Exception {
        Backend.start();
        Backend.account("new@example.com", "pw");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The test opens the login form, fills it in and presses login, then waits for the
        // activity to finish, which is taken as the sign that login completed.
        login.findViewById(R.id.login_view_open_login_layout).performClick();
        ((EditText) login.findViewById(R.id.login_view_edt_email)).setText("new@example.com");
        ((EditText) login.findViewById(R.id.login_view_edt_password)).setText("pw");
        login.findViewById(R.id.login_view_btn_login).performClick();
        Backend.until(login::isFinishing);

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm is expected to carry a PendingIntent for NotificationReceiver.
        // Sending it and idling the main looper delivers the broadcast, which should post exactly
        // one notification.
        PendingIntent reminder = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(NotificationReceiver.class.getName(), shadowOf(reminder).getSavedIntent().getComponent().getClassName());
        reminder.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Update your profile / please Update your profile for better performance"), notifications());
    }

    @Test
    public void aPushMessageBecomesANotification() throws Exception {
        AppHost.start();
        // The push message carries only a "message" data entry. It is expected to become the
        // notification title, with no text, hence "/ null".
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("pakblood@fcm").addData("message", "B+ needed at Mayo Hospital").build());
        assertEquals("B+ needed at Mayo Hospital / null", notifications().get(0));
    }

    @Test
    public void theNetworkMonitorTellsItsListenerOfEachChange() throws Exception {
        AppHost.start();
        // AppHost.start must already have registered a Network receiver on the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.getBroadcastReceiver() instanceof Network));
        List<String> heard = new ArrayList<>();
        // A second Network is built with its own listener, which records "connected/metered" each
        // time it is called. Only this listener's calls are counted, not those of the receiver
        // AppHost registered.
        new Network(app(), (connected, metered) -> heard.add(connected + "/" + metered));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The first broadcast reports a connected mobile network, and only the connected part of
        // its entry is asserted. The second broadcast has no active network and expects exactly
        // "false/false", and the two broadcasts must give exactly two calls.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertTrue(heard.toString(), heard.get(0).startsWith("true/"));
        assertEquals("false/false", heard.get(1));
    }
}
