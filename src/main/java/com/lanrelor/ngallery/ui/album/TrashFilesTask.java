/*
 * Confirms moving the given files to the trash, then hands them to a MoveFilesTask with the
 * configured trash directory as its target, so no album picker appears. Start fires on confirm,
 * and the inner task's result, error and cancel are relayed unchanged. Done is never notified. A
 * back press or a tap outside closes the dialog without any event.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.util.DialogUtils;

import java.util.List;

public class TrashFilesTask extends BaseTask<List<AlbumFile>> {
  private List<AlbumFile> files;
  /**
   * Kept so the inner task and its listeners stay referenced after start returns.
   */
  private MoveFilesTask moveTask;

  public TrashFilesTask(List<AlbumFile> files) {
    this.files = files;
  }

  @Override
  public void start(final Activity activity) {
    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_title_movetotrash, this.files.size())).setMessage(activity.getString(R.string.dialog_content_movetotrash, this.files.size())).setPositiveButton(R.string.dialog_button_positive_movetotrash, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        TrashFilesTask.this.notifyStart();
        TrashFilesTask.this.startMove(activity);
        dialog.dismiss();
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TrashFilesTask.this.notifyCancel();
      }
    }).create();
    DialogUtils.showDialog(activity, dialog);
    dialog.show();
  }

  private void startMove(final Activity activity) {
    // An empty list makes MoveFilesTask return at once, so no further event follows start.
    this.moveTask = new MoveFilesTask(this.files, GalleryManager.getConfig().getTrashDir());
    this.moveTask.setOnResult(new OnResult<List<AlbumFile>>() {
      @Override
      public void run(List<AlbumFile> files) {
        TrashFilesTask.this.notifyResult(files);
      }
    });
    this.moveTask.setOnError(new OnError() {
      @Override
      public void run(Throwable th, String message) {
        TrashFilesTask.this.notifyError(th, message);
      }
    });
    this.moveTask.setOnCancel(new OnCancel() {
      @Override
      public void run() {
        TrashFilesTask.this.notifyCancel();
      }
    });
    this.moveTask.start(activity);
  }
}
