package com.lanretor.pakblood.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the device's connectivity and tells its listener of each change, with whether a network
 * is connected and whether it is metered.
 */
public class Network extends BroadcastReceiver {

    public interface NetWorkChangeListner {
        void handleNetworkChangeEvent(boolean isConnected, boolean isMetered);
    }

    private final NetWorkChangeListner listener;

    public Network(Context context, NetWorkChangeListner listener) {
        this.listener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        listener.handleNetworkChangeEvent(info != null && info.isConnected(), manager.isActiveNetworkMetered());
    }
}
