/*
 * Stand-in for Google Drive's MetadataBuffer (see Drive): the metadata of a folder's children.
 */
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }

    /**
     * Lets the entries go; the buffer is empty afterwards. Metadata read later must be frozen first.
     */
    public void release() {
        items.clear();
    }
}
