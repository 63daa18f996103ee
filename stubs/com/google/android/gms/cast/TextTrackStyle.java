// Stand-in for Google Play services' TextTrackStyle: how text tracks are drawn (its JSON form).
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class TextTrackStyle {
  public final JSONObject json;

  public TextTrackStyle(JSONObject json) { this.json = json; }
}
