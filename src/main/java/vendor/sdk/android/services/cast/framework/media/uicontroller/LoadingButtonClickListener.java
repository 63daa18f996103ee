package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.view.View;

/** The loading button stands where play/pause stands while media loads: a tap toggles playback. */
class LoadingButtonClickListener implements View.OnClickListener {
    private final UIMediaController controller;

    LoadingButtonClickListener(UIMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) { controller.onPlayPauseToggleClicked(null); }
}
