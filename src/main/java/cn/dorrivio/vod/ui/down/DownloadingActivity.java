/*
 * Shows the unfinished video downloads in a list and lets the user pause, resume, select and
 * delete them. initView builds the views and the adapter. It then asks VideoDownloadManager for
 * all task items through downloadInfosCallback and registers downloadListener for live updates;
 * onDestroy removes both. Changes coming from those callbacks are posted with runOnUiThread, and
 * refreshTask swaps an updated item into its matching row. Edit mode, select-all and the run/stop
 * state of the toggle bar live in fields that are reached mostly through the static helpers at the
 * end of the class.
 */
package cn.dorrivio.vod.ui.down;

import com.vod.core.log.LogUtil;
import com.vod.core.util.CopyUtil;
import com.vod.core.util.ThemeUtil;
import com.vod.core.ui.adapter.download.DownloadingItemHolder;
import com.vod.core.ui.adapter.download.DownloadingAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.dorrivio.vod.R;
import cn.dorrivio.vod.base.BaseActivity;
import cn.dorrivio.vod.bean.DeleteVideoEvent;
import cn.dorrivio.vod.ui.play.dialog.NormalDialog;
import cn.dorrivio.vod.ui.widget.EmptyView;

import com.blankj.utilcode.util.ToastUtils;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadingActivity extends BaseActivity {

    /**
     * Values for currentStatus. STATE_RUNNING shows the pause-all look of the toggle bar and
     * STATE_STOPPED shows the start-all look.
     */
    private static final int STATE_STOPPED = 0;
    private static final int STATE_RUNNING = 1;
    public final String TAG = "DownloadingActivity";



    private RecyclerView recyclerView;
    private DownloadingAdapter adapter;
    /**
     * Backing list handed to the adapter in initView. setTaskItems later points it at
     * pendingTasks, and getTaskItems reads it back for the empty check.
     */
    private List<VideoTaskItem> taskItems;
    /**
     * Decides whether a row tap toggles selection or pauses and resumes the task.
     */
    private boolean editMode;
    /**
     * Mirrors the select-all label. Unselecting a single row in edit mode clears it.
     */
    private boolean allSelected;
    /**
     * Times in milliseconds of the last progress and speed refresh. Each starts at 0, so the first
     * event of each kind always passes its 1000 ms throttle.
     */
    private long lastProgressTime;
    private long lastSpeedTime;
    public TextView editButton;
    public EmptyView emptyView;
    public View editLayout;
    public TextView selectAllText;
    public TextView titleText;
    public TextView deleteButton;
    public View toggleAllLayout;
    public TextView statusText;
    public ImageView statusIcon;
    /**
     * Row callbacks from the adapter: taps and per-row delete requests.
     */
    private DownloadingItemHolder.OnItemActionListener itemListener = new DownloadingItemHolder.OnItemActionListener() {
        @Override
        public void onItemClick(VideoTaskItem item, int pos) {
            // In edit mode a tap flips isSelect on the adapter's own item at pos. If select-all
            // was on and this row is now unselected, select-all is switched off and its label
            // reset. The row and the delete button are then redrawn.
            if (isEditMode(DownloadingActivity.this)) {
                adapter.getData().get(pos).isSelect = !adapter.getData().get(pos).isSelect;
                if (isAllSelected(DownloadingActivity.this) && !item.isSelect) {
                    setAllSelected(DownloadingActivity.this,false);
                    selectAllText.setText("全选");
                }
                adapter.notifyItemChanged(pos);
                refreshDeleteButton(DownloadingActivity.this);
            } else {
                // Outside edit mode the tap toggles the download: a running task is paused by URL,
                // and any other task is resumed with its stored header. The row is then redrawn
                // from the item passed in.
                if (item.isRunningTask()) {
                    VideoDownloadManager.getInstance().pauseDownloadTask(item.getUrl());
                } else {
                    VideoDownloadManager.getInstance().resumeDownload(item.getUrl(), item.header);
                }
                refreshTask(DownloadingActivity.this,item);
            }
        }

        @Override
        public void onItemDelete(VideoTaskItem item, int pos) {
            // Row deletion always goes through the confirmation dialog.
            promptDelete(DownloadingActivity.this,item);
        }
    };

    /**
     * Receives the full task list once it is fetched. Completed tasks are skipped, so only
     * unfinished ones reach the list.
     */
    private IDownloadInfosCallback downloadInfosCallback = new IDownloadInfosCallback() {
        @Override
        public void onDownloadInfos(List<VideoTaskItem> items) {
            boolean hasRunningTask = false;
            for (int i = 0; i < items.size(); i++) {
                VideoTaskItem item = items.get(i);
                if (!item.isCompleted()) {
                    Log.e(TAG, "-==" + items.get(i).mName + " status:" + items.get(i).getTaskState());
                    // Each unfinished item is appended to pendingTasks, which then becomes
                    // taskItems. hasRunningTask records whether any of them is downloading, so the
                    // toggle bar starts in the matching state.
                    pendingTasks.add(item);
                    if (item.isRunningTask()) hasRunningTask = true;
                }
            }
            setTaskItems(DownloadingActivity.this, pendingTasks);
            // Copied into an effectively final local so the anonymous Runnable can read it.
            boolean finalHasRunningTask = hasRunningTask;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Adapter data, the empty view and the bar state are only touched inside
                    // runOnUiThread. An empty result shows the empty view with the no-downloads
                    // message.
                    adapter.setNewData(getTaskItems(DownloadingActivity.this));
                    if (getTaskItems(DownloadingActivity.this).size() == 0) {
                        emptyView.showNothingData(R.drawable.mydownload_empty, "无正在下载视频");
                    }
                    if (finalHasRunningTask) {
                        setStatus(DownloadingActivity.this,STATE_RUNNING);
                    } else {
                        setStatus(DownloadingActivity.this,STATE_STOPPED);
                    }
                }
            });
        }
    };

    /**
     * Switches the toggle bar between its two looks and records the new state. A repeated status
     * returns early, so callers can set it on every event. currentStatus starts at -1, so the
     * first call always applies, and any value other than STATE_RUNNING is treated as stopped.
     */
    private void applyStatus(int status) {
        if (status == currentStatus) return;
        if (status == STATE_RUNNING) {
            statusIcon.setImageResource(R.drawable.downloading_pause);
            statusText.setText("全部暂停");
            currentStatus = STATE_RUNNING;
        } else {
            statusIcon.setImageResource(R.drawable.downloading_play);
            statusText.setText("全部开始");
            currentStatus = STATE_STOPPED;
        }
    }

    /**
     * Global listener for task state changes. Most events only refresh the matching row through
     * refreshTask, which posts to the UI thread itself.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadDefault(VideoTaskItem item) {
            LogUtil.d("allDownload", "onDownloadDefault: $item");
            refreshTask(DownloadingActivity.this, item);
        }

        @Override
        public void onDownloadPending(VideoTaskItem item) {
            LogUtil.d("allDownload", "onDownloadPending: $item");
            refreshTask(DownloadingActivity.this, item);
        }

        @Override
        public void onDownloadPrepare(VideoTaskItem item) {
            LogUtil.d("allDownload", "onDownloadPrepare: $item");
            refreshTask(DownloadingActivity.this, item);
        }

        @Override
        public void onDownloadStart(VideoTaskItem item) {
            LogUtil.d("allDownload", "onDownloadStart: " + item.mName + " " + item.getUrl());
            refreshTask(DownloadingActivity.this, item);
        }

        @Override
        public void onDownloadProgress(VideoTaskItem item) {
            // Progress events are throttled. With lastProgressTime at 5000, an event at 5800 is
            // ignored (800 is not over 1000). One at 6001 refreshes the row, stores 6001 and marks
            // the bar running.
            long curTime = System.currentTimeMillis();
            if (curTime - getLastProgressTime(DownloadingActivity.this) > 1000) {
                LogUtil.d("allDownload", "-==onDownloadProgress: " + item.getPercentString() + ", curTs=" + item.getCurTs() + ", totalTs=" + item.getTotalSize() + ", name=" + item.mName);
                refreshTask(DownloadingActivity.this, item);
                setLastProgressTime(DownloadingActivity.this, curTime);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setStatus(DownloadingActivity.this,STATE_RUNNING);
                    }
                });
            }
        }

        @Override
        public void onDownloadSpeed(VideoTaskItem item) {
            long curTime = System.currentTimeMillis();
            // Same 1000 ms throttle as progress, but with its own timestamp and without touching
            // the bar state.
            if (curTime - getLastSpeedTime(DownloadingActivity.this) > 1000) {
                refreshTask(DownloadingActivity.this, item);
                setLastSpeedTime(DownloadingActivity.this, curTime);
            }
        }

        @Override
        public void onDownloadSuccess(VideoTaskItem item) {
            LogUtil.d("allDownload", "onDownloadSuccess: $item");
            // A finished task leaves this list. removeTask changes the adapter, so it runs on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeTask(item);
                }
            });
        }

        @Override
        public void onDownloadMerge(VideoTaskItem item) {
            super.onDownloadMerge(item);
            refreshTask(DownloadingActivity.this, item);
        }

        @Override
        public void onDownloadPause(VideoTaskItem item) {
            LogUtil.d("allDownload", "onDownloadPause: " + item.mName + " " + item.getUrl());
            refreshTask(DownloadingActivity.this, item);
        }

        @Override
        public void onDownloadError(VideoTaskItem item) {
            LogUtil.d("allDownload", "onDownloadError: " + item.getUrl());
            refreshTask(DownloadingActivity.this, item);
        }
    };

    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, DownloadingActivity.class));
    }

    /**
     * Works on a deep copy of the adapter data, so the returned items are separate objects from
     * the rows. The delete path matches them back by URL. If copying throws, the error is printed
     * and an empty list is returned. Null entries are skipped.
     */
    private List<VideoTaskItem> getSelectedTasks() {
        List<VideoTaskItem> list = new ArrayList<>();
        List<VideoTaskItem> adapterList = null;
        try {
            adapterList = CopyUtil.deepCopy(adapter.getData());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (adapterList != null) {
            for (int i = 0; i < adapterList.size(); i++) {
                if (adapterList.get(i) == null) {
                    continue;
                }
                if (adapterList.get(i).isSelect) {
                    list.add(adapterList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Counts rows with isSelect set, using the same deep copy. A failed copy counts as 0 and null
     * entries are ignored.
     */
    private int countSelectedTasks() {
        List<VideoTaskItem> adapterList = null;
        try {
            adapterList = CopyUtil.deepCopy(adapter.getData());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (adapterList == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < adapterList.size(); i++) {
            VideoTaskItem item = adapterList.get(i);
            if (item != null && item.isSelect) {
                count++;
            }
        }
        return count;
    }

    /**
     * Entering edit mode always starts from no selection and resets the select-all label and the
     * delete button. Leaving it only hides the edit bar. The adapter is told the mode last, after the selections are
     * cleared.
     */
    private void updateEditMode() {
        if (editMode) {
            editButton.setText("取消");
            editLayout.setVisibility(View.VISIBLE);
            adapter.selectAll(false);
            allSelected = false;
            selectAllText.setText("全选");
            updateDeleteButton();
        } else {
            editButton.setText("编辑");
            editLayout.setVisibility(View.GONE);
        }
        adapter.setEditMode(editMode);
    }

    /**
     * With 3 rows selected, the button uses the selected colour and its label ends in (3). With
     * none selected, it falls back to the plain label and the unselected colour.
     */
    private void updateDeleteButton() {
        int count = countSelectedTasks();
        if (count > 0) {
            deleteButton.setTextColor(getResources().getColor(R.color.delete_status_select));
            deleteButton.setText("删除所选(" + count + ")");
        } else {
            deleteButton.setTextColor(getResources().getColor(R.color.delete_status_noselect));
            deleteButton.setText("删除");
        }
    }

    /**
     * Leaves edit mode first, which hides the edit bar and tells the adapter. Each non-null task
     * is then deleted from the manager by its URL with true as the second argument, and its row is
     * removed.
     */
    private void deleteSelectedTasks(List<VideoTaskItem> list) {
        editMode = false;
        updateEditMode();
        for (int i = 0; i < list.size(); i++) {
            VideoTaskItem item = list.get(i);
            if (item == null) {
                continue;
            }
            VideoDownloadManager.getInstance().deleteVideoTask(item.getUrl(), true);
            removeTask(item);
        }
    }

    /**
     * Confirmation dialog for one row. Only onSure deletes the task and removes its row; cancel
     * just closes the dialog. The texts are set after show().
     */
    private void showDeleteConfirm(VideoTaskItem item) {
        NormalDialog dialog = new NormalDialog(this);
        dialog.show();
        dialog.setOnDialogClickListener(new NormalDialog.OnDialogClickListener() {
            @Override
            public void onSure() {
                VideoDownloadManager.getInstance().deleteVideoTask(item.getUrl(), true);
                removeTask(item);
                dialog.dismiss();
            }

            @Override
            public void onCancle() {
                dialog.dismiss();
            }
        });
        dialog.setContent("确定要删除吗");
        dialog.setCancelText("取消");
        dialog.setSureText("删除");
    }

    @Override
    public void initListener() {
        // Select-all toggles every row through the adapter, keeps allSelected and the label in
        // step, and then recounts for the delete button.
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllSelected(DownloadingActivity.this)) {
                    // 取消全选
                    adapter.selectAll(false);
                    setAllSelected(DownloadingActivity.this,false);
                    selectAllText.setText("全选");
                } else {
                    adapter.selectAll(true);
                    setAllSelected(DownloadingActivity.this,true);
                    selectAllText.setText("取消全选");
                }
                refreshDeleteButton(DownloadingActivity.this);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection shows a toast and deletes nothing.
                List<VideoTaskItem> list = getSelectedTasksOf(DownloadingActivity.this);
                if (list == null || list.size() == 0) {
                    ToastUtils.showShort("未选择任何数据");
                    return;
                }
                deleteSelected(DownloadingActivity.this,list);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode and lets updateEditMode redraw the edit bar and clear the
                // selections when the mode is entered.
                editMode = !isEditMode(DownloadingActivity.this);
                refreshEditMode(DownloadingActivity.this);
            }
        });
        findViewById(dramavideo.online.download.R.id.rlBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toggleAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on every row currently in the adapter. When the bar is running each task is
                // paused; otherwise each is resumed with false and its header. The bar then flips
                // at once instead of waiting for listener events.
                List<VideoTaskItem> items = adapter.getData();
                for (int i = 0; i < items.size(); i++) {
                    VideoTaskItem item = items.get(i);
                    if (currentStatus == STATE_RUNNING) {
                        VideoDownloadManager.getInstance().pauseDownloadTask(item.getUrl());
                    } else {
                        VideoDownloadManager.getInstance().resumeDownload(item.getUrl(), false, item.header);
                    }
                }
                if (currentStatus == STATE_RUNNING) {
                    setStatus(DownloadingActivity.this,STATE_STOPPED);
                } else {
                    setStatus(DownloadingActivity.this,STATE_RUNNING);
                }
            }
        });
    }

    /**
     * Removes the first row whose URL equals item's URL by rebuilding the list from a deep copy
     * and passing it to setNewData. When that removal empties the list, the empty view is shown
     * and a DeleteVideoEvent carrying the item and true is posted on the default EventBus. If
     * nothing matches or the copy fails, the list is left unchanged; copy errors are only printed.
     */
    public void removeTask(VideoTaskItem item) {
        try {
            List<VideoTaskItem> list = CopyUtil.deepCopy(adapter.getData());
            Iterator<VideoTaskItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                VideoTaskItem i = iterator.next();
                if (i.getUrl().equals(item.getUrl())) {
                    iterator.remove();
                    adapter.setNewData(list);
                    if (list.size() == 0) {
                        emptyView.showNothingData(R.drawable.mydownload_empty, "无正在下载视频");
                        EventBus.getDefault().post(new DeleteVideoEvent(item, true));
                    }
                    break;
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before initView creates the adapter. Otherwise taskItems and the adapter data
     * are both set to the same given list.
     */
    public void updateTasks(List<VideoTaskItem> list) {
        if (adapter == null) return;
        this.taskItems = list;
        adapter.setNewData(list);
    }

    /**
     * Sets every animation duration to 0 and turns off change animations, so the frequent
     * notifyItemChanged calls from progress updates redraw rows in place. A null view is ignored.
     */
    public void configureItemAnimator(RecyclerView view) {
        if (view == null) return;
        view.setItemAnimator(new DefaultItemAnimator());
        view.getItemAnimator().setAddDuration(0L);
        view.getItemAnimator().setChangeDuration(0L);
        view.getItemAnimator().setMoveDuration(0L);
        view.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) view.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_downloading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar icons are light in dark mode and dark otherwise.
        if (ThemeUtil.isDarkMode()) {
            com.gyf.immersionbar.ImmersionBar.with(this).statusBarDarkFont(false).init();
        } else {
            com.gyf.immersionbar.ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the infos callback and the download listener so neither a late fetch result
        // nor a running download reaches this destroyed activity.
        VideoDownloadManager.getInstance().removeDownloadInfosCallback(downloadInfosCallback);
        // Passing null clears the global listener.
        VideoDownloadManager.getInstance().setGlobalDownloadListener(null);
    }

    public List<VideoTaskItem> pendingTasks = new ArrayList<>();
    public int currentStatus = -1;

    /**
     * taskItems starts empty and is shared with the adapter until the fetch result replaces it.
     * The fetch and the listener registration come last, after the adapter and views exist,
     * because both callbacks use them.
     */
    @Override
    public void initView() {
        super.initView();
        StatusBarUtil.setDarkMode(this);
        editButton = findViewById(dramavideo.online.download.R.id.tvEdit);
        editLayout = findViewById(R.id.edit_layout);
        selectAllText = findViewById(dramavideo.online.download.R.id.tvSelect);
        titleText = findViewById(dramavideo.online.download.R.id.tv_task_title);
        deleteButton = findViewById(dramavideo.online.download.R.id.tvSelectCount);

        recyclerView = findViewById(R.id.down_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        configureItemAnimator(recyclerView);

        emptyView = findViewById(dramavideo.online.download.R.id.emptyview);
        toggleAllLayout = findViewById(R.id.linear);

        statusText = findViewById(R.id.tv_status);
        statusIcon = findViewById(R.id.iv_status);

        taskItems = new ArrayList<>();
        adapter = new DownloadingAdapter(this, R.layout.item_m3u8_downloading_new, taskItems, itemListener);
        // Stable ids let the RecyclerView keep row views matched to items when setNewData replaces
        // the list.
        adapter.setHasStableIds(true);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // 获取数据
        VideoDownloadManager.getInstance().fetchDownloadItems(downloadInfosCallback);
        // 初始化监听器
        VideoDownloadManager.getInstance().setGlobalDownloadListener(downloadListener);

    }

    /**
     * The static helpers below only forward to private members or fields. The anonymous callbacks
     * call them with the activity instance. Here the second parameter is passed straight to
     * applyStatus as the status to show.
     */
    public static void setStatus(DownloadingActivity downloadingActivity, int STATE_STOPPED) {
        downloadingActivity.applyStatus(STATE_STOPPED);
    }

    public static List getTaskItems(DownloadingActivity downloadingActivity) {
        return downloadingActivity.taskItems;
    }

    /**
     * Stores the given list itself rather than a copy, and returns it.
     */
    public static List setTaskItems(DownloadingActivity downloadingActivity, List pendingTasks) {
       return downloadingActivity.taskItems=pendingTasks;
    }

    /**
     * Assigns the flag and returns it; no views change until refreshEditMode runs.
     */
    public static boolean setEditMode(DownloadingActivity downloadingActivity, boolean editMode) {
       return downloadingActivity.editMode= editMode;
    }

    public static boolean isEditMode(DownloadingActivity downloadingActivity) {
       return downloadingActivity.editMode;
    }

    public static boolean isAllSelected(DownloadingActivity downloadingActivity) {
       return downloadingActivity.allSelected;
    }

    public static boolean setAllSelected(DownloadingActivity downloadingActivity, boolean b) {
        return downloadingActivity.allSelected= b;
    }

    public static long setLastSpeedTime(DownloadingActivity downloadingActivity, long curTime) {
        return downloadingActivity.lastSpeedTime=curTime;
    }

    public static void refreshEditMode(DownloadingActivity downloadingActivity) {
        downloadingActivity.updateEditMode();
    }

    public static long getLastProgressTime(DownloadingActivity downloadingActivity) {
        return downloadingActivity.lastProgressTime;
    }

    public static long setLastProgressTime(DownloadingActivity downloadingActivity, long curTime) {
        return downloadingActivity.lastProgressTime=curTime;
    }

    public static DownloadingAdapter getAdapter(DownloadingActivity downloadingActivity) {
        return downloadingActivity.adapter;
    }

    public static long getLastSpeedTime(DownloadingActivity downloadingActivity) {
       return downloadingActivity.lastSpeedTime;
    }

    public static void refreshDeleteButton(DownloadingActivity downloadingActivity) {
        downloadingActivity.updateDeleteButton();
    }

    /**
     * Returns the copied selection built by getSelectedTasks, never null.
     */
    public static List getSelectedTasksOf(DownloadingActivity downloadingActivity) {
        return downloadingActivity.getSelectedTasks();
    }

    public static void deleteSelected(DownloadingActivity downloadingActivity, List list) {
        downloadingActivity.deleteSelectedTasks(list);
    }

    public static void promptDelete(DownloadingActivity downloadingActivity, VideoTaskItem item) {
        downloadingActivity.showDeleteConfirm(item);
    }

    /**
     * Entry point used by the listener and the tap handler to redraw one task's row.
     */
    public static void refreshTask(DownloadingActivity downloadingActivity, VideoTaskItem item) {
        downloadingActivity.replaceTaskItem(item);
    }


    /**
     * On the UI thread, finds the first row equal to item by VideoTaskItem.equals and copies that
     * row's isSelect onto item, so a live update keeps a selection made in edit mode. It then
     * stores item in that slot and redraws only that row. An item with no equal row, such as one
     * already removed, is ignored.
     */
    private void replaceTaskItem(VideoTaskItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<VideoTaskItem> items = adapter.getData();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).equals(item)) {
                        item.isSelect = items.get(i).isSelect;
                        items.set(i, item);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        });
    }
}
