package vendor.sdk.android.services.internal.cast;

import android.view.View;
import android.widget.TextView;

/** A text (e.g. "nothing is playing") shown only while no media is loaded. */
public class EmptyTextController extends VisibilityController {
    public EmptyTextController(TextView view) { super(view, View.GONE); }

    @Override
    boolean shown() { return !hasMedia(); }
}
