/*
 * Lets TitleMatcher pair remote files with album files by comparing each remote title to the local
 * file name.
 */
package com.lanrelor.ngallery.sync.drive;

import com.lanrelor.ngallery.model.AlbumFile;

/**
 * Pairs remote files with an album's files by title and file name.
 */
public class FileMatcher extends TitleMatcher<AlbumFile> {

    @Override
    String titleOf(AlbumFile local) {
        return local.getName();
    }
}
