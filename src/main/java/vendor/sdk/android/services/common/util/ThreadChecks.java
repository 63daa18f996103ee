package vendor.sdk.android.services.common.util;

import app.vendor.play.services.common.util.Checks;

/** The same checks under the name the UI classes use. */
public final class ThreadChecks extends Checks {}
