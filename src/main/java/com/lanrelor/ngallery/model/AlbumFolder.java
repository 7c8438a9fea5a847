/*
 * Holds one album's id path and name, its image and video counts, and its file list. Nothing here
 * computes the counts from the list; whoever changes the list must set them.
 */
package com.lanrelor.ngallery.model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * An album: a folder under the gallery root. Its id is the folder's absolute path.
 */
public class AlbumFolder {

    private String id;
    private String name;
    private int imgCount;
    private int vidCount;
    /**
     * The field is final, but the list itself can change. Callers add and remove through
     * getAlbumFiles, and AlbumEntry keeps the counts in step.
     */
    private final ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public static String getDisplayAlbumName(Context context, File folder) {
        // Returns the folder's own name; the context is not used.
        return folder.getName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public int getVidCount() {
        return vidCount;
    }

    public void setVidCount(int vidCount) {
        this.vidCount = vidCount;
    }

    public File getFile() {
        // A new File is built from id on every call. While id is unset, new File(null) throws
        // NullPointerException.
        return new File(id);
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }
}
