package com.lanrelor.ngallery.ad;

import android.app.Activity;

/**
 * Stand-in for the ad of the gallery's standalone version (an ad service): no ad network is wired
 * into the gallery, so it loads and shows nothing.
 */
public class StandaloneAdHelper {

    public StandaloneAdHelper(Activity activity) {
    }

    public void load() {
    }

    public void resume() {
    }
}
