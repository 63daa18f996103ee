package vendor.sdk.android.services.internal.cast;

import android.view.View;

import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/** A button enabled while enabled() holds (by default: media is loaded). */
abstract class EnabledController extends ViewUpdater {
    final View view;

    EnabledController(View view) { this.view = view; }

    boolean enabled() { return hasMedia(); }

    @Override
    public void onMediaStatusUpdated() { view.setEnabled(enabled()); }

    @Override
    public void onProgressUpdated() { onMediaStatusUpdated(); }
}
