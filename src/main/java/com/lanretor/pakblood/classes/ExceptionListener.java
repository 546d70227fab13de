/*
 * Receives error messages from other classes and writes each one to the Android log under the
 * AppExceptions tag, then logs it again under a second tag. The constructor creates a request
 * helper with this object as its response listener, and the response callback does nothing.
 */
package com.lanretor.pakblood.classes;

import android.content.Context;
import android.util.Log;

import com.lanretor.pakblood.interfaces.CallbackResponseListener;
import com.lanretor.pakblood.utils.HttpVolleyRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExceptionListener implements CallbackResponseListener {
    Context context;
    HttpVolleyRequests rex;
    public ExceptionListener(Context mcontext){
        this.context = mcontext;
        rex = new HttpVolleyRequests(mcontext, this);
    }

    @Override
    public void callbackResponseReceived(int requestId, JSONObject jresponse, int responseFlag) {

    }

    public void callBackExceptionListener(String msgToMail) {
        Log.e("AppExceptions", msgToMail);
        Map<String, String> params = new HashMap<String, String>();
        params.put("error", msgToMail);

        new JSONObject(params);

        // the report is not sent
        Log.e("cancel send report", msgToMail);
    }
}
