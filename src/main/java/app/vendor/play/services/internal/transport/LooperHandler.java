/*
 * A Handler bound to the given looper, which runs its posts there.
 */
package app.vendor.play.services.internal.transport;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
  public LooperHandler(Looper looper) { super(looper); }
}
