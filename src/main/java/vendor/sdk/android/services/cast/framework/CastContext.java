package vendor.sdk.android.services.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;

/** The app's one cast context: its options and session manager. */
public class CastContext {
  private static CastContext instance;
  private final CastOptions options;
  private final SessionManager sessionManager = new SessionManager();

  private CastContext(CastOptions options) { this.options = options; }

  /** Sets up the shared context with the app's options (replacing an earlier one, ending its session). */
  public static CastContext init(Context context, CastOptions options) {
    if (instance != null) instance.sessionManager.endCurrentSession();
    return instance = new CastContext(options);
  }

  /** The shared context, set up with no media options if the app has not called init. */
  public static CastContext getSharedInstance(Context context) {
    return instance != null ? instance : init(context, new CastOptions(null));
  }

  public static CastContext getSharedInstanceOrNull(Context context) { return instance; }

  public CastOptions getCastOptions() { return options; }

  public SessionManager getSessionManager() { return sessionManager; }
}
