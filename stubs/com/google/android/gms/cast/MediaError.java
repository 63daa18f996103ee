// Stand-in for Google Play services' MediaError: an error message from the receiver's media
// channel (its type, e.g. INVALID_REQUEST).
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaError {
  public final JSONObject json;

  public MediaError(JSONObject json) { this.json = json; }

  public String getType() { return json.optString("type"); }
}
