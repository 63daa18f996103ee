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

  /** Player state (0 unknown, 1 idle, 2 paused, 3 playing, 4 buffering, 5 loading). */
  public int getPlayerState() { return Math.max(0, PLAYER_STATES.indexOf(json.optString("playerState"))); }

  /** Idle reason (0 none, 1 finished, 2 cancelled, 3 interrupted, 4 error). */
  public int getIdleReason() { return Math.max(0, IDLE_REASONS.indexOf(json.optString("idleReason"))); }

  /** Number of queue items. */
  public int getQueueItemCount() { return items().length(); }

  /** Queue item at an index (null when out of range). */
  public MediaQueueItem getQueueItem(int index) {
    JSONObject item = items().optJSONObject(index);
    return item == null ? null : new MediaQueueItem(item);
  }

  /** Queue item by id (null when not in the queue). */
  public MediaQueueItem getQueueItemById(int itemId) {
    for (int i = 0; i < items().length(); i++)
      if (items().optJSONObject(i).optInt("itemId") == itemId) return getQueueItem(i);
    return null;
  }

  /** Current item id (0 none). */
  public int getCurrentItemId() { return json.optInt("currentItemId"); }

  /** Loading item id (0 none). */
  public int getLoadingItemId() { return json.optInt("loadingItemId"); }

  /** Preloaded item id (0 none). */
  public int getPreloadedItemId() { return json.optInt("preloadedItemId"); }

  /** Whether the receiver supports a media command (bit of supportedMediaCommands). */
  public boolean isMediaCommandSupported(long command) { return (json.optLong("supportedMediaCommands") & command) != 0; }

  /** Live seekable range {start, end} in seconds (null when none). */
  public JSONObject getLiveSeekableRange() { return json.optJSONObject("liveSeekableRange"); }

  /** Whether an ad is playing. */
  public boolean isPlayingAd() { return json.optBoolean("playingAd"); }

  private JSONArray items() {
    JSONArray items = json.optJSONArray("items");
    return items == null ? new JSONArray() : items;
  }
}
