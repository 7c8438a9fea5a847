/*
 * Stand-in for Google Drive's DriveResource (see Drive): a handle on one item of the drive.
 */
package com.google.android.gms.drive;

public class DriveResource {

    final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }
}
