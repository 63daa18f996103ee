/*
 * A tap passes the tapped view, cast to ImageView, to the controller's mute toggle, so it must be
 * set on an ImageView.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.view.View;
import android.widget.ImageView;

class MuteClickListener implements View.OnClickListener {
    private final UIMediaController controller;

    MuteClickListener(UIMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) { controller.onMuteToggleClicked((ImageView) view); }
}
