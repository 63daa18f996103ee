// Stand-in for Google Play services' Status: the outcome code (0 = success) of a call, with an
// optional message.
package com.google.android.gms.common.api;

import app.vendor.play.services.common.api.Result;

public final class Status implements Result {
  private final int code;
  private final String message;

  public Status(int code) { this(code, null); }

  public Status(int code, String message) { this.code = code; this.message = message; }

  public int getStatusCode() { return code; }

  public String getStatusMessage() { return message; }

  public boolean isSuccess() { return code == 0; }

  @Override
  public Status getStatus() { return this; }
}
