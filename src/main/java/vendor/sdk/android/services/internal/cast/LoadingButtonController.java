package vendor.sdk.android.services.internal.cast;

import android.view.View;

/** A view shown while the media loads or buffers, else set to invisibleState. */
public class LoadingButtonController extends VisibilityController {
    public LoadingButtonController(View view, int invisibleState) { super(view, invisibleState); }

    @Override
    boolean shown() { return isBusy(); }
}
