package vendor.sdk.android.services.internal.cast;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/**
 * A text showing the stream duration. With no known duration (no media, a live stream) it shows
 * invalidText, or, when a viewIfNoDuration is given, that view in its place.
 */
public class StreamDurationController extends ViewUpdater {
    private final TextView view;
    private final String invalidText;
    private final View viewIfNoDuration;

    public StreamDurationController(TextView view, String invalidText, View viewIfNoDuration) {
        this.view = view;
        this.invalidText = invalidText;
        this.viewIfNoDuration = viewIfNoDuration;
    }

    @Override
    public void onMediaStatusUpdated() {
        long duration = hasMedia() && !client().isLiveStream() ? client().getStreamDuration() : 0;
        view.setText(duration > 0 ? DateUtils.formatElapsedTime(duration / 1000) : invalidText);
        if (viewIfNoDuration != null) {
            view.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);
            viewIfNoDuration.setVisibility(duration > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
