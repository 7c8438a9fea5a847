/*
 * Lets the user pick a destination album and reports it as a File, or create a new album through
 * CreateAlbumTask and report that instead. start makes sure the album cache is loaded, then shows
 * a bottom sheet listing the cached albums minus the excluded ids, plus a new-album row. Start and
 * done wrap only the loading step, so a warm cache shows the sheet with neither. Errors and
 * cancels from album creation are relayed unchanged.
 */
package com.lanrelor.ngallery.ui.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumEntry;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.ui.adapter.AlbumAdapter;
import com.lanrelor.ngallery.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectAlbumTask extends BaseTask<File> {
  private static final String TAG = AppLog.getTag(SelectAlbumTask.class);
  private CreateAlbumTask folderTask;
  /**
   * Folder ids to hide from the bottom sheet, matched by exact string against each album's folder
   * id.
   */
  private List<String> excludedIds;
  private AlbumManager loader;
  private String title;

  public SelectAlbumTask(String title) {
    this(title, new ArrayList());
  }

  public SelectAlbumTask(String title, List<String> excludedIds) {
    this.title = title;
    this.excludedIds = excludedIds;
  }

  /**
   * A radio-button variant that lists every cached album with no exclusions. The checked button's
   * child index is kept in a one-element array so the listeners can update it.
   */
  protected void showAlbumChooser(final Activity activity) {
    final List<AlbumEntry> albums = AlbumManager.getInstance().getAlbums();
    List<String> albumNames = new ArrayList();
    for (AlbumEntry entry : albums) {
      albumNames.add(AlbumFolder.getDisplayAlbumName(activity, entry.getFolder().getFile()));
    }
    // Confirming with nothing checked leaves the index at 0.
    final int[] selected = new int[]{0};
    View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_select_album, null);
    RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.select_album_radio_group);
    for (String name : albumNames) {
      RadioButton radioButton = new RadioButton(activity);
      radioButton.setText(name);
      radioGroup.addView(radioButton);
    }
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The index is the button's position among the group's children, which follows the order
        // of the albums.
        selected[0] = group.indexOfChild(group.findViewById(checkedId));
      }
    });
    new AlertDialog.Builder(activity).setTitle(this.title).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Index 0 creates a new album; higher indexes map to the albums shifted by one.
        if (selected[0] == 0) {
          SelectAlbumTask.this.createAlbum(activity);
        } else if (selected[0] > 0) {
          SelectAlbumTask.this.notifyResult(albums.get(selected[0] - 1).getFolder().getFile());
        }
      }
    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        SelectAlbumTask.this.notifyCancel();
      }
    }).setView(dialogView).create().show();
  }

  private void showBottomSheet(final Activity activity) {
    List<AlbumEntry> filtedAlbums = new ArrayList();
    for (AlbumEntry entry : AlbumManager.getInstance().getAlbums()) {
      String path = entry.getFolder().getId();
      // Example: with the trash directory and the source album excluded, only the other albums
      // appear.
      if (!this.excludedIds.contains(path)) {
        filtedAlbums.add(entry);
      }
    }
    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
    bottomSheetDialog.setContentView(R.layout.layout_bottomsheet_select_album);
    ((TextView) bottomSheetDialog.findViewById(R.id.tv_dialog_title)).setText(this.title);
    RecyclerView rvAlbumList = (RecyclerView) bottomSheetDialog.findViewById(R.id.rv_album_list);
    rvAlbumList.setLayoutManager(new LinearLayoutManager(activity));
    final AlbumAdapter adapter = new AlbumAdapter(activity, filtedAlbums);
    rvAlbumList.setAdapter(adapter);
    // Tapping an album closes the sheet before reporting its directory.
    adapter.setOnItemClickListener(entry -> {
      bottomSheetDialog.dismiss();
      SelectAlbumTask.this.notifyResult(entry.getFolder().getFile());
    });
    // The new-album row also closes the sheet first, and the creation dialog then takes over.
    bottomSheetDialog.findViewById(R.id.ll_new_album).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bottomSheetDialog.dismiss();
        SelectAlbumTask.this.createAlbum(activity);
      }
    });
    bottomSheetDialog.show();
  }

  /**
   * The reported File is rebuilt from the root directory and the created folder's name, e.g. a
   * folder named "Trip" under root "/r" gives "/r/Trip".
   */
  private void createAlbum(final Activity activity) {
    new CreateAlbumTask().setOnResult(new OnResult<AlbumFolder>() {
      @Override
      public void run(AlbumFolder folder) {
        SelectAlbumTask.this.notifyResult(new File(GalleryManager.getConfig().getRootDir(), folder.getName()));
      }
    }).setOnError(new OnError() {
      @Override
      public void run(Throwable th, String message) {
        SelectAlbumTask.this.notifyError(th, message);
      }
    }).setOnCancel(new OnCancel() {
      @Override
      public void run() {
        SelectAlbumTask.this.notifyCancel();
      }
    }).start(activity);
  }

  @Override
  public void start(final Activity activity) {
    // An empty cache triggers a load. Done fires before either the sheet or the error, and the
    // error message is a fixed string, not the exception's message.
    if (AlbumManager.getInstance().getCount() == 0) {
      notifyStart();
      AlbumManager.getInstance().load(activity, loaded -> {
        SelectAlbumTask.this.notifyDone();
        SelectAlbumTask.this.showBottomSheet(activity);
      }, e -> {
        SelectAlbumTask.this.notifyDone();
        SelectAlbumTask.this.notifyError(e, "load gallery cache error");
      });
      return;
    }
    // A non-empty cache is used as it is, with no reload.
    showBottomSheet(activity);
  }
}
