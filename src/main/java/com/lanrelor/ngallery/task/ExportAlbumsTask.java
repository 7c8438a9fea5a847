/*
 * Copies album files into a target folder on a background thread, leaving the originals in place,
 * and reports the result on the main thread. doInBackground does not throw an IOException; it
 * stores it in a field. onPostExecute then chooses success or failure from that field. A cancelled
 * task calls onCancel instead of either.
 */
package com.lanrelor.ngallery.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies album files into the export folder (params.exportPath) in the background; the callback
 * gets the copies, the error, or the cancel.
 */
public class ExportAlbumsTask extends AsyncTask<ImportTask.Params, Void, List<AlbumFile>> {

    public interface ExportCallback {
        void onSuccess(List<AlbumFile> exported);

        void onFailure(Throwable th);

        void onCancel();
    }

    private final ExportCallback callback;
    /**
     * Written on the worker thread and read in onPostExecute. AsyncTask runs these two steps in
     * that order.
     */
    private Throwable error;

    public ExportAlbumsTask(Activity activity, ExportCallback callback) {
        // The activity is not kept.
        this.callback = callback;
    }

    @Override
    protected List<AlbumFile> doInBackground(ImportTask.Params... params) {
        ImportTask.Params p = params[0];
        List<AlbumFile> exported = new ArrayList<>();
        try {
            // Nothing is copied when the folder cannot be made. The error then goes to onFailure.
            if (!FileUtils.createDir(p.exportPath)) {
                throw new IOException("cannot create " + p.exportPath);
            }
            for (AlbumFile file : p.albums) {
                // A cancel stops the loop before the next file, and the files already copied stay
                // in the folder.
                if (isCancelled()) {
                    break;
                }
                // An existing file with the same name is overwritten, because FileOutputStream
                // truncates it.
                File target = new File(p.exportPath, file.getName());
                copy(new File(file.getAbsolutePath()), target);
                AlbumFile copy = new AlbumFile(target);
                copy.setMediaType(file.getMediaType());
                exported.add(copy);
            }
        } catch (IOException e) {
            // A failed copy stops the loop. Copies made before it stay on disk, but onFailure
            // receives only the error.
            error = e;
        }
        return exported;
    }

    private static void copy(File from, File to) throws IOException {
        // try-with-resources closes both streams, even when a read or a write throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops at end of file, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    protected void onPostExecute(List<AlbumFile> exported) {
        // Since error is set only by a caught IOException, a cancel-free run that reaches here
        // with error null copied every file.
        if (error == null) {
            callback.onSuccess(exported);
        } else {
            callback.onFailure(error);
        }
    }

    @Override
    protected void onCancelled(List<AlbumFile> exported) {
        // After a cancel, AsyncTask calls this instead of onPostExecute, so neither success nor
        // failure is reported.
        callback.onCancel();
    }
}
