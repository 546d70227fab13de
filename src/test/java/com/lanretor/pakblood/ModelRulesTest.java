/*
 * Checks how reply JSON becomes models. Countries and cities fetched from the backend are stored
 * in local tables and read back by country into shared lists, and history, feed and pictorial
 * replies are parsed into lists. The first test needs Backend.start before any call. The second
 * reads hand-written JSON and only starts AppHost.
 */
package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.helpers.SqlDataBaseHelper;
import com.lanretor.pakblood.models.BleedFeed;
import com.lanretor.pakblood.models.BleedHistory;
import com.lanretor.pakblood.models.City;
import com.lanretor.pakblood.models.Country;
import com.lanretor.pakblood.models.PictorialData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The replies' models and the country and city tables that the donor screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void countriesAndCitiesAreKeptInTheTablesAndReadBackByCountry() throws Exception {
        Backend.start();
        // Each model is constructed with the application context before its fromJson call stores
        // rows. Cities are fetched for two countries so that reading by country has something to
        // tell apart.
        new Country(RuntimeEnvironment.getApplication());
        Country.fromJson(new JSONObject(Backend.call("GET", "/api/getcountries", "{}", null).toString()));
        new City(RuntimeEnvironment.getApplication());
        City.fromJson(new JSONObject(Backend.call("GET", "/api/getcities/168", "{}", null).toString()));
        City.fromJson(new JSONObject(Backend.call("GET", "/api/getcities/237", "{}", null).toString()));
        SqlDataBaseHelper tables = SqlDataBaseHelper.getDataBaseHelper();

        assertTrue(tables.checkCountries() && tables.checkCities());
        tables.Get_Country();
        // Get_Country fills Common.countriesList; the test expects Pakistan at position 167,
        // although its cities were fetched under id 168.
        assertEquals("Pakistan", Common.countriesList.get(167).getShort_name());
        assertTrue(tables.Get_Cities(237));
        assertEquals(2, Common.citiesList.size());
        assertEquals("London", Common.citiesList.get(0).getName());
        // A country with no stored cities gives false and leaves Common.citiesList empty, instead
        // of keeping the previous country's two cities.
        assertFalse(tables.Get_Cities(103));
        assertTrue(Common.citiesList.isEmpty());
        assertEquals(236, tables.getwhereCountryid(9));
        assertEquals(167, tables.getwhereCountryid(99));
    }

    @Test
    public void historyFeedAndPictorialRepliesAreRead() throws Exception {
        AppHost.start();
        List<BleedHistory> history = new ArrayList<>();
        // The keys differ by model: history rows sit under data, with id read as the bleed id,
        // while feed and pictorial rows sit under responseMessage.
        BleedHistory.searchResultsFromJson(new JSONObject("{\"data\":[{\"date\":\"2026-01-05\",\"user_id\":4,"
                + "\"comment\":\"ok\",\"id\":9,\"city\":\"Lahore\",\"receiver_name\":\"Bilal\"}]}"), history);
        assertEquals(9, history.get(0).getBleed_id());
        assertEquals("Bilal", history.get(0).getReceiver_name());

        List<BleedFeed> feed = new ArrayList<>();
        BleedFeed.searchResultsFromJson(new JSONObject("{\"responseMessage\":[{\"name\":\"Ali\",\"date\":\"2026-01-05\","
                + "\"comment\":\"ok\",\"receiver_name\":\"Sara\",\"profile_image\":\"p\"}]}"), feed);
        assertEquals("Sara", feed.get(0).getReciever_name());

        ArrayList<PictorialData> posts = new ArrayList<>();
        PictorialData.searchResultsFromJson(new JSONObject("{\"responseMessage\":[{\"user_name\":\"Ali\",\"time\":\"t\","
                + "\"comment\":\"Camp\",\"image\":\"i\",\"profile_image\":\"p\"}]}"), posts);
        // A pictorial post's comment becomes its status and its image becomes its post image.
        assertEquals("Camp", posts.get(0).getStatus());
        assertEquals("i", posts.get(0).getPostimage());
    }
}
