package vendor.sdk.android.services.internal.cast;

import android.content.Context;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.media.ImageHints;

import vendor.sdk.android.services.cast.framework.media.uicontroller.ViewUpdater;

/**
 * An image view for the media's image. No image loader is set up to fetch one, so it shows the
 * placeholder (or nothing when none is given).
 */
public class ImageViewController extends ViewUpdater {
    private final ImageView view;
    private final int placeholderResId;

    public ImageViewController(ImageView view, Context context, ImageHints hints, int placeholderResId) {
        this.view = view;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public void onMediaStatusUpdated() {
        if (placeholderResId != 0) view.setImageResource(placeholderResId);
        else view.setImageDrawable(null);
    }
}
