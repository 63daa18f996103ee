package vendor.sdk.android.services.internal.cast;

import android.view.View;

import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/** A view shown while shown() holds (by default: media is loaded), else set to invisibleState. */
public class VisibilityController extends ViewUpdater {
    final View view;
    private final int invisibleState;

    public VisibilityController(View view, int invisibleState) {
        this.view = view;
        this.invisibleState = invisibleState;
    }

    boolean shown() { return hasMedia(); }

    @Override
    public void onMediaStatusUpdated() { view.setVisibility(shown() ? View.VISIBLE : invisibleState); }
}
