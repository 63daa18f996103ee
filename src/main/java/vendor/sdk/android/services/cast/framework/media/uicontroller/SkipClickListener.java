/*
 * A tap calls the controller's onSkipNextClicked with the tapped view; the listener holds nothing
 * but its controller.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    private final UIMediaController controller;

    SkipClickListener(UIMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) { controller.onSkipNextClicked(view); }
}
