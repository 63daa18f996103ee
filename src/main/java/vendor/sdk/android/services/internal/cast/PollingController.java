/*
 * Adds timed redraws to a view updater. On session connect it registers itself as a progress
 * listener on the media controller at intervalMs, and on session end it removes itself. Timer
 * ticks and status updates both end in onProgressUpdated.
 */
package vendor.sdk.android.services.internal.cast;

import app.cast.remote.CastMediaController;
import vendor.sdk.android.services.cast.framework.CastSession;
import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/** A view updater that also redraws on the media controller's progress timer, at its own interval. */
abstract class PollingController extends ViewUpdater implements CastMediaController.ProgressListener {
    private final long intervalMs;

    PollingController(long intervalMs) { this.intervalMs = intervalMs; }

    @Override
    public void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        if (client() != null) client().addProgressListener(this, intervalMs);
    }

    @Override
    public void onSessionEnded() {
        // Removal runs before super.onSessionEnded, the mirror of onSessionConnected, where super
        // runs before client() is read.
        if (client() != null) client().removeProgressListener(this);
        super.onSessionEnded();
    }

    @Override
    public void onProgress(long position, long duration) { onProgressUpdated(); }

    @Override
    public void onMediaStatusUpdated() { onProgressUpdated(); }
}
