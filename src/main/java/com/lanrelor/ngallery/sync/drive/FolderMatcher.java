/*
 * Lets TitleMatcher pair remote folders with albums by comparing each remote title to the album
 * name.
 */
package com.lanrelor.ngallery.sync.drive;

import com.lanrelor.ngallery.model.AlbumFolder;

/**
 * Pairs remote folders with albums by title and album name.
 */
public class FolderMatcher extends TitleMatcher<AlbumFolder> {

    @Override
    String titleOf(AlbumFolder local) {
        return local.getName();
    }
}
