/*
 * Models an access token with its type and expiry, parsed from a JSON login reply. fromJson starts
 * from a token with empty strings and the current time, then overwrites each field in turn. If a
 * read fails, that field and the ones after it keep their defaults, and the error is sent to
 * Common's exception listener.
 */
package com.lanretor.pakblood.models;

import com.lanretor.pakblood.classes.Common;

import java.util.Date;

import org.json.JSONObject;

public class LoginToken {
    String access_token;
    String token_type;
    Date expires_in;


    public LoginToken() {
        this.access_token = "";
        this.token_type = "";
        this.expires_in = new Date();
    }

    public static LoginToken fromJson(JSONObject jsonObject) {
        LoginToken tkn = new LoginToken();
        try {

            tkn.access_token = jsonObject.getString("access_token");
            tkn.token_type = jsonObject.getString("token_type");
            // expires_in arrives as a count of seconds and is multiplied by 1000 before
            // Common.getDate; a value of 3600 passes 3,600,000.
            tkn.expires_in = Common.getDate(jsonObject.getLong("expires_in") * 1000);

        } catch (Exception e) {
            String exception = "[Exception in User:fromJson] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(exception);
            e.printStackTrace();
        }

        return tkn;
    }

    public Date getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(Date expires_in) {
        this.expires_in = expires_in;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

}
