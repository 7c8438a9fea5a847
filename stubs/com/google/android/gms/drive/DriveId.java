/*
 * Stand-in for Google Drive's DriveId (see Drive): the id of one item of the drive.
 */
package com.google.android.gms.drive;

public class DriveId {

    final long id;

    DriveId(long id) {
        this.id = id;
    }

    /**
     * There is no kind check here, while Drive throws when a file's id is made a folder.
     */
    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public DriveResource asDriveResource() {
        return new DriveResource(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "DriveId:" + id;
    }
}
