package vendor.sdk.android.services.internal.cast;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cast.MediaInfo;

/** The tracks chooser button: enabled while the media has tracks and the chooser can be shown. */
public class TracksButtonController extends EnabledController {
    private final Activity activity;

    public TracksButtonController(View view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    @Override
    boolean enabled() {
        MediaInfo media = hasMedia() ? client().getMediaInfo() : null;
        return activity instanceof FragmentActivity && media != null && media.json.optJSONArray("tracks") != null
                && media.json.optJSONArray("tracks").length() > 0;
    }
}
