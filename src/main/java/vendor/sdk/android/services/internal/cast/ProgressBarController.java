/*
 * Draws the stream position on a progress bar. The UIMediaState gets the session's media
 * controller on connect and loses it on end. Each tick or status update sets the bar's max from
 * that state and sets its progress to the position minus the state's offset.
 */
package vendor.sdk.android.services.internal.cast;

import android.widget.ProgressBar;

import vendor.sdk.android.services.cast.framework.CastSession;
import vendor.sdk.android.services.cast.framework.media.uicontroller.UIMediaState;

/** A progress bar showing the stream position within the seekable range (duration or live window). */
public class ProgressBarController extends PollingController {
    final ProgressBar bar;
    private final UIMediaState state;
    private boolean updating = true;

    public ProgressBarController(ProgressBar bar, long intervalMs) { this(bar, intervalMs, UIMediaState.create()); }

    ProgressBarController(ProgressBar bar, long intervalMs, UIMediaState state) {
        super(intervalMs);
        this.bar = bar;
        this.state = state;
    }

    /** false stops position updates (while the user drags the bar); true resumes them. */
    public void setUpdating(boolean updating) { this.updating = updating; }

    @Override
    public void onSessionConnected(CastSession session) {
        super.onSessionConnected(session);
        state.mediaController = client();
    }

    @Override
    public void onSessionEnded() {
        state.mediaController = null;
        super.onSessionEnded();
    }

    @Override
    public void onProgressUpdated() {
        boolean media = hasMedia();
        // With no media the bar is reset to 0 even while updating is false. Example: a position of
        // 90000 ms with an offset of 60000 gives progress 30000.
        if (updating || !media) {
            bar.setMax((int) state.getMaxProgress());
            bar.setProgress(media ? (int) (client().getApproximateStreamPosition() - state.getProgressOffset()) : 0);
        }
    }
}
