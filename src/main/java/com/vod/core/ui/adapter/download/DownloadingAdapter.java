/*
 * Shows download tasks in a RecyclerView from a list it holds by reference, with an edit mode and
 * a select-all flag on every item. Click handlers are set once per created row and look up the
 * row's current position at tap time, so the listener gets the right item after rows move.
 */
package com.vod.core.ui.adapter.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jeffmony.downloader.model.VideoTaskItem;

import java.util.List;

/** Rows of download tasks; taps and the delete control go to the listener with the row's item. */
public class DownloadingAdapter extends RecyclerView.Adapter<DownloadingItemHolder> {
    private final Context context;
    private final int layoutRes;
    private final DownloadingItemHolder.OnItemActionListener listener;
    /**
     * Used as given, not copied, so the caller's later changes to the list appear on the next
     * redraw.
     */
    private List<VideoTaskItem> data;
    private boolean editMode;

    public DownloadingAdapter(Context context, int layoutRes, List<VideoTaskItem> data,
                              DownloadingItemHolder.OnItemActionListener listener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.data = data;
        this.listener = listener;
    }

    public List<VideoTaskItem> getData() {
        return data;
    }

    public void setNewData(List<VideoTaskItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        // Sets isSelect on the items themselves, so the choice stays with the items and is what
        // bind shows in the check boxes.
        for (VideoTaskItem item : data) item.isSelect = select;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void bindToRecyclerView(RecyclerView view) {
        view.setAdapter(this);
    }

    @Override
    public DownloadingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DownloadingItemHolder holder = new DownloadingItemHolder(
                LayoutInflater.from(context).inflate(layoutRes, parent, false));
        holder.itemView.setOnClickListener(v -> act(holder, false));
        holder.delete.setOnClickListener(v -> act(holder, true));
        return holder;
    }

    private void act(DownloadingItemHolder holder, boolean delete) {
        int pos = holder.getAdapterPosition();
        // NO_POSITION comes while the row is being removed or the data changed before the next
        // layout; the tap is dropped rather than read a wrong index.
        if (pos == RecyclerView.NO_POSITION) return;
        if (delete) listener.onItemDelete(data.get(pos), pos);
        else listener.onItemClick(data.get(pos), pos);
    }

    @Override
    public void onBindViewHolder(DownloadingItemHolder holder, int position) {
        holder.bind(data.get(position), editMode);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Derived from the task URL's hash; RecyclerView reads it only when stable ids are
        // enabled.
        return data.get(position).getUrl().hashCode();
    }
}
