/*
 * Receives a JSON response tagged with its request and result codes.
 */
package com.lanretor.pakblood.interfaces;

import org.json.JSONObject;

public interface CallbackResponseListener {
    public void callbackResponseReceived(int requestCode, JSONObject response, int resultCode);
}
