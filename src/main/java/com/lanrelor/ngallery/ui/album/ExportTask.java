/*
 * Confirms an export of the given album files, then runs ExportAlbumsTask on the thread pool with
 * the files and the target directory. The worker's callbacks become listener events: done always
 * comes first, then a result with a success snackbar, a cancel, or an error dialog. On failure the
 * error listener fires only after the user acknowledges the non-cancelable dialog. The confirm
 * button is the only place start is notified.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.task.ExportAlbumsTask;
import com.lanrelor.ngallery.task.ImportTask;
import com.lanrelor.ngallery.util.DialogUtils;
import com.lanrelor.ngallery.util.AppLog;

import java.io.File;
import java.util.List;

public class ExportTask extends BaseTask<List<AlbumFile>> {
  private static final String TAG = AppLog.getTag(ExportTask.class);
  /**
   * Export inputs are fixed at construction, and each start reuses them.
   */
  private List<AlbumFile> albums;
  /**
   * The running worker, kept so that a later start can cancel it.
   */
  private ExportAlbumsTask exportTask;
  private String exportPath;

  public ExportTask(List<AlbumFile> albums, String exportPath) {
    this.albums = albums;
    this.exportPath = exportPath;
  }

  private void exportAlbums(final Activity activity, List<AlbumFile> files) {
    // A worker that is still pending or running is asked to cancel, with interruption, before a
    // new one replaces it.
    if (!(this.exportTask == null || this.exportTask.getStatus() == AsyncTask.Status.FINISHED)) {
      this.exportTask.cancel(true);
    }
    this.exportTask = new ExportAlbumsTask(activity, new ExportAlbumsTask.ExportCallback() {
      @Override
      public void onSuccess(List<AlbumFile> exportedAlbum) {
        ExportTask.this.notifyDone();
        ExportTask.this.notifyResult(exportedAlbum);
        ExportTask.this.showSuccessSnackbar(activity, exportedAlbum);
      }

      @Override
      public void onFailure(Throwable th) {
        ExportTask.this.notifyDone();
        ExportTask.this.showErrorDialog(activity, th);
      }

      @Override
      public void onCancel() {
        ExportTask.this.notifyDone();
        ExportTask.this.notifyCancel();
      }
    });
    // The parameters reuse ImportTask.Params, and the export path string is turned into a File
    // here.
    ImportTask.Params params = new ImportTask.Params();
    File exportPath = new File(this.exportPath);
    params.enabled = true;
    params.albums = files;
    params.exportPath = exportPath;
    this.exportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
  }

  private void showSuccessSnackbar(Activity activity, List<AlbumFile> albums) {
    // The snackbar anchors to the first child of the activity's content frame, which is the root
    // of the layout set with setContentView.
    View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    Log.d(TAG, "showssSnackbar view:" + content);
    // The indefinite duration keeps the snackbar until the dismiss action is tapped. The message
    // names the configured export directory.
    Snackbar share = Snackbar.make(content, activity.getString(R.string.dialog_content_export_success, albums.size(), GalleryManager.getConfig().getExportDir().getAbsolutePath()), Snackbar.LENGTH_INDEFINITE);
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        share.dismiss();
      }
    };
    share.setAction(R.string.str_dismiss, onClickListener);
    share.show();
  }

  private void showErrorDialog(Context context, final Throwable th) {
    // The failure message counts the albums passed in and shows the raw export path, not what the
    // worker reports. The dialog is non-cancelable, so it closes only through its button, and that
    // button is what forwards the error.
    AlertDialog errorDialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_export_fail).setMessage(context.getString(R.string.dialog_content_export_fail, this.albums.size(), this.exportPath)).setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ExportTask.this.notifyError(th, th.getMessage());
      }
    }).create();
    DialogUtils.showDialog(context, errorDialog);
    errorDialog.show();
  }

  @Override
  public void start(final Activity activity) {
    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.export_gallery_dialog_title).setMessage(R.string.export_gallery_dialog_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Start fires only after the user confirms. Declining, also by back or a tap outside,
        // reports cancel with no start or done.
        ExportTask.this.notifyStart();
        ExportTask.this.exportAlbums(activity, ExportTask.this.albums);
        dialog.dismiss();
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ExportTask.this.notifyCancel();
      }
    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        ExportTask.this.notifyCancel();
      }
    }).create();
    DialogUtils.showDialog(activity, dialog);
    dialog.show();
  }
}
