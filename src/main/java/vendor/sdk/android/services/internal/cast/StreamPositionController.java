/*
 * Prints the stream position as elapsed time on each progress tick. While setUpdating(false)
 * holds, ticks leave the text alone so a seek bar drag can feed showPosition. With no media the
 * text is invalidText either way.
 */
package vendor.sdk.android.services.internal.cast;

import android.text.format.DateUtils;
import android.widget.TextView;

/** A text showing the stream position (or, during a seek bar drag, the dragged-to position). */
public class StreamPositionController extends PollingController implements SeekTrackingController {
    private final TextView view;
    private final String invalidText;
    private boolean updating = true;

    public StreamPositionController(TextView view, long intervalMs, String invalidText) {
        super(intervalMs);
        this.view = view;
        this.invalidText = invalidText;
    }

    @Override
    public void onProgressUpdated() {
        if (!hasMedia()) view.setText(invalidText);
        else if (updating) showPosition(client().getApproximateStreamPosition());
    }

    @Override
    public void showPosition(long positionMs) { view.setText(DateUtils.formatElapsedTime(positionMs / 1000)); }

    @Override
    public void setUpdating(boolean updating) { this.updating = updating; }
}
