package vendor.sdk.android.services.internal.cast;

import android.view.View;

/** A button for one of the app's own actions (the app handles its click): enabled while media is loaded. */
public class CustomButtonController extends EnabledController {
    public CustomButtonController(View view, int customActionIndex) { super(view); }
}
