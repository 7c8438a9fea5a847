/*
 * Robolectric tests of the gallery's entry points: the configuration after set-up, the permission
 * flow that creates the folders, the album grid, creating, renaming and deleting albums, the
 * camera launches, and a toolbar menu item. Tests act through views, menus and dialogs, and read
 * or clear a few private fields of GalleryActivity by reflection where no view path exists.
 * Background loading is awaited before the disk and AlbumManager's cache are checked.
 */
package com.lanrelor.ngallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.ui.GalleryActivity;
import com.seltatra.hider.gallery.GalleryDelegate;
import com.seltatra.hider.gallery.GalleryHelper;
import com.seltatra.hider.vault.VaultProvider;
import com.seltatra.hider.vault.calculator.Calculator;
import com.seltatra.hider.vault.guard.PinCodeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Set-up, the album grid, create / rename / delete album, camera, gallery menu. */
public class GalleryTest extends GalleryTestBase {

    @Test
    public void openGalleryConfiguresTheRootTheGuardAndTheReceivers() {
        GalleryConfig config = GalleryManager.getConfig();
        // The camera writes into "main album" under the root, while exports go to a folder at the
        // top of external storage.
        assertEquals(root, config.getRootDir());
        assertEquals(new File(root, "main album"), config.getCameraDir());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "export"), config.getExportDir());
        assertTrue(config.isEnabled());
        assertNotNull(config.getCrashReporter());
        assertTrue(config.getTracker() instanceof GalleryDelegate);
        // The vault itself is registered as the gallery's listener.
        assertEquals(VaultProvider.getVault(), GalleryManager.getListener());
        List<String> actions = new ArrayList<>();
        // Gathers every action from every registered receiver's filter, so the checks hold however
        // the actions are split across receivers.
        shadowOf(app).getRegisteredReceivers().forEach(w -> w.intentFilter.actionsIterator().forEachRemaining(actions::add));
        assertTrue(actions.contains(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(actions.contains(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertTrue(actions.contains(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void showGalleryAsksForStorageThenCreatesTheFoldersAndShowsTheAlbums() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryHelper.showGallery(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        // showGallery starts the grid with command 10.
        assertEquals(10, intent.getIntExtra("KEY_START_GALLEY_CMD", 0));
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both storage permissions are asked for together when the screen starts.
        assertEquals(2, asked.requestedPermissions.length);

        // Denied: the reasons are shown, and OK asks again.
        activity.onRequestPermissionsResult(1000, storage, denied);
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        click(explanation, DialogInterface.BUTTON_POSITIVE);
        // A new request object means the permissions were asked for again; nothing is created on
        // disk while they are denied.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertFalse(new File(root, "Trash").exists());

        // Granted in the shadow first, so the activity's own permission check agrees with the
        // result passed in; 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(1000, storage, new int[]{0, 0});
        // Three cells: main album, Trash and Trips; the .nomedia folder is created but not listed
        // as an album.
        await(() -> grid(activity).getAdapter().getItemCount() == 3);
        for (String folder : new String[]{"main album", "Trash", ".nomedia"}) {
            assertTrue(folder, new File(root, folder).isDirectory());
        }
        assertTrue(GalleryManager.getConfig().getExportDir().isDirectory());
        // main album and Trash come first, other albums after them.
        assertCell(activity, 0, "main album", "2 images, 0 videos");
        assertCell(activity, 1, "Trash", "0 images, 0 videos");
        assertCell(activity, 2, "Trips", "1 images, 1 videos");
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // Without a PIN the window is not marked FLAG_SECURE.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void withAPinTheGridIsSecureAndResumingAsksTheGuard() {
        // The PIN is saved before the grid opens, so the grid starts in its guarded state.
        PinCodeManager.getInstance(app).savePinCode(app, "1234");
        GalleryActivity activity = showGrid();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Opening the guarded grid starts the Calculator screen.
        assertEquals(Calculator.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertCell(Activity activity, int position, String name, String counts) {
        View cell = cell(grid(activity), position);
        assertEquals(name, ((TextView) cell.findViewById(R.id.album_name)).getText().toString());
        assertEquals(counts, ((TextView) cell.findViewById(R.id.album_count)).getText().toString());
    }

    @Test
    public void addAlbumChecksTheNameThenCreatesTheAlbum() {
        GalleryActivity activity = showGrid();
        activity.findViewById(R.id.ft_add_album).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.new_album_edittext);
        TextInputLayout layout = dialog.findViewById(R.id.new_album_textinput_layout);
        // An empty name shows an error and keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Enter a name", layout.getError().toString());
        name.setText("Trips");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An existing folder name is rejected too; the positive button leaves the dialog open
        // while the name is invalid.
        assertEquals("Trips already exists", layout.getError().toString());
        assertTrue(dialog.isShowing());

        name.setText("Family");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid name closes the dialog, then the folder is created and added as the fourth cell.
        assertFalse(dialog.isShowing());
        await(() -> grid(activity).getAdapter().getItemCount() == 4);
        assertTrue(new File(root, "Family").isDirectory());
        assertNotNull(AlbumManager.getInstance().getAlbumByPath(new File(root, "Family").getAbsolutePath()));
        assertCell(activity, 3, "Family", "0 images, 0 videos");
    }

    private static PopupMenu longPress(GalleryActivity activity, int position) {
        // Cleared first, so a null afterwards means this long-press opened no menu rather than
        // leaving an older one.
        ReflectionHelpers.setField(activity, "popupMenu", null);
        cell(grid(activity), position).performLongClick();
        return ReflectionHelpers.getField(activity, "popupMenu");
    }

    @Test
    public void renameRenamesTheFolderAndTheCacheFollows() {
        GalleryActivity activity = showGrid();
        // main album and Trash, at positions 0 and 1, open no menu, so they can be neither renamed
        // nor deleted.
        assertNull(longPress(activity, 0));
        assertNull(longPress(activity, 1));
        longPress(activity, 2).getMenu().performIdentifierAction(R.id.menu_rename_album, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.new_album_edittext);
        // The dialog starts with the album's current name.
        assertEquals("Trips", name.getText().toString());
        name.setText("Travel");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File travel = new File(root, "Travel");
        // The rename runs in the background; this waits for the cache entry under the new path.
        await(() -> AlbumManager.getInstance().getAlbumByPath(travel.getAbsolutePath()) != null);
        assertTrue(new File(travel, "d.mp4").isFile());
        assertFalse(new File(root, "Trips").exists());
        // The cached file paths follow the renamed folder.
        assertTrue(AlbumManager.getInstance().getAlbumByPath(travel.getAbsolutePath()).getFolder().getAlbumFiles()
                .contains(new AlbumFile(new File(travel, "c.jpg"))));
        assertCell(activity, 2, "Travel", "1 images, 1 videos");
    }

    @Test
    public void deleteRemovesTheFolderAndItsRowAndShowsTheEmptyViewAfterTheLast() {
        GalleryActivity activity = showGrid();
        longPress(activity, 2).getMenu().performIdentifierAction(R.id.menu_delete_album, 0);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "Trips").exists());
        // Deletion is checked without await, so the row and the cache entry are gone by the time
        // the click returns.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertNull(AlbumManager.getInstance().getAlbumByPath(new File(root, "Trips").getAbsolutePath()));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // Only "Family" is left on disk: a pull to refresh shows it alone, and deleting it empties the grid.
        new File(root, "Family").mkdir();
        // Trash is empty here, and main album is emptied first, because File.delete removes only
        // empty folders.
        new File(root, "Trash").delete();
        for (File file : new File(root, "main album").listFiles()) {
            file.delete();
        }
        new File(root, "main album").delete();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        await(() -> grid(activity).getAdapter().getItemCount() == 1);
        // Family can be long-pressed at position 0 because it is neither main album nor Trash.
        longPress(activity, 0).getMenu().performIdentifierAction(R.id.menu_delete_album, 0);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        // Once no album is left, the empty view appears.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    private static void assertCapture(Intent intent, String action, String prefix) {
        assertEquals(action, intent.getAction());
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file lies in main album under valtGallery and is named with the prefix, an
        // underscore, eight digits, an underscore, six digits and an extension.
        assertTrue(output.getPath(), output.getPath().matches(".*/valtGallery/main album/" + prefix + "_\\d{8}_\\d{6}\\..*"));
        // The write grant lets the camera app write to the output URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void photoAndVideoStartTheCameraWithOutputInTheCaptureFolder() {
        GalleryActivity activity = showGrid();
        activity.findViewById(R.id.ft_take_a_photo).performClick();
        assertCapture(shadowOf(activity).getNextStartedActivity(), MediaStore.ACTION_IMAGE_CAPTURE, "IMG");
        activity.findViewById(R.id.ft_take_a_video).performClick();
        assertCapture(shadowOf(activity).getNextStartedActivity(), MediaStore.ACTION_VIDEO_CAPTURE, "VID");

        // The grid commands 4 and 3 start the same once storage is granted.
        Intent photo = new Intent(app, GalleryActivity.class).putExtra("KEY_START_GALLEY_CMD", 4);
        // Command 4 opens the photo camera as soon as the screen is set up with storage granted.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, photo).setup();
        assertCapture(shadowOf(controller.get()).getNextStartedActivity(), MediaStore.ACTION_IMAGE_CAPTURE, "IMG");
        // Recreated, e.g. on rotation, the screen does not open the camera again.
        assertNull(shadowOf(controller.recreate().get()).getNextStartedActivity());
        Intent video = new Intent(app, GalleryActivity.class).putExtra("KEY_START_GALLEY_CMD", 3);
        GalleryActivity byCommand = Robolectric.buildActivity(GalleryActivity.class, video).setup().get();
        assertCapture(shadowOf(byCommand).getNextStartedActivity(), MediaStore.ACTION_VIDEO_CAPTURE, "VID");
    }

    @Test
    public void standaloneVersionOpensItsStorePage() {
        GalleryActivity activity = showGrid();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_standalone_version_ad));
        shadowOf(activity).clickMenuItem(R.id.action_standalone_version_ad);
        // The item starts an outside view intent for the store page rather than a screen of the
        // app.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.privacy.gallery", store.getDataString());
    }
}
