package app.vendor.play.services.common.api;

/** A result that arrives later; the callback runs once it is set (at once if it already is). */
public interface PendingResult<R extends Result> {
  void setResultCallback(ResultCallback<? super R> callback);

  /** The result, or null while it is still pending. */
  R getResult();

  interface ResultCallback<R> {
    void onResult(R result);
  }
}
