/*
 * On its first start command, runs a background thread that immediately stops the service. It
 * returns START_STICKY, so the system may recreate the service after killing it.
 */
package com.lanretor.pakblood.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class Services extends Service {
    private boolean isRunning;
    private Context context;
    private Thread backgroundThread;

    private Runnable myTask = new Runnable() {
        public void run() {
            stopSelf();
        }
    };

    public void onCreate() {
        this.context = this;
        this.isRunning = false;
        // The thread is created once per instance and started only in onStartCommand.
        this.backgroundThread = new Thread(myTask);
    }

    public void onDestroy() {
        this.isRunning = false;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag keeps the thread from being started twice on one instance, because Thread.start
        // throws when called on a thread that has already started.
        if(!this.isRunning) {
            this.isRunning = true;
            this.backgroundThread.start();
        }
        return START_STICKY;
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
}
