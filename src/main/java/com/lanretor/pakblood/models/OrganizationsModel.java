/*
 * Turns a server reply into OrganizationsModel objects. searchResultsFromJson walks the reply's
 * "data" array and passes each element to organizationfromJson, which copies the fields by key. A
 * failure is reported through Common.exceptionListener instead of being thrown, so the caller
 * always gets its list back, possibly partial.
 */
package com.lanretor.pakblood.models;

import com.lanretor.pakblood.classes.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A donor organization as the server sends it; user_id is its owner.
 */
public class OrganizationsModel {

    int id;
    int user_id;
    String name;
    String email;
    String address;
    String phone;
    String admin_name;
    String url;
    String program;

    /**
     * Every string starts empty, so an object built here never returns null from a string getter.
     */
    public OrganizationsModel() {
        this.name = "";
        this.email = "";
        this.address = "";
        this.phone = "";
        this.admin_name = "";
        this.url = "";
        this.program = "";
    }

    // json handlers
    public static void searchResultsFromJson(JSONObject jsonResult, ArrayList<OrganizationsModel> results) {
        // The list is emptied first, so each reply replaces the earlier results; if "data" is
        // missing the list stays empty.
        results.clear();
        try {
            JSONArray organizations = jsonResult.getJSONArray("data");
            for (int i = 0; i < organizations.length(); i++) {
                results.add(organizationfromJson(organizations.getJSONObject(i)));
            }
        } catch (Exception e) {
            // A failure such as a missing "data" key or a non-object element ends the loop, and
            // the elements added before it stay in the list.
            String msg = "[Exception in OrganizationsModel:searchResultsFromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
    }

    public static OrganizationsModel organizationfromJson(JSONObject json) {
        OrganizationsModel result = new OrganizationsModel();
        // optInt gives 0 and optString gives an empty string for a missing key, so an absent field
        // leaves a default instead of throwing.
        result.id = json.optInt("id");
        result.user_id = json.optInt("user_id");
        result.name = json.optString("name");
        result.email = json.optString("email");
        result.address = json.optString("address");
        result.phone = json.optString("phone");
        result.admin_name = json.optString("admin_name");
        result.url = json.optString("url");
        result.program = json.optString("program");
        return result;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getUrl() {
        return url;
    }

    public String getProgram() {
        return program;
    }
}
