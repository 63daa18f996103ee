package vendor.sdk.android.services.internal.cast;

import android.util.Log;

/** Records which UI bindings an app uses, in the log. */
public final class UsageTracker {
    private UsageTracker() {}

    public static void record(ControllerType type) { Log.d("UsageTracker", "used " + type); }
}
