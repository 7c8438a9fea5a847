/*
 * Holds two long times for one synced folder or file: the server's modified time at the last sync,
 * and the time that sync ran. LastSyncedStore writes and reads them as a comma-joined string.
 */
package com.lanrelor.ngallery.sync.model;

/**
 * The record of a folder's or file's last sync: the server's modified date then, and when the
 * sync ran.
 */
public class FileLastSyncedInfo {

    /**
     * Both times default to 0 until they are set.
     */
    private long lastModifedFromServer;
    private long lastSyncedTime;

    public long getLastModifedFromServer() {
        return lastModifedFromServer;
    }

    public void setLastModifedFromServer(long lastModifedFromServer) {
        this.lastModifedFromServer = lastModifedFromServer;
    }

    public long getLastSyncedTime() {
        return lastSyncedTime;
    }

    public void setLastSyncedTime(long lastSyncedTime) {
        this.lastSyncedTime = lastSyncedTime;
    }
}
