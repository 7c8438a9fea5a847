/*
 * Decides the sync action for one remote/local pair from three facts: whether the remote item
 * exists, whether the local file exists on disk, and whether a last-synced record exists.
 */
package com.lanrelor.ngallery.sync.compare;

import com.lanrelor.ngallery.sync.drive.RemoteMetadata;

/**
 * The sync's rule for one remote/local pair, from what exists on each side and whether the pair
 * was synced before:
 * only remote, never synced: 1, add it locally;
 * only local, synced before: 2, it was deleted remotely, so remove it locally;
 * only local, never synced: 5, add it remotely;
 * only remote, synced before: 6, it was deleted locally, so remove it remotely;
 * both: 9, in sync, their contents are compared.
 * A pair with neither side gets 0, which no caller acts on.
 */
public class SyncComparator {

    public int compare(RemoteMetadata remote, ComparisonInput local) {
        boolean remoteExists = remote.exists();
        // A local entry whose file is gone counts as absent. So if it has a record and a remote
        // copy exists, the result is 6.
        boolean localExists = local.file != null && local.file.exists();
        boolean syncedBefore = local.lastSyncedInfo != null;

        // When both sides exist, the record is not consulted: remote and local both present but
        // never synced still gives 9.
        if (remoteExists && localExists) {
            return 9;
        } else if (remoteExists) {
            return syncedBefore ? 6 : 1;
        } else if (localExists) {
            return syncedBefore ? 2 : 5;
        }
        return 0;
    }
}
