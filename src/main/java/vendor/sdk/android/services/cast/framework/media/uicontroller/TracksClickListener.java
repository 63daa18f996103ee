/*
 * A tap hands the tapped view to the controller's bindTracksButton; the listener holds nothing but
 * its controller.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.view.View;

class TracksClickListener implements View.OnClickListener {
    private final UIMediaController controller;

    TracksClickListener(UIMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) { controller.bindTracksButton(view); }
}
