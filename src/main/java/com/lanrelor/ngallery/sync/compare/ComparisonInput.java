/*
 * Bundles a local file and its last-synced record for SyncComparator, which reads both fields
 * directly from within the package.
 */
package com.lanrelor.ngallery.sync.compare;

import com.lanrelor.ngallery.sync.model.FileLastSyncedInfo;

import java.io.File;

/**
 * The local side of a pair: the local folder or file (null when there is none) and its
 * last-synced record (null when it was never synced).
 */
public class ComparisonInput {

    final File file;
    final FileLastSyncedInfo lastSyncedInfo;

    public ComparisonInput(File file, FileLastSyncedInfo lastSyncedInfo) {
        this.file = file;
        this.lastSyncedInfo = lastSyncedInfo;
    }
}
