package vendor.sdk.android.services.internal.cast;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

import vendor.sdk.android.services.cast.framework.media.uicontroller.UIMediaState;

/** SeekBarController for the cast seek bar widget (which itself ignores updates during a drag). */
public class CastSeekBarController extends SeekBarController {
    public CastSeekBarController(CastSeekBar bar, long intervalMs, UIMediaState state) { super(bar, intervalMs, state); }
}
