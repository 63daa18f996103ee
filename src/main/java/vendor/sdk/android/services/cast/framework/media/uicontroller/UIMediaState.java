package vendor.sdk.android.services.cast.framework.media.uicontroller;

import app.cast.remote.CastMediaController;

/**
 * The seek range of the attached media. Seek bar progress counts from getProgressOffset(): 0 for
 * a stream with a duration, the start of the seekable window for a live stream.
 */
public class UIMediaState {
    public CastMediaController mediaController;

    public static UIMediaState create() { return new UIMediaState(); }

    private boolean liveWindow() {
        return mediaController != null && mediaController.isLiveStream() && mediaController.isSeekable();
    }

    public long getProgressOffset() { return liveWindow() ? mediaController.getLiveSeekableRangeStart() : 0; }

    /** Progress counts from the offset, so the seekable range always starts at 0. */
    public long getMinProgress() { return 0; }

    public long getMaxProgress() {
        if (mediaController == null || !mediaController.isMediaActive()) return 0;
        return liveWindow() ? mediaController.getLiveSeekableRangeEnd() - getProgressOffset()
                : Math.max(0, mediaController.getStreamDuration());
    }

    /** True when the stream position (not progress) is at the end of a live stream's window. */
    public boolean isAtLiveEdge(long position) {
        return liveWindow() && position >= mediaController.getLiveSeekableRangeEnd();
    }
}
