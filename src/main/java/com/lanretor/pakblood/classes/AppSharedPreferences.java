/*
 * Saves the signed-in session in Android SharedPreferences and reads it back. The token, the user
 * profile and one bleed record go into the Keys.USER file as separate keys. Country and city lists
 * are read as JSON from the Keys.DEVICEID file with Gson, while typed getters and setters and a
 * first-run flag use the default preferences file. Each method opens its file again through the
 * Context it is given, so calls need no setup and may come in any order. The session methods catch
 * any exception, report it to Common.exceptionListener and return nothing or null; the list
 * readers and typed helpers let exceptions reach the caller.
 */
package com.lanretor.pakblood.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanretor.pakblood.models.BleedHistory;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.LoginToken;
import com.lanretor.pakblood.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppSharedPreferences {

    public static final String APP_PREFERENCES = "APPPREF";
    /**
     * Every method reassigns this field to the file it opens.
     */
    private static SharedPreferences appSharedPreferences;


    /**
     * Stores the three token fields in the Keys.USER file. expires_in is saved as text formatted
     * with AppConstants.serverDateFormat, so getUserLoginToken must parse it back with that same
     * format. apply() writes to disk in the background, but reads made in memory see the new
     * values at once.
     */
    public static void setUserLoginToken(Context context, LoginToken param_token){
        try {
            appSharedPreferences = context.getSharedPreferences(Keys.USER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSharedPreferences.edit();
            editor.putString("accessToken", param_token.getAccess_token());
            editor.putString("token_type", param_token.getToken_type());
            // If formatting throws, control jumps to the catch before apply() runs, so none of the
            // token fields from this call are saved.
            editor.putString("expires_in", AppConstants.serverDateFormat.format(param_token.getExpires_in()));
            editor.apply();
        } catch (Exception ex) {
            String msgToLog = "[Exception in AppSharedPreferences:setUserLoginToken] \n[" + ex.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msgToLog);
            ex.printStackTrace();
        }
    }


    /**
     * Writes each profile field under a user_ key in the same file as the token, so
     * clearLoginToken wipes both together. These key names must stay the same as the ones getUser
     * reads. org_id is the only int and is read back with getInt, where the default is 0.
     */
    public static void setUser(Context context, User param_user){
        try {
            appSharedPreferences = context.getSharedPreferences(Keys.USER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSharedPreferences.edit();
            editor.putString("user_name", param_user.getName());
            editor.putString("user_id", param_user.getId());
            editor.putString("user_city", param_user.getCity_id());
            editor.putString("user_address", param_user.getAddress());
            editor.putString("user_status", param_user.getStatus());
            editor.putString("user_phone", param_user.getPhone());
            editor.putString("user_mail", param_user.getEmail());
            editor.putString("user_gender", param_user.getGender());
            editor.putString("user_username", param_user.getUsername());
            editor.putString("user_profile_img", param_user.getProfile_image());
            editor.putString("user_blood_group", param_user.getBlood_group());
            editor.putInt("org_id", param_user.getOrg_id());
            editor.apply();
        } catch (Exception ex) {
            String msgToLog = "[Exception in AppSharedPreferences:setUserLoginToken] \n[" + ex.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msgToLog);
            ex.printStackTrace();
        }
    }

    /**
     * Keeps one bleed record only, because every call writes the same fixed keys and so replaces
     * the previous record. The "id" key holds the record's user id.
     */
    public static void setBleedUser(Context context, BleedHistory param_users){
        try {
            appSharedPreferences = context.getSharedPreferences(Keys.USER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSharedPreferences.edit();
             editor.putString("receiver_name", param_users.getReceiver_name());
            editor.putString("city", param_users.getCity());
            editor.putString("comment", param_users.getComment());
            editor.putString("date", param_users.getBleed_date());
            editor.putInt("bleed_id", param_users.getBleed_id());
            editor.putInt("id", param_users.getUser_id());
            editor.apply();
        } catch (Exception ex) {
           String msgToLog = "[Exception in AppSharedPreferences:setUserLoginToken] \n[" + ex.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msgToLog);
            ex.printStackTrace();
        }
    }

    /**
     * Clears every key in the Keys.USER file, so the profile and the bleed record are removed
     * along with the token.
     */
    public static void clearLoginToken(Context context) {
        try {
            appSharedPreferences = context.getSharedPreferences(Keys.USER, Context.MODE_PRIVATE);
            appSharedPreferences.edit().clear().apply();
        } catch (Exception ex) {
            String msgToLog = "[Exception in AppSharedPreferences:clearLoginToken] \n[" + ex.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msgToLog);
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds a LoginToken only when accessToken is stored. Otherwise, or if any step throws, it
     * returns null. A missing token_type comes back as the four-letter text "null", not as a Java
     * null.
     */
    public static LoginToken getUserLoginToken(Context context) {
        try {
            appSharedPreferences = context.getSharedPreferences(Keys.USER, Context.MODE_PRIVATE);
            if (appSharedPreferences.contains("accessToken")) {
                LoginToken user = new LoginToken();
                user.setAccess_token(appSharedPreferences.getString("accessToken", "null"));
                user.setToken_type(appSharedPreferences.getString("token_type", "null"));

                // Parses the saved text with the same format setUserLoginToken used. A missing key
                // falls back to the "1970-01-01" text; if that text does not fit serverDateFormat,
                // parse throws, the catch reports it and the method returns null.
                Date temp_expiry = AppConstants.serverDateFormat.parse(appSharedPreferences.getString("expires_in", "1970-01-01"));
                user.setExpires_in(temp_expiry);
                return user;
            }
        } catch (Exception ex) {
            String msgToLog = "[Exception in AppSharedPreferences:getUserLoginToken] \n[" + ex.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msgToLog);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a User only when user_name is present, and fills each field from the key setUser
     * wrote for it. Missing string keys become the text "null" and a missing org_id becomes 0, so
     * callers cannot tell an absent value from that literal. Returns null when the key is absent
     * or reading fails.
     */
    public static User getUser(Context context) {
        try {
            appSharedPreferences = context.getSharedPreferences(Keys.USER, Context.MODE_PRIVATE);
            if (appSharedPreferences.contains("user_name")) {
                User user = new User();

                user.setName(appSharedPreferences.getString("user_name", "null"));
                user.setId(appSharedPreferences.getString("user_id", "null"));
                user.setAddress(appSharedPreferences.getString("user_address", "null"));
                user.setStatus(appSharedPreferences.getString("user_status", "null"));
                user.setPhone(appSharedPreferences.getString("user_phone", "null"));
                user.setCity_id(appSharedPreferences.getString("user_city", "null"));
                user.setBlood_group(appSharedPreferences.getString("user_blood_group", "null"));
                user.setEmail(appSharedPreferences.getString("user_mail", "null"));
                user.setGender(appSharedPreferences.getString("user_gender", "null"));
                user.set_username(appSharedPreferences.getString("user_username", "null"));
                user.setOrg_id(appSharedPreferences.getInt("org_id", 0));
                user.setProfile_image(appSharedPreferences.getString("user_profile_img", "null"));

                return user;
            }
        } catch (Exception ex) {
            String msgToLog = "[Exception in AppSharedPreferences:getUserLoginToken] \n[" + ex.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msgToLog);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the single stored bleed record from the keys setBleedUser writes; the "date" value
     * goes into setDate. Absent ints come back as 0 and absent strings as "null". Returns null
     * when the key tested below is missing or reading throws.
     */
    public static BleedHistory getBleedHistory(Context context) {
        try {
            appSharedPreferences = context.getSharedPreferences(Keys.USER, Context.MODE_PRIVATE);
            if (appSharedPreferences.contains("user_name")) {
                BleedHistory user = new BleedHistory();
                user.setReceiver_name(appSharedPreferences.getString("receiver_name", "null"));
                user.setCity(appSharedPreferences.getString("city", "null"));
                user.setDate(appSharedPreferences.getString("date", "null"));
                user.setUser_id(appSharedPreferences.getInt("id", 0));
                user.setBleed_id(appSharedPreferences.getInt("bleed_id", 0));
                user.setComment(appSharedPreferences.getString("comment", "null"));

                return user;
            }
        } catch (Exception ex) {
            String msgToLog = "[Exception in AppSharedPreferences:getUserLoginToken] \n[" + ex.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msgToLog);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the JSON array stored under "country" into Country objects. The anonymous TypeToken
     * subclass keeps the generic list type that erasure would otherwise lose. When the key is
     * absent, Gson turns the empty default into null. Malformed JSON throws to the caller, because
     * this method has no catch.
     */
    public static ArrayList<Country> Get_Countries(Context context) {
        appSharedPreferences = context.getSharedPreferences(Keys.DEVICEID , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        Gson gson = new Gson();
        ArrayList<Country> textList = new ArrayList<>();
        String jsonText = appSharedPreferences.getString("country", "");
        textList = gson.fromJson(jsonText, new TypeToken<List<Country>>(){}.getType());
        return textList;
    }


    /**
     * Reads the list from the Keys.DEVICEID file, as Get_Countries does; a missing key gives null.
     */
    public static ArrayList<City> loadMap(String key, Context context){
        // Reads the caller's key and parses it with the same TypeToken approach as Get_Countries.
        // Malformed JSON throws to the caller.
        appSharedPreferences = context.getSharedPreferences(Keys.DEVICEID , Context.MODE_PRIVATE);
        Gson gson = new Gson();
        ArrayList<City> textList = new ArrayList<>();
        String jsonText = appSharedPreferences.getString(key, "");
        textList = gson.fromJson(jsonText, new TypeToken<List<City>>(){}.getType());
        return textList;
    }

    /**
     * Returns true only when the pref_previously_started flag is absent, and sets the flag in the
     * same step, so every later call returns false. For example, the first launch gets true and
     * the second gets false. commit() writes synchronously, so the flag is on disk before true is
     * returned.
     */
    public static boolean walkthrough(Context context){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean previouslyStarted = settings.getBoolean("pref_previously_started", false);
        if(!previouslyStarted) {
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean("pref_previously_started", Boolean.TRUE);
            edit.commit();
            return true;
        }
        return false;
    }



    /**
     * The typed helpers from here on use the default preferences file, which is separate from the
     * USER and DEVICEID files above. The Long default is unboxed, so a null defValue throws
     * NullPointerException; a key that holds another type throws ClassCastException.
     */
    public static Long getLong(Context context, String key, Long defValue) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Long v = appSharedPreferences.getLong(key, defValue);
        return v;
    }

    /**
     * The value is unboxed for putLong, so a null value throws before anything is saved.
     */
    public static void setLong(Context context, String key, Long value) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPreferences.edit();
        prefsEditor.putLong(key, value);
        prefsEditor.apply();
    }

    /**
     * Returns defValue unchanged when the key is absent; a null default is allowed here because no
     * unboxing takes place.
     */
    public static String getString(Context context, String key, String defValue) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String v = appSharedPreferences.getString(key, defValue);
        return v;
    }

    public static void setString(Context context, String key, String value) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPreferences.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * As with getLong, a null defValue throws during unboxing.
     */
    public static Integer getInteger(Context context, String key, Integer defValue) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Integer v = appSharedPreferences.getInt(key, defValue);
        return v;
    }

    public static void setInteger(Context context, String key, Integer value) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPreferences.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    /**
     * SharedPreferences has no double type, so a double is kept as the long holding its raw IEEE
     * 754 bits. The default goes through the same conversion, so an absent key returns defValue
     * exactly; for example, 1.5 stored and read back comes out as exactly 1.5.
     */
    public static Double getDouble(Context context, String key, Double defValue) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Double v = java.lang.Double.longBitsToDouble(appSharedPreferences.getLong(key, java.lang.Double.doubleToRawLongBits(defValue)));
        return v;
    }

    /**
     * Must be paired with getDouble: reading this key with getLong would return the bit pattern,
     * not the number.
     */
    public static void setDouble(Context context, String key, Double value) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPreferences.edit();
        prefsEditor.putLong(key, java.lang.Double.doubleToRawLongBits(value));
        prefsEditor.apply();
    }

    /**
     * Puts both coordinates into one editor, so a single apply writes them together. They are
     * encoded like setDouble, so they must be read with getDouble using the GPSLAT and GPSLONG
     * keys.
     */
    public static void setGPSLatLong(Context context, Double value_lat, Double value_long) {
        appSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPreferences.edit();
        prefsEditor.putLong("GPSLAT", java.lang.Double.doubleToRawLongBits(value_lat));
        prefsEditor.putLong("GPSLONG", java.lang.Double.doubleToRawLongBits(value_long));
        prefsEditor.apply();
    }


    /**
     * Names of the SharedPreferences files used above. Common.getDeviceID also uses DEVICEID as a
     * key inside the default preferences file.
     */
    public static class Keys{
        public static final String DEVICEID = "DEVICEID";
        public static final String USER = "USER";
        public static final String EMPLOYEEID = "EMPLOYEEID";

    }

}
