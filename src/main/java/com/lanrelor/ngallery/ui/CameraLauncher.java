package com.lanrelor.ngallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lanrelor.ngallery.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the system camera with its output file in a folder, handed over through the app's
 * FileProvider ("<package>.fileprovider").
 */
public class CameraLauncher {

    public static void takePhoto(Activity activity, File dir) {
        capture(activity, MediaStore.ACTION_IMAGE_CAPTURE, new File(dir, "IMG_" + timestamp() + ".jpg"));
    }

    public static void takeVideo(Activity activity, File dir) {
        capture(activity, MediaStore.ACTION_VIDEO_CAPTURE, new File(dir, "VID_" + timestamp() + ".mp4"));
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    private static void capture(Activity activity, String action, File output) {
        FileUtils.createDir(output.getParentFile());
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
