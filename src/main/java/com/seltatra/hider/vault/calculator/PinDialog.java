/*
 * Wraps an AlertDialog.Builder: callers set the title, message and the two buttons first, then
 * call show, which builds and displays the dialog and keeps it for later isShowing and dismiss
 * calls. Button clicks are forwarded to single-method listeners, so callers never deal with
 * DialogInterface.
 */
package com.seltatra.hider.vault.calculator;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The dialog that shows the new PIN with a confirm and a cancel button.
 */
public class PinDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    private final AlertDialog.Builder builder;

    /**
     * Null until show is called; each show builds a new dialog from the builder and replaces this
     * reference.
     */
    private AlertDialog dialog;

    public PinDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(String text, final ConfirmListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is kept as given and called only at click time, so a null listener
                // fails on the click, not when it is set.
                listener.onConfirm();
            }
        });
    }

    public void setNegativeButton(String text, final CancelListener listener) {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
    }

    public void show() {
        dialog = builder.show();
    }

    public boolean isShowing() {
        // False before the first show.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Calling dismiss before show does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
