// Stand-in for the outside downloader library com.jeffmony.downloader (no registry serves it):
// one download task, told apart by its URL; the manager updates its state and counts.
package com.jeffmony.downloader.model;

import java.io.Serializable;
import java.util.Map;

public class VideoTaskItem implements Serializable {
    public static final int DEFAULT = 0, PENDING = 1, START = 2, DOWNLOADING = 3, PAUSE = 4, SUCCESS = 5, ERROR = 6;

    private final String url;
    public String mName;
    public Map<String, String> header;
    public boolean isSelect;
    public volatile int state = DEFAULT;
    public volatile long curBytes, totalSize = -1, speed;

    public VideoTaskItem(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }

    public int getTaskState() { return state; }

    public boolean isRunningTask() { return state == PENDING || state == START || state == DOWNLOADING; }

    public boolean isCompleted() { return state == SUCCESS; }

    /** Bytes on disk so far. */
    public long getCurTs() { return curBytes; }

    public long getTotalSize() { return totalSize; }

    public String getPercentString() {
        return (totalSize > 0 ? curBytes * 100 / totalSize : 0) + "%";
    }

    public String getSpeedString() {
        return speed < 1024 ? speed + "B/s" : speed / 1024 + "KB/s";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoTaskItem && url.equals(((VideoTaskItem) o).url);
    }

    @Override
    public int hashCode() { return url.hashCode(); }
}
