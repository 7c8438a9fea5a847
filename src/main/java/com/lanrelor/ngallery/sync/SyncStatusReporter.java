/*
 * Holds the latest sync status and file counts in volatile fields, so a sync thread can write them
 * while a UI thread reads them.
 */
package com.lanrelor.ngallery.sync;

/**
 * Keeps the latest state of the sync for whoever shows it: the status (2 running, 1 succeeded,
 * 3 failed, 0 before any sync) and the counts of files.
 */
public class SyncStatusReporter {

    private static final SyncStatusReporter INSTANCE = new SyncStatusReporter();

    private volatile int status;
    /**
     * The whole array is replaced by reportCounts rather than written in place, so a reader never
     * sees a half-updated set.
     */
    private volatile int[] counts = new int[4];

    public static SyncStatusReporter getInstance() {
        return INSTANCE;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void reportCounts(int addedVideos, int localVideos, int addedImages, int localImages) {
        counts = new int[]{addedVideos, localVideos, addedImages, localImages};
    }

    /**
     * Added videos, local videos, added images, local images, as last reported.
     */
    public int[] getCounts() {
        // Returns a copy, so callers cannot change the stored counts.
        return counts.clone();
    }
}
