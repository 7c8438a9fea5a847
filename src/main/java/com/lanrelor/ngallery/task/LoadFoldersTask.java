package com.lanrelor.ngallery.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.scanner.LocalFolderScanner;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the device's folders that hold images or videos, leaving out the gallery's own root.
 * The given paths are the roots to scan; with none, external storage is scanned.
 */
public class LoadFoldersTask extends AsyncTask<ArrayList<String>, Void, ArrayList<AlbumFolder>> {

    public interface LoadFoldersCallback {
        void onLoaded(ArrayList<AlbumFolder> albumFolders);
    }

    private final LoadFoldersCallback callback;
    private final String galleryRoot;

    /**
     * The int is the caller's load mode (the import screen passes 2); every mode scans the same way.
     */
    public LoadFoldersTask(Activity activity, int mode, LoadFoldersCallback callback) {
        this.callback = callback;
        this.galleryRoot = GalleryManager.getConfig().getRootDir().getAbsolutePath();
    }

    @SafeVarargs
    @Override
    protected final ArrayList<AlbumFolder> doInBackground(ArrayList<String>... params) {
        ArrayList<String> roots = new ArrayList<>(params[0]);
        if (roots.isEmpty()) {
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        ArrayList<AlbumFolder> found = new ArrayList<>();
        for (String root : roots) {
            LocalFolderScanner.scan(found, root, false);
        }
        ArrayList<AlbumFolder> folders = new ArrayList<>();
        for (AlbumFolder folder : found) {
            String path = folder.getId();
            if (!path.equals(galleryRoot) && !path.startsWith(galleryRoot + File.separator)) {
                folders.add(folder);
            }
        }
        return folders;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFolder> folders) {
        callback.onLoaded(folders);
    }
}
