// Stand-in for Google Play services' internal exception a media request throws when it cannot be
// sent (e.g. no media session on the receiver).
package com.google.android.gms.cast.internal;

public class zzal extends Exception {
  public zzal(String message) { super(message); }
}
