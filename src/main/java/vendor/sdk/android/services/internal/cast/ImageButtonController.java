package vendor.sdk.android.services.internal.cast;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.media.ImageHints;

/** ImageViewController with a second view that stands in while no image is shown (with no loader: always). */
public class ImageButtonController extends ImageViewController {
    private final View viewIfNoImage;

    public ImageButtonController(ImageView view, Context context, ImageHints hints, int placeholderResId,
                                 View viewIfNoImage) {
        super(view, context, hints, placeholderResId);
        this.viewIfNoImage = viewIfNoImage;
    }

    @Override
    public void onMediaStatusUpdated() {
        super.onMediaStatusUpdated();
        if (viewIfNoImage != null) viewIfNoImage.setVisibility(View.VISIBLE);
    }
}
