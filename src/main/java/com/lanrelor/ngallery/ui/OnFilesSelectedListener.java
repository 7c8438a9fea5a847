package com.lanrelor.ngallery.ui;

import com.lanrelor.ngallery.model.AlbumFile;

import java.util.ArrayList;

/**
 * Receives the files the user picked in an import fragment.
 */
public interface OnFilesSelectedListener {
    void onFilesSelected(ArrayList<AlbumFile> albumFiles);
}
