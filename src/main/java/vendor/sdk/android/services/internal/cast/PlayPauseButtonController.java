package vendor.sdk.android.services.internal.cast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.cast.remote.CastMediaController;
import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/**
 * The play/pause button: pause (stop for a live stream, when given) while playing, play otherwise.
 * While the media loads or buffers a given loading indicator stands in its place; with no media it
 * is disabled, and hidden when hideWhenStopped.
 */
public class PlayPauseButtonController extends ViewUpdater {
    private final ImageView view;
    private final Drawable play, pause, stop;
    private final View loading;
    private final boolean hideWhenStopped;

    public PlayPauseButtonController(ImageView view, Context context, Drawable play, Drawable pause,
                                     Drawable stop, View loading, boolean hideWhenStopped) {
        this.view = view;
        this.play = play;
        this.pause = pause;
        this.stop = stop;
        this.loading = loading;
        this.hideWhenStopped = hideWhenStopped;
    }

    @Override
    public void onMediaStatusUpdated() {
        CastMediaController client = client();
        boolean media = hasMedia(), busy = isBusy();
        if (loading != null) loading.setVisibility(busy ? View.VISIBLE : View.GONE);
        view.setVisibility((busy && loading != null) || (!media && hideWhenStopped) ? View.INVISIBLE : View.VISIBLE);
        view.setEnabled(media);
        boolean playing = client != null && client.isPlaying();
        view.setImageDrawable(!playing ? play : client.isLiveStream() && stop != null ? stop : pause);
    }
}
