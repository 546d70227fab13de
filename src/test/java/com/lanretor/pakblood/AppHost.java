package com.lanretor.pakblood;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.facebook.FacebookSdk;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.services.LocationService;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android does for the app before its first screen and Robolectric leaves out: it creates the
 * content providers that the manifest declares (the Facebook SDK initialises itself in one), and it
 * hands the LocationService's binder to those who bind it. The user allows the permissions that
 * the app asks for. Robolectric keeps one class loader for many tests, so the app's static state is
 * put back as a new process has it.
 */
public final class AppHost {

    /** The LocationService that Android would create for the app. */
    public static LocationService location;

    private AppHost() {
    }

    /** Runs onStartCommand for each start of the LocationService the app asked for, as Android does. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && LocationService.class.getName().equals(started.getComponent().getClassName())) {
                location.onStartCommand(started, 0, 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field shared = SqlDataBaseHelper.class.getDeclaredField("dataBaseHelper");
        shared.setAccessible(true);
        shared.set(null, new SqlDataBaseHelper(app));
        Common.countriesList.clear();
        Common.citiesList.clear();
        Common.bloodRequests.clear();
        Common.currentUser = null;
        Common.currentToken = null;
        Common.serviceObj = null;
        Field facebook = FacebookSdk.class.getDeclaredField("sdkInitialized");
        facebook.setAccessible(true);
        facebook.set(null, false);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(app, LocationService.class);
        location = Robolectric.buildService(LocationService.class, intent).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(intent.getComponent(), location.onBind(intent));
    }
}
