/*
 * Checks two sync building blocks against Robolectric's drive client. The first test covers the
 * results SyncComparator returns for each mix of a remote item, a local file and a last-sync
 * record. The second covers how FolderMatcher pairs remote folders with local albums, and the
 * order in which it calls back. remote() creates real folders in the app folder so that genuine
 * Metadata objects exist. local() builds bare AlbumFolders that carry only a name.
 */
package com.lanrelor.ngallery.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Tasks;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.sync.compare.ComparisonInput;
import com.lanrelor.ngallery.sync.compare.SyncComparator;
import com.lanrelor.ngallery.sync.drive.FolderMatcher;
import com.lanrelor.ngallery.sync.drive.RemoteMetadata;
import com.lanrelor.ngallery.sync.model.FileLastSyncedInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncRulesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Signed in with the default test account; getResult is read straight after every call, so
     * each task must already be complete by then.
     */
    private final DriveResourceClient drive = Drive.getDriveResourceClient(
            RuntimeEnvironment.getApplication(), GoogleSignInAccount.createDefault());

    /** A remote folder of this title, made in the drive's app folder (the sync uses the root). */
    private Metadata remote(String title) {
        DriveFolder parent = drive.getAppFolder().getResult();
        MetadataChangeSet set = new MetadataChangeSet.Builder().setTitle(title).build();
        // The DriveFolder from createFolder is turned back into Metadata, which is what
        // RemoteMetadata and FolderMatcher take.
        return drive.getMetadata(drive.createFolder(parent, set).getResult()).getResult();
    }

    private AlbumFolder local(String name) {
        AlbumFolder folder = new AlbumFolder();
        folder.setName(name);
        return folder;
    }

    @Test
    public void comparatorDecidesFromWhatExistsAndTheLastSync() throws Exception {
        SyncComparator comparator = new SyncComparator();
        RemoteMetadata remote = new RemoteMetadata(remote("a.jpg"));
        // A null Metadata gives the comparator the case where the drive has no such item.
        RemoteMetadata noRemote = new RemoteMetadata(null);
        File file = temp.newFile("a.jpg");
        FileLastSyncedInfo synced = new FileLastSyncedInfo();

        // A remote item with no local file returns 1 without a sync record and 6 with one, so the
        // record changes the result.
        assertEquals(1, comparator.compare(remote, new ComparisonInput(null, null)));
        // Without a remote item, a local file returns 2 when a sync record exists and 5 when none
        // does.
        assertEquals(2, comparator.compare(noRemote, new ComparisonInput(file, synced)));
        assertEquals(5, comparator.compare(noRemote, new ComparisonInput(file, null)));
        assertEquals(6, comparator.compare(remote, new ComparisonInput(null, synced)));
        // With both a remote item and a local file, the result is 9 whether or not a record
        // exists.
        assertEquals(9, comparator.compare(remote, new ComparisonInput(file, null)));
        assertEquals(9, comparator.compare(remote, new ComparisonInput(file, synced)));
    }

    @Test
    public void matcherPairsEachItemOnceByTitleAndTheRestWithNull() {
        Metadata trips = remote("Trips");
        Metadata family = remote("Family");
        Metadata trips2 = remote("Trips");
        AlbumFolder localTrips = local("Trips");
        AlbumFolder localPets = local("Pets");
        List<String> pairs = new ArrayList<>();

        // The local albums go in as a mutable copy. The callback returns a completed task for each
        // pair, and match returns the list of those tasks.
        List<?> tasks = new FolderMatcher().match(Arrays.asList(trips, family, trips2),
                new ArrayList<>(Arrays.asList(localTrips, localPets)), (remote, local) -> {
                    // The first remote "Trips" is labelled Trips1 so it can be told apart from
                    // trips2, which has the same title.
                    pairs.add((remote == null ? null : remote == trips ? "Trips1" : remote.getTitle())
                            + "-" + (local == null ? null : local.getName()));
                    return Tasks.forResult(null);
                });

        // Remote items are handled in order: the first Trips takes local Trips, Family has no
        // match, and the second Trips finds local Trips already used and gets null. The leftover
        // Pets comes last with a null remote, so four calls give four tasks.
        assertEquals(Arrays.asList("Trips1-Trips", "Family-null", "Trips-null", "null-Pets"), pairs);
        assertEquals(4, tasks.size());
    }
}
