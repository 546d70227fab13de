/*
 * Represents one post in a feed: author name, time, comment text, profile image and post image.
 * searchResultsFromJson walks the responseMessage array and adds one object per entry through
 * userfromJson. userToJson writes the same fields back under a user key. Field names differ from
 * the JSON keys: status maps to comment, postimage to image and profileimage to profile_image.
 */
package com.lanretor.pakblood.models;

import android.util.Log;

import com.lanretor.pakblood.classes.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictorialData {
    String user_name;
    String time;
    String status;
    String profileimage;
    String postimage;

    public PictorialData(String user_name, String time, String status, String profileimage, String postimage) {
        setUser_name(user_name);
        setTime(time);
        setStatus(status);
        setPostimage(postimage);
        setProfileimage(profileimage);
    }

    /**
     * Every field starts as an empty string, so keys not read because of a parse failure stay
     * empty rather than null.
     */
    public PictorialData() {
        this.user_name = "";
        this.time = "";
        this.status = "";
        this.profileimage = "";
        this.postimage = "";
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public String getPostimage() {
        return postimage;
    }

    public void setPostimage(String postimage) {
        this.postimage = postimage;
    }

    /**
     * Appends to the list the caller passes, so existing items stay and results build up across
     * calls. Failing to read the array or one of its objects stops the loop and keeps the items
     * added so far. A missing field inside one entry is handled by userfromJson and does not stop
     * the loop.
     */
    public static void searchResultsFromJson(JSONObject jsonObject, List<PictorialData> userList) {
        // With a null argument the results go into a local list that only the log line below sees.
        if (userList == null) {
            userList = new ArrayList<>();
        }
        try {

            JSONArray jsonArray = jsonObject.getJSONArray("responseMessage");
            for (int i = 0; i < jsonArray.length(); i++) {
                userList.add(userfromJson(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            String exception = "[Exception in User:searchResultsFromJson] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(exception);
            e.printStackTrace();
        }
        Log.e("data", userList.toString());
    }

    /**
     * Copies the five keys in order. If one is missing, the fields before it are set, the rest
     * keep their empty-string defaults, and the partly filled object is still returned.
     */
    private static PictorialData userfromJson(JSONObject jsonObject) {
        PictorialData user = new PictorialData();
        try {
            user.user_name = jsonObject.getString("user_name");
            user.time = jsonObject.getString("time");
            user.status = jsonObject.getString("comment");
            user.postimage = jsonObject.getString("image");
            user.profileimage = jsonObject.getString("profile_image");

        } catch (Exception e) {
            String exception = "[Exception in User:userfromJson] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(exception);
            e.printStackTrace();
        }
        return user;
    }
    /**
     * Nests the fields under one key, giving the shape user: {user_name, comment, time,
     * profile_image, image}. A JSON exception is only printed, and whatever object was built so
     * far is returned.
     */
    public JSONObject userToJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> user = new HashMap<>();
            user.put("user_name", this.user_name);
            user.put("comment", this.status);
            user.put("time", this.time);
            user.put("profile_image", this.profileimage);
            user.put("image", this.postimage);


            jsonObject.put("user", new JSONObject(user));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
