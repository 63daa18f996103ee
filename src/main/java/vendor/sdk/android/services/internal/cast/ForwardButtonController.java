package vendor.sdk.android.services.internal.cast;

import android.view.View;

import vendor.sdk.android.services.cast.framework.media.uicontroller.UIMediaState;

/** Seek-forward button: enabled while the media can be seeked and the position is before the range's end. */
public class ForwardButtonController extends EnabledController {
    final UIMediaState state;

    public ForwardButtonController(View view, UIMediaState state) {
        super(view);
        this.state = state;
    }

    @Override
    boolean enabled() {
        return hasMedia() && client().isSeekable()
                && client().getApproximateStreamPosition() < state.getMaxProgress() + state.getProgressOffset();
    }
}
