package com.lanrelor.ngallery.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.listener.ItemClickListener;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.util.ArrayList;

/**
 * The device's media folders, one row each, under an optional header row at position 0.
 * Clicks report the adapter position, header included.
 */
public class HostFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOLDER = 1;

    private final Activity activity;
    private final ItemClickListener<View> listener;
    private ArrayList<AlbumFolder> folders = new ArrayList<>();
    private View headerView;
    private boolean headerVisible;

    public HostFolderAdapter(Activity activity, ItemClickListener<View> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Sets the header row and shows it.
     */
    public void addHeaderView(View view) {
        headerView = view;
        setHeaderVisible(true);
    }

    public void setData(ArrayList<AlbumFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerVisible && headerView != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_FOLDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_HEADER ? headerView
                : LayoutInflater.from(activity).inflate(R.layout.layout_host_folder_item, parent, false);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return ItemClickListener.holderFor(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOLDER) {
            AlbumFolder folder = folders.get(position - headerCount());
            ((TextView) holder.itemView.findViewById(R.id.tv_folder_name)).setText(folder.getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_folder_count))
                    .setText(String.valueOf(folder.getImgCount() + folder.getVidCount()));
        }
    }
}
