/*
 * Stores each file's upload status as an int in one private preference file, keyed by absolute
 * path.
 */
package com.lanrelor.ngallery.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrelor.ngallery.model.AlbumFile;

/**
 * The upload status of each file, kept under its path: 0 none or failed, 1 uploading, 2 uploaded.
 */
public class SyncFileStatusStore {

    private static final String PREFERENCES = "sync_file_status";

    private static final SyncFileStatusStore INSTANCE = new SyncFileStatusStore();

    public static SyncFileStatusStore getInstance() {
        return INSTANCE;
    }

    public void setStatus(Context context, AlbumFile albumFile, int status) {
        // apply updates memory at once and writes to disk later, so a getStatus call right after
        // this already sees the new value.
        preferences(context).edit().putInt(albumFile.getAbsolutePath(), status).apply();
    }

    public int getStatus(Context context, AlbumFile albumFile) {
        // A path that was never set reads 0, the same as a failed upload.
        return preferences(context).getInt(albumFile.getAbsolutePath(), 0);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
