package vendor.sdk.android.services.internal.cast;

import android.view.View;

/** The button that opens the expanded controller: enabled while media is loaded. */
public class LaunchButtonController extends EnabledController {
    public LaunchButtonController(View view) { super(view); }
}
