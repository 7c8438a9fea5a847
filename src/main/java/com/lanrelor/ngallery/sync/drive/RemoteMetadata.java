/*
 * Wraps a Drive Metadata that may be null, so the comparator can ask whether a remote item exists.
 */
package com.lanrelor.ngallery.sync.drive;

import com.google.android.gms.drive.Metadata;

/**
 * The remote side of a pair: the Drive item's metadata, or null when there is none.
 */
public class RemoteMetadata {

    private final Metadata metadata;

    public RemoteMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public boolean exists() {
        return metadata != null;
    }
}
