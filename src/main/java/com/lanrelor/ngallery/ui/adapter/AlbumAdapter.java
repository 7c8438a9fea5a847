package com.lanrelor.ngallery.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.cache.AlbumEntry;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.util.List;

/**
 * A list of albums to pick from, each with its name and counts.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(AlbumEntry entry);
    }

    private final Activity activity;
    private final List<AlbumEntry> albums;
    private OnItemClickListener listener;

    public AlbumAdapter(Activity activity, List<AlbumEntry> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> listener.onItemClick(albums.get(holder.getAdapterPosition())));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumFolder folder = albums.get(position).getFolder();
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(
                AlbumFolder.getDisplayAlbumName(activity, folder.getFile()));
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(
                activity.getString(R.string.album_count, folder.getImgCount(), folder.getVidCount()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
