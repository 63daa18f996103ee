// Stand-in for Google Play services' Status: the outcome code (0 = success) of a call (the
// message it may come with is not kept).
package com.google.android.gms.common.api;

import app.vendor.play.services.common.api.Result;

public final class Status implements Result {
  private final int code;

  public Status(int code) { this.code = code; }

  public Status(int code, String message) { this(code); }

  public int getStatusCode() { return code; }

  public boolean isSuccess() { return code == 0; }

  @Override
  public Status getStatus() { return this; }
}
