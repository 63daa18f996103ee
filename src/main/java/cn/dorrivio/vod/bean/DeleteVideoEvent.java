package cn.dorrivio.vod.bean;

import com.jeffmony.downloader.model.VideoTaskItem;

/** EventBus event: a download task left the list; empty is true when none is left. */
public class DeleteVideoEvent {
    public final VideoTaskItem item;
    public final boolean empty;

    public DeleteVideoEvent(VideoTaskItem item, boolean empty) {
        this.item = item;
        this.empty = empty;
    }
}
