/*
 * Holds one country's codes and names, and turns a server JSON reply into Country objects that are
 * saved through SqlDataBaseHelper and also collected in Common.countriesList. The context, helper
 * and database handle are static, so every Country(Context) call replaces them for all instances.
 * fromJson relies on a Country(Context) call having set the context first. For each parsed
 * country, that constructor opens the database, the row is inserted, and the handle is closed
 * before the next country.
 */
package com.lanretor.pakblood.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Country {
    /**
     * Shared by all instances; set only by Country(Context) and read by fromJson to build each
     * parsed country.
     */
    static Context ctx;
    /**
     * Replaced with a new writable handle on each Country(Context) call, so the close after each
     * insert in fromJson is followed by a fresh open for the next item.
     */
    static SQLiteDatabase db;
    static SqlDataBaseHelper userHelperDB;
    int id;
    String iso2;
    String short_name;
    String long_name;
    String iso3;
    String numcode;
    String un_member;
    String calling_code;
    String cctld;

    public void setId(int id) {
        this.id = id;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }

    public void setIso3(String iso3) {
        this.iso3 = iso3;
    }

    public void setNumcode(String numcode) {
        this.numcode = numcode;
    }

    public void setUn_member(String un_member) {
        this.un_member = un_member;
    }

    public void setCalling_code(String calling_code) {
        this.calling_code = calling_code;
    }

    public void setCctld(String cctld) {
        this.cctld = cctld;
    }

    /**
     * Creates a new helper, opens a writable database and stores context, helper and handle in the
     * static fields; the instance fields stay at their defaults until set.
     */
    public Country(Context ctx) {
        Country.ctx = ctx;
        userHelperDB = new SqlDataBaseHelper(Country.ctx);
        db = userHelperDB.getWritableDatabase();
    }

    /**
     * Builds a plain value object; unlike Country(Context) it leaves the static context and
     * database fields untouched.
     */
    public Country(int id, String iso2, String short_name, String long_name, String iso3, String numcode, String un_member, String calling_code, String cctld) {
        setId(id);
        setIso2(iso2);
        setShort_name(short_name);
        setLong_name(long_name);
        setNumcode(numcode);
        setIso3(iso3);
        setUn_member(un_member);
        setCalling_code(calling_code);
        setCctld(cctld);
    }

    @Override
    public String toString() {
        // The text form is the short name alone.
        return short_name;
    }

    public int getId() {
        return id;
    }

    public String getIso2() {
        return iso2;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getLong_name() {
        return long_name;
    }

    public String getIso3() {
        return iso3;
    }

    public String getNumcode() {
        return numcode;
    }

    public String getUn_member() {
        return un_member;
    }

    public String getCalling_code() {
        return calling_code;
    }

    public String getCctld() {
        return cctld;
    }

    /**
     * Reads the countries array and, for each entry, fills a Country, inserts its row and appends
     * it to the shared list. A missing key or wrong type stops the loop, and the rows and list
     * items already handled stay in place. The message then goes to Common's exception listener.
     */
    public static void fromJson(JSONObject responseObject) {
        try {
            JSONArray jsonArray = responseObject.getJSONArray("countries");
            // Clearing before the loop means the list holds only this reply's countries; with an
            // empty array it ends up empty.
            Common.countriesList.clear();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonobject = jsonArray.getJSONObject(i);
                // Uses the static ctx, so a Country(Context) must have run earlier; this call also
                // reopens the database that the previous iteration closed.
                Country country = new Country(ctx);

                // getInt and getString throw when a key is absent, which abandons this entry and
                // all the ones after it.
                country.id = jsonobject.getInt("id");
                country.iso2 = jsonobject.getString("iso2");
                country.short_name = jsonobject.getString("short_name");
                country.long_name = jsonobject.getString("long_name");
                country.iso3 = jsonobject.getString("iso3");
                country.numcode = jsonobject.getString("numcode");
                country.un_member = jsonobject.getString("un_member");
                country.calling_code = jsonobject.getString("calling_code");
                country.cctld = jsonobject.getString("cctld");

                userHelperDB.addCOuntryData(country.id, country.iso2, country.short_name, country.long_name,
                        country.iso3, country.numcode, country.un_member, country.calling_code,
                        country.cctld, db);
                // Closes the handle after each insert; the constructor in the next iteration opens
                // a new one, so open, insert and close repeat for each country.
                db.close();

                Common.countriesList.add(country);
            }
        } catch (Exception e) {
            String exception = "[Exception in Country:fromJson] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(exception);
            e.printStackTrace();
        }
    }


}
