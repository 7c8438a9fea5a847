package com.lanrelor.ngallery.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumEntry;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The album grid: square cells with each album's name and its image and video counts. It keeps its
 * own copy of the list, so a row can be removed after the cache has dropped the album.
 */
public class AlbumGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final int cellWidth;
    private final ItemClickListener<View> listener;
    private final List<AlbumEntry> albums = new ArrayList<>();

    public AlbumGridAdapter(Activity activity, int cellWidth, ItemClickListener<View> listener) {
        this.activity = activity;
        this.cellWidth = cellWidth;
        this.listener = listener;
    }

    public void setData(List<AlbumEntry> data) {
        albums.clear();
        albums.addAll(data);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        albums.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_album_grid, parent, false);
        view.getLayoutParams().height = cellWidth;
        return ItemClickListener.holderFor(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumFolder folder = albums.get(position).getFolder();
        ((TextView) holder.itemView.findViewById(R.id.album_name)).setText(folder.getName());
        ((TextView) holder.itemView.findViewById(R.id.album_count)).setText(
                activity.getString(R.string.album_count, folder.getImgCount(), folder.getVidCount()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
