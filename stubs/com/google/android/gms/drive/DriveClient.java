/*
 * Stand-in for Google Drive's DriveClient (see Drive): the sync only holds one.
 */
package com.google.android.gms.drive;

/**
 * Empty in this stub, while Drive's DriveClient has calls such as requestSync.
 */
public class DriveClient {
}
