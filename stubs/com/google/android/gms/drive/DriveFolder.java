/*
 * Stand-in for Google Drive's DriveFolder (see Drive): a handle on a folder of the drive.
 */
package com.google.android.gms.drive;

public class DriveFolder extends DriveResource {

    DriveFolder(DriveId driveId) {
        super(driveId);
    }
}
