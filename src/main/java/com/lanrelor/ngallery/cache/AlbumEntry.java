/*
 * Wraps one cached album folder and keeps its image and video counts in step as files are added or
 * removed, and remembers a change time. AlbumManager creates entries and calls moveTo on a rename,
 * and the import code calls addFile and updateTime. The folder and its file list are shared with
 * whoever holds the folder, so changes made here show there too.
 */
package com.lanrelor.ngallery.cache;

import com.lanrelor.ngallery.media.MediaTypes;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * One album of the cache: its folder with the files and counts, and when it last changed.
 */
public class AlbumEntry {

    private final AlbumFolder folder;
    private long time;

    AlbumEntry(AlbumFolder folder) {
        this.folder = folder;
        // The starting time is the folder's modification time on disk, read once here. It is 0
        // when the folder does not exist, which is how File.lastModified reports that.
        this.time = folder.getFile().lastModified();
    }

    public AlbumFolder getFolder() {
        return folder;
    }

    public long getTime() {
        return time;
    }

    public void updateTime(long time) {
        this.time = time;
    }

    public void addFile(AlbumFile file) {
        folder.getAlbumFiles().add(file);
        count(file, 1);
    }

    public void removeFile(AlbumFile file) {
        // The counts change only when the file was actually in the list, so removing the same file
        // twice lowers them once. The match uses AlbumFile equality, which compares paths only.
        if (folder.getAlbumFiles().remove(file)) {
            count(file, -1);
        }
    }

    private void count(AlbumFile file, int n) {
        // A media type other than image or video changes the list but neither count.
        if (file.getMediaType() == MediaTypes.IMAGE) {
            folder.setImgCount(folder.getImgCount() + n);
        } else if (file.getMediaType() == MediaTypes.VIDEO) {
            folder.setVidCount(folder.getVidCount() + n);
        }
    }

    /**
     * The folder now lives at dir: its id, name and files follow it.
     */
    void moveTo(File dir) {
        folder.setId(dir.getAbsolutePath());
        folder.setName(dir.getName());
        // The list is copied first because it is cleared before being refilled. Each file is
        // rebuilt under dir with the same name and media type: /a/x.jpg with dir /b becomes
        // /b/x.jpg. The counts and the time are left as they were.
        ArrayList<AlbumFile> files = new ArrayList<>(folder.getAlbumFiles());
        folder.getAlbumFiles().clear();
        for (AlbumFile file : files) {
            AlbumFile moved = new AlbumFile(new File(dir, file.getName()));
            moved.setMediaType(file.getMediaType());
            folder.getAlbumFiles().add(moved);
        }
    }
}
