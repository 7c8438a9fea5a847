/*
 * Stand-in for the Gaia host engine's server side, which is not served here and is not rebuilt:
 * setup does nothing.
 */
package com.seltatra.gaia.server;

import android.content.Context;

public class ServerManager {
    private static final ServerManager instance = new ServerManager();

    public static ServerManager getInstance() {
        return instance;
    }

    public void setup(Context context, Object processConfig) {
    }
}
