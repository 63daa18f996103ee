// Stand-in for a Google Play services cast class that sendCustomData takes a list of: one entry of
// a custom message, in its media-channel form.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class zzda {
  public final JSONObject json;

  public zzda(JSONObject json) { this.json = json; }
}
