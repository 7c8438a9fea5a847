/*
 * Shows a name prompt used both to create and to rename albums, and resolves the typed name
 * against the gallery root directory. Invalid input sets an error on the text layout and keeps the
 * dialog open. A valid name reaches onConfirm as an absolute path, and then the dialog closes. The
 * cancel button, back and a tap outside all reach onCancel.
 */
package com.lanrelor.ngallery.ui.album;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.R;

import java.io.File;

public class NewAlbumDialog {
  public static void showNewAlbumDialog(final Context context, String title, String hintText, final AlbumNameCallback callback) {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_new_album_dialog, null, false);
    final TextInputEditText editText = (TextInputEditText) view.findViewById(R.id.new_album_edittext);
    // A non-null hint is inserted as editable text, not as a hint, so renaming starts from the
    // current name.
    if (hintText != null) {
      editText.setText(hintText);
    }
    final TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.new_album_textinput_layout);
    // The empty positive listener still makes the dialog create the button, which is fetched and
    // rewired after show().
    final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(view).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        callback.onCancel();
      }
    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
      // Back or a tap outside cancels as the cancel button does.
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        callback.onCancel();
      }
    }).setCancelable(true).create();
    dialog.show();
    // Replaced after show() so the dialog stays open on invalid input.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only an empty string is rejected; a name made only of spaces passes this check.
        String newFolderName = editText.getText().toString();
        if (newFolderName == null || newFolderName.isEmpty()) {
          textInputLayout.setError(context.getString(R.string.dialog_error_album_name_format));
          return;
        }
        File newAlbumDir = new File(GalleryManager.getConfig().getRootDir(), newFolderName);
        // Any existing file or directory with that name blocks the choice, e.g. root "/r" and name
        // "Trip" checks "/r/Trip". Confirming an unchanged prefilled name therefore keeps the
        // dialog open with this error.
        if (newAlbumDir.exists()) {
          textInputLayout.setError(context.getString(R.string.dialog_error_album_name_exist, newFolderName));
          return;
        }
        callback.onConfirm(newAlbumDir.getAbsolutePath());
        dialog.dismiss();
      }
    });
  }

  public interface AlbumNameCallback {
    void onCancel();

    void onConfirm(String albumPath);
  }
}
