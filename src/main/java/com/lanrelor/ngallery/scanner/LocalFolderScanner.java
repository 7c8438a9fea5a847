/*
 * Walks a directory tree depth first and builds an AlbumFolder for each subfolder that is not
 * hidden. Each folder lists only its own direct image and video files, not those in its
 * subfolders. A parent is added before its children, and folders come in listFiles order.
 */
package com.lanrelor.ngallery.scanner;

import com.lanrelor.ngallery.media.MediaTypes;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the folders under a root, each with its images and videos. Hidden folders are skipped.
 */
public class LocalFolderScanner {

    /**
     * Adds every folder below rootPath (not the root itself) to out, with its media files and
     * counts; a folder without media is added only when includeEmpty is set.
     */
    public static void scan(ArrayList<AlbumFolder> out, String rootPath, boolean includeEmpty) {
        File[] children = new File(rootPath).listFiles();
        // listFiles gives null when the path is not a readable directory, so a missing root adds
        // nothing.
        if (children == null) {
            return;
        }
        for (File dir : children) {
            // A dot-named folder is skipped along with everything beneath it, because recursion
            // only happens further down this loop.
            if (!dir.isDirectory() || dir.getName().startsWith(".")) {
                continue;
            }
            AlbumFolder folder = new AlbumFolder();
            folder.setId(dir.getAbsolutePath());
            folder.setName(dir.getName());
            File[] files = dir.listFiles();
            int images = 0;
            int videos = 0;
            for (File file : files == null ? new File[0] : files) {
                // The type comes from the extension alone. Image is tried first, and 0 means
                // neither.
                int type = MediaTypes.isImage(file.getName()) ? MediaTypes.IMAGE
                        : MediaTypes.isVideo(file.getName()) ? MediaTypes.VIDEO : 0;
                // The isFile check drops subfolders whose names look like media, such as a folder
                // named clip.mp4.
                if (type != 0 && file.isFile()) {
                    AlbumFile albumFile = new AlbumFile(file);
                    albumFile.setMediaType(type);
                    folder.getAlbumFiles().add(albumFile);
                    if (type == MediaTypes.IMAGE) images++; else videos++;
                }
            }
            folder.setImgCount(images);
            folder.setVidCount(videos);
            // For example, a folder with two jpg files and no videos is added with counts 2 and 0.
            // A folder with no media is kept only when includeEmpty is set.
            if (includeEmpty || images + videos > 0) {
                out.add(folder);
            }
            // Recursion happens whether or not this folder was added, so the subfolders of an
            // empty folder are still scanned.
            scan(out, dir.getAbsolutePath(), includeEmpty);
        }
    }
}
