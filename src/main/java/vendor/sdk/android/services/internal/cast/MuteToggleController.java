/*
 * Keeps the mute toggle in step with the session, reread on every status and progress update:
 * enabled only while a session is connected, and selected only while that session is also muted.
 */
package vendor.sdk.android.services.internal.cast;

import android.content.Context;
import android.widget.ImageView;

import vendor.sdk.android.services.cast.framework.CastSession;
import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/** The mute toggle: enabled while the session is connected, selected while it is muted. */
public class MuteToggleController extends ViewUpdater {
    private final ImageView view;

    public MuteToggleController(ImageView view, Context context) { this.view = view; }

    @Override
    public void onMediaStatusUpdated() {
        CastSession session = session();
        boolean connected = session != null && session.isConnected();
        view.setEnabled(connected);
        // The connected check comes first, so isMute is never called on a null session.
        view.setSelected(connected && session.isMute());
    }

    @Override
    public void onProgressUpdated() { onMediaStatusUpdated(); }
}
