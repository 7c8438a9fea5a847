/*
 * Saves and reads last-sync records in two private preference files, one for folders and one for
 * files, keyed by absolute path. Each record is stored as a string: the server's modified time and
 * the sync time, joined by a comma. Reading turns that string back into a FileLastSyncedInfo.
 * Writes use apply, so they take effect in memory at once and reach the disk later.
 */
package com.lanrelor.ngallery.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrelor.ngallery.sync.model.FileLastSyncedInfo;

import java.io.File;

/**
 * The last-synced records of folders and of files, each kept under the local path. A path with
 * no record was never synced.
 */
public class LastSyncedStore {

    /**
     * Two separate files keep a folder and a file with the same path from sharing one record.
     */
    private static final String FOLDERS = "sync_last_synced_folders";
    private static final String FILES = "sync_last_synced_files";

    private static final LastSyncedStore INSTANCE = new LastSyncedStore();

    public static LastSyncedStore getInstance() {
        return INSTANCE;
    }

    /**
     * The folder's record, or null.
     */
    public FileLastSyncedInfo getInfo(Context context, File folder) {
        return read(context, FOLDERS, folder);
    }

    public FileLastSyncedInfo getFileInfo(Context context, File file) {
        return read(context, FILES, file);
    }

    public void saveFolderInfo(Context context, File folder, FileLastSyncedInfo info) {
        save(context, FOLDERS, folder, info);
    }

    public void saveFileInfo(Context context, File file, FileLastSyncedInfo info) {
        save(context, FILES, file, info);
    }

    public void clearFolderInfo(Context context, File folder) {
        // Removing a record makes the path count as never synced again.
        preferences(context, FOLDERS).edit().remove(folder.getAbsolutePath()).apply();
    }

    public void clearFileInfo(Context context, File file) {
        preferences(context, FILES).edit().remove(file.getAbsolutePath()).apply();
    }

    private static FileLastSyncedInfo read(Context context, String name, File file) {
        // A missing key gives null, which means never synced.
        String value = preferences(context, name).getString(file.getAbsolutePath(), null);
        if (value == null) {
            return null;
        }
        // The value must be two numbers joined by a comma, as save writes it; otherwise parsing
        // throws. For example, "1500,1600" gives a server time of 1500 and a sync time of 1600.
        String[] parts = value.split(",");
        FileLastSyncedInfo info = new FileLastSyncedInfo();
        info.setLastModifedFromServer(Long.parseLong(parts[0]));
        info.setLastSyncedTime(Long.parseLong(parts[1]));
        return info;
    }

    private static void save(Context context, String name, File file, FileLastSyncedInfo info) {
        // The two values are written in the order read expects: server time first, then sync time.
        preferences(context, name).edit()
                .putString(file.getAbsolutePath(), info.getLastModifedFromServer() + "," + info.getLastSyncedTime())
                .apply();
    }

    private static SharedPreferences preferences(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
