/*
 * Stand-in for Google Drive's Metadata (see Drive): what one item of the drive was when it was
 * asked for.
 */
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {

    private final DriveId driveId;
    private final String title;
    private final boolean folder;
    private final Date modifiedDate;

    Metadata(DriveId driveId, String title, boolean folder, Date modifiedDate) {
        this.driveId = driveId;
        this.title = title;
        this.folder = folder;
        this.modifiedDate = modifiedDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFolder() {
        return folder;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * A copy that stays readable after its buffer is released.
     */
    public Metadata freeze() {
        return new Metadata(driveId, title, folder, modifiedDate);
    }
}
