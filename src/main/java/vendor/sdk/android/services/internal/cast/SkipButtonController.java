package vendor.sdk.android.services.internal.cast;

import android.view.View;

import com.google.android.gms.cast.MediaStatus;

import app.cast.remote.CastMediaController;

/** A skip button: shown while the queue holds an item after the current one, else invisibleState. */
public class SkipButtonController extends VisibilityController {
    public SkipButtonController(View view, int invisibleState) { super(view, invisibleState); }

    @Override
    boolean shown() {
        MediaStatus status = hasMedia() ? client().getMediaStatus() : null;
        if (status == null) return false;
        int index = CastMediaController.findItemIndex(client(), status.getCurrentItemId());
        return index >= 0 && index < status.getQueueItemCount() - 1;
    }
}
