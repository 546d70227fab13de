/*
 * Keeps a local SQLite copy of country and city rows and loads them into the shared lists in
 * Common. Rows are written one at a time by addCountryData and addCityData on a database the
 * caller opens. The get methods read them back as cursors, and Get_Country and Get_Cities turn
 * those cursors into Country and City objects. checkCountries and checkCities report whether a
 * table holds any rows. A static instance built at class load is the shared entry point, though
 * Get_Cities and City also build their own helpers on the same database file.
 */
package com.lanretor.pakblood.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanretor.pakblood.PakBlood;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.facebook.FacebookSdk;

/**
 * Opens worldData.db at version 1. SQLiteOpenHelper calls onCreate the first time the file is
 * opened and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class SqlDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Built once when the class is first loaded, so PakBlood.getContext() must already return a
     * usable context at that moment.
     */
    private static SqlDataBaseHelper dataBaseHelper = new SqlDataBaseHelper(PakBlood.getContext());

    public static SqlDataBaseHelper getDataBaseHelper() {
        return dataBaseHelper;
    }

    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "worldData.db";


    // Table Name
    private static final String TABLE_COUNTRIES = "countrieslist";
    private static final String TABLE_CITIES = "citieslist";


    // Countries Table - column names
    private static final String KEY_ID = "id";
    private static final String KEY_ISO2 = "iso2";
    private static final String KEY_short_name = "short_name";
    private static final String KEY_long_name = "long_name";

    private static final String KEY_iso3 = "iso3";
    private static final String KEY_numcode = "numcode";
    private static final String KEY_un_member = "un_member";
    private static final String KEY_calling_code = "calling_code";
    private static final String KEY_cctld = "cctld";



    // Cities Table - column names
    private static final String CITY_ID = "id";
    private static final String CITY_name = "name";
    private static final String CITY_sef = "sef";
    private static final String CITY_latitude = "latitude";
    private static final String CITY_longitude = "longitude";

    private static final String CITY_province = "province";
    private static final String CITY_country = "country";
    private static final String CITY_country_id = "country_id";
    private static final String CITY_created_at = "created_at";
    private static final String CITY_updated_at = "updated_at";


    /**
     * Holds the same text as CITY_created_at. The city table's created_at column is declared
     * through this constant, while inserts and queries use CITY_created_at, so the two values must
     * stay equal.
     */
    private static final String COUNTRY_CREATED_AT = "created_at";


    // Table Create Statements
    // formed table Countries
    private static final String CREATE_TABLE_COUNTRY = "CREATE TABLE "
            + TABLE_COUNTRIES + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ISO2
            + " TEXT," + KEY_short_name + " TEXT," + KEY_long_name
            + " TEXT," + KEY_iso3 + " TEXT," + KEY_numcode
            + " TEXT," + KEY_un_member + " TEXT," + KEY_calling_code
            + " TEXT," + KEY_cctld + " TEXT" + ")";

    /**
     * Columns are declared in the same order that getCities and getwhereCities project them, and
     * Get_Cities reads them by index 0 to 9 in that order.
     */
    private static final String CREATE_TABLE_CITY = "CREATE TABLE "
            + TABLE_CITIES + "(" + CITY_ID + " INTEGER PRIMARY KEY," + CITY_name
            + " TEXT," + CITY_sef + " TEXT," + CITY_latitude
            + " TEXT," + CITY_longitude + " TEXT," + CITY_province
            + " TEXT," + CITY_country + " TEXT," + CITY_country_id
            + " INTEGER," + COUNTRY_CREATED_AT
            + " DATETIME," + CITY_updated_at +" DATETIME"+ ")";



    public SqlDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_COUNTRY);
        db.execSQL(CREATE_TABLE_CITY);

    }

    /**
     * Drops both tables and recreates them empty, so every stored country and city is lost; they
     * come back only through later addCountryData and addCityData calls.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUNTRIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);

        // create new tables
        onCreate(db);
    }


    /**
     * Inserts one country row into the caller's open database and leaves that database open. With
     * a repeated id the primary key rejects the row; insert() then returns -1 instead of throwing,
     * so the caller sees no error.
     */
    public void addCOuntryData(int id, String iso2,String short_name,String long_name, String iso3, String numcode,String un_member,String calling_code,String cctld, SQLiteDatabase db) {
        // Creating ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_ISO2, iso2);
        values.put(KEY_short_name, short_name);
        values.put(KEY_long_name, long_name);
        values.put(KEY_iso3, iso3);
        values.put(KEY_numcode, numcode);
        values.put(KEY_un_member, un_member);
        values.put(KEY_calling_code, calling_code);
        values.put(KEY_cctld, cctld);

        // Inserting Row
        db.insert(TABLE_COUNTRIES, null, values);
        Log.e("Content Value:",values.toString());

    }


    /**
     * Inserts one city row in the same way as addCountryData. City.fromJson calls it once per
     * parsed city, passing City's static database, which it closes after each row.
     */
    public void addCityData(int id, String name,String sef,String latitude, String longitude, String province,String country,int country_id,String created_at,String updated_at, SQLiteDatabase db) {
        // Creating ContentValues
        ContentValues values = new ContentValues();
        values.put(CITY_ID, id);
        values.put(CITY_name, name);
        values.put(CITY_sef, sef);
        values.put(CITY_latitude, latitude);
        values.put(CITY_longitude, longitude);
        values.put(CITY_province, province);
        values.put(CITY_country,    country);
        values.put(CITY_country_id,country_id);
        values.put(CITY_created_at, created_at);
        values.put(CITY_updated_at, updated_at);

        // Inserting Row
        db.insert(TABLE_CITIES, null, values);
        Log.e("Content Value City:",values.toString());

    }


    /**
     * Returns a cursor over every country row in the column order id, iso2, short_name, long_name,
     * iso3, numcode, un_member, calling_code, cctld. Get_Country reads the columns by these
     * positions, and the caller must close the cursor.
     */
    public Cursor getCountories(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_COUNTRIES, new String[]{KEY_ID,KEY_ISO2,KEY_short_name,KEY_long_name,KEY_iso3,KEY_numcode,KEY_un_member,KEY_calling_code,KEY_cctld},null,null,null,null,null);
        return cursor;
    }

    public Cursor getCities(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CITIES, new String[]{CITY_ID,CITY_name,CITY_sef,CITY_latitude,CITY_longitude,CITY_province,CITY_country,CITY_country_id,CITY_created_at,CITY_updated_at},null,null,null,null,null);
        return cursor;
    }

    /**
     * Selects the cities whose country_id matches id. The pattern has no wildcards, so LIKE
     * compares the text forms for equality: id 5 matches country_id 5 but not 15.
     */
    public Cursor getwhereCities(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String CountryID = String.valueOf(id);
        Cursor cursor = db.query(TABLE_CITIES, new String[]{CITY_ID,CITY_name,CITY_sef,CITY_latitude,CITY_longitude,CITY_province,CITY_country,CITY_country_id,CITY_created_at,CITY_updated_at},CITY_country_id +" LIKE ?", new String[]{CountryID},null,null,null);
        return cursor;
    }

    /**
     * Uses the same matching as getwhereCities, applied to the country's own primary key, so at
     * most one row comes back.
     */
    public Cursor getwhereCountry(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String CountryiD = String.valueOf(id);
        Cursor cursor = db.query(TABLE_COUNTRIES, new String[]{KEY_ID,KEY_ISO2,KEY_short_name,KEY_long_name,KEY_iso3,KEY_numcode,KEY_un_member,KEY_calling_code,KEY_cctld},KEY_ID +" LIKE ?", new String[]{CountryiD},null,null,null);
        return cursor;
    }

    /**
     * Looks up the city whose id equals id and returns its country_id minus one, so country_id 3
     * gives 2. When no city matches, it returns the fixed value 167. Both paths close the cursor
     * and the database before returning.
     */
    public int getwhereCountryid(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Log.e(new String("getwherecountry"),"in where country");
        String CountryiD = String.valueOf(id);
        Cursor cursor = db.query(TABLE_CITIES, new String[]{CITY_country_id},CITY_ID +" LIKE ?", new String[]{CountryiD},null,null,null);
        if (cursor.moveToFirst()) {
            Log.e("country id","in cursor .mov to first");
            int c= cursor.getInt(0);
            cursor.close();
            db.close();
            return c-1;
        }
        else {
            cursor.close();
            db.close();
            return 167;
        }
    }


    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table, and
     * the result is true only when at least one city is stored.
     */
    public boolean checkCities() {

        // Select All Query
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + TABLE_CITIES, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }


    /**
     * Runs the same row-count check as checkCities, on the country table.
     */
    public boolean checkCountries() {

        // Select All Query
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT count(*) FROM " + TABLE_COUNTRIES, null);
        cursor.moveToFirst();
        if (cursor.getInt(0) > 0) {
            cursor.close();
            db.close();
            return true;
        } else {
            cursor.close();
            db.close();
            return false;
        }
    }



    /**
     * Rebuilds Common.countriesList from the database. The list is cleared first, so an empty
     * table leaves an empty list. The method reads through the shared static instance rather than
     * this one, and closes that instance's database once the cursor is read.
     */
    public void Get_Country(){
        Common.countriesList.clear();
        SqlDataBaseHelper todoHelp = SqlDataBaseHelper.getDataBaseHelper();
        SQLiteDatabase db = todoHelp.getReadableDatabase();
        Cursor cursor = todoHelp.getCountories();
        if (cursor.moveToFirst()) {
            do {

                // Column indexes follow the projection order in getCountories.
                int id = cursor.getInt(0);
                String iso2 = cursor.getString(1);
                String short_name = cursor.getString(2);
                String long_name = cursor.getString(3);
                String iso3 = cursor.getString(4);
                String numcode = cursor.getString(5);
                String un_member = cursor.getString(6);
                String calling_code = cursor.getString(7);
                String cctld = cursor.getString(8);


                Country country = new Country(id,iso2,short_name,long_name,iso3,numcode,un_member,calling_code,cctld);

                Common.countriesList.add(country);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
    }

    /**
     * Replaces Common.citiesList with the cities of country id and returns true when at least one
     * was found; when it returns false, the list is left empty.
     */
    public Boolean Get_Cities(int id){
        Common.citiesList.clear();
        Context ctx = FacebookSdk.getApplicationContext();
        // Constructing a City stores ctx and opens a writable database in City's static fields,
        // which City.fromJson and fromSharedJson rely on later.
        City city = new City(ctx);
        // This is a separate helper on the same database file; the cursor and its database are
        // closed on both return paths.
        SqlDataBaseHelper cityTodoHelp = new SqlDataBaseHelper(FacebookSdk.getApplicationContext());
        SQLiteDatabase db = cityTodoHelp.getReadableDatabase();
        Cursor cursor = cityTodoHelp.getwhereCities(id);
        if (cursor.moveToFirst()) {
            do {
                // Column indexes follow the projection order in getwhereCities.
                int cid = cursor.getInt(0);
                String name = cursor.getString(1);
                String sef = cursor.getString(2);
                String latitude = cursor.getString(3);
                String longitude = cursor.getString(4);
                String province = cursor.getString(5);
                String country = cursor.getString(6);
                int country_id = cursor.getInt(7);
                String created_at = cursor.getString(8);
                String updated_at = cursor.getString(9);

                City cities = new City(cid,name,sef,latitude,longitude,province,country,country_id,created_at,updated_at);

                Common.citiesList.add(cities);
            } while (cursor.moveToNext());

            cursor.close();
            db.close();
            return true;
        }
        else{

            cursor.close();
            db.close();
            return false;
        }

    }


}
