// Stand-in for Google Play services' BasePendingResult: a result that is set once, later, and
// handed to the callback set on it.
package com.google.android.gms.common.api.internal;

import app.vendor.play.services.common.api.PendingResult;
import app.vendor.play.services.common.api.Result;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public abstract class BasePendingResult<R extends Result> implements PendingResult<R> {
  private R result;
  private ResultCallback<? super R> callback;

  public BasePendingResult(GoogleApiClient client) {}

  /** Sets the result (the first one set stays) and calls the callback. */
  public final void setResult(R r) {
    if (result != null) return;
    result = r;
    if (callback != null) callback.onResult(r);
  }

  /** Makes the result that reports a failure with this status. */
  public abstract R createFailedResult(Status status);

  @Override
  public void setResultCallback(ResultCallback<? super R> cb) {
    callback = cb;
    if (result != null) cb.onResult(result);
  }

  @Override
  public R getResult() { return result; }
}
