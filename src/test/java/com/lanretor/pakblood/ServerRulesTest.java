/*
 * These tests check how HttpVolleyRequests hands replies to its callback and how LoginToken and
 * User read JSON. Every test starts Backend first and builds one HttpVolleyRequests whose callback
 * stores the last JSON body and status flag in fields. The send helpers clear the stored reply,
 * make the request, then wait until the callback has filled it again. The cases are a "none"
 * reply, a plain success, a refusal, a route nothing answers, a non-JSON error from a second local
 * server and a server that has been stopped, and each checks the status and message that reach the
 * screen.
 */
package com.lanretor.pakblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.models.LoginToken;
import com.lanretor.pakblood.models.User;
import com.lanretor.pakblood.utils.HttpVolleyRequests;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** How replies reach the screens (HttpVolleyRequests) and how tokens and users are read. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    private JSONObject reply;
    private int status;
    private HttpVolleyRequests requests;

    @Before
    public void start() throws Exception {
        Backend.start();
        // The callback's first argument, the request code, is ignored. Only the last reply and
        // status are kept, so each assertion reads the call just made.
        requests = new HttpVolleyRequests(RuntimeEnvironment.getApplication(), (code, json, result) -> {
            reply = json;
            status = result;
        });
    }

    private void send(int method, int code, String url) throws InterruptedException {
        send(method, code, url, new HashMap<>());
    }

    /**
     * Clearing reply first matters because the wait condition is only reply != null. Without it,
     * the reply from the previous call would end the wait at once.
     */
    private void send(int method, int code, String url, Map<String, String> headers) throws InterruptedException {
        reply = null;
        requests.postHttp(method, code, new JSONObject(), headers, false, 0, url);
        Backend.until(() -> reply != null);
    }

    @Test
    public void theServersCodeReachesTheScreenWithStatusOneForListedCalls() throws Exception {
        // Request code 18 expects status 1, and the body's responseCode of -4 is expected to
        // arrive unchanged.
        send(0, 18, APICodes.GetURIFor(16) + "?city_id=1");
        assertEquals(1, status);
        assertEquals(-4, reply.getInt("responseCode"));
    }

    @Test
    public void anUnlistedCallGetsStatusZeroEvenOnSuccess() throws Exception {
        // Request code 4 expects status 0 even though the body holds a countries array, so status
        // depends on the request code and not only on success.
        send(0, 4, APICodes.GetURIFor(9));
        assertEquals(0, status);
        assertNotNull(reply.getJSONArray("countries"));
    }

    @Test
    public void refusalsKeepTheServersMessageAndOtherFailuresGetTheirOwn() throws Exception {
        // With no authorization header, the call expects status 0, and the responseMessage is
        // expected to be the refusal text as sent.
        send(0, 6, APICodes.GetURIFor(6));
        assertEquals(0, status);
        assertEquals("Please log in again", reply.getString("responseMessage"));
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + Backend.account("a@example.com", "pw").get("access_token").getAsString());
        // An authorised call to a path with no route expects the client's own message in place of
        // whatever the server sent.
        send(0, 3, "https://" + AppConstants.SERVER_URL + "/api/nothing", headers);
        assertEquals("This method is not yet implemented in back Office.", reply.getString("responseMessage"));
        // Port 0 picks any free port. The 11 passed as the length is the byte count of "Bad
        // request", so the error body is plain text with no JSON in it.
        HttpServer plain = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(400, 11);
            exchange.getResponseBody().write("Bad request".getBytes());
            exchange.close();
        });
        plain.start();
        send(0, 3, "http://localhost:" + plain.getAddress().getPort() + "/api/x");
        plain.stop(0);
        assertEquals("Unknown Reason", reply.getString("responseMessage"));
        // Once the server is stopped, the call cannot connect. The reply expected then uses the
        // key "ResponseCode", with a capital R, and the value -1.
        Backend.server.stop();
        send(0, 9, APICodes.GetURIFor(9));
        assertEquals("Connection Could not be Established!!!", reply.getString("responseMessage"));
        assertEquals(-1, reply.getInt("ResponseCode"));
    }

    @Test
    public void tokenExpiryIsReadAsEpochSeconds() throws Exception {
        // An expires_in of 1700000000 seconds is expected to become a Date whose getTime is
        // 1700000000000 ms, so the value is read as epoch seconds times 1000.
        LoginToken token = LoginToken.fromJson(new JSONObject("{\"access_token\":\"a\",\"token_type\":\"Bearer\",\"expires_in\":1700000000}"));
        assertEquals(1700000000000L, token.getExpires_in().getTime());
        assertEquals("Bearer", token.getToken_type());
    }

    @Test
    public void userFieldsAreReadWithDefaultsForWhatIsMissing() throws Exception {
        // Numeric id 4 and city_id 3 come back as the strings "4" and "3", while org_id stays the
        // int 2. The dob survives a round trip through serverDateFormat, a missing phone gives "",
        // and an empty object gives city_id "0".
        User user = User.fromJson(new JSONObject("{\"id\":4,\"name\":\"Ali\",\"city_id\":3,\"dob\":\"1990-05-01\",\"org_id\":2}"));
        assertEquals("4", user.getId());
        assertEquals("3", user.getCity_id());
        assertEquals(2, user.getOrg_id());
        assertEquals("1990-05-01", AppConstants.serverDateFormat.format(user.getDob()));
        assertEquals("", user.getPhone());
        assertEquals("0", User.fromJson(new JSONObject("{}")).getCity_id());
    }
}
