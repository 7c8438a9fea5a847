/*
 * Keeps one process-wide flag for whether the active network is a connected Wi-Fi network. The
 * flag is computed once in register and again on every connectivity broadcast.
 */
package com.lanrelor.ngallery.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the connectivity broadcasts and tells whether the active network is Wi-Fi.
 */
public class NetworkState {

    private static final NetworkState instance = new NetworkState();
    /**
     * volatile because the receiver writes the flag on the main thread, while isWifi may be read
     * from other threads.
     */
    private volatile boolean wifi;

    public static NetworkState getInstance() {
        return instance;
    }

    public void register(Context context) {
        Context app = context.getApplicationContext();
        // Set right away, so isWifi is correct before the first broadcast arrives.
        update(app);
        // Registered on the application context, so it is not tied to an activity. Each call to
        // register adds another receiver.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isWifi() {
        return wifi;
    }

    private void update(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, a network that is not yet connected, or mobile data all give false.
        wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
