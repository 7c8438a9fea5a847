/*
 * Lets a list adapter send item clicks and long clicks to one listener. holderFor builds a view
 * holder and wires both kinds of click on the item view to that listener.
 */
package com.lanrelor.ngallery.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Clicks on a list's items, with the item's adapter position.
 */
public interface ItemClickListener<T> {
    void onItemClick(T view, int position);

    void onItemLongClick(T view, int position);

    /**
     * A holder for the item view that reports the view's clicks and long clicks to the listener.
     */
    static RecyclerView.ViewHolder holderFor(View view, ItemClickListener<View> listener) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The position is read when the click happens, so it follows moves in the adapter. It can
        // be RecyclerView.NO_POSITION while the item is being removed.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        view.setOnLongClickListener(v -> {
            listener.onItemLongClick(v, holder.getAdapterPosition());
            // Returning true consumes the long click, so no plain click follows it.
            return true;
        });
        return holder;
    }
}
