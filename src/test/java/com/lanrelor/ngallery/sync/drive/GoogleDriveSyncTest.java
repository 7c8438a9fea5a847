/*
 * Runs whole GoogleDriveSync passes against Robolectric's drive client and checks what each pass
 * leaves behind. Each test builds local albums under the gallery root and folders in the drive,
 * calls sync(), and then compares the rendered remote tree, local file contents, reporter status
 * and counts, sync stores and logged reports. setUp reopens the gallery with a fresh config to
 * learn the root, then deletes everything in the drive root, so folders from one test never reach
 * another. remoteTree prints the drive three levels deep as a sorted string, which keeps
 * assertions independent of listing order.
 */
package com.lanrelor.ngallery.sync.drive;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.lanrelor.ngallery.GalleryManager;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.sync.LastSyncedStore;
import com.lanrelor.ngallery.sync.SyncFileStatusStore;
import com.lanrelor.ngallery.sync.SyncStatusReporter;
import com.lanrelor.ngallery.util.WifiOnlyChecker;
import com.seltatra.hider.gallery.GalleryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleDriveSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DriveResourceClient drive = Drive.getDriveResourceClient(app, GoogleSignInAccount.createDefault());
    /**
     * The title the sync's top-level folder is expected to carry; tests create folders with it to
     * mimic an earlier run, and remoteTree prints it as "app".
     */
    private final String appFolderTitle = "APP_FOLDER_" + app.getPackageName();
    private DriveFolder driveRoot;
    private File root;

    @Before
    public void setUp() {
        // Granted before openGallery and before any sync, so storage reads and writes are not
        // refused.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // The config is kept from the first setup in the process.
        ReflectionHelpers.setStaticField(GalleryManager.class, "config", null);
        GalleryHelper.openGallery(app);
        // The root is taken from the config rather than a fixed path, so albums land where the
        // sync scans.
        root = GalleryManager.getConfig().getRootDir();
        driveRoot = drive.getRootFolder().getResult();
        // Only the direct children of the drive root are deleted, which is enough because every
        // test builds its folders beneath them.
        for (Metadata item : drive.listChildren(driveRoot).getResult()) {
            drive.delete(item.getDriveId().asDriveResource());
        }
    }

    private int sync() throws InterruptedException {
        GoogleDriveSync.getInstance().startSync(app, GoogleSignInAccount.createDefault());
        SyncStatusReporter reporter = SyncStatusReporter.getInstance();
        // Pumps the main looper for up to 1000 rounds of about 10 ms while the status stays 2.
        // Whatever status holds afterwards is returned, so a run that never finishes returns 2 and
        // fails the assertions that expect 1 or 3.
        for (int i = 0; i < 1000 && reporter.getStatus() == 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reporter.getStatus();
    }

    private File album(String name, String... files) throws IOException {
        File dir = new File(root, name);
        dir.mkdirs();
        for (String file : files) {
            // The content is the file name in UTF-8, so read() can confirm which file came down.
            Files.write(new File(dir, file).toPath(), file.getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    private DriveFolder remoteFolder(DriveFolder parent, String title) {
        return drive.createFolder(parent, new MetadataChangeSet.Builder().setTitle(title).build()).getResult();
    }

    private void remoteFile(DriveFolder parent, String title) throws IOException {
        DriveContents contents = drive.createContents().getResult();
        // Written before createFile, so the remote file's content is also its title.
        contents.getOutputStream().write(title.getBytes(StandardCharsets.UTF_8));
        drive.createFile(parent, new MetadataChangeSet.Builder().setTitle(title).build(), contents).getResult();
    }

    private DriveFolder remoteChild(DriveFolder parent, String title) {
        for (Metadata item : drive.listChildren(parent).getResult()) {
            if (item.getTitle().equals(title)) {
                // The first child with a matching title wins; null means none, and callers that
                // chain the result then fail with an exception.
                return item.getDriveId().asDriveFolder();
            }
        }
        return null;
    }

    /** The folders in the drive's root (the app folder as "app"), each with its albums' files, sorted. */
    private String remoteTree() {
        StringBuilder tree = new StringBuilder();
        for (Metadata folder : drive.listChildren(driveRoot).getResult()) {
            List<String> albums = new ArrayList<>();
            for (Metadata album : drive.listChildren(folder.getDriveId().asDriveFolder()).getResult()) {
                List<String> files = new ArrayList<>();
                for (Metadata file : drive.listChildren(album.getDriveId().asDriveFolder()).getResult()) {
                    files.add(file.getTitle());
                }
                Collections.sort(files);
                albums.add(album.getTitle() + files);
            }
            Collections.sort(albums);
            tree.append(folder.getTitle().equals(appFolderTitle) ? "app" : folder.getTitle()).append(albums);
        }
        return tree.toString();
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void syncsAlbumsBothWaysAndFailsOnWifiOnlyOrAnUnsafeTitle() throws Exception {
        // An empty drive gets the albums; the video stays local.
        File trips = album("Trips", "a.jpg", "b.jpg", "c.mp4");
        File family = album("Family", "d.jpg");
        // A first pass on an empty drive returns 1, and c.mp4 is missing from the tree that
        // follows.
        assertEquals(1, sync());
        assertEquals("app[Family[d.jpg], Trips[a.jpg, b.jpg]]", remoteTree());
        // The reporter's counts from this pass; the next test asserts a different array after a
        // pass with only a synced video.
        assertArrayEquals(new int[]{0, 1, 3, 3}, SyncStatusReporter.getInstance().getCounts());
        assertNotNull(LastSyncedStore.getInstance().getInfo(app, trips));
        assertNotNull(LastSyncedStore.getInstance().getFileInfo(app, new File(family, "d.jpg")));
        // After the upload, the sync stores hold a record for the album, for a file in the other
        // album, and a per-file status of 2 for a.jpg.
        assertEquals(2, SyncFileStatusStore.getInstance().getStatus(app, new AlbumFile(new File(trips, "a.jpg"))));

        // A file added remotely comes down; one deleted locally goes from the drive.
        DriveFolder remoteTrips = remoteChild(remoteChild(driveRoot, appFolderTitle), "Trips");
        remoteFile(remoteTrips, "e.jpg");
        new File(family, "d.jpg").delete();
        assertEquals(1, sync());
        // The downloaded file holds the remote content, which is its title.
        assertEquals("e.jpg", read(new File(trips, "e.jpg")));
        // Family stays on the drive but is empty once its only local file has been deleted.
        assertEquals("app[Family[], Trips[a.jpg, b.jpg, e.jpg]]", remoteTree());

        // A remote title leading out of the album is refused.
        remoteFile(remoteTrips, "../x");
        // The run returns 3 and writes nothing at root/x, even though "../x" would resolve there.
        assertEquals(3, sync());
        assertFalse(new File(root, "x").exists());

        // Wi-Fi only, and the network is not Wi-Fi.
        WifiOnlyChecker.setWifiOnlyEnabled(app, true);
        assertEquals(3, sync());
        assertEquals("Sync failed due to SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI", ShadowToast.getTextOfLatestToast());
        // The config's BugReporter (GalleryHandler) logs each report under its tag.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("sync_failed");
        // Exactly two reports: the first from the refused title, the second from the Wi-Fi rule.
        assertEquals(2, reports.size());
        Throwable refused = reports.get(0).throwable;
        // The refusal comes wrapped, so the cause chain is walked down to its innermost throwable.
        while (refused.getCause() != null) {
            refused = refused.getCause();
        }
        // The message names the canonical path of the album the title tried to leave.
        assertTrue(refused.getMessage().startsWith("Path is outside of " + trips.getCanonicalPath()));
        assertEquals("SYNC OVER WIFI ONLY AND NETWORK is NOT WIFI", reports.get(1).throwable.getMessage());
    }

    @Test
    public void aVideoThatCameDownStaysPairedWithItsRemote() throws Exception {
        // A video that exists only remotely, in a nested app folder and Trips folder that the test
        // builds itself.
        remoteFile(remoteFolder(remoteFolder(driveRoot, appFolderTitle), "Trips"), "v.mp4");
        assertEquals(1, sync());
        // The video is downloaded, although a local video was never uploaded in the first test.
        assertEquals("v.mp4", read(new File(root, "Trips/v.mp4")));
        // The next run finds the video in sync on both sides and counts it as synced.
        assertEquals(1, sync());
        assertEquals("app[Trips[v.mp4]]", remoteTree());
        // The second pass reports these counts for the video that is already paired.
        assertArrayEquals(new int[]{1, 1, 0, 0}, SyncStatusReporter.getInstance().getCounts());
    }

    @Test
    public void duplicateFoldersAreMergedIntoTheNewest() throws Exception {
        // Two top-level folders with the same title, created older then newer, each with its own
        // Trips album and one file.
        DriveFolder older = remoteFolder(driveRoot, appFolderTitle);
        remoteFile(remoteFolder(older, "Trips"), "x.jpg");
        DriveFolder newer = remoteFolder(driveRoot, appFolderTitle);
        remoteFile(remoteFolder(newer, "Trips"), "y.jpg");

        assertEquals(1, sync());
        // The drive ends with a single app folder whose Trips holds both files.
        assertEquals("app[Trips[x.jpg, y.jpg]]", remoteTree());
        // Listing the older folder fails, which shows it was removed from the drive.
        assertFalse(drive.listChildren(older).isSuccessful());
        assertEquals("x.jpg", read(new File(root, "Trips/x.jpg")));
        assertEquals("y.jpg", read(new File(root, "Trips/y.jpg")));
    }
}
