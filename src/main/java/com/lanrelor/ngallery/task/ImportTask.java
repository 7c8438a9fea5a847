/*
 * Moves files into a target folder by renaming them on a background thread, and reports the result
 * on the main thread. Each moved file is added to a list as a new AlbumFile at its target path.
 * The first failure, a cancel, or a folder that cannot be created stops the loop with false.
 * onPostExecute then passes the list so far to onSuccess or onFailure.
 */
package com.lanrelor.ngallery.task;

import android.os.AsyncTask;

import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the given files into the target directory in the background; they leave their source
 * folder. The callback gets the files at their new place, or on failure those moved so far.
 */
public class ImportTask extends AsyncTask<ImportTask.Params, Void, Boolean> {

    public interface ImportCallback {
        void onSuccess(List<AlbumFile> imported);

        void onFailure(List<AlbumFile> imported);
    }

    /**
     * The files and their target directory. ExportTask reuses it with enabled set.
     */
    public static class Params {
        /**
         * This task does not read enabled.
         */
        public boolean enabled;
        public List<AlbumFile> albums;
        public File exportPath;

        public Params() {
        }
    }

    private final ImportCallback callback;
    /**
     * Filled on the worker thread. The callback receives this same list, not a copy.
     */
    private final ArrayList<AlbumFile> imported = new ArrayList<>();

    public ImportTask(ImportCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Params... params) {
        Params p = params[0];
        // Nothing is moved when the folder cannot be created, and onFailure then gets an empty
        // list.
        if (!FileUtils.createDir(p.exportPath)) {
            return false;
        }
        for (AlbumFile file : p.albums) {
            // Checked before each file. After a cancel, AsyncTask calls onCancelled, not
            // onPostExecute, and this task does not override onCancelled, so the callback is never
            // called.
            if (isCancelled()) {
                return false;
            }
            // renameTo can fail, for example across storage volumes. Any failure stops the loop,
            // and the files moved earlier stay in their new place.
            File target = new File(p.exportPath, file.getName());
            // A name already taken in the folder is not overwritten.
            if (target.exists() || !new File(file.getAbsolutePath()).renameTo(target)) {
                return false;
            }
            // The new entry keeps the media type. For example, /dcim/a.jpg moved to /root/Trip
            // becomes /root/Trip/a.jpg.
            AlbumFile moved = new AlbumFile(target);
            moved.setMediaType(file.getMediaType());
            imported.add(moved);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            callback.onSuccess(imported);
        } else {
            callback.onFailure(imported);
        }
    }
}
