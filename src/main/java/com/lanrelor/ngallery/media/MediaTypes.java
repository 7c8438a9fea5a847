/*
 * Classifies file names as image or video by their lowercased extension, and defines the media
 * type codes stored on AlbumFile. It also cancels a running import.
 */
package com.lanrelor.ngallery.media;

import android.os.AsyncTask;

import com.lanrelor.ngallery.task.ImportTask;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells images and videos apart by the file name's extension.
 */
public class MediaTypes {

    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "ts");

    public static boolean isImage(String path) {
        return IMAGES.contains(extension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEOS.contains(extension(path));
    }

    /**
     * Cancels an import that is still running; null or a finished one is left alone.
     */
    public static void release(ImportTask task) {
        // cancel(true) also interrupts the worker thread. ImportTask checks isCancelled only
        // between files, so the rename that is under way still finishes.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    private static String extension(String path) {
        // Takes the text after the last dot and lowercases it. "IMG.JPG" gives "jpg". A name with
        // no dot gives the whole name, so "notes" yields "notes" and matches neither list.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
