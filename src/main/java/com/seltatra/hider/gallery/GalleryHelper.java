/*
 * Thin static wrappers around the gallery library's GalleryManager. openGallery initializes it
 * with a built config and the shared vault from VaultProvider, and the other methods forward lock,
 * show and hide to it with the given context.
 */
package com.seltatra.hider.gallery;

import android.content.Context;
import android.os.Environment;

import com.lanrelor.ngallery.GalleryConfig;
import com.lanrelor.ngallery.GalleryManager;
import com.seltatra.base.GalleryHandler;
import com.seltatra.hider.vault.VaultProvider;

public class GalleryHelper {

    public static void openGallery(Context context){
        String cacheDir = Environment.getExternalStorageDirectory().getPath()+"/valtGallery";
        // Crash reports go to GalleryHandler.handle and tracking to a GalleryDelegate. The vault
        // passed in is the process-wide singleton, so every caller shares one guard.
        GalleryManager.initialize(context,
                GalleryConfig.newBuilder(context).setEnabled(true).setAlbumName(cacheDir).setCrashReporter(GalleryHandler::handle)
                .setTracker(GalleryDelegate.create(context)).setVerbose(false).build(), VaultProvider.getVault());

    }

    public static void lockGallery(Context context){
        GalleryManager.lock(context);
    }

    public static void showGallery(Context context){
        GalleryManager.show(context);
    }

    public static void hideGallery(Context context){
        GalleryManager.hide(context);
    }
}
