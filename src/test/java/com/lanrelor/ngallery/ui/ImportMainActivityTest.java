/*
 * UI tests for ImportMainActivity, on top of the gallery set up by GalleryTestBase. Before each
 * test, AsyncTask work is captured in a list instead of running, and device media is written to
 * external storage outside the gallery root. A test opens the screen from the grid's import button
 * or with its own intent, runs the captured tasks with runBackground, and then inspects the folder
 * list, the fragment in android.R.id.content, the dialogs, and the result the activity finishes
 * with. Tasks run only when runBackground is called, so a test can change files or finish the
 * screen between the start of a load and its delivery.
 */
package com.lanrelor.ngallery.ui;

import static com.seltatra.hider.vault.VaultTestBase.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrelor.ngallery.GalleryTestBase;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Import from the device: DCIM/Camera holds x.jpg and y.jpg, Movies z.mp4, Notes only a text. */
public class ImportMainActivityTest extends GalleryTestBase {
    /**
     * Holds AsyncTask bodies in the order they were started, until runBackground takes them.
     */
    private final List<Runnable> background = new ArrayList<>();
    private File ext;
    private File camera;

    @Before
    public void deviceMedia() throws IOException {
        // With this executor, starting an AsyncTask only queues its background work and does not
        // run it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The same external storage that holds the gallery root, so the import screen sees both
        // the device folders and the vault folder.
        ext = Environment.getExternalStorageDirectory();
        // The camera folder is kept so that tests can check whether x.jpg left it and whether
        // y.jpg stayed.
        camera = new File(ext, "DCIM/Camera");
        write(new File(camera, "x.jpg"));
        write(new File(camera, "y.jpg"));
        write(new File(ext, "Movies/z.mp4"));
        write(new File(ext, "Notes/n.txt"));
    }

    /** Runs the AsyncTasks started so far, then what they post back. */
    private void runBackground() {
        while (!background.isEmpty()) {
            // Taken from the front, so tasks run in start order; a task queued by a running task
            // is picked up too, because the list is checked again each round.
            background.remove(0).run();
        }
        idle();
    }

    /** The import screen as the grid's import button opens it, folders loaded. */
    private ActivityController<ImportMainActivity> openFromGrid() {
        GalleryActivity grid = showGrid();
        grid.findViewById(R.id.ft_import_video_photo).performClick();
        // The grid starts the import screen for a result, and that same intent is reused to build
        // the activity under test.
        return open(shadowOf(grid).getNextStartedActivityForResult().intent);
    }

    private ActivityController<ImportMainActivity> open(Intent intent) {
        // Built through setup, so the first folder load is already queued when runBackground runs.
        ActivityController<ImportMainActivity> controller = Robolectric.buildActivity(ImportMainActivity.class, intent).setup();
        runBackground();
        return controller;
    }

    private static List<String> folders(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Starts at 1 because row 0 is the storage row, not a folder; the names are sorted because
        // the order is never asserted.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) cell(list, i).findViewById(R.id.tv_folder_name)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    private static View row(RecyclerView list, int textId, String name) {
        // No upper bound: a name that is never found ends in an exception from cell once the
        // positions run past the list, rather than in a null.
        for (int i = 0; ; i++) {
            View row = cell(list, i);
            // Rows without a view of this id are skipped instead of failing.
            TextView text = row.findViewById(textId);
            if (text != null && text.getText().toString().equals(name)) {
                return row;
            }
        }
    }

    private static View folderRow(Activity activity, String name) {
        return row(activity.findViewById(R.id.recycler_view), R.id.tv_folder_name, name);
    }

    private static Fragment content(ImportMainActivity activity) {
        idle();
        // Null means no fragment is showing, only the activity's own folder list.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static List<String> entries(Fragment fragment) {
        // Entries are the adapter's strings; in the folder browser, directory names end in "/".
        ListView list = fragment.getView().findViewById(R.id.lv_import_files);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        return names;
    }

    private static void tapEntry(Fragment fragment, String name) {
        ListView list = fragment.getView().findViewById(R.id.lv_import_files);
        // A null view is passed; a name not in the list gives index -1.
        list.performItemClick(null, entries(fragment).indexOf(name), 0);
    }

    /** Opens Camera, selects x.jpg and confirms. */
    private void importX(ImportMainActivity activity) {
        folderRow(activity, "Camera").performClick();
        Fragment files = content(activity);
        tapEntry(files, "x.jpg");
        files.getView().findViewById(R.id.btn_import_confirm).performClick();
        // After the confirm, the next dialog is either the album picker or, with an album dir in
        // the intent, the LoadingDialog.
        idle();
    }

    @Test
    public void listsTheDeviceMediaFoldersOutsideTheVaultUnderTheStorageRowAndReloadsOnResume() throws IOException {
        ActivityController<ImportMainActivity> controller = openFromGrid();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        assertEquals(app.getString(R.string.import_internal_storage), ((TextView) cell(list, 0)).getText().toString());
        // Only folders holding media appear: Notes, with just a text file, is left out, and so is
        // the gallery's own root.
        assertEquals(Arrays.asList("Camera", "Movies"), folders(controller.get()));

        write(new File(ext, "Pictures/p.png"));
        // The resume queues a fresh load, and Pictures appears only after runBackground delivers
        // it.
        controller.pause().resume();
        runBackground();
        assertEquals(Arrays.asList("Camera", "Movies", "Pictures"), folders(controller.get()));
    }

    @Test
    public void aLoadStillPendingWhenTheScreenFinishesNeverDelivers() throws IOException {
        ActivityController<ImportMainActivity> controller = openFromGrid();
        write(new File(ext, "Pictures/p.png"));
        controller.pause().resume();
        // Finishing before the queued load runs means its result is never applied, so the list
        // keeps the first two folders.
        controller.get().finish();
        runBackground();
        assertEquals(Arrays.asList("Camera", "Movies"), folders(controller.get()));
    }

    @Test
    public void folderRowsListTheirFilesAndTheStorageRowBrowsesFoldersWithBackHandledInside() {
        ImportMainActivity activity = openFromGrid().get();
        folderRow(activity, "Camera").performClick();
        Fragment files = content(activity);
        assertTrue(files instanceof AlbumFilesFragment);
        List<String> names = entries(files);
        Collections.sort(names);
        assertEquals(Arrays.asList("x.jpg", "y.jpg"), names);
        activity.onBackPressed();
        // Back removes the file fragment first and leaves the folder list in place.
        assertNull(content(activity));

        cell((RecyclerView) activity.findViewById(R.id.recycler_view), 0).performClick();
        Fragment dirs = content(activity);
        assertTrue(dirs instanceof HostDirFragment);
        tapEntry(dirs, "DCIM/");
        // Tapping a directory replaces the entries with its children: DCIM shows only Camera/, and
        // Camera shows its two files.
        assertEquals(Collections.singletonList("Camera/"), entries(dirs));
        tapEntry(dirs, "Camera/");
        assertEquals(Arrays.asList("x.jpg", "y.jpg"), entries(dirs));
        activity.onBackPressed();
        // Each back inside the browser goes up one level, and the third removes the fragment
        // without finishing the activity.
        activity.onBackPressed();
        assertTrue(entries(content(activity)).containsAll(Arrays.asList("DCIM/", "Movies/", "Notes/")));
        activity.onBackPressed();
        assertNull(content(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void importMovesTheSelectionIntoThePickedAlbumAndReturnsIt() {
        ImportMainActivity activity = openFromGrid().get();
        importX(activity);
        BottomSheetDialog picker = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The picker lists the albums; picking Trips brings up the LoadingDialog, which stays
        // until the queued move runs.
        row(picker.findViewById(R.id.rv_album_list), android.R.id.text1, "Trips").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog && progress.isShowing());

        runBackground();
        assertFalse(progress.isShowing());
        File moved = new File(root, "Trips/x.jpg");
        assertTrue(moved.exists());
        // x.jpg is moved, not copied: it is gone from Camera while y.jpg, which was not selected,
        // stays.
        assertFalse(new File(camera, "x.jpg").exists());
        assertTrue(new File(camera, "y.jpg").exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<AlbumFile> returned = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("EXTRA_RETURN_ALBUMFILES");
        assertEquals(Collections.singletonList(new AlbumFile(moved)), returned);
        // Trips already held c.jpg and d.mp4 from the base setup, and adding x.jpg gives an image
        // count of 2, so the video is not counted.
        assertEquals(2, AlbumManager.getInstance().getAlbumByPath(moved.getParent()).getFolder().getImgCount());
    }

    @Test
    public void anAlbumDirFromTheIntentSkipsThePickerAndAFailedImportFinishesWithMinus1000() throws IOException {
        File taken = new File(root, "Trips/x.jpg");
        // Puts a file with known content in the target name, so the test can show the failed
        // import left it untouched.
        Files.write(taken.toPath(), "OLD".getBytes());
        // A name taken in the album, then a file standing where the album folder should be.
        for (File dir : new File[] {taken.getParentFile(), new File(root, "Trips/c.jpg")}) {
            ImportMainActivity activity = open(new Intent(app, ImportMainActivity.class)
                    .putExtra("EXTRA_KEY_ALBUM_DIR", dir.getPath())).get();
            importX(activity);
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

            runBackground();
            assertTrue(activity.isFinishing());
            // Both failures, the taken name and the file where the folder should be, finish with
            // result -1000.
            assertEquals(-1000, shadowOf(activity).getResultCode());
            // After a failed import the source file is still in Camera, so a second round can
            // import it again.
            assertTrue(new File(camera, "x.jpg").exists());
        }
        assertEquals("OLD", new String(Files.readAllBytes(taken.toPath())));
    }
}
