/*
 * Represents one city and fills Common.citiesList from a server reply or from stored JSON.
 * fromJson rebuilds the list with a placeholder entry first and also saves each parsed city into
 * the local city table. fromSharedJson rebuilds the list from the array under a given key, with no
 * placeholder and no saving. The context, helper and database are static and shared by every
 * instance. Each City(Context) call replaces them, and the static parsers create instances through
 * it, so a context must have been stored by an earlier City(Context) call, such as the one in
 * SqlDataBaseHelper.Get_Cities.
 */
package com.lanretor.pakblood.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

// for cities of every country 
public class City {

    int id;
    String name;
    String sef;
    String latitude;
    String longitude;
    String province;
    String country;
    int country_id;
    String created_at;
    String updated_at;

    /**
     * Set only by City(Context); the static parsers pass it to each new instance they create.
     */
    static Context ctx;

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSef(String sef) {
        this.sef = sef;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Builds a city from stored values without touching the static database fields, as Get_Cities
     * does for each row.
     */
    public City( int id, String name, String sef, String latitude, String longitude, String province, String country, int country_id,String created_at, String updated_at )
    {   setId(id);
        setName(name);
        setSef(sef);
        setLatitude(latitude);
        setLongitude(longitude);
        setProvince(province);
        setCountry(country);
        setCountry_id(country_id);
        setUpdated_at(updated_at);
        setCreated_at(created_at);
    }

    /**
     * Replaced by each City(Context) call; fromJson writes rows through it.
     */
    static SqlDataBaseHelper userHelperDB;

    /**
     * Holds the database opened by the latest City(Context) call. fromJson closes it after each
     * inserted row, and the next City(ctx) call opens a fresh one.
     */
    static SQLiteDatabase db ;

    /**
     * Each call creates a new helper and opens a writable database, overwriting the static ctx,
     * userHelperDB and db for every other instance too.
     */
    public City(Context context)
    {
        ctx = context;
        userHelperDB = new SqlDataBaseHelper(ctx);
        db = userHelperDB.getWritableDatabase();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSef() {
        return sef;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public int getCountry_id() {
        return country_id;
    }


    /**
     * Clears Common.citiesList before parsing, so after a failure the list holds only what was
     * added up to that point.
     */
    public static void fromJson(JSONObject result) {
        try {
            JSONArray array = result.getJSONArray("cities");
            Common.citiesList.clear();
            // placeholder entry shown first in the city picker
            City city = new City(ctx);
            // Id 0 and empty fields mark the placeholder, while created_at and updated_at stay
            // null. It takes index 0, so array element i lands at list index i + 1.
            city.id = 0;
            city.name = "--Select City--";
            city.sef = "";
            city.latitude = "";
            city.longitude = "";
            city.province = "";
            city.country = "";
            city.country_id = 0;
            Common.citiesList.add(city);
             for ( int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                 // A new instance must be created before each insert, because creating it reopens
                 // the database that the previous iteration closed.
                 city = new City(ctx);
                 city.id = row.getInt("id");
                 city.name = row.getString("name");
                 city.sef = row.getString("sef");
                 city.latitude = row.getString("latitude");
                 city.longitude = row.getString("longitude");
                 city.province = row.getString("province");
                 city.country = row.getString("country");
                 city.country_id = row.getInt("country_id");
                 city.created_at = row.getString("created_at");
                 city.updated_at = row.getString("updated_at");


                 userHelperDB.addCityData(city.id,city.name,city.sef,city.latitude,city.longitude,city.province,city.country,city.country_id,city.created_at,city.updated_at,db);
                 // Closes the database opened for this row; the next iteration's City(ctx) reopens
                 // it. A row whose parsing throws is neither saved nor listed, and the rows after
                 // it are skipped.
                 db.close();
                Common.citiesList.add(city);
            }
        } catch (Exception e) {
            String msg = "[Exception in Country:fromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }
    }

    public static void fromSharedJson(JSONObject result,String key) {
        try {
            // The array name comes from key, and no placeholder is added, so list index i holds
            // array element i.
            JSONArray array = result.getJSONArray(key);
            Common.citiesList.clear();
            for ( int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                City city = new City(ctx);
                // Nothing is written here, so the database the constructor opened is closed.
                db.close();
                city.id = row.getInt("id");
                city.name = row.getString("name");
                city.sef = row.getString("sef");
                city.latitude = row.getString("latitude");
                city.longitude = row.getString("longitude");
                city.province = row.getString("province");
                city.country = row.getString("country");
                // created_at and updated_at are not read here and stay null.
                city.country_id = row.getInt("country_id");

                Common.citiesList.add(city);
            }
        } catch (Exception e) {
            String msg = "[Exception in Country:fromJson]" + " \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(msg);
            e.printStackTrace();
        }

    }

    /**
     * List widgets that call toString show the city name, and the placeholder shows its prompt
     * text.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
