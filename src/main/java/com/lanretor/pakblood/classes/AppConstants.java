package com.lanretor.pakblood.classes;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConstants {

    public static final long GPS_TRACKING_DELAY = 120000;   //120 sec
    public static final long GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES = 40;

    public static final int GET_ALL_PERMISSIONS = 2030;

    public static final int REQUEST_LOCATION_TURN_ON = 2031;

    public static boolean isMemebrOfOrganization = false;


    /**
     * Locale.US keeps the MMM month abbreviations in English whatever the device language.
     */
    public static final  SimpleDateFormat serverDateTimeFormat = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
    public static final SimpleDateFormat serverTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final  SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Parser for a date field of a form: the date pickers write a numeric year-month-day such as
     * "1990-1-5", and any other text is read in the pattern the form shows its dates in.
     */
    public static SimpleDateFormat formDateFormat(String text, String shownPattern) {
        return new SimpleDateFormat(text.matches("\\d{4}-\\d+-\\d+") ? "yyyy-MM-dd" : shownPattern);
    }

    /**
     * server url
     */
    public static String SERVER_URL = "pakblood.com";

    public static  String DEVICE_ID = "null";


    public static  int CONNECTION_TIMEOUT =  10;  //seconds
    /**
     * 3600 / 10 = 360 retries. The value is fixed when the class loads, so a later change to
     * CONNECTION_TIMEOUT does not alter it.
     */
    public static final int RETRY_COUNT = 60*60/AppConstants.CONNECTION_TIMEOUT; //(x) times retries in an hour

}
