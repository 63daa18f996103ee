/*
 * A tap calls the controller's onForwardClicked with the tapped view and the step in milliseconds
 * fixed when this listener was made.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    private final UIMediaController controller;
    private final long stepMs;

    ForwardClickListener(UIMediaController controller, long stepMs) {
        this.controller = controller;
        this.stepMs = stepMs;
    }

    @Override
    public void onClick(View view) { controller.onForwardClicked(view, stepMs); }
}
