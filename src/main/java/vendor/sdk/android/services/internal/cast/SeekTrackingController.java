package vendor.sdk.android.services.internal.cast;

/** A view that follows a seek bar's drag: it shows the dragged-to position, not the playing one. */
public interface SeekTrackingController {
    /** Shows the given stream position in milliseconds. */
    void showPosition(long positionMs);

    /** false while the user drags: position ticks leave the view alone; true resumes them. */
    void setUpdating(boolean updating);
}
