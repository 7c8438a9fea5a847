/*
 * Holds the process-wide list of cached albums. load scans the gallery root on a pool thread and
 * sorts the folders by name, ignoring case. Then, on the main thread, it replaces the list and
 * calls back. addAlbum, removeAlbum and renameAlbum edit that same list in place, and
 * getAlbumByPath finds an entry by its folder path. getAlbums returns the live list, not a copy.
 */
package com.lanrelor.ngallery.cache;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Tasks;
import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.scanner.LocalFolderScanner;
import com.lanrelor.ngallery.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album cache: the albums under the gallery root, ordered by name, with their files. It is
 * read from storage by load and kept in step by the album tasks. Used on the main thread.
 */
public class AlbumManager {

    public interface LoadCallback {
        void onLoaded(AlbumManager manager);
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    private static final String TAG = AppLog.getTag(AlbumManager.class);
    private static final AlbumManager instance = new AlbumManager();
    private final List<AlbumEntry> albums = new ArrayList<>();

    public static AlbumManager getInstance() {
        return instance;
    }

    public List<AlbumEntry> getAlbums() {
        return albums;
    }

    public int getCount() {
        return albums.size();
    }

    public void load(Activity activity, LoadCallback callback) {
        load(activity, callback, e -> AppLog.error(TAG, "load albums failed: " + e));
    }

    /**
     * Scans the root off the main thread (empty albums included), then replaces the cached albums
     * and calls back on the main thread.
     */
    public void load(Activity activity, LoadCallback callback, ErrorCallback errorCallback) {
        // The root path is read on the calling thread, before the background work starts.
        String root = GalleryManager.getConfig().getRootDir().getAbsolutePath();
        Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            ArrayList<AlbumFolder> folders = new ArrayList<>();
            LocalFolderScanner.scan(folders, root, true);
            // Case is ignored, so Beach, cats and Dogs sort in that order.
            Collections.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            return folders;
        }).addOnSuccessListener(folders -> {
            // Listeners added without an executor run on the main thread, so the list is cleared
            // and refilled there. The clear also drops any entry added while the scan was running.
            albums.clear();
            for (AlbumFolder folder : folders) {
                albums.add(new AlbumEntry(folder));
            }
            callback.onLoaded(this);
        }).addOnFailureListener(errorCallback::onError);
    }

    public void addAlbum(AlbumFolder folder) {
        albums.add(new AlbumEntry(folder));
    }

    public void removeAlbum(String path) {
        // When no album has that path, getAlbumByPath returns null, and remove(null) removes
        // nothing.
        albums.remove(getAlbumByPath(path));
    }

    public void renameAlbum(String oldPath, String newPath) {
        // The old path must be cached; otherwise getAlbumByPath returns null and this line throws
        // NullPointerException. Only the cached entry moves: nothing is renamed on disk here, and
        // the list is not sorted again.
        getAlbumByPath(oldPath).moveTo(new File(newPath));
    }

    public AlbumEntry getAlbumOf(AlbumFile file) {
        // The album is found by the file's parent directory, so /root/Trip/a.jpg gives /root/Trip.
        // This matches only when the folder id is the same absolute path string.
        return getAlbumByPath(new File(file.getAbsolutePath()).getParent());
    }

    /**
     * Null when no cached album has that folder.
     */
    public AlbumEntry getAlbumByPath(String path) {
        for (AlbumEntry entry : albums) {
            // The search is linear and needs an exact string match of the folder id. The first
            // match wins.
            if (entry.getFolder().getId().equals(path)) {
                return entry;
            }
        }
        return null;
    }
}
