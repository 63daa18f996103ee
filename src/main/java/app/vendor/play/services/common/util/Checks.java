/*
 * Guards that throw at once: one unless called on the main thread, one on a null value.
 */
package app.vendor.play.services.common.util;

import android.os.Looper;

public class Checks {
  public static void checkMainThread(String message) {
    if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
  }

  public static <T> T checkNotNull(T value) {
    if (value == null) throw new NullPointerException("null reference");
    return value;
  }
}
