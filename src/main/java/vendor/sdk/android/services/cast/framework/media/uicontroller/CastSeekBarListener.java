/*
 * Forwards a CastSeekBar's progress, start-touch and stop-touch callbacks, with the bar, to the
 * UIMediaController it was made for; only code in this package can create it.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

/** Routes a CastSeekBar's drags back into the UIMediaController that bound it. */
public class CastSeekBarListener {
    private final UIMediaController controller;

    CastSeekBarListener(UIMediaController controller) {
        this.controller = controller;
    }

    public void onProgressChanged(CastSeekBar bar, int progress, boolean fromUser) {
        controller.onCastSeekBarProgressChanged(bar, progress, fromUser);
    }

    public void onStartTrackingTouch(CastSeekBar bar) { controller.onCastSeekBarStartTrackingTouch(bar); }

    public void onStopTrackingTouch(CastSeekBar bar) { controller.onCastSeekBarStopTrackingTouch(bar); }
}
