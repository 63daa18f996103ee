package vendor.sdk.android.services.internal.cast;

import android.view.View;

import vendor.sdk.android.services.cast.framework.CastContext;

/** The disconnect button: enabled while a session is attached; a tap ends it. */
public class DisconnectButtonController extends EnabledController {
    public DisconnectButtonController(View view) {
        super(view);
        view.setOnClickListener(v -> {
            if (session() != null) CastContext.getSharedInstance(v.getContext()).getSessionManager().endCurrentSession();
        });
    }

    @Override
    boolean enabled() { return session() != null && session().isConnected(); }
}
