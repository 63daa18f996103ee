/*
 * A tap passes the tapped view, cast to ImageView, to the controller's play/pause toggle; set it
 * only on an ImageView.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.view.View;
import android.widget.ImageView;

class PlayPauseClickListener implements View.OnClickListener {
    private final UIMediaController controller;

    PlayPauseClickListener(UIMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) { controller.onPlayPauseToggleClicked((ImageView) view); }
}
