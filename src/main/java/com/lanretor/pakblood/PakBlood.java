/*
 * Application subclass that keeps the application context in a static field for getContext,
 * installs MultiDex, sets up the shared exception listener in Common and creates a network
 * monitor.
 */
package com.lanretor.pakblood;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.lanretor.pakblood.classes.Common;
import com.lanretor.pakblood.classes.ExceptionListener;
import com.lanretor.pakblood.classes.Network;

public class PakBlood extends Application {

     private static Context context;
    Network netmanager;

    public static Context getContext() {
        return context;
    }


    @Override
    public void onCreate() {
        // Set first, so getContext already holds the context for every step that follows in this
        // method.
        this.context = getApplicationContext();
        super.onCreate();
        MultiDex.install(this);
        Common.exceptionListener = new ExceptionListener(context);

        netmanager = new Network(this, new Network.NetWorkChangeListner() {
            @Override
            public void handleNetworkChangeEvent(boolean isConnected, boolean isMetered) {
            }
        });
    }

}
