/*
 * Holds one past bleed record (receiver name, comment, city, date, record id and user id) and
 * converts it to and from JSON. searchResultsFromJson reads the "data" array of a reply and
 * appends one record per element, each built by userfromJson. userToJson wraps the fields under a
 * "user" object. Parse errors go to Common.exceptionListener and are not rethrown.
 */
package com.lanretor.pakblood.models;

import com.lanretor.pakblood.classes.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// CLASS FOR THE BLEED HISTORY
public class BleedHistory {

    String receiver_name;
    String comment;
    String date;
    String city;
    int bleed_id;
    int user_id;
    private ArrayList<User> searchResults = new ArrayList<User>();

    /**
     * Strings start as "" and ids as 0, which is what a failed or partial parse leaves behind.
     */
    public BleedHistory()
    {
        this.receiver_name = "";
        this.comment = "";
        this.date = "";
        this.city = "";
        this.bleed_id = 0;
        this.user_id = 0;
    }

    /**
     * The ids are not set here, so bleed_id and user_id stay at the int default of 0.
     */
    public BleedHistory(String receiver_name, String comment, String city, String date)
    {
        setReceiver_name(receiver_name);
        setComment(comment);
        setCity(city);
        setDate(date);
    }
    public BleedHistory(String receiver_name, String comment, String city, String date,int user_id,int bleed_id)
    {
        setReceiver_name(receiver_name);
        setComment(comment);
        setCity(city);
        setBleed_id(bleed_id);
        setUser_id(user_id);
        setDate(date);
    }


    // json handlers
    public static void searchResultsFromJson(JSONObject jsonResult, List<BleedHistory> results) {
        if (results == null)
            results = new ArrayList<BleedHistory>();
        // An exception ends the loop early; records appended before it stay in results.
        try {
            JSONArray users = jsonResult.getJSONArray("data");
            for (int i = 0; i < users.length(); i++) {
                BleedHistory user = BleedHistory.userfromJson(users.getJSONObject(i));
                results.add(user);
            }
        } catch (Exception e) {
            String msg = "[Exception in User:searchResultsFromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
    }

    /**
     * Reads date, user_id, comment, id, city and receiver_name in that order and stops at the
     * first failure. A missing "city" leaves city and receiver_name at "" while date, both ids and
     * comment are kept. The JSON "id" becomes bleed_id.
     */
    private static BleedHistory userfromJson(JSONObject json) {
        BleedHistory result = new BleedHistory();
        try {
                result.date=json.getString("date");
                result.user_id=json.getInt("user_id");
                result.comment=json.getString("comment");
                result.bleed_id=json.getInt("id");
                result.city=json.getString("city");
                result.receiver_name=json.getString("receiver_name");

        } catch (Exception e) {
            String msg = "[Exception in User:userfromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both ids are written as strings, so bleed_id 12 becomes "12". All six values are nested
     * under a "user" key, and the date keeps the "date" key.
     */
    public JSONObject userToJson() {

        JSONObject jsonObject = new JSONObject();

        try {

            Map<String, String> jsonMap = new HashMap<>();

            jsonMap.put("receiver_name", receiver_name);
            jsonMap.put("comment", comment);
            jsonMap.put("date", date);
            jsonMap.put("city", city);
            jsonMap.put("id", String.valueOf(bleed_id));
            jsonMap.put("user_id", String.valueOf(user_id));
            jsonObject.put("user", new JSONObject(jsonMap));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    public String getReceiver_name() {
        return receiver_name;
    }

    public String getComment() {
        return comment;
    }

    public String getCity() {
        return city;
    }

    public int getBleed_id() {
        return bleed_id;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Returns the value stored by setDate, which the parser fills from the JSON "date" key.
     */
    public String getBleed_date() {
        return date;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setBleed_id(int bleed_id) {
        this.bleed_id = bleed_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDate(String bleed_date) {
        this.date = bleed_date;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


}
