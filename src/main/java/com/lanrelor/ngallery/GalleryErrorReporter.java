/*
 * Sends sync and import failures to the gallery's crash reporter, tagging each report so the two
 * kinds can be told apart.
 */
package com.lanrelor.ngallery;

import android.content.Context;

import com.seltatra.bugreport.commons.BugReport;
import com.seltatra.bugreport.commons.BugReporter;

public class GalleryErrorReporter {

  private static final String importFailedTag = "import_failed";
  private static final String syncFailedTag = "sync_failed";

  /**
   * Looked up on each call from the current config; the builder's crash reporter must have been
   * set, since calling report on a null one throws NullPointerException.
   */
  private static BugReporter getReporter() {
    return GalleryManager.getConfig().getCrashReporter();
  }

  public static void reportSyncFailure(Context context, Throwable t) {
    BugReport bug = new BugReport.Builder().setTag(syncFailedTag).setThrowable(t).build();
    getReporter().report(context, bug);
  }

  public static void reportImportFailure(Context context, Throwable t) {
    BugReport bug = new BugReport.Builder().setTag(importFailedTag).setThrowable(t).build();
    getReporter().report(context, bug);
  }

}
