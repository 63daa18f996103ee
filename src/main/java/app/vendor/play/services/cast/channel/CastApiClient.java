package app.vendor.play.services.cast.channel;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.internal.zzal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media channel: sends JSON requests with fresh request ids, completes each request when the
 * answer with its id arrives, and keeps the last MEDIA_STATUS to answer state questions.
 */
public class CastApiClient {
  public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";
  private static final int FAILED = 2100;
  private static final int NOT_CONNECTED = 2103;
  private final Map<Long, RequestCallback> pending = new HashMap<>();
  private StatusListener statusListener;
  private ChannelCallbacks channel;
  private MediaStatus status;
  private MediaInfo mediaInfo;
  private long statusTime;

  /** Told after each status what changed in it, and of error answers. */
  public interface StatusListener {
    void onStatusUpdated(boolean playback, boolean metadata, boolean queue);

    void onError(MediaError error);
  }

  public void setStatusListener(StatusListener listener) { statusListener = listener; }

  public void setChannelCallbacks(ChannelCallbacks callbacks) { channel = callbacks; }

  public String getNamespace() { return NAMESPACE; }

  public long allocateRequestId() { return channel.nextRequestId(); }

  public MediaStatus getMediaStatus() { return status; }

  public MediaInfo getMediaInfo() { return mediaInfo; }

  public long getStreamDuration() { return mediaInfo == null ? 0 : mediaInfo.getStreamDuration(); }

  /** The last reported position, moved on by the time since at the playback rate while playing. */
  public long getApproximateStreamPosition() {
    if (status == null) return 0;
    long position = status.getStreamPosition();
    if (status.getPlayerState() == 3)
      position += (long) ((SystemClock.elapsedRealtime() - statusTime) * status.getPlaybackRate());
    long duration = getStreamDuration();
    return duration > 0 ? Math.min(position, duration) : position;
  }

  public long getLiveSeekableRangeStart() { return rangeMs("start"); }

  public long getLiveSeekableRangeEnd() { return rangeMs("end"); }

  private long rangeMs(String key) {
    JSONObject range = status == null ? null : status.getLiveSeekableRange();
    return range == null ? 0 : (long) (range.optDouble(key) * 1000);
  }

  /**
   * Sends a request with the current media session id; every type but LOAD, GET_STATUS,
   * SET_VOLUME and CUSTOM needs a media session. The callback hears of the answer with its id.
   */
  public void send(JSONObject message, RequestCallback callback) throws zzal {
    String type = message.optString("type");
    if (status == null && !Arrays.asList("LOAD", "GET_STATUS", "SET_VOLUME", "CUSTOM").contains(type))
      throw new zzal("No current media session");
    long id = allocateRequestId();
    try {
      message.put("requestId", id);
      if (status != null) message.put("mediaSessionId", status.getMediaSessionId());
    } catch (JSONException e) {
      throw new zzal(e.getMessage());
    }
    pending.put(id, callback);
    try {
      channel.sendMessage(NAMESPACE, message.toString(), id, null);
    } catch (RuntimeException e) {
      pending.remove(id);
      throw e;
    }
  }

  /** Fails a pending request, e.g. when its message could not be sent. */
  public void failRequest(long requestId, int statusCode) {
    RequestCallback callback = pending.remove(requestId);
    if (callback != null) callback.onResult(statusCode, null, null);
  }

  /** Forgets the media state; requests still waiting fail as not connected. */
  public void reset() {
    status = null;
    mediaInfo = null;
    for (Long id : pending.keySet().toArray(new Long[0])) failRequest(id, NOT_CONNECTED);
  }

  public void handleMessage(String message) {
    JSONObject json;
    try {
      json = new JSONObject(message);
    } catch (JSONException e) {
      return;
    }
    RequestCallback callback = pending.remove(json.optLong("requestId"));
    if (!"MEDIA_STATUS".equals(json.optString("type"))) {
      MediaError error = new MediaError(json);
      if (callback != null) callback.onResult(FAILED, json, error);
      if (statusListener != null) statusListener.onError(error);
      return;
    }
    MediaStatus old = status;
    JSONObject entry = json.optJSONArray("status") == null ? null : json.optJSONArray("status").optJSONObject(0);
    if (entry != null && !entry.has("media") && mediaInfo != null && old != null
        && old.getMediaSessionId() == entry.optLong("mediaSessionId")) {
      try {
        entry.put("media", mediaInfo.json);
      } catch (JSONException ignored) {
      }
    }
    status = entry == null ? null : new MediaStatus(entry);
    mediaInfo = status == null ? null : status.getMediaInfo();
    statusTime = SystemClock.elapsedRealtime();
    if (callback != null) callback.onResult(0, json, null);
    if (statusListener != null)
      statusListener.onStatusUpdated(changed(old, "playerState"), changed(old, "media"),
          changed(old, "items") || changed(old, "currentItemId"));
  }

  private boolean changed(MediaStatus old, String key) {
    return !Objects.equals(old == null ? null : String.valueOf(old.json.opt(key)),
        status == null ? null : String.valueOf(status.json.opt(key)));
  }
}
