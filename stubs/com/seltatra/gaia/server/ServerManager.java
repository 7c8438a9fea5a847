/*
 * Stand-in for the Gaia host engine's server side, which is not served here and is not rebuilt:
 * it only keeps the configuration it is set up with.
 */
package com.seltatra.gaia.server;

import android.content.Context;

public class ServerManager {
    private static final ServerManager instance = new ServerManager();
    private Object config;

    public static ServerManager getInstance() {
        return instance;
    }

    public void setup(Context context, Object processConfig) {
        config = processConfig;
    }
}
