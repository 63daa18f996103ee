// Stand-in for Google Play services' MediaInfo: a media item as the media channel carries it
// (contentId, streamType, duration in seconds, metadata).
package com.google.android.gms.cast;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaInfo {
  public static final String[] STREAM_TYPES = {"NONE", "BUFFERED", "LIVE"};
  public final JSONObject json;

  public MediaInfo(JSONObject json) { this.json = json; }

  /** A media item; streamType 1 buffered, 2 live; duration in ms. */
  public MediaInfo(String contentId, int streamType, long duration, JSONObject metadata) {
    this(new JSONObject());
    try {
      json.put("contentId", contentId).put("streamType", STREAM_TYPES[streamType])
          .put("duration", duration / 1000.0).putOpt("metadata", metadata);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public String getContentId() { return json.optString("contentId"); }

  public JSONObject getMetadata() { return json.optJSONObject("metadata"); }

  /** Stream duration in ms (0 when unknown). */
  public long getStreamDuration() { return (long) (json.optDouble("duration", 0) * 1000); }

  /** Stream type (0 none, 1 buffered, 2 live). */
  public int getStreamType() { return java.util.Arrays.asList(STREAM_TYPES).indexOf(json.optString("streamType")); }
}
