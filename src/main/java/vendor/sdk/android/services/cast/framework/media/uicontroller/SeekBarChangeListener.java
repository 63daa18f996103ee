/*
 * Forwards a SeekBar's three change callbacks to the controller, each with the bar given at
 * construction.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final UIMediaController controller;
    private final SeekBar bar;

    SeekBarChangeListener(UIMediaController controller, SeekBar bar) {
        this.controller = controller;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Passes the stored bar, not the callback's seekBar argument, so the controller always
        // hears about the bar it bound.
        controller.onSeekBarProgressChanged(bar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { controller.onSeekBarStartTrackingTouch(bar); }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { controller.onSeekBarStopTrackingTouch(bar); }
}
