/*
 * Lets each sync backend be started with its own credential type T.
 */
package com.lanrelor.ngallery.sync;

import android.content.Context;

/**
 * A service the gallery syncs with, started with the credential T it needs.
 */
public interface SyncProvider<T> {

    void startSync(Context context, T credential);
}
