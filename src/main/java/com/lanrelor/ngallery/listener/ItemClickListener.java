package com.lanrelor.ngallery.listener;

/**
 * Clicks on a list's items, with the item's adapter position.
 */
public interface ItemClickListener<T> {
    void onItemClick(T view, int position);

    void onItemLongClick(T view, int position);
}
