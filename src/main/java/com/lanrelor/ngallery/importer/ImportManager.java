package com.lanrelor.ngallery.importer;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.task.ImportTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Starts imports of device files into an album.
 */
public class ImportManager {

    /**
     * Moves the files into albumDir in the background; the callback runs on the main thread.
     */
    public static ImportTask startImport(Activity activity, ArrayList<AlbumFile> files, File albumDir,
                                         ImportTask.ImportCallback callback) {
        ImportTask.Params params = new ImportTask.Params();
        params.enabled = true;
        params.albums = files;
        params.exportPath = albumDir;
        ImportTask task = new ImportTask(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return task;
    }
}
