package com.lanrelor.ngallery.callback;

/**
 * A callback the host app hands to the gallery config.
 */
public interface GalleryCallback {
}
