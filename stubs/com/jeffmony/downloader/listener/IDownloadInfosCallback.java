// Stand-in for the outside downloader library com.jeffmony.downloader (no registry serves it):
// receives the manager's task list once per fetch.
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

import java.util.List;

public interface IDownloadInfosCallback {
    void onDownloadInfos(List<VideoTaskItem> items);
}
