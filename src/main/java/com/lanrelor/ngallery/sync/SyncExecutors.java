package com.lanrelor.ngallery.sync;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where the sync's file and store work runs, off the main thread.
 */
public class SyncExecutors {

    /**
     * One background thread, so the steps it is given run one after another.
     */
    public static final Executor WORKER = Executors.newSingleThreadExecutor();
}
