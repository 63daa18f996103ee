package vendor.sdk.android.services.internal.cast;

/** The kinds of UI binding whose use UsageTracker records. */
public enum ControllerType { UI_MEDIA_CONTROLLER, SEEK_CONTROLLER, PAUSE_CONTROLLER }
