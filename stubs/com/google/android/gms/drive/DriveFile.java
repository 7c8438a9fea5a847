/*
 * Stand-in for Google Drive's DriveFile (see Drive): a handle on a file of the drive.
 */
package com.google.android.gms.drive;

public class DriveFile extends DriveResource {

    /** The only open mode the sync uses: the contents are read, never written back. */
    public static final int MODE_READ_ONLY = 1;

    DriveFile(DriveId driveId) {
        super(driveId);
    }
}
