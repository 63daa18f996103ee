// Stand-in for the outside downloader library com.jeffmony.downloader (no registry serves it):
// task callbacks, called on the task's worker thread (pause on the caller's thread).
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

public abstract class DownloadListener {
    public void onDownloadDefault(VideoTaskItem item) {}
    public void onDownloadPending(VideoTaskItem item) {}
    public void onDownloadPrepare(VideoTaskItem item) {}
    public void onDownloadStart(VideoTaskItem item) {}
    public void onDownloadProgress(VideoTaskItem item) {}
    public void onDownloadSpeed(VideoTaskItem item) {}
    public void onDownloadSuccess(VideoTaskItem item) {}
    public void onDownloadMerge(VideoTaskItem item) {}
    public void onDownloadPause(VideoTaskItem item) {}
    public void onDownloadError(VideoTaskItem item) {}
}
