/*
 * Static helpers for creating directories and deleting files, and for deleting directories
 * recursively, each reporting success as a boolean.
 */
package com.lanrelor.ngallery.util;

import java.io.File;

/**
 * Folder and file helpers of the gallery's storage.
 */
public class FileUtils {

    /**
     * Makes sure the directory exists. False when it cannot be made, also when a non-directory is
     * in the way.
     */
    public static boolean createDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A path that does not exist counts as already deleted and gives true.
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles returns null for a path that is not a readable directory, so a plain file
        // skips the loop and is deleted directly below.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The method stops at the first child that cannot be removed and returns false;
                // children deleted before it stay deleted.
                if (child.isDirectory() ? !deleteDirectory(child.getPath()) : !child.delete()) {
                    return false;
                }
            }
        }
        return !dir.exists() || dir.delete();
    }
}
