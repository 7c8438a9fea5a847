/*
 * Stand-in for Google Drive (com.google.android.gms.drive, play-services-drive), which is not
 * served here and whose server can't be had: a small working drive kept in memory for the
 * process, with only the members the gallery's sync calls. Signing in is not rebuilt; every
 * account reaches the one drive.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Drive {

    private static final DriveResourceClient RESOURCE_CLIENT = new DriveResourceClient();

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return RESOURCE_CLIENT;
    }
}
