package com.lanrelor.ngallery.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Moves files into a folder in the background; it fails at the first file that cannot be moved.
 */
public class MoveFilesWorker extends AsyncTask<Void, Void, Boolean> {

    public interface MoveFilesCallback {
        void onSuccess();

        void onFailure();
    }

    private final List<AlbumFile> files;
    private final File targetDir;
    private final MoveFilesCallback callback;

    public MoveFilesWorker(Context context, List<AlbumFile> files, File targetDir, MoveFilesCallback callback) {
        this.files = files;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (!FileUtils.createDir(targetDir)) {
            return false;
        }
        for (AlbumFile file : files) {
            File target = new File(targetDir, file.getName());
            // A name already taken in the folder is not overwritten.
            if (target.exists() || !new File(file.getAbsolutePath()).renameTo(target)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean moved) {
        if (moved) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
