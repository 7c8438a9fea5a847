/*
 * Records the gallery's usage events. Each public method passes a fixed event name to track, and
 * track only writes one debug log line with that event and the simple class name of the calling
 * context. The methods are static and keep no state, so they can be called in any order from
 * anywhere that has a Context.
 */
package com.lanrelor.ngallery.analytics;

import android.content.Context;

import com.lanrelor.ngallery.util.AppLog;

/**
 * The gallery's usage events. No analytics service is wired in this build, so each event is
 * logged.
 */
public class Analytics {

    private static final String TAG = AppLog.getTag(Analytics.class);

    private static void track(Context context, String event) {
        // The context must not be null, because its class name is read. For example, trackScene
        // with scene "grid" from an activity class named Main logs "scene grid from Main".
        AppLog.debug(TAG, event + " from " + context.getClass().getSimpleName());
    }

    public static void trackAlbumClick(Context context) {
        track(context, "album_click");
    }

    public static void trackStandaloneAd(Context context) {
        track(context, "standalone_ad");
    }

    public static void trackScene(Context context, String scene) {
        track(context, "scene " + scene);
    }

    public static void trackImport(Context context) {
        track(context, "import");
    }

    public static void trackTakePhoto(Context context) {
        track(context, "take_photo");
    }

    public static void trackTakeVideo(Context context) {
        track(context, "take_video");
    }

    public static void trackAddAlbum(Context context) {
        track(context, "add_album");
    }

    public static void trackHostDirOpen(Context context) {
        track(context, "host_dir_open");
    }

    public static void trackAlbumFilesOpen(Context context) {
        track(context, "album_files_open");
    }

    public static void logSyncSuccess(Context context) {
        track(context, "sync_success");
    }

    public static void logSyncFailure(Context context) {
        track(context, "sync_failure");
    }
}
