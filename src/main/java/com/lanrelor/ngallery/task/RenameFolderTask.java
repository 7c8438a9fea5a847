package com.lanrelor.ngallery.task;

import android.os.AsyncTask;

import java.io.File;

/**
 * Renames a folder in the background.
 */
public class RenameFolderTask extends AsyncTask<Void, Void, Exception> {

    public interface Callback {
        void onSuccess();

        void onFailure(Exception e);
    }

    private final String oldPath;
    private final String newPath;
    private final Callback callback;

    public RenameFolderTask(String oldPath, String newPath, Callback callback) {
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        if (new File(oldPath).renameTo(new File(newPath))) {
            return null;
        }
        return new IllegalStateException("rename " + oldPath + " to " + newPath + " failed");
    }

    @Override
    protected void onPostExecute(Exception error) {
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onFailure(error);
        }
    }
}
