/*
 * Prompts for a new album name prefilled with the current one, renames the folder with
 * RenameFolderTask on the thread pool, and updates the cache only after the rename succeeds. The
 * value passed on as the new name, and reported as the result, is the absolute path that
 * NewAlbumDialog builds under the gallery root.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.task.RenameFolderTask;

import java.io.File;

public class RenameAlbumTask extends BaseTask<String> {
  private String path;

  public RenameAlbumTask(String renamePath) {
    this.path = renamePath;
  }

  @Override
  public void start(Activity activity) {
    File destFolder = new File(this.path);
    NewAlbumDialog.AlbumNameCallback callback = new NewAlbumDialog.AlbumNameCallback() {
      @Override
      public void onConfirm(final String newName) {
        new RenameFolderTask(RenameAlbumTask.this.path, newName, new RenameFolderTask.Callback() {
          @Override
          public void onSuccess() {
            // On failure the cache keeps the old path.
            AlbumManager.getInstance().renameAlbum(RenameAlbumTask.this.path, newName);
            RenameAlbumTask.this.notifyResult(newName);
          }

          @Override
          public void onFailure(Exception e) {
            RenameAlbumTask.this.notifyError(e, e.getMessage());
          }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }

      @Override
      public void onCancel() {
        RenameAlbumTask.this.notifyCancel();
      }
    };
    NewAlbumDialog.showNewAlbumDialog(activity, activity.getString(R.string.rename_album_dialog_title, destFolder.getName()), destFolder.getName(), callback);
  }
}
