/*
 * A tap hands the tapped view to the controller's bindLaunchButton; the listener holds nothing but
 * its controller.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.view.View;

class LaunchClickListener implements View.OnClickListener {
    private final UIMediaController controller;

    LaunchClickListener(UIMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) { controller.bindLaunchButton(view); }
}
