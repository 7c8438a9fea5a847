/*
 * Asks for a new album name through NewAlbumDialog, creates the directory on a thread-pool thread,
 * and on success adds the new folder to the album cache before reporting it. The dialog hands over
 * an absolute path under the gallery root, so the folder's name is the last path segment and its
 * id is the full path. Done always comes before result or error. Start is never notified, and
 * cancel fires only when the dialog is closed without confirming.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.util.AppLog;
import com.lanrelor.ngallery.util.FileUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.concurrent.Callable;

public class CreateAlbumTask extends BaseTask<AlbumFolder> {
  private static final String TAG = AppLog.getTag(CreateAlbumTask.class);

  @Override
  public void start(final Activity activity) {
    NewAlbumDialog.AlbumNameCallback callback = new NewAlbumDialog.AlbumNameCallback() {
      @Override
      public void onConfirm(String albumName) {
        final File file = new File(albumName);
        Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<AlbumFolder>() {
          @Override
          public AlbumFolder call() throws Exception {
            // A false return covers both a failed mkdir and an existing file that is not a
            // directory, and the thrown exception becomes the failure listener's error. A new
            // album starts with zero images and zero videos.
            if (FileUtils.createDir(file)) {
              AppLog.debug(CreateAlbumTask.TAG, "create new album, name=" + file.getName());
              AlbumFolder newFolder = new AlbumFolder();
              newFolder.setName(file.getName());
              newFolder.setId(file.getAbsolutePath());
              newFolder.setImgCount(0);
              newFolder.setVidCount(0);
              return newFolder;
            }
            throw new IllegalStateException("Create dir failed or existing file is no a dir: " + albumName);
          }
        }).addOnSuccessListener(new OnSuccessListener<AlbumFolder>() {
          // No executor is given, so Play services runs these listeners on the main thread, and
          // the cache update and notifications happen there.
          @Override
          public void onSuccess(AlbumFolder albumFolder) {
            AlbumManager.getInstance().addAlbum(albumFolder);
            CreateAlbumTask.this.notifyDone();
            CreateAlbumTask.this.notifyResult(albumFolder);
          }
        }).addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            CreateAlbumTask.this.notifyDone();
            CreateAlbumTask.this.notifyError(e, e.getMessage());
          }
        });
      }

      @Override
      public void onCancel() {
        CreateAlbumTask.this.notifyCancel();
      }
    };
    NewAlbumDialog.showNewAlbumDialog(activity, activity.getString(R.string.new_album_dialog_subtitle), null, callback);
  }
}
