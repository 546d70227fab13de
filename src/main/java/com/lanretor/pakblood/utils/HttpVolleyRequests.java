/*
 * Sends JSON requests and image loads through one Volley RequestQueue shared by the whole process,
 * and hands each JSON result to the CallbackResponseListener given at construction. The first
 * constructor call creates the static queue and later instances reuse it, while each instance
 * keeps its own listener and Context, and that Context is the tag on its JSON requests. A JSON
 * reply goes to successResponse, which reports status 1 for listed API codes whose body has a
 * responseCode field; a failed request goes to errorResponse, which builds a JSON object with
 * responseMessage and ResponseCode and reports status 0. Caught exceptions are turned into strings
 * and passed to Common.exceptionListener rather than rethrown.
 */
package com.lanretor.pakblood.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.lanretor.pakblood.classes.APICodes;
import com.lanretor.pakblood.classes.AppConstants;
import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.ResponseCode;
import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpVolleyRequests {
    /**
     * Gets every JSON result from this instance's requests, both successes and failures, with a
     * status argument of 1 or 0.
     */
    private final CallbackResponseListener currentCallBackListener;
    /**
     * Static, so clearCache and cancelRequestsOfTag on any instance act on the same queue;
     * getmRequestQueue returns null until the first constructor has run.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Used as the request tag in both post methods, so cancelRequestsOfTag reaches requests from
     * any instance built with the same Context.
     */
    Context context;

    public HttpVolleyRequests(Context context, CallbackResponseListener callbackResponseListener) {

        currentCallBackListener = callbackResponseListener;
        this.context = context;
        // The queue is created only while it is still null, so the Context passed to the first
        // successful construction is the one handed to Volley.newRequestQueue.
        try {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context);
            }
        } catch (Exception e) {
            // If creation throws, the error is reported and swallowed; the queue stays null and
            // the next constructor tries to create it again.
            String errorString = "[Exception in HttpVolleyRequests:HttpVolleyRequests] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(errorString);
            e.printStackTrace();
        }
    }

    public static RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    public void clearCache() {
        // Clears the cache shared by all instances, not only entries from this instance's
        // requests.
        mRequestQueue.getCache().clear();
    }

    public void cancelRequestsOfTag() {
        // Cancels queued requests whose tag is this Context; image requests from loadImage get no
        // tag, so they are not cancelled here.
        mRequestQueue.cancelAll(context);
    }

    /**
     * A max width and height of 0 ask Volley not to scale the decoded bitmap, and the null config
     * uses the decoder default; Volley delivers the bitmap on the main thread, where
     * setImageBitmap can run.
     */
    public void loadImage(String imgURL, final ImageView image) {
        ImageRequest imageRequest = new ImageRequest(imgURL, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                image.setImageBitmap(response);
            }
        }, 0, 0, null,
                new Response.ErrorListener() {
                    // Load failures are ignored, so the ImageView keeps whatever it showed before.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // CONNECTION_TIMEOUT is multiplied by 1000 because DefaultRetryPolicy takes milliseconds;
        // with a value of 30 the first attempt waits 30000 ms. The retry count here is the fixed
        // AppConstants.RETRY_COUNT, not a caller argument.
        imageRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        AppConstants.CONNECTION_TIMEOUT * 1000,
                        AppConstants.RETRY_COUNT,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        mRequestQueue.add(imageRequest);
    }

    public void postHttp(final int httpIdentifier, final int apiNameCallCode, JSONObject jsonRequest,
                         final Map<String, String> assignedHeaders, boolean shouldCache,
                         int retryCount) {
        // Looks up the URL for the API code, then delegates to the overload that takes an explicit
        // URL.
        String apiUrl = APICodes.GetURIFor(apiNameCallCode);
        // Writes into the caller's map, so the map must be mutable and keeps this header
        // afterwards; this line is outside any try, so a null or unmodifiable map throws to the
        // caller.
        assignedHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        postHttp(httpIdentifier, apiNameCallCode, jsonRequest, assignedHeaders, shouldCache, retryCount, apiUrl);
    }

    /**
     * httpIdentifier is passed as the Volley request method, and jsonRequest becomes the request
     * body; the same assignedHeaders map is sent as the headers.
     */
    public void postHttp(final int httpIdentifier, final int apiNameCallCode, JSONObject jsonRequest,
                         final Map<String, String> assignedHeaders, boolean shouldCache,
                         int retryCount, String apiUrl) {
        Log.d("Volley", "URL: " + apiUrl);
        try {
            // A null headers map throws here; the catch below reports it and the request is never
            // queued.
            Log.d("Volley", "Request: " + assignedHeaders.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(httpIdentifier, apiUrl, jsonRequest,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Volley", "Response: " + response.toString());
                            // apiNameCallCode is captured so the reply can be routed by API code
                            // rather than by URL.
                            successResponse(response, apiNameCallCode);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Volley", "Response Error: " + error.toString());
                    // Every Volley failure, including a non-2xx status, ends in errorResponse with
                    // the same API code.
                    errorResponse(error, apiNameCallCode);
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    // Returns the caller's map itself, so changes made to it after posting but
                    // before the request is sent are still picked up.
                    return assignedHeaders;
                }
            };


            jsonObjectRequest.setShouldCache(shouldCache);
            // DefaultRetryPolicy sends retryCount retries after the first attempt and adds timeout
            // times the backoff multiplier (1) before each one. With CONNECTION_TIMEOUT 30 and
            // retryCount 2, attempts wait 30000, 60000 and 120000 ms.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            AppConstants.CONNECTION_TIMEOUT * 1000,
                            retryCount,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            // Tagging with the Context is what lets cancelRequestsOfTag drop these requests.
            jsonObjectRequest.setTag(context);
            // Adding request to request queue
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // Reported and swallowed, so the listener is never called for a request that failed to
            // build or queue.
            String errorString = "[Exception in HttpVolleyRequests:postHttp] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(errorString);
            e.printStackTrace();
        }
    }


    /**
     * Same flow as postHttp with an explicit URL, but without a getHeaders override, so only
     * Volley's default headers are sent.
     */
    public void postHttpWithoutHeader(final int httpIdentifier, final int apiNameCallCode, JSONObject jsonRequest,
                                           boolean shouldCache, int retryCount, String apiUrl) {
        Log.d("Volley", "URL: " + apiUrl);
        try {
            // A null jsonRequest throws here, is caught below, and nothing is queued.
            Log.d("Volley", "Request: " + jsonRequest.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(httpIdentifier, apiUrl, jsonRequest,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Volley", "Response: " + response.toString());
                            successResponse(response, apiNameCallCode);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Volley", "Response Error: " + error.toString());
                    errorResponse(error, apiNameCallCode);
                }
            }) {


            };


            jsonObjectRequest.setShouldCache(shouldCache);
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            AppConstants.CONNECTION_TIMEOUT * 1000,
                            retryCount,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            jsonObjectRequest.setTag(context);
            // Adding request to request queue
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // The message uses the postHttp label, so reports from both post methods look the same
            // in the exception listener.
            String errorString = "[Exception in HttpVolleyRequests:postHttp] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(errorString);
            e.printStackTrace();
        }
    }


    /**
     * Turns a Volley failure into a JSON object holding at least responseMessage and ResponseCode
     * and reports it with status 0. Errors with a response body are classified by HTTP status;
     * those without one are classified by the error's class.
     */
    private void errorResponse(VolleyError ex, int apiNameCallCode) {
        try {
            NetworkResponse response = ex.networkResponse;
            if (response != null && response.data != null) {
                // Decoded with the platform default charset.
                String body = new String(response.data);
                JSONObject jsonObj = null;
                switch (response.statusCode) {
                    case 400:
                        // Only 400 responses keep the server's own JSON. A body that is not valid
                        // JSON gives "Unknown Reason".
                        try {
                            jsonObj = new JSONObject(new String(response.data));
                        } catch (JSONException notJson) {
                            jsonObj = new JSONObject();
                        }
                        // A 400 body such as {"responseMessage":"Bad input"} passes through
                        // unchanged, apart from the ResponseCode added below.
                        if (!jsonObj.has("responseMessage")) {
                            jsonObj.put("responseMessage", "Unknown Reason");
                        }
                        break;

                    case 404: {
                        jsonObj = new JSONObject();
                        jsonObj.put("responseMessage", "This method is not yet implemented in back Office.");

                        break;
                    }
                    case 401:
                    case 403:
                    case 405:
                    case 406:
                    case 407: {
                        jsonObj = new JSONObject();
                        jsonObj.put("responseMessage", "Your request was not authorized by back Office");
                        break;
                    }
                    case 501: {
                        jsonObj = new JSONObject();
                        jsonObj.put("responseMessage", "This method is not yet implemented in back Office.");
                        break;

                    }
                    // For server errors the body is read for a "Message" key; trimMessage also
                    // reports a non-JSON body or missing key to the exception listener before this
                    // falls back to the fixed text.
                    case 500:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                        jsonObj = new JSONObject();
                        String message = trimMessage(body, "Message");
                        if (message != null) {
                            jsonObj.put("responseMessage", message);
                        } else {
                            jsonObj.put("responseMessage", "This method is not yet implemented in back Office.");
                        }
                        break;
                    // Any other status, such as 409 or 429, looks for "MessageDetail" instead of
                    // "Message".
                    default:
                        jsonObj = new JSONObject();
                        String message2 = trimMessage(body, "MessageDetail");
                        if (message2 != null) {
                            jsonObj.put("responseMessage", message2);
                        } else {
                            jsonObj.put("responseMessage", "This method is not yet implemented in back Office.");
                        }
                        break;
                }
                // Only added when absent, so a 400 body that already has ResponseCode keeps the
                // server's value. The key is case-sensitive, so a body with only lowercase
                // responseCode still gets ResponseCode added.
                if (!jsonObj.has("ResponseCode")) {
                    jsonObj.put("ResponseCode", ResponseCode.FAILURE);
                }
                // Every branch of the switch assigns jsonObj, so the listener is called for any
                // status that has a body.
                currentCallBackListener.callbackResponseReceived(apiNameCallCode, jsonObj, 0);        //0 for Failure

            } else {
                // No response body: classify the failure by the error type
                JSONObject jsonObj = new JSONObject();
                // getClass().equals matches only the exact class, so a subclass of TimeoutError or
                // NoConnectionError falls to the Unknown Error case. This branch also handles a
                // response whose data is null.
                if (ex.getClass().equals(TimeoutError.class)) {
                    jsonObj.put("responseMessage", "Connection Timeout!!!");
                    Common.exceptionListener.callBackExceptionListener("[Exception in HttpVolleyRequests:errorResponse:Connection Timeout!!!] \n[Connection Timeout!!!]");
                } else if (ex.getClass().equals(NoConnectionError.class)) {
                    jsonObj.put("responseMessage", "Connection Could not be Established!!!");
                    Common.exceptionListener.callBackExceptionListener("[Exception in HttpVolleyRequests:errorResponse:Connection Could Not Be Established!!!] \n[Connection Timeout!!!]");
                } else {
                    jsonObj.put("responseMessage", "Unknown Error!!!");
                    Common.exceptionListener.callBackExceptionListener("[Exception in HttpVolleyRequests:errorResponse:Unknown Error!!!] \n[Connection Timeout!!!]");
                }
                if (jsonObj.has("responseMessage")) {
                    if (!jsonObj.has("ResponseCode")) {
                        jsonObj.put("ResponseCode", ResponseCode.FAILURE);
                    }
                    // Each of the three branches above sets responseMessage, so the listener is
                    // called for every error without a body.
                    currentCallBackListener.callbackResponseReceived(apiNameCallCode, jsonObj, 0);
                }

            }
        } catch (JSONException ex2) {
            // A JSONException here means the listener is not called for this failure; only the
            // exception listener hears of it.
            String errorString = "[Exception in HttpVolleyRequests:errorResponse] \n[" + ex2.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(errorString);
            ex2.printStackTrace();
        }
    }

    /**
     * Needs the server's responseCode in the body, then picks the status from the API code.
     */
    private void successResponse(JSONObject responseJSOBObj, int apiNameCallCode) {
        try {
            // Only the presence of the lowercase responseCode key is checked, not its value. A
            // body like {"responseCode":5} for POST_LOGIN is still reported with status 1, and the
            // listener must read the code itself.
            if (responseJSOBObj.has("responseCode")) {
                switch (apiNameCallCode) {
                    // The ERROR code reports the server's own object with status 0.
                    case APICodes.ERROR: {
                        JSONObject jobj = new JSONObject();
                        jobj.put("responseMessage", "Unknown Response Received");
                        currentCallBackListener.callbackResponseReceived(apiNameCallCode, responseJSOBObj, 0);
                        break;

                    }
                    // Each listed code is reported with status 1 and the same code it arrived
                    // with, so adding a new API code needs a case here to count as a success.
                    case APICodes.POST_HANDSHAKE:
                        currentCallBackListener.callbackResponseReceived(APICodes.POST_HANDSHAKE, responseJSOBObj, 1);
                        break;
                    case APICodes.POST_REGISTER:
                        currentCallBackListener.callbackResponseReceived(APICodes.POST_REGISTER, responseJSOBObj, 1);
                        break;
                    case APICodes.POST_LOGIN:
                        currentCallBackListener.callbackResponseReceived(APICodes.POST_LOGIN, responseJSOBObj, 1);
                        break;
                    case APICodes.POST_LOGOFF:
                        currentCallBackListener.callbackResponseReceived(APICodes.POST_LOGOFF, responseJSOBObj, 1);
                        break;
                    case APICodes.GET_FORGOT_PASSWORD:
                        currentCallBackListener.callbackResponseReceived(APICodes.GET_FORGOT_PASSWORD, responseJSOBObj, 1);
                        break;

                    case APICodes.GET_USER_PROFILE:
                        currentCallBackListener.callbackResponseReceived(APICodes.GET_USER_PROFILE, responseJSOBObj, 1);
                        break;

                    case APICodes.REFRESH_TOKEN:
                        currentCallBackListener.callbackResponseReceived(APICodes.REFRESH_TOKEN, responseJSOBObj, 1);
                        break;

                    case APICodes.GET_COUNTRIES:
                        currentCallBackListener.callbackResponseReceived(APICodes.GET_COUNTRIES, responseJSOBObj, 1);
                        break;
                    case APICodes.GET_CITIES:
                        currentCallBackListener.callbackResponseReceived(APICodes.GET_CITIES, responseJSOBObj, 1);
                        break;
                    case APICodes.UPDATE_BLEED_STATUS:
                        currentCallBackListener.callbackResponseReceived(APICodes.UPDATE_BLEED_STATUS, responseJSOBObj, 1);
                        break;
                    case APICodes.UPDATE_PROFILE:
                        currentCallBackListener.callbackResponseReceived(APICodes.UPDATE_PROFILE, responseJSOBObj, 1);
                        break;
                    case APICodes.SEARCH:
                        currentCallBackListener.callbackResponseReceived(APICodes.SEARCH, responseJSOBObj, 1);
                        break;
                    case APICodes.BLEED_HISTORY:
                        currentCallBackListener.callbackResponseReceived(APICodes.BLEED_HISTORY, responseJSOBObj, 1);
                        break;
                    case APICodes.ORGANIZATIONS:
                        currentCallBackListener.callbackResponseReceived(APICodes.ORGANIZATIONS, responseJSOBObj, 1);
                        break;
                    case APICodes.JOIN_ORGANIZATION:
                        currentCallBackListener.callbackResponseReceived(APICodes.JOIN_ORGANIZATION, responseJSOBObj, 1);
                        break;
                    case APICodes.MY_ORGANIZATION:
                        currentCallBackListener.callbackResponseReceived(APICodes.MY_ORGANIZATION, responseJSOBObj, 1);
                        break;
                    case APICodes.CREATE_ORGANIZATION:
                        currentCallBackListener.callbackResponseReceived(APICodes.CREATE_ORGANIZATION, responseJSOBObj, 1);
                        break;
                    case APICodes.PENDING_REQUESTS:
                        currentCallBackListener.callbackResponseReceived(APICodes.PENDING_REQUESTS, responseJSOBObj, 1);
                        break;
                    case APICodes.CHANGE_ADMIN:
                        currentCallBackListener.callbackResponseReceived(APICodes.CHANGE_ADMIN, responseJSOBObj, 1);
                        break;
                    case APICodes.ORG_USERS_LIST:
                        currentCallBackListener.callbackResponseReceived(APICodes.ORG_USERS_LIST, responseJSOBObj, 1);
                        break;
                    case APICodes.REMOVE_USER:
                        currentCallBackListener.callbackResponseReceived(APICodes.REMOVE_USER, responseJSOBObj, 1);
                        break;
                    case APICodes.ORGANIZATION_UPDATE:
                        currentCallBackListener.callbackResponseReceived(APICodes.ORGANIZATION_UPDATE, responseJSOBObj, 1);
                        break;
                    case APICodes.ADD_MEMBERS:
                        currentCallBackListener.callbackResponseReceived(APICodes.ADD_MEMBERS, responseJSOBObj, 1);
                        break;
                    case APICodes.UPDATE_MEMBER:
                        currentCallBackListener.callbackResponseReceived(APICodes.UPDATE_MEMBER, responseJSOBObj, 1);
                        break;
                    case APICodes.CHANGE_PASSWORD:
                        currentCallBackListener.callbackResponseReceived(APICodes.CHANGE_PASSWORD, responseJSOBObj, 1);
                        break;
                    case APICodes.LEAVE_ORGANIZATION:
                        currentCallBackListener.callbackResponseReceived(APICodes.LEAVE_ORGANIZATION, responseJSOBObj, 1);
                        break;
                    case APICodes.UPLOAD_PROFILE_PICTURE:
                        currentCallBackListener.callbackResponseReceived(APICodes.UPLOAD_PROFILE_PICTURE, responseJSOBObj, 1);
                        break;
                    case APICodes.BLEED_FEED:
                        currentCallBackListener.callbackResponseReceived(APICodes.BLEED_FEED, responseJSOBObj, 1);
                        break;
                    case APICodes.GET_PICTORIAL:
                        currentCallBackListener.callbackResponseReceived(APICodes.GET_PICTORIAL, responseJSOBObj, 1);
                        break;
                    case APICodes.CREATE_PICTORIAL:
                        currentCallBackListener.callbackResponseReceived(APICodes.CREATE_PICTORIAL, responseJSOBObj, 1);
                        break;


                    // An API code not listed above gets status 0 even though the HTTP call
                    // succeeded.
                    default:
                        currentCallBackListener.callbackResponseReceived(apiNameCallCode, responseJSOBObj, 0);
                        break;
                }
                // Logged after the listener returns, so any log from the listener comes first.
                Log.d("JSON Success", APICodes.getApiName(apiNameCallCode));
            } else {
                // Changes the server's object in place, replacing any responseMessage it already
                // had, before reporting status 0.
                responseJSOBObj.put("responseMessage", "Unknown Reason");
                currentCallBackListener.callbackResponseReceived(apiNameCallCode, responseJSOBObj, 0);
            }


        } catch (JSONException e) {
            // The listener is not called in this case, so the caller gets no response for the
            // request.
            String errorString = "[Exception in HttpVolleyRequests:successResponse] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(errorString);
            e.printStackTrace();
        }
    }

    /**
     * Parses the body and returns the value under the key, for example "Server down" for body
     * {"Message":"Server down"} and key "Message". It returns null if the body is not valid JSON
     * or the key is missing, and reports that to the exception listener.
     */
    private String trimMessage(String json, String key) {
        String trimmedString = null;

        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            String errorString = "[Exception in HttpVolleyRequests:trimMessage] \n[" + e.getLocalizedMessage() + "]";
            Common.exceptionListener.callBackExceptionListener(errorString);
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }

}
