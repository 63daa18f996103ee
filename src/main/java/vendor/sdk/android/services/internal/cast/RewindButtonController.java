package vendor.sdk.android.services.internal.cast;

import android.view.View;

import vendor.sdk.android.services.cast.framework.media.uicontroller.UIMediaState;

/** Seek-back button: enabled while the media can be seeked and the position is past the range's start. */
public class RewindButtonController extends ForwardButtonController {
    public RewindButtonController(View view, UIMediaState state) { super(view, state); }

    @Override
    boolean enabled() {
        return hasMedia() && client().isSeekable()
                && client().getApproximateStreamPosition() > state.getMinProgress() + state.getProgressOffset();
    }
}
