/*
 * Confirms deletion of one album directory with an alert, then deletes it on the UI thread inside
 * the click handler. Only after the delete succeeds is the album removed from the cache and a null
 * result reported. A false return reports an IllegalStateException and leaves the cache untouched.
 * Start and done are never notified.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.util.FileUtils;

import java.io.File;

public class DeleteAlbumTask extends BaseTask<Void> {
  private Dialog dialog;
  private String path;

  public DeleteAlbumTask(String deletePath) {
    this.path = deletePath;
  }

  @Override
  public void start(Activity activity) {
    // A second start while the old dialog is still showing dismisses it first, so only one
    // confirmation is open at a time.
    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // The title uses the last path segment, e.g. "/root/Trip" shows "Trip".
    builder.setTitle(activity.getString(R.string.delete_album, new File(this.path).getName()));
    builder.setMessage(R.string.check_user_sure_delete_album);
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        DeleteAlbumTask.this.notifyCancel();
      }
    });
    // Back or a tap outside cancels as the cancel button does.
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        DeleteAlbumTask.this.notifyCancel();
      }
    });
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (FileUtils.deleteDirectory(DeleteAlbumTask.this.path)) {
          AlbumManager.getInstance().removeAlbum(DeleteAlbumTask.this.path);
          DeleteAlbumTask.this.notifyResult(null);
          return;
        }
        String errorMessage = "FileUtils delete return false : " + DeleteAlbumTask.this.path;
        DeleteAlbumTask.this.notifyError(new IllegalStateException(errorMessage), errorMessage);
      }
    });
    this.dialog = builder.show();
  }
}
