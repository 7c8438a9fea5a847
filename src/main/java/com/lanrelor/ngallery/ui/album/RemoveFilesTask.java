/*
 * Deletes the given files after a confirmation dialog, using an inner AsyncTask. Its background
 * step counts failed deletions, and its post-execute step runs on the main thread. Start fires
 * when the user confirms, and done fires when the worker finishes, before the outcome. The cache
 * is updated and the list reported only when every deletion succeeded. Any failure reports an
 * error and leaves the cache unchanged, even for files that were deleted.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumEntry;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.util.DialogUtils;
import com.lanrelor.ngallery.util.FileUtils;
import com.lanrelor.ngallery.util.AppLog;

import java.util.List;

public class RemoveFilesTask extends BaseTask<List<AlbumFile>> {
  private static final String TAG = AppLog.getTag(RemoveFilesTask.class);
  private List<AlbumFile> files;
  private RemoveFilesWorker removeTask;

  private class RemoveFilesWorker extends AsyncTask<List<AlbumFile>, Void, Integer> {
    /**
     * The last list processed by removeAll, read back in finishRemoval.
     */
    private List<AlbumFile> removedFiles;

    @Override
    protected Integer doInBackground(List<AlbumFile>... filesArray) {
      return removeAll(filesArray);
    }

    @Override
    protected void onPostExecute(Integer failedCount) {
      finishRemoval(failedCount);
    }

    protected Integer removeAll(List<AlbumFile>... filesArray) {
      int count = 0;
      for (List<AlbumFile> files : filesArray) {
        for (AlbumFile file : files) {
          String path = file.getAbsolutePath();
          // A failed file is counted and the loop goes on, so one failure does not stop the rest.
          if (!FileUtils.deleteFile(path)) {
            count++;
            Log.d(RemoveFilesTask.TAG, "remove " + path + " failed");
          } else {
            Log.d(RemoveFilesTask.TAG, "remove " + path + " success");
          }
        }
        this.removedFiles = files;
      }
      return count;
    }

    protected void finishRemoval(Integer failedCount) {
      super.onPostExecute(failedCount);
      RemoveFilesTask.this.notifyDone();
      // Example: three files with one failure produce the error "failed files: 1".
      if (failedCount == 0) {
        // An empty list skips the cache update but still reports success.
        if (this.removedFiles.size() > 0) {
          // All removed files are assumed to live in the album of the first one.
          AlbumEntry sourceAlbum = AlbumManager.getInstance().getAlbumOf(this.removedFiles.get(0));
          for (AlbumFile albumFile : this.removedFiles) {
            sourceAlbum.removeFile(albumFile);
          }
          sourceAlbum.updateTime(System.currentTimeMillis());
        }
        RemoveFilesTask.this.notifyResult(this.removedFiles);
        return;
      }
      String errorMessage = "failed files: " + failedCount;
      RemoveFilesTask.this.notifyError(new IllegalStateException(errorMessage), errorMessage);
    }
  }

  public RemoveFilesTask(List<AlbumFile> files) {
    this.files = files;
  }

  @Override
  public void start(final Activity activity) {
    // The title and the message both receive the file count.
    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_title_remove, this.files.size())).setMessage(activity.getString(R.string.dialog_content_remove, this.files.size())).setPositiveButton(R.string.dialog_button_positive_remove, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        RemoveFilesTask.this.removeFiles(activity);
        dialog.dismiss();
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RemoveFilesTask.this.notifyCancel();
      }
    }).create();
    DialogUtils.showDialog(activity, dialog);
    dialog.show();
  }

  private void removeFiles(Context context) {
    notifyStart();
    // Each confirmation creates a new worker, and the previous reference is simply replaced.
    this.removeTask = new RemoveFilesWorker();
    this.removeTask.execute(this.files);
  }
}
