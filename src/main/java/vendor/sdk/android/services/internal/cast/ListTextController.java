package vendor.sdk.android.services.internal.cast;

import android.widget.TextView;

import java.util.List;

/** A status text: shows the given strings, one a line, while the media loads or buffers. */
public class ListTextController extends ItemsTextController {
    public ListTextController(TextView view, List<String> list) { super(view, list); }

    @Override
    boolean shown() { return isBusy(); }
}
