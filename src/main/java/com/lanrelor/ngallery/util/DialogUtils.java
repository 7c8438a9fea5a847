/*
 * Guards a dialog's show() against double showing and against activities that are closing.
 */
package com.lanrelor.ngallery.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    /**
     * Shows the dialog unless it is already showing or its activity is finishing, so a later
     * show() on the same dialog changes nothing.
     */
    public static void showDialog(Context context, AlertDialog dialog) {
        // The finishing check applies only when the context is an Activity, so any other context
        // skips it and reaches show().
        if (dialog.isShowing() || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog.show();
    }
}
