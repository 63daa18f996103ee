// Stand-in for Google Play services' MediaQueueItem: an entry of the receiver's queue (itemId,
// media, autoplay) in its media-channel form.
package com.google.android.gms.cast;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaQueueItem {
  public final JSONObject json;

  public MediaQueueItem(JSONObject json) { this.json = json; }

  /** A new item (no id yet: the receiver gives it one). */
  public MediaQueueItem(MediaInfo media) {
    this(new JSONObject());
    try {
      json.put("media", media.json).put("autoplay", true);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The item id (0 until the receiver has given one). */
  public int getItemId() { return json.optInt("itemId"); }

  /** The item's media. */
  public MediaInfo getMedia() {
    JSONObject media = json.optJSONObject("media");
    return media == null ? null : new MediaInfo(media);
  }
}
