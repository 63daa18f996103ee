package vendor.sdk.android.services.internal.cast;

import android.widget.SeekBar;

import vendor.sdk.android.services.cast.framework.media.uicontroller.UIMediaState;

/** A seek bar following the stream position; enabled only while the media can be seeked. */
public class SeekBarController extends ProgressBarController {
    public SeekBarController(SeekBar bar, long intervalMs, UIMediaState state) { super(bar, intervalMs, state); }

    @Override
    public void onProgressUpdated() {
        super.onProgressUpdated();
        bar.setEnabled(hasMedia() && client().isSeekable());
    }
}
