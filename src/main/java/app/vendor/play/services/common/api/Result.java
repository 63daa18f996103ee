/*
 * Any result type whose outcome is read through its Status.
 */
package app.vendor.play.services.common.api;

import com.google.android.gms.common.api.Status;

public interface Result {
  Status getStatus();
}
