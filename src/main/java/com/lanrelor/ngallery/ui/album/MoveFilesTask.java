/*
 * Moves album files into another album's directory, either a target fixed at construction or one
 * the user picks through SelectAlbumTask. MoveFilesWorker does the disk work on the thread pool.
 * Only on success are the source and destination albums in the cache updated and the original list
 * reported as the result. The source album is taken from the first file, so every file is assumed
 * to belong to it. Start and done are never notified, and an empty list makes start return with no
 * event.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumEntry;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.task.MoveFilesWorker;
import com.lanrelor.ngallery.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoveFilesTask extends BaseTask<List<AlbumFile>> {
  private static final String TAG = AppLog.getTag(MoveFilesTask.class);
  private List<AlbumFile> files;
  private File targetDir;

  public MoveFilesTask(List<AlbumFile> files) {
    this.files = files;
  }

  public MoveFilesTask(List<AlbumFile> files, File targetDir) {
    this(files);
    this.targetDir = targetDir;
  }

  @Override
  public void start(final Activity activity) {
    if (this.files.size() != 0) {
      // With no target, the picker hides the trash directory and the source album, so this path
      // cannot move files to trash or back into their own album.
      if (this.targetDir == null) {
        AlbumFile pictureToCopy = this.files.get(0);
        AlbumEntry sourceAlbum = AlbumManager.getInstance().getAlbumOf(pictureToCopy);
        List<String> excludeAlbumIDs = new ArrayList();
        excludeAlbumIDs.add(GalleryManager.getConfig().getTrashDir().getAbsolutePath());
        excludeAlbumIDs.add(sourceAlbum.getFolder().getId());
        SelectAlbumTask selectAlbum = new SelectAlbumTask(activity.getString(R.string.move_to_dialog_titile), excludeAlbumIDs);
        selectAlbum.setOnResult(new OnResult<File>() {
          @Override
          public void run(File albumDir) {
            MoveFilesTask.this.moveFiles(activity, albumDir);
          }
        });
        // Errors and cancels from the picker are relayed unchanged, and its result starts the
        // move.
        selectAlbum.setOnError(new OnError() {
          @Override
          public void run(Throwable th, String message) {
            MoveFilesTask.this.notifyError(th, message);
          }
        });
        selectAlbum.setOnCancel(new OnCancel() {
          @Override
          public void run() {
            MoveFilesTask.this.notifyCancel();
          }
        });
        selectAlbum.start(activity);
      } else {
        moveFiles(activity, this.targetDir);
      }
    }
  }

  private void moveFiles(Context context, final File targetDir) {
    AppLog.debug(TAG, "move to " + targetDir.getAbsolutePath());
    new MoveFilesWorker(context, this.files, targetDir, new MoveFilesWorker.MoveFilesCallback() {
      @Override
      public void onSuccess() {
        // Each moved file gets a fresh cache entry named after the original inside the
        // destination's id, e.g. "a.jpg" moving into album id "/r/Trip" becomes "/r/Trip/a.jpg".
        // The entry gets setEncript(true) and keeps its media type, and the old entry is removed
        // from the source.
        if (MoveFilesTask.this.files.size() > 0) {
          AlbumEntry sourceAlbum = AlbumManager.getInstance().getAlbumOf(MoveFilesTask.this.files.get(0));
          AlbumEntry destAlbum = AlbumManager.getInstance().getAlbumByPath(targetDir.getAbsolutePath());
          String destAlbumId = destAlbum.getFolder().getId();
          for (AlbumFile file : MoveFilesTask.this.files) {
            AlbumFile albumFile = new AlbumFile(new File(destAlbumId, file.getName()));
            albumFile.setEncript(true);
            albumFile.setMediaType(file.getMediaType());
            destAlbum.addFile(albumFile);
            sourceAlbum.removeFile(file);
          }
          // Both albums get the same modification time, taken once after the loop.
          long modifiedTime = System.currentTimeMillis();
          sourceAlbum.updateTime(modifiedTime);
          destAlbum.updateTime(modifiedTime);
        }
        // The result is the input list, not the new destination entries.
        MoveFilesTask.this.notifyResult(MoveFilesTask.this.files);
      }

      @Override
      public void onFailure() {
        IllegalStateException e = new IllegalStateException("Move File GaiaMoveFilesToDirTask Failed");
        MoveFilesTask.this.notifyError(e, e.getMessage());
      }
    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
