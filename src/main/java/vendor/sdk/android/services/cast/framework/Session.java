package vendor.sdk.android.services.cast.framework;

/** A connection to a receiver device. */
public abstract class Session {
  public abstract boolean isConnected();
}
