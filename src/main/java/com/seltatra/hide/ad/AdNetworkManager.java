/*
 * Lazily created singleton that starts each configured ad network by reflection. Every key in
 * AppConfig.adInitializers names an AdInitializer class; that class is built with its no-argument
 * constructor and then handed the entry's settings map.
 */
package com.seltatra.hide.ad;

import android.content.Context;

import com.dalrevio.app.hider.AppConfig;
import com.seltatra.ads.commons2.common.AdInitializer;
import com.seltatra.gaia.helper.utils.Logger;

import java.util.Map;

public class AdNetworkManager {
    private static final String TAG = "a";
    private static AdNetworkManager instance;

    private AdNetworkManager() {
    }

    public static AdNetworkManager getInstance() {
        if (instance == null) {
            synchronized (AdNetworkManager.class) {
                instance = new AdNetworkManager();
            }
        }
        return instance;
    }

    /**
     * Returns true once every entry is initialized. The first exception, whether from lookup,
     * construction, a failed cast or initialize, stops the loop and returns false, so later
     * networks stay uninitialized.
     */
    public boolean initAdNetworks(Context context) {
        try {
            // Each key is the class name of an ad network initializer, each value its settings
            for (Map.Entry<String, Map<String, Object>> entry : ((Map<String, Map<String, Object>>) AppConfig.adInitializers).entrySet()) {
                AdInitializer initer = (AdInitializer) Class.forName(entry.getKey()).newInstance();
                initer.initialize(context, entry.getValue());
                Logger.debug(TAG, "initial adnetwork:" + entry.getKey());
            }
        } catch (Exception e) {
            Logger.error(TAG, "init ad network failed", e);
            return false;
        }
        return true;
    }
}
