/*
 * Serves as the gallery's tracker.
 */
package com.seltatra.hider.gallery;

import android.content.Context;

import com.seltatra.analytics.api.tracking.Tracker;

/**
 * The host app's tracker for the gallery.
 */
public class GalleryDelegate implements Tracker {

    public static GalleryDelegate create(Context context) {
        // Each call makes a new instance; the context is not kept.
        return new GalleryDelegate();
    }
}
