package vendor.sdk.android.services.cast.framework.media.uicontroller;

import app.cast.remote.CastMediaController;
import vendor.sdk.android.services.cast.framework.CastSession;

/** Keeps one bound view in step with the attached session; onMediaStatusUpdated redraws it. */
public abstract class ViewUpdater {
    private CastSession session;

    protected CastSession session() { return session; }

    /** The attached session's media controller, or null when none is attached. */
    protected CastMediaController client() { return session == null ? null : session.getMediaController(); }

    /** True when a session is attached and the receiver has media loaded. */
    protected boolean hasMedia() { return client() != null && client().isMediaActive(); }

    /** True while the media buffers (4) or loads (5). */
    protected boolean isBusy() { return client() != null && client().getPlayerState() >= 4; }

    public void onSessionConnected(CastSession session) { this.session = session; }

    /** Drops the session and redraws the view in its no-session state. */
    public void onSessionEnded() {
        session = null;
        onMediaStatusUpdated();
    }

    public abstract void onMediaStatusUpdated();

    public void onProgressUpdated() {}
}
