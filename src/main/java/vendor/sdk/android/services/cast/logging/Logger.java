/*
 * Writes error messages, with their throwable, to Android's log under the tag given at
 * construction.
 */
package vendor.sdk.android.services.cast.logging;

import android.util.Log;

public class Logger {
  private final String tag;

  public Logger(String tag) { this.tag = tag; }

  public void error(String message, Throwable t) { Log.e(tag, message, t); }
}
