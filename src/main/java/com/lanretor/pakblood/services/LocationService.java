/*
 * Tracks the device location from the network and GPS providers and keeps the latest fix
 * reverse-geocoded into an Address, which bound clients read as text through the getters. Clients
 * bind through LocalBinder to reach the instance. onStartCommand, not onCreate, sets up the
 * LocationManager and Geocoder and registers for updates, so the getters return empty strings
 * until the service has been started and a location found. onLocationChanged replaces the address
 * with each new fix, and onDestroy unregisters the listener. Geocoding errors go to Common's
 * exception listener and leave the previous address in place.
 */
package com.lanretor.pakblood.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.Common;

import java.util.Locale;

public class LocationService extends Service implements LocationListener {
    /**
     * Handed out by onBind, so a bound client can call getServiceInstance and use the getters
     * directly.
     */
    LocalBinder mBinder = new LocalBinder();

    /**
     * Latest fix from getLastKnownLocation or onLocationChanged; currentAddress is its
     * reverse-geocoded form and stays null until one lookup succeeds.
     */
    Location currentLocation;
    Address currentAddress;
    Geocoder myGeocoder;
    /**
     * Static, so it is shared across service instances and replaced on each onStartCommand.
     */
    protected static LocationManager locationManager;

    private Context mContext;

    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the service itself as the context used for system services and for starting the
        // settings screen.
        mContext = this;
    }

    /**
     * Opens the system location settings; NEW_TASK is needed because a service is not an activity
     * and has no task to start it in.
     */
    public void showSettingsAlert() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Provider flags are read fresh on every start command, so a provider enabled since the
        // last start is picked up on the next one.
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The Geocoder must exist before updates are requested below, because onLocationChanged
        // uses it.
        myGeocoder = new Geocoder(mContext, Locale.getDefault());


        // With both providers off no listener is registered and the settings screen opens instead;
        // the getters keep their previous values.
        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
            this.showSettingsAlert();
            // Alert user to tell that GPS should not be off
        } else {
            // Without either location permission nothing is registered; the service is started
            // again once the permission is granted.
            if (ActivityCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                return super.onStartCommand(intent, flags, startId);
            }
            // First get location from Network Provider
            if (isNetworkEnabled) {
                // The update interval and minimum distance come from AppConstants; updates arrive
                // on this service through onLocationChanged.
                LocationService.locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        AppConstants.GPS_TRACKING_DELAY,
                        AppConstants.GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        this);
                Log.d("Network", "Network Enabled");
                if (LocationService.locationManager != null) {
                    // Seeds the address from a cached fix so the getters have data before the
                    // first update arrives.
                    Location location = LocationService.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        currentLocation = location;
                        try {
                            // Asks for at most one result; an empty list makes get(0) throw, and
                            // the catch reports it while the previous address stays.
                            currentAddress = myGeocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1).get(0);
                        } catch (Exception e) {
                            String exception = "[Exception in MiniAVLService:reverseGeoCodeAndSendAVL(IOException)] \n[" + e.getLocalizedMessage() + "]";
                            Common.exceptionListener.callBackExceptionListener(exception);
                            e.printStackTrace();
                        }
                    }
                }
            }
            // if GPS Enabled get lat/long using GPS Services
            if (isGPSEnabled) {
                // GPS is handled after the network provider, so when both have a cached fix the
                // GPS one overwrites the network one.
                LocationService.locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        AppConstants.GPS_TRACKING_DELAY,
                        AppConstants.GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        this);
                Log.d("GPS", "GPS Enabled");
                if (LocationService.locationManager != null) {
                    Location location = LocationService.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        currentLocation = location;
                        try {
                            currentAddress = myGeocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1).get(0);
                        } catch (Exception e) {
                            String exception = "[Exception in MiniAVLService:reverseGeoCodeAndSendAVL(IOException)] \n[" + e.getLocalizedMessage() + "]";
                            Common.exceptionListener.callBackExceptionListener(exception);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Returns the default start mode of Service on this path, the same value the
        // missing-permission branch returns.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each getter returns an empty string while no address is known; here a missing feature name
     * becomes UnknownAddress.
     */
    public String getStreet() {
        String address1 = "";
        if (currentAddress != null) {
            address1 = currentAddress.getFeatureName() == null ? "UnknownAddress" : currentAddress.getFeatureName();
        }

        return address1;
    }

    /**
     * A missing postal code becomes 00000.
     */
    public String getZip() {
        String address1 = "";
        if (currentAddress != null) {
            address1 = currentAddress.getPostalCode() == null ? "00000" : currentAddress.getPostalCode();
        }

        return address1;
    }

    public String getState() {
        String address1 = "";
        if (currentAddress != null) {
            // Falls back to the locality when there is no admin area; the locality may also be
            // null, so null can be returned.
            address1 = currentAddress.getAdminArea() == null ? currentAddress.getLocality(): currentAddress.getAdminArea();
        }

        return address1;
    }

    public String getCity() {
        String address1 = "";
        if (currentAddress != null) {
            // Falls back to the sub-locality when there is no locality, which can also give null.
            address1 = currentAddress.getLocality() == null ? currentAddress.getSubLocality() : currentAddress.getLocality();
        }

        return address1;
    }

    public String getCountryCode() {
        String address1 = "";
        if (currentAddress != null && currentAddress.getCountryCode() != null) {
            address1 = currentAddress.getCountryCode();
        }

        return address1;
    }

    public String getCountry() {
        String address1 = "";
        if (currentAddress != null && currentAddress.getCountryName() != null) {
            address1 = currentAddress.getCountryName();
        }

        return address1;
    }

    /**
     * Joins the parts as street, city, state zip: Main St, Springfield, IL and 62701 give Main St,
     * Springfield, IL 62701. Before any address is known every part is empty and only the
     * separators remain. A null city or state appears as the text null.
     */
    public String getCompleteAddress() {
        String address;
        try {
            String zip = getZip();
            String city = getCity();
            String state = getState();
            String countryCode = getCountryCode();
            String street = getStreet();

            address = street + ", " + city + ", " + state + " " + zip;
        } catch (Exception e) {
            String exception = "[Exception in Location:getCompleteAddress] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(exception);
            e.printStackTrace();
            // Fallback text used when building the address throws.
            address = "Unknown Address";
        }
        return address;

    }

    public class LocalBinder extends Binder {
        public LocationService getServiceInstance() {
            return LocationService.this;
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Unregisters this listener from the shared manager so that no updates reach a
            // destroyed service.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Called for both registered providers; whichever reports last sets the current location
        // and address.
        this.currentLocation = location;
        try {
            // Same lookup as in onStartCommand; myGeocoder is already set because updates are only
            // requested after it is created.
            currentAddress = myGeocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1).get(0);
        } catch (Exception e) {
            String exception = "[Exception in MiniAVLService:reverseGeoCodeAndSendAVL(IOException)] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(exception);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(final String provider) {

    }

    @Override
    public void onProviderDisabled(final String provider) {
    }


}
