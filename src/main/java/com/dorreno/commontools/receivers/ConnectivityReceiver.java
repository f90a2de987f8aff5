package com.dorreno.commontools.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.util.NetworkUtils;

/**
 * Registers itself when made, and tells its listener each time the connection comes or goes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface OnConnectivityChangeListener {
        void onConnectivityChanged(boolean connected);
    }

    private final Context context;
    private final OnConnectivityChangeListener listener;
    private Boolean connected;

    public ConnectivityReceiver(Context context, OnConnectivityChangeListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = NetworkUtils.isConnected(context);
        if (connected == null || connected != now) {
            connected = now;
            listener.onConnectivityChanged(now);
        }
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }
}
