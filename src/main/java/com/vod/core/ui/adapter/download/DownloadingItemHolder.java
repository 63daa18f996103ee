/*
 * Holds one download row's views and fills them from a task, while the adapter wires the clicks.
 * Edit mode swaps the delete control for a check box that mirrors the item's isSelect flag.
 */
package com.vod.core.ui.adapter.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jeffmony.downloader.model.VideoTaskItem;

import cn.dorrivio.vod.R;

/** One download row: name, state, percent and speed; a check mark in edit mode, else a delete control. */
public class DownloadingItemHolder extends RecyclerView.ViewHolder {
    public interface OnItemActionListener {
        void onItemClick(VideoTaskItem item, int pos);

        void onItemDelete(VideoTaskItem item, int pos);
    }

    /**
     * Indexed directly by getTaskState(), so the state must be 0 to 6; indexes 2 and 3 share a
     * label.
     */
    private static final String[] STATES = {"未开始", "等待中", "下载中", "下载中", "已暂停", "已完成", "下载失败"};
    final TextView name, state, percent, speed, delete;
    final CheckBox select;

    public DownloadingItemHolder(View view) {
        super(view);
        name = view.findViewById(R.id.tv_down_name);
        state = view.findViewById(R.id.tv_down_state);
        percent = view.findViewById(R.id.tv_down_percent);
        speed = view.findViewById(R.id.tv_down_speed);
        delete = view.findViewById(R.id.tv_down_delete);
        select = view.findViewById(R.id.cb_down_select);
    }

    void bind(VideoTaskItem item, boolean editMode) {
        name.setText(item.mName);
        state.setText(STATES[item.getTaskState()]);
        percent.setText(item.getPercentString());
        // Cleared when the task is not running so a reused row does not keep another task's speed.
        speed.setText(item.isRunningTask() ? item.getSpeedString() : "");
        select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        select.setChecked(item.isSelect);
        delete.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }
}
