/*
 * Describes where a hidden gallery keeps its files and which callbacks, tracker and crash reporter
 * it uses. Callers fill a Builder, whose build() turns the chosen names into File paths once. The
 * album, trash and thumbnail folders sit inside the root folder, and the export folder sits under
 * external storage. After building, the object answers getters and name or path comparisons, and
 * logFolderStatus asks FileUtils to create each folder.
 */
package com.lanrelor.ngallery;

import android.content.Context;
import android.os.Environment;

import com.lanrelor.ngallery.callback.GalleryCallback;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.util.AppLog;
import com.lanrelor.ngallery.util.FileUtils;
import com.seltatra.analytics.api.tracking.Tracker;
import com.seltatra.bugreport.commons.BugReporter;

import java.io.File;
import java.util.Locale;

public class GalleryConfig {

  private static final String trashFolderName = "Trash";

  private static final String logTag = AppLog.getTag(GalleryConfig.class);
  private Context context;
  private GalleryCallback primaryCallback;
  private GalleryCallback secondaryCallback;

  private File rootDir;
  private File cameraDir;
  private File trashDir;
  private File thumbnailDir;
  private File exportDir;
  private Tracker tracker;
  private BugReporter crashReporter;

  private String albumName;

  private Locale locale;
  private boolean enabled;
  private boolean ready;

  /**
   * Derives every path once from the builder's names, so later builder changes don't affect a
   * config already built. rootDirName must be set through setAlbumName first, since new File with
   * a null path throws NullPointerException. Example: root "/data/v" with the defaults gives
   * camera "/data/v/main album", trash "/data/v/Trash" and thumbnails "/data/v/.nomedia".
   */
  private GalleryConfig(Builder builder) {
    // A null locale falls back to the device default as read at build time, not at each later use.
    this.locale = builder.locale == null ? Locale.getDefault() : builder.locale;

    this.context = builder.context;

    this.rootDir = new File(builder.rootDirName);
    this.albumName = builder.defaultAlbumName;

    this.cameraDir = new File(this.rootDir, this.albumName);

    this.trashDir = new File(this.rootDir, trashFolderName);

    this.thumbnailDir = new File(this.rootDir, builder.noMediaName);
    // Export is the one folder outside the root; its name has no setter, so it is always "export"
    // under external storage.
    this.exportDir =
      new File(Environment.getExternalStorageDirectory(), builder
        .exportFolderName);

    this.crashReporter = builder.crashReporter;// 崩溃日志

    this.tracker = builder.tracker;

    this.enabled=builder.enabled;

    this.primaryCallback = builder.primaryCallback;
    this.secondaryCallback = builder.secondaryCallback;
  }


  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }


  /**
   * Runs FileUtils.createDir on each folder in turn and logs the result at error level.
   */
  public void logFolderStatus() {
    // The root goes first, ahead of the three folders placed inside it; each result is only
    // logged, so a failed create does not stop the rest.
    boolean rootExists = FileUtils.createDir(this.getRootDir());
    AppLog.e(logTag, "gallery", "root file is exit " + rootExists);
    boolean cameraExists = FileUtils.createDir(this.getCameraDir());
    AppLog.e(logTag, "gallery", "camera file is exit " + cameraExists);
    boolean trashExists = FileUtils.createDir(this.getTrashDir());
    AppLog.e(logTag, "gallery", "camera file is exit " + trashExists);
    boolean thumbnailExists = FileUtils.createDir(this.getThumbnailDir());
    AppLog.e(logTag, "gallery", "thumbnail file is exit " + thumbnailExists);
    boolean exportExists = FileUtils.createDir(this.getExportDir());
    AppLog.e(logTag, "gallery", "export file is exit " + exportExists);
  }

  /**
   * This gallery runs inside the host app, never as the standalone gallery app.
   */
  public boolean isStandalone() {
    return false;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public File getRootDir() {
    return rootDir;
  }

  public File getCameraDir() {
    return cameraDir;
  }

  /**
   * Matches by folder name alone, so any folder named like the album matches whatever its parent;
   * a null folder throws NullPointerException.
   */
  public boolean isAlbumFolder(AlbumFolder folder) {
    return this.albumName.equals(folder.getName());
  }

  /**
   * Compares absolute path strings without resolving "." segments or links, so two spellings of
   * the same folder count as different.
   */
  public boolean isCameraFile(File file) {
    return this.getCameraDir().getAbsolutePath().equals(file.getAbsolutePath());
  }


  public File getTrashDir() {
    return trashDir;
  }

  /**
   * Checks the fixed name "Trash", not trashDir's path, so a folder of that name anywhere counts
   * as trash.
   */
  public boolean isTrashFolder(AlbumFolder folder) {
    return trashFolderName.equals(folder.getName());
  }

  public boolean isTrashFile(File file) {
    return this.getTrashDir().getAbsolutePath().equals(file.getAbsolutePath());
  }

  public File getThumbnailDir() {
    return thumbnailDir;
  }

  public File getExportDir() {
    return exportDir;
  }

  public boolean isReady() {
    return ready;
  }

  public BugReporter getCrashReporter() {
    return crashReporter;
  }

  public Tracker getTracker() {
    return tracker;
  }

  public GalleryCallback getPrimaryCallback() {
    return primaryCallback;
  }

  public GalleryCallback getSecondaryCallback() {
    return secondaryCallback;
  }

  public Context getContext() {
    return context;
  }

  public Locale getLocale() {
    return locale;
  }

  public static final class Builder {

    private Context context;
    private boolean showHidden = false;
    private String rootDirName;
    private String defaultAlbumName = "main album";// 相册的名字

    private String noMediaName = ".nomedia";
    private String exportFolderName = "export";
    private GalleryCallback primaryCallback;
    private GalleryCallback secondaryCallback;
    private Locale locale;
    private BugReporter crashReporter;

    private Tracker tracker;

    /**
     * Left false unless setEnabled is called, so a config built without it reports isEnabled() as
     * false.
     */
    private boolean enabled;

    /**
     * Private, so a Builder only comes from GalleryConfig.newBuilder; the context may be null and
     * is stored as given.
     */
    private Builder(Context context) {
      this.context = context;
    }

    public Builder setCallbacks(GalleryCallback primaryCallback, GalleryCallback secondaryCallback) {

      this.primaryCallback = primaryCallback;
      this.secondaryCallback = secondaryCallback;

      return this;
    }

    public Builder setLocale(Locale locale) {
      this.locale = locale;

      return this;
    }

    /**
     * 输入根文件名
     */
    public Builder setAlbumName(String rootDirName) {
      // Sets the root folder path that build() needs; every other folder except export is placed
      // relative to it.
      this.rootDirName = rootDirName;

      return this;
    }

    /**
     * 设置相册文件名
     */
    public Builder setDefaultAlbumName(String defaultAlbumName) {
      this.defaultAlbumName = defaultAlbumName;

      return this;
    }

    /**
     * 设置缩略图文件名
     */
    public Builder setNoMediaName(String noMediaName) {
      this.noMediaName = noMediaName;

      return this;
    }

    public Builder setShowHidden(boolean showHidden) {
      return this;
    }

    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public Builder setCrashReporter(BugReporter crashReporter) {
      this.crashReporter = crashReporter;
      return this;
    }

    public Builder setTracker(Tracker tracker) {
      this.tracker = tracker;
      return this;
    }

    public Builder setVerbose(boolean verbose) {
      return this;
    }

    /**
     * Does no checks of its own; a missing root path surfaces as the exception from the
     * constructor.
     */
    public GalleryConfig build() {

      return new GalleryConfig(this);
    }

  }

}
