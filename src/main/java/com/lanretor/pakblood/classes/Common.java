/*
 * Holds app-wide static state and small device and UI helpers. Session objects, cached lists,
 * listeners, the database helper and the bound location service sit in public static fields that
 * any component can read or replace. serviceConnection sets serviceObj when a location-service
 * binding connects and clears it when the service disconnects. getDeviceID resolves an identifier
 * from a cache, the default preferences, the telephony id and the Wi-Fi MAC, and saves what it
 * finds. The remaining helpers convert units, format the current time and show toasts or styled
 * snackbars.
 */
package com.lanretor.pakblood.classes;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanretor.pakblood.PakBlood;
import com.lanretor.pakblood.R;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.models.BleedHistory;
import com.lanretor.pakblood.models.BloodRequest;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.LoginToken;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.services.LocationService;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Common {

    public static TextToSpeech mTTS;
    public static Locale appLocale;
    public static int token_flag = 1;
    public static ArrayList<Country> countriesList = new ArrayList<>();
    public static ArrayList<City> citiesList = new ArrayList<>();
    public static ArrayList<BloodRequest> bloodRequests = new ArrayList<>();
    public static LoginToken currentToken;
    public static User currentUser;
    public static BleedHistory current_user_bleed;
    public static boolean TTS = false;
    public static String DEVICE_ID = "";
    public static int CONNECTION_TIMEOUT = 10;
    public static boolean isAppActive = false, isAppOnFront = false;
    public static String sDefSystemLanguage;
    /**
     * Must be assigned before any AppSharedPreferences session method fails, because their catch
     * blocks call it directly.
     */
    public static ExceptionListener exceptionListener;
    public static CallbackResponseListener globalCallBackResponseListener;
    public static SqlDataBaseHelper project_db;
    public static LocationService serviceObj;
    public static ArrayList<CallbackResponseListener> callbackResponseListeners = new ArrayList<>();

    /**
     * Given to bindService, this connection points serviceObj at the running LocationService.
     * serviceObj stays null before the connection completes and after a disconnect, so callers
     * must check it before use.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            LocationService.LocalBinder mLocalBinder =  (LocationService.LocalBinder)binder;
            serviceObj = mLocalBinder.getServiceInstance();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceObj = null;
        }
    };

    /**
     * labelRes is 0 when the manifest label is a plain string rather than a resource, and
     * getString then throws.
     */
    public static String getApplicationName(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Scales dp by the screen density and rounds to the nearest pixel; for example, 16 dp at
     * density 2.0 gives 32 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));

    }

    /**
     * duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, String sMesage, Integer duration){
        Toast toast = Toast.makeText(context,sMesage,duration);
        toast.show();
    }

    public static String getAppVersion(){
       return  "3.18.3.28";
    }

    public static int getAppVersionCode(){
        return  15;
    }

    public static String getCurrentDateTimeInString() {
        return AppConstants.serverDateTimeFormat.format(getCurrentDateTime());
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }

    /**
     * Tries sources in order: the value cached in AppConstants, the one saved in the default
     * preferences, the telephony id, then the Wi-Fi MAC. A found id is saved so later launches
     * skip the system calls. The fallback id is never saved and counts as unresolved, so every
     * call retries the hardware lookups until a real id turns up.
     */
    public static String getDeviceID(Context context){
        // Preferences are read only when the cache is empty; this read happens before the
        // null-context check below.
        if(AppConstants.DEVICE_ID.equals("")){
            AppConstants.DEVICE_ID = AppSharedPreferences.getString(context, AppSharedPreferences.Keys.DEVICEID, "");
        }
        // The empty string, the fallback id and the text "null" all count as unresolved. A null
        // context skips the lookup and returns whatever is cached.
        if((AppConstants.DEVICE_ID.equals("") || AppConstants.DEVICE_ID.equals("123123123123123") || AppConstants.DEVICE_ID.equals("null")) && context != null) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            try {
                // getDeviceId can throw, for example a SecurityException when phone-state
                // permission is missing. The catch turns that into null so the Wi-Fi path runs
                // next.
                AppConstants.DEVICE_ID = telephonyManager.getDeviceId();
            } catch (Exception ex) {
                AppConstants.DEVICE_ID = null;
            }

            if(AppConstants.DEVICE_ID == null){
                try {
                    // fall back to the Wi-Fi MAC address, or a placeholder id when Wi-Fi is off or
                    // the platform hides the MAC behind its fixed 02:00:00:00:00:00
                    if (wifiManager.isWifiEnabled() && !"02:00:00:00:00:00".equals(wifiManager.getConnectionInfo().getMacAddress())) {
                        AppConstants.DEVICE_ID = wifiManager.getConnectionInfo().getMacAddress();
                        AppSharedPreferences.setString(context, AppSharedPreferences.Keys.DEVICEID, AppConstants.DEVICE_ID);
                    }else{
                        AppConstants.DEVICE_ID = "123123123123123";
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    AppConstants.DEVICE_ID = "123123123123123";
                }

            }else{
                // Saves the telephony id under Keys.DEVICEID in the default preferences file,
                // where the next cold start reads it.
                AppSharedPreferences.setString(context, AppSharedPreferences.Keys.DEVICEID, AppConstants.DEVICE_ID);
            }
        }
        return AppConstants.DEVICE_ID;
    }

    /**
     * @return phone manufacturer on which service is running
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * @return phone model on which service is running
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The line number can be null or empty when the SIM does not expose it.
     */
    public static String getTelephoneNumber(Context context) {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr.getLine1Number();
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr.getNetworkOperatorName();
    }

    public static String getSimSerialNumber(Context context) {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr.getSimSerialNumber();
    }

    /**
     * Shows a snackbar on cl. Only the action text "DISMISS" gets a click handler that closes the
     * bar; any other text adds no action. With bHighlight, the background becomes colorAccent when
     * the application context is available, and the action color turns cyan instead of red. The
     * message text is yellow and may wrap to 10 lines so long exception text stays readable. Any
     * exception is only printed.
     */
    public static void createSnackBar(CoordinatorLayout cl, final String sMessage, String sAction, int iLength, boolean bHighlight){
        try{
            final Snackbar snackBar = Snackbar.make(cl, sMessage, iLength);
            if(sAction.equals("DISMISS")) {
                snackBar.setAction(sAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackBar.dismiss();
                    }
                });
                snackBar.setActionTextColor(Color.RED);
            }

            View snackView = snackBar.getView();
            if(bHighlight){
                Context ctx = PakBlood.getContext();
                if(PakBlood.getContext()!=null){
                     snackView.setBackgroundColor(ctx.getResources().getColor(R.color.colorAccent));
                }
                snackBar.setActionTextColor(Color.CYAN);
            }

            TextView mTextView = (TextView) snackView.findViewById(R.id.snackbar_text);
            mTextView.setTextColor(Color.YELLOW);
            mTextView.setMaxLines(10);

            snackBar.show();
        }catch (Exception ex){
            String msgToLog = "[Exception in StaticFunctions:createSnackBar] \n[" + ex.getLocalizedMessage() + "]";
            ex.printStackTrace();
        }
    }


    /**
     * Converts epoch milliseconds into a Date. ParseException is declared even though nothing here
     * throws it, so callers must still handle it.
     */
    public static Date getDate(long milliSeconds) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return calendar.getTime();
    }

    /**
     * Builds a digits-only timestamp in the device time zone: two-digit month, day, hour, minute
     * and second, a four-digit year and three millisecond digits, 17 characters in all.
     * LocalExceptions uses it as a message tag.
     */
    public static String getDateTime(){
        Calendar calendar = Calendar.getInstance(Locale.US);
        // month, day, year, hour, minute, second and milliseconds without separators
        final StringBuilder dayMonthYearTime = new StringBuilder();

        dayMonthYearTime.append(String.format(Locale.US, "%1$tm", calendar));
        dayMonthYearTime.append(String.format(Locale.US, "%1$td", calendar));
        dayMonthYearTime.append(String.format(Locale.US, "%1$tY", calendar));
        dayMonthYearTime.append(String.format(Locale.US, "%1$tH", calendar));
        dayMonthYearTime.append(String.format(Locale.US, "%1$tM", calendar));
        dayMonthYearTime.append(String.format(Locale.US, "%1$tS", calendar));
        // Zero-pads the milliseconds so the length never varies; for example, 7 ms is written as
        // "007".
        dayMonthYearTime.append(String.format(Locale.US, "%03d", calendar.get(Calendar.MILLISECOND)));
        String sDateTime = dayMonthYearTime.toString();
        return sDateTime;
    }
}
