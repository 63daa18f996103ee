// Stand-in for Google Play services' MediaStatus: one entry of a MEDIA_STATUS message (player
// state, position, queue, ...), read from its JSON.
package com.google.android.gms.cast;

import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaStatus {
  public static final List<String> PLAYER_STATES =
      Arrays.asList("UNKNOWN", "IDLE", "PAUSED", "PLAYING", "BUFFERING", "LOADING");
  public static final List<String> IDLE_REASONS =
      Arrays.asList("NONE", "FINISHED", "CANCELLED", "INTERRUPTED", "ERROR");
  public final JSONObject json;

  public MediaStatus(JSONObject json) { this.json = json; }

  public long getMediaSessionId() { return json.optLong("mediaSessionId"); }

  /** Stream position in ms when the status was sent. */
  public long getStreamPosition() { return (long) (json.optDouble("currentTime", 0) * 1000); }

  public double getPlaybackRate() { return json.optDouble("playbackRate", 1); }

  public MediaInfo getMediaInfo() {
    JSONObject media = json.optJSONObject("media");
    return media == null ? null : new MediaInfo(media);
  }

  /** Wk0nFA: player state (0 unknown, 1 idle, 2 paused, 3 playing, 4 buffering, 5 loading). */
  public int Wk0nFA() { return Math.max(0, PLAYER_STATES.indexOf(json.optString("playerState"))); }

  /** JRvYQZQ: idle reason (0 none, 1 finished, 2 cancelled, 3 interrupted, 4 error). */
  public int JRvYQZQ() { return Math.max(0, IDLE_REASONS.indexOf(json.optString("idleReason"))); }

  /** FHGHdV18j: number of queue items. */
  public int FHGHdV18j() { return items().length(); }

  /** JrCeWE3: queue item at an index (null when out of range). */
  public MediaQueueItem JrCeWE3(int index) {
    JSONObject item = items().optJSONObject(index);
    return item == null ? null : new MediaQueueItem(item);
  }

  /** zqYiVp: queue item by id (null when not in the queue). */
  public MediaQueueItem zqYiVp(int itemId) {
    for (int i = 0; i < items().length(); i++)
      if (items().optJSONObject(i).optInt("itemId") == itemId) return JrCeWE3(i);
    return null;
  }

  /** Ow9uJ3: current item id (0 none). */
  public int Ow9uJ3() { return json.optInt("currentItemId"); }

  /** lS0UEekj: loading item id (0 none). */
  public int lS0UEekj() { return json.optInt("loadingItemId"); }

  /** Zj6K9feoD: preloaded item id (0 none). */
  public int Zj6K9feoD() { return json.optInt("preloadedItemId"); }

  /** KH9wGW: whether the receiver supports a media command (bit of supportedMediaCommands). */
  public boolean KH9wGW(long command) { return (json.optLong("supportedMediaCommands") & command) != 0; }

  /** yWyiYWIqq: live seekable range {start, end} in seconds (null when none). */
  public JSONObject yWyiYWIqq() { return json.optJSONObject("liveSeekableRange"); }

  /** YSTbu: whether an ad is playing. */
  public boolean YSTbu() { return json.optBoolean("playingAd"); }

  private JSONArray items() {
    JSONArray items = json.optJSONArray("items");
    return items == null ? new JSONArray() : items;
  }
}
