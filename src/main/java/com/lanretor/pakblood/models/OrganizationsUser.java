package com.lanretor.pakblood.models;

import com.lanretor.pakblood.classes.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member of an organization, or a user asking to join one (then req_id is the request). It is
 * a User, so its Gson form opens in the screens that read a User.
 */
public class OrganizationsUser extends User {

    int req_id;

    /**
     * The members of an organization, under "members".
     */
    public static void searchResultsFromOrganizationJson(JSONObject jsonResult, List results) {
        read(jsonResult, "members", results);
    }

    /**
     * The join requests of an organization, under "requests". The raw List lets this hide
     * User's method of the same name.
     */
    public static void searchResultsFromJson(JSONObject jsonResult, List results) {
        read(jsonResult, "requests", results);
    }

    @SuppressWarnings("unchecked")
    private static void read(JSONObject jsonResult, String key, List results) {
        results.clear();
        try {
            JSONArray users = jsonResult.getJSONArray(key);
            for (int i = 0; i < users.length(); i++) {
                OrganizationsUser user = fill(new OrganizationsUser(), users.getJSONObject(i));
                user.req_id = users.getJSONObject(i).optInt("req_id");
                results.add(user);
            }
        } catch (Exception e) {
            String msg = "[Exception in OrganizationsUser:read]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
    }

    public int getReq_id() {
        return req_id;
    }
}
