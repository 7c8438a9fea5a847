/*
 * Starts a background ImportTask that moves files into an album folder. When the task ends, the
 * moved files are added to the matching cached album, and then they are passed to the caller's
 * callback. The wrapping callback runs on the main thread, the same thread that uses AlbumManager.
 */
package com.lanrelor.ngallery.importer;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanrelor.ngallery.cache.AlbumEntry;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.task.ImportTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts imports of device files into an album.
 */
public class ImportManager {

    /**
     * Moves the files into albumDir in the background. The moved files join the album in the
     * album cache, then the callback runs on the main thread.
     */
    public static ImportTask startImport(Activity activity, ArrayList<AlbumFile> files, File albumDir,
                                         final ImportTask.ImportCallback callback) {
        ImportTask.Params params = new ImportTask.Params();
        // ImportTask reads only albums and exportPath, so enabled does not change this import.
        params.enabled = true;
        params.albums = files;
        params.exportPath = albumDir;
        ImportTask task = new ImportTask(new ImportTask.ImportCallback() {
            @Override
            public void onSuccess(List<AlbumFile> imported) {
                // The cache is updated before the caller is told, so the caller already sees the
                // new files in the album.
                addToAlbum(albumDir, imported);
                callback.onSuccess(imported);
            }

            @Override
            public void onFailure(List<AlbumFile> imported) {
                // On failure, the files moved before the stop are still added, because they have
                // already left their source folder.
                addToAlbum(albumDir, imported);
                callback.onFailure(imported);
            }
        });
        // The pool executor lets this import run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return task;
    }

    /**
     * Nothing to do when the album is not cached: the cache picks the files up when it loads.
     */
    private static void addToAlbum(File albumDir, List<AlbumFile> imported) {
        AlbumEntry album = AlbumManager.getInstance().getAlbumByPath(albumDir.getAbsolutePath());
        // An empty result leaves both the album and its time untouched.
        if (album != null && !imported.isEmpty()) {
            for (AlbumFile file : imported) {
                album.addFile(file);
            }
            // The change time is set to the current clock, not to the folder's modification time.
            album.updateTime(System.currentTimeMillis());
        }
    }
}
