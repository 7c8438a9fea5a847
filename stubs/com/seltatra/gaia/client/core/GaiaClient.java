/*
 * Stand-in for the Gaia host engine, which is not served here and is not rebuilt: it keeps the
 * app's context and calls the process callback that matches the current process. The delegates
 * and the error listener are taken and dropped.
 */
package com.seltatra.gaia.client.core;

import android.content.Context;

public class GaiaClient {
    private static final GaiaClient instance = new GaiaClient();
    private Context context;

    public interface ProcessCallback {
        void onMainProcess();

        void onServerProcess();

        void onOtherProcess();
    }

    public static GaiaClient getInstance() {
        return instance;
    }

    public void attachBaseContext(Context base) {
        context = base;
    }

    public Context getContext() {
        return context;
    }

    public void initialize(ProcessCallback callback, Object hostDelegate, Object deviceDelegate, Object taskDelegate) {
        switch (ProcessInfo.getInstance().getProcessType()) {
            case MAIN:
                callback.onMainProcess();
                break;
            case SERVER:
                callback.onServerProcess();
                break;
            default:
                callback.onOtherProcess();
        }
    }

    public void setErrorListener(ErrorListener listener) {
    }
}
