/*
 * Holds one feed entry (user name, comment, date, receiver name and profile image URL) and
 * converts between it and JSON. searchResultsFromJson walks the "responseMessage" array of a
 * reply, builds one entry per element through userfromJson, and appends each entry to the caller's
 * list. userToJson goes the other way and wraps the fields under a "user" object. Parse failures
 * are reported through Common.exceptionListener rather than thrown.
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

// this class is for bleed feed
public class BleedFeed{
    String User_name;
    String comment;
    String date;
    String img_url;

    String reciever_name;


    public BleedFeed(String username,String comment,String date,String reciever_name,String img_url)
    {
        setUser_name(username);
        setComment(comment);
        setDate(date);
        setReciever_name(reciever_name);
        setImg_url(img_url);

    }
    /**
     * Starts every field as an empty string, so any field a failed parse never reaches stays ""
     * rather than null.
     */
    public BleedFeed()
    {
        this.User_name = "";
        this.comment = "";
        this.date = "";
        this.img_url = "";
        this.reciever_name = "";
    }

    // getters and setters

    public String getUser_name() {
        return User_name;
    }

    public void setUser_name(String var)
    {
        this.User_name = var;
    }

    public String getComment() {
        return  comment;
    }

    public void setComment(String var)
    {
        this.comment=var;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String var)
    {
        this.date=var;
    }


    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String var)
    {
        this.img_url=var;
    }


    public String getReciever_name() {
        return reciever_name;
    }

    public void setReciever_name(String var)
    {
        this.reciever_name=var;
    }

    // json handlers
    public static void searchResultsFromJson(JSONObject jsonResult, List<BleedFeed> results) {
        if (results == null)
            results = new ArrayList<BleedFeed>();
        // A failure here, such as a missing "responseMessage" key or a non-object element, stops
        // the loop; entries added before it stay in results.
        try {
            JSONArray users = jsonResult.getJSONArray("responseMessage");
            for (int i = 0; i < users.length(); i++) {
                BleedFeed user = BleedFeed.userfromJson(users.getJSONObject(i));
                results.add(user);
            }
        } catch (Exception e) {
            String msg = "[Exception in User:searchResultsFromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
    }

    /**
     * Fields are read in the order name, date, comment, receiver_name, profile_image. If "comment"
     * is missing, name and date are already set while comment, receiver name and image URL keep
     * their "" defaults, and the partly filled object is still returned.
     */
    private static BleedFeed userfromJson(JSONObject json) {
        BleedFeed result = new BleedFeed();
        try {
            result.User_name=json.getString("name");
            result.date=json.getString("date");
            result.comment=json.getString("comment");
            result.reciever_name=json.getString("receiver_name");
            result.img_url=json.getString("profile_image");
        } catch (Exception e) {
            String msg = "[Exception in User:userfromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The date is written under "last_bleed", not under the "date" key that userfromJson reads.
     * All five values sit inside a nested "user" object, e.g.
     * {"user":{"name":...,"last_bleed":...}}.
     */
    public JSONObject userToJson() {

        JSONObject jsonObject = new JSONObject();

        try {

            Map<String, String> jsonMap = new HashMap<>();

            jsonMap.put("receiver_name", reciever_name);
            jsonMap.put("comment", comment);
            jsonMap.put("last_bleed", date);
            jsonMap.put("profile_image", img_url);
            jsonMap.put("name", User_name);

            jsonObject.put("user", new JSONObject(jsonMap));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }




}
