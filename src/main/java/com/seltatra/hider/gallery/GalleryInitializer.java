/*
 * Creates the gallery's shared player at process start.
 */
package com.seltatra.hider.gallery;

import android.content.Context;

import com.lanrelor.ngallery.player.PlayerManager;

/**
 * The gallery's process-wide start: its player, which the gallery's receivers pause.
 */
public class GalleryInitializer {

    public static void init(Context context) {
        // Passing the application context keeps the player from holding on to any activity.
        PlayerManager.getInstance(context.getApplicationContext());
    }
}
