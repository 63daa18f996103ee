package vendor.sdk.android.services.internal.cast;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/** A text showing the given strings, one a line, while shown() holds (by default: media is loaded). */
public class ItemsTextController extends ViewUpdater {
    private final TextView view;
    private final List<String> items;

    public ItemsTextController(TextView view, List<String> items) {
        this.view = view;
        this.items = items;
    }

    boolean shown() { return hasMedia(); }

    @Override
    public void onMediaStatusUpdated() { view.setText(shown() ? TextUtils.join("\n", items) : ""); }
}
