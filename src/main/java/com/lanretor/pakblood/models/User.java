/*
 * Models an account or donor record and builds it from the server's JSON. searchResultsFromJson
 * reads each element of the "data" array through fromJson, which hands a fresh User to fill. fill
 * is generic, so a subclass can have the same fields copied into its own instance and get that
 * instance back. Parse errors in the array go to Common.exceptionListener; date errors are
 * swallowed field by field.
 */
package com.lanretor.pakblood.models;

import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.Common;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A donor or account holder as the server sends it. Text fields are never null, so callers can
 * test isEmpty(); both dates default to now.
 */
public class User {

    String id;
    String name;
    String email;
    String username;
    String phone;
    String mobile;
    String address;
    String status;
    String gender;
    String city_id;
    String blood_group;
    String profile_image;
    /**
     * Set from "org_id" by optInt, so it is 0 when the server sends none.
     */
    int org_id;
    /**
     * Each date holds the parsed server value, or the time the object was built when the JSON
     * lacks it or it does not parse.
     */
    Date dob;
    Date last_bleed;

    /**
     * Delegates with four empty strings, so even a default User has no null text field.
     */
    public User() {
        this("", "", "", "");
    }

    /**
     * Only id, name, email and profile_image take the arguments; every other string starts empty
     * and both dates start at the current time.
     */
    public User(String id, String name, String email, String profile_image) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.profile_image = profile_image;
        this.username = "";
        this.phone = "";
        this.mobile = "";
        this.address = "";
        this.status = "";
        this.gender = "";
        this.city_id = "";
        this.blood_group = "";
        this.dob = new Date();
        this.last_bleed = new Date();
    }

    // json handlers
    public static void searchResultsFromJson(JSONObject jsonResult, List<User> results) {
        // results is not cleared first, so the users are appended after whatever the list already
        // holds.
        try {
            JSONArray users = jsonResult.getJSONArray("data");
            for (int i = 0; i < users.length(); i++) {
                results.add(fromJson(users.getJSONObject(i)));
            }
        } catch (Exception e) {
            // A failure stops the loop; users added before it stay in the list.
            String msg = "[Exception in User:searchResultsFromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
    }

    public static User fromJson(JSONObject json) {
        return fill(new User(), json);
    }

    /**
     * Missing fields keep their defaults; city_id is read as a number, so a missing one is "0".
     */
    static <T extends User> T fill(T user, JSONObject json) {
        // optString returns an empty string for a missing key, so every text field still holds a
        // value after fill.
        user.id = json.optString("id");
        user.name = json.optString("name");
        user.email = json.optString("email");
        user.username = json.optString("username");
        user.phone = json.optString("phone");
        user.mobile = json.optString("mobile");
        user.address = json.optString("address");
        user.status = json.optString("status");
        user.gender = json.optString("gender");
        // city_id is read as a number and turned back into text: a value of 2 or "2" becomes "2",
        // and a missing or non-numeric value becomes "0".
        user.city_id = String.valueOf(json.optInt("city_id"));
        user.blood_group = json.optString("blood_group");
        user.profile_image = json.optString("profile_image");
        user.org_id = json.optInt("org_id");
        // Each date is parsed in its own try, so one bad date leaves the other intact. On failure,
        // which includes the empty string that optString gives for a missing key, the field keeps
        // the value it had on entry; for fromJson that is the construction time.
        try {
            user.dob = AppConstants.serverDateFormat.parse(json.optString("dob"));
        } catch (Exception ignored) {
        }
        try {
            user.last_bleed = AppConstants.serverDateFormat.parse(json.optString("last_bleed"));
        } catch (Exception ignored) {
        }
        return user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void set_username(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getBlood_group() {
        return blood_group;
    }

    public void setBlood_group(String blood_group) {
        this.blood_group = blood_group;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public int getOrg_id() {
        return org_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public Date getDob() {
        return dob;
    }

    public void setDob(Date dob) {
        this.dob = dob;
    }

    public Date getLast_bleed() {
        return last_bleed;
    }

    public void setLast_bleed(Date last_bleed) {
        this.last_bleed = last_bleed;
    }
}
