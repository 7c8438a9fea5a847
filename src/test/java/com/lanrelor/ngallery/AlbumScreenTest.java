/*
 * Robolectric tests that drive the album screen through its views and menu items, then check both
 * the files on disk and the AlbumManager cache. The assertions imply a fixture of "main album"
 * holding a.jpg and b.jpg and "Trips" holding c.jpg and d.mp4. Each test opens an album from the
 * grid, selects files by long-press, triggers an action, and uses await for background work before
 * asserting. Helpers find the file list, a file's cell by its shown name, and the names listed in
 * the album picker sheet.
 */
package com.lanrelor.ngallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelor.ngallery.cache.AlbumEntry;
import com.lanrelor.ngallery.cache.AlbumManager;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.ui.AlbumActivity;
import com.lanrelor.ngallery.ui.GalleryActivity;
import com.lanrelor.ngallery.ui.ImportMainActivity;
import com.lanrelor.ngallery.ui.VideoPlayActivity;
import com.lanrelor.ngallery.ui.album.SelectAlbumTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The album screen and its move / trash / remove / export, and picking an album. */
public class AlbumScreenTest extends GalleryTestBase {

    /** The album of that name, opened by a tap on its grid cell. */
    private AlbumActivity openAlbum(String name) {
        GalleryActivity grid = showGrid();
        // The cell position comes from the manager's album list, so the tap hits the right album
        // whatever the order. The recorded start intent then builds the real AlbumActivity,
        // because Robolectric only records the start and does not launch it.
        cell(grid(grid), AlbumManager.getInstance().getAlbums().indexOf(album(new File(root, name)))).performClick();
        return Robolectric.buildActivity(AlbumActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView files(AlbumActivity album) {
        // Takes the list to be the first child of the content view; every test here relies on
        // that.
        return (RecyclerView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View fileCell(AlbumActivity album, String name) {
        RecyclerView list = files(album);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View cell = cell(list, i);
            if (((TextView) cell.findViewById(R.id.file_name)).getText().toString().equals(name)) {
                return cell;
            }
        }
        // The missing name becomes the failure message.
        throw new AssertionError(name);
    }

    private static void select(AlbumActivity album, String... names) {
        for (String name : names) {
            // Long-press is the gesture that selects a file.
            fileCell(album, name).performLongClick();
        }
    }

    private static AlbumEntry album(File dir) {
        return AlbumManager.getInstance().getAlbumByPath(dir.getAbsolutePath());
    }

    private static List<String> sheetNames() {
        // Reads the most recent dialog, so call it only while the picker sheet is the latest one
        // shown.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_album_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) cell(list, i).findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    @Test
    public void tappingAnAlbumListsItsFilesToSelectPlayAndImportInto() {
        AlbumActivity album = openAlbum("Trips");
        File trips = new File(root, "Trips");
        // The album screen receives its folder as an absolute path in the WORK_DIR extra.
        assertEquals(trips.getAbsolutePath(), album.getIntent().getStringExtra("WORK_DIR"));
        assertEquals(2, files(album).getAdapter().getItemCount());

        fileCell(album, "d.mp4").performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Compared with equals, so the extra must be an AlbumFile equal to one built from the same
        // file.
        assertEquals(new AlbumFile(new File(trips, "d.mp4")), play.getParcelableExtra(VideoPlayActivity.EXTRA_ALBUM_FILE));

        // Once a file is selected, a tap selects rather than plays.
        select(album, "c.jpg");
        fileCell(album, "d.mp4").performClick();
        // While a selection is active the tap must start nothing; null means no activity was
        // started.
        assertNull(shadowOf(album).getNextStartedActivity());
        // A selected cell gets a coloured background; 0 would be fully transparent.
        assertNotEquals(0, ((ColorDrawable) fileCell(album, "d.mp4").getBackground()).getColor());

        shadowOf(album).clickMenuItem(R.id.action_import);
        Intent importer = shadowOf(album).getNextStartedActivity();
        assertEquals(ImportMainActivity.class.getName(), importer.getComponent().getClassName());
        assertEquals(trips.getAbsolutePath(), importer.getStringExtra("EXTRA_KEY_ALBUM_DIR"));
    }

    @Test
    public void moveOffersTheOtherAlbumsAndMovesTheFileWithTheCacheButNotOntoASameNamedFile() throws IOException {
        File family = new File(root, "Family");
        File familyClip = new File(family, "d.mp4");
        family.mkdir();
        // Family gets its own d.mp4, so the second move below meets a file of the same name.
        Files.write(familyClip.toPath(), "another clip".getBytes());
        File trips = new File(root, "Trips");
        AlbumActivity album = openAlbum("Trips");
        // Taken before the move, so the album times checked below can only have been set by it.
        long before = System.currentTimeMillis();
        select(album, "c.jpg");
        shadowOf(album).clickMenuItem(R.id.action_move);
        // Only the other albums are offered; Trips itself is left out.
        assertEquals(List.of("Family", "main album"), sheetNames());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_album_list);
        // Row 0 is Family, as the list just checked shows.
        cell(list, 0).performClick();
        // Moves run in the background; this waits until the list drops from 2 files to 1.
        await(() -> files(album).getAdapter().getItemCount() == 1);
        assertTrue(new File(family, "c.jpg").isFile());
        assertFalse(new File(trips, "c.jpg").exists());
        assertTrue(album(family).getFolder().getAlbumFiles().contains(new AlbumFile(new File(family, "c.jpg"))));
        assertEquals(1, album(family).getFolder().getImgCount());
        assertEquals(0, album(trips).getFolder().getImgCount());
        // The source and the target album both take the same new time, no earlier than before.
        assertEquals(album(family).getTime(), album(trips).getTime());
        assertTrue(album(trips).getTime() >= before);

        select(album, "d.mp4");
        shadowOf(album).clickMenuItem(R.id.action_move);
        cell(ShadowDialog.getLatestDialog().findViewById(R.id.rv_album_list), 0).performClick();
        // The second move clashes with Family's d.mp4; failure is reported by toast, the file
        // stays in Trips, and the existing clip keeps its own content.
        await(() -> "Move File GaiaMoveFilesToDirTask Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(trips, "d.mp4").isFile());
        assertEquals("another clip".length(), familyClip.length());
        // Neither album's video count changes after the failed move.
        assertEquals(1, album(family).getFolder().getVidCount());
        assertEquals(1, album(trips).getFolder().getVidCount());
    }

    @Test
    public void moveToANewAlbumCreatesItFirst() {
        AlbumActivity album = openAlbum("Trips");
        select(album, "c.jpg");
        shadowOf(album).clickMenuItem(R.id.action_move);
        // The new-album row opens the name dialog, and the file moves only once that album exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_new_album).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_album_edittext)).setText("Pets");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File pets = new File(root, "Pets");
        // Waits for both the file on disk and the shorter list, since these are separate steps.
        await(() -> new File(pets, "c.jpg").isFile() && files(album).getAdapter().getItemCount() == 1);
        assertEquals(1, album(pets).getFolder().getAlbumFiles().size());
    }

    @Test
    public void trashMovesTheFileToTrashOnlyWhenConfirmed() {
        AlbumActivity album = openAlbum("Trips");
        File video = new File(root, "Trips/d.mp4");
        select(album, "d.mp4");
        shadowOf(album).clickMenuItem(R.id.action_trash);
        // Cancelling leaves the file and the list untouched.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.isFile());
        assertEquals(2, files(album).getAdapter().getItemCount());

        // The selection survives the cancel, so the same menu item acts on d.mp4 again without
        // reselecting it.
        shadowOf(album).clickMenuItem(R.id.action_trash);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        File trash = new File(root, "Trash");
        await(() -> new File(trash, "d.mp4").isFile() && files(album).getAdapter().getItemCount() == 1);
        assertFalse(video.exists());
        // Trash is a cached album in its own right and counts the moved video.
        assertEquals(1, album(trash).getFolder().getVidCount());
    }

    @Test
    public void removeDeletesForGoodButLeavesTheCacheWhenADeletionFails() throws Exception {
        AlbumActivity album = openAlbum("main album");
        File main = new File(root, "main album");
        select(album, "a.jpg");
        shadowOf(album).clickMenuItem(R.id.action_remove);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> files(album).getAdapter().getItemCount() == 1);
        assertFalse(new File(main, "a.jpg").exists());
        // Only b.jpg remains, so one image is counted.
        assertEquals(1, album(main).getFolder().getImgCount());

        // b.jpg cannot be deleted: a folder with a file in it now stands in its place.
        new File(main, "b.jpg").delete();
        write(new File(main, "b.jpg/inside"));
        select(album, "b.jpg");
        shadowOf(album).clickMenuItem(R.id.action_remove);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The failed deletion is reported as a count by toast.
        await(() -> "failed files: 1".equals(ShadowToast.getTextOfLatestToast()));
        // The cache keeps b.jpg's entry because the file could not be deleted.
        assertEquals(1, album(main).getFolder().getAlbumFiles().size());
    }

    /**
     * Depth-first over the view tree; true at the first TextView whose whole text equals text, so
     * partial matches do not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void exportCopiesToTheExportFolderOrShowsTheErrorThenReportsIt() throws Exception {
        AlbumActivity album = openAlbum("Trips");
        File export = GalleryManager.getConfig().getExportDir();
        select(album, "c.jpg", "d.mp4");
        shadowOf(album).clickMenuItem(R.id.action_export);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The success message counts the files and names the export folder's absolute path; it
        // shows in the screen's views, not as a toast, hence the search of the decor view.
        String message = "2 files exported to " + export.getAbsolutePath();
        await(() -> shows(album.getWindow().getDecorView(), message));
        assertTrue(new File(export, "c.jpg").isFile() && new File(export, "d.mp4").isFile());
        // The export copies; the source stays in the album.
        assertTrue(new File(root, "Trips/c.jpg").isFile());

        // A file where the export folder should be makes the export fail.
        new File(export, "c.jpg").delete();
        new File(export, "d.mp4").delete();
        // File.delete removes only empty folders, so the two exported files are deleted first.
        export.delete();
        // A plain file now stands where the export folder must be created.
        write(export);
        select(album, "c.jpg");
        shadowOf(album).clickMenuItem(R.id.action_export);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // A failure shows a dialog first, and no toast appears until it is confirmed.
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Export failed"));
        assertNull(ShadowToast.getTextOfLatestToast());
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the error dialog toasts the reason with the export path.
        assertEquals("cannot create " + export, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAlbumLoadsAnEmptyCacheFirstThenReportsThePickedFolder() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> events = new ArrayList<>();
        // Runs on a bare host activity, away from the album screen.
        SelectAlbumTask task = new SelectAlbumTask("Pick");
        task.setOnStart(() -> events.add("start"));
        task.setOnDone(() -> events.add("done"));
        task.setOnResult(events::add);
        task.start(host);
        // onStart runs synchronously inside start, before anything is loaded.
        assertEquals(List.of("start"), events);
        // onDone fires once the album cache has loaded, and the picker then appears as a bottom
        // sheet.
        await(() -> events.contains("done") && ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // Here every album is offered, since no current album is excluded.
        assertEquals(List.of("main album", "Trips"), sheetNames());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_album_list);
        cell(list, 1).performClick();
        // onResult receives the picked folder as a File, after onDone; row 1 is Trips.
        assertEquals(List.of("start", "done", new File(root, "Trips")), events);
    }
}
