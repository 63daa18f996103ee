// Stand-in for a cast receiver device (no real one runs here): answers each media-channel message
// on the main looper with a MEDIA_STATUS (or an error) carrying its request id, keeping its own
// playback state, volume, mute and queue; the position advances with time while playing. A
// SET_VOLUME on the device's own namespace is answered with a RECEIVER_STATUS.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.vendor.play.services.cast.messaging.ProgressListenerBase;
import vendor.sdk.android.services.cast.framework.CastSession;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each message is parsed and answered later on the main looper, so every state change runs there
 * in turn. answer refuses any command but LOAD, GET_STATUS, SET_VOLUME and CUSTOM unless its
 * mediaSessionId matches the live session. settle then brings the position up to now before the
 * switch changes a field, and status writes the result as one MEDIA_STATUS entry, or as an empty
 * list when no session is loaded.
 */
public class MediaReceiver extends CastDevice {
  private final Handler main = new Handler(Looper.getMainLooper());
  private final List<JSONObject> queue = new ArrayList<>();
  private int nextItemId = 1;
  private int current;
  private long mediaSessionId;
  private long sessions;
  private int state = 1;
  private String idleReason;
  private long position;
  private long since;
  private double rate = 1;
  private double volume = 1;
  private boolean muted;
  private boolean autoplay = true;
  private int repeatMode;
  private Object activeTrackIds;

  @Override
  public void deliver(String namespace, String message, ProgressListenerBase replies) {
    main.post(() -> {
      String answer;
      try {
        answer = answer(new JSONObject(message));
        // A message on the device namespace still goes through answer first, so a SET_VOLUME there
        // also changes the volume that MEDIA_STATUS reports, and whatever answer returned, even an
        // error, is replaced; this reply carries no requestId, where a real receiver echoes the
        // request's id.
        if (namespace.equals(CastSession.RECEIVER_NAMESPACE)) answer = receiverStatus();
      } catch (JSONException e) {
        answer = "{\"type\":\"INVALID_REQUEST\",\"reason\":\"INVALID_PARAMS\"}";
      }
      replies.onMessageReceived(this, namespace, answer);
    });
  }

  private String answer(JSONObject m) throws JSONException {
    String type = m.getString("type");
    long requestId = m.optLong("requestId");
    boolean needsMedia = !type.equals("LOAD") && !type.equals("GET_STATUS") && !type.equals("SET_VOLUME")
        && !type.equals("CUSTOM");
    if (needsMedia && (mediaSessionId == 0 || m.optLong("mediaSessionId") != mediaSessionId))
      return error("INVALID_PLAYER_STATE", requestId);
    settle();
    switch (type) {
      case "LOAD":
        queue.clear();
        queue.add(new JSONObject().put("itemId", nextItemId++).put("media", m.getJSONObject("media")));
        current = 0;
        mediaSessionId = ++sessions;
        position = (long) (m.optDouble("currentTime", 0) * 1000);
        rate = m.optDouble("playbackRate", 1);
        activeTrackIds = m.opt("activeTrackIds");
        play(m.optBoolean("autoplay", true));
        break;
      case "PLAY": play(true); break;
      case "PAUSE": play(false); break;
      case "STOP": state = 1; idleReason = "CANCELLED"; break;
      case "SEEK":
        position = m.optBoolean("seekToInfinite") ? duration() : (long) (m.optDouble("currentTime") * 1000);
        if (m.has("resumeState")) play(m.getString("resumeState").equals("PLAYBACK_START"));
        break;
      case "SET_VOLUME": {
        JSONObject asked = m.getJSONObject("volume");
        volume = asked.optDouble("level", volume);
        muted = asked.optBoolean("muted", muted);
        break;
      }
      case "SET_PLAYBACK_RATE": rate = m.getDouble("playbackRate"); break;
      case "SET_AUTOPLAY": autoplay = m.getBoolean("autoplay"); break;
      case "EDIT_TRACKS_INFO": activeTrackIds = m.has("activeTrackIds") ? m.get("activeTrackIds") : activeTrackIds; break;
      case "GET_STATUS": case "CUSTOM": break;
      case "QUEUE_INSERT": {
        JSONArray items = m.getJSONArray("items");
        int at = m.has("insertBefore") ? indexOf(m.getInt("insertBefore")) : queue.size();
        if (at < 0) return error("INVALID_REQUEST", requestId);
        int currentId = currentId();
        for (int i = 0; i < items.length(); i++)
          queue.add(at + i, new JSONObject(items.getJSONObject(i).toString()).put("itemId", nextItemId++));
        current = indexOf(currentId);
        break;
      }
      case "QUEUE_REMOVE": {
        int currentId = currentId();
        JSONArray ids = m.getJSONArray("itemIds");
        for (int i = 0; i < ids.length(); i++)
          if (indexOf(ids.getInt(i)) >= 0) queue.remove(indexOf(ids.getInt(i)));
        if (queue.isEmpty()) { mediaSessionId = 0; break; }
        if (indexOf(currentId) >= 0) current = indexOf(currentId);
        else { current = Math.min(current, queue.size() - 1); position = 0; }
        if (m.has("currentItemId")) jumpTo(indexOf(m.getInt("currentItemId")));
        break;
      }
      case "QUEUE_REORDER": {
        int currentId = currentId();
        JSONArray ids = m.getJSONArray("itemIds");
        List<JSONObject> moved = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
          int at = indexOf(ids.getInt(i));
          if (at < 0) return error("INVALID_REQUEST", requestId);
          moved.add(queue.remove(at));
        }
        int at = m.has("insertBefore") ? indexOf(m.getInt("insertBefore")) : queue.size();
        queue.addAll(at < 0 ? queue.size() : at, moved);
        current = indexOf(m.optInt("currentItemId", currentId));
        break;
      }
      case "QUEUE_UPDATE": {
        JSONArray items = m.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
          int at = indexOf(items.getJSONObject(i).optInt("itemId"));
          if (at >= 0) queue.set(at, items.getJSONObject(i));
        }
        if (m.has("repeatMode")) repeatMode = m.getInt("repeatMode");
        if (m.optBoolean("shuffle")) {
          int currentId = currentId();
          Collections.shuffle(queue, new Random());
          current = indexOf(currentId);
        }
        int to = m.has("currentItemId") ? indexOf(m.getInt("currentItemId")) : current + m.optInt("jump");
        if (repeatMode == 1 && m.has("jump")) to = (to + queue.size()) % queue.size();
        if (to < 0 || to >= queue.size()) return error("INVALID_REQUEST", requestId);
        if (to != current) jumpTo(to);
        if (m.has("currentTime")) position = (long) (m.getDouble("currentTime") * 1000);
        break;
      }
      default:
        return error("INVALID_REQUEST", requestId);
    }
    return status(requestId);
  }

  private void play(boolean playing) {
    state = playing ? 3 : 2;
    idleReason = null;
  }

  private void jumpTo(int index) {
    current = index;
    position = 0;
  }

  /** Moves the position on by the time played since the last change. */
  private void settle() {
    long now = SystemClock.elapsedRealtime();
    if (state == 3) position = Math.min(position + (long) ((now - since) * rate), duration());
    since = now;
  }

  private long duration() {
    JSONObject media = mediaSessionId == 0 ? null : queue.get(current).optJSONObject("media");
    return media == null ? Long.MAX_VALUE : (long) (media.optDouble("duration", 0) * 1000);
  }

  private int currentId() { return queue.isEmpty() ? 0 : queue.get(current).optInt("itemId"); }

  private int indexOf(int itemId) {
    for (int i = 0; i < queue.size(); i++) if (queue.get(i).optInt("itemId") == itemId) return i;
    return -1;
  }

  private String status(long requestId) throws JSONException {
    JSONArray status = new JSONArray();
    if (mediaSessionId != 0)
      status.put(new JSONObject().put("mediaSessionId", mediaSessionId)
          .put("playerState", MediaStatus.PLAYER_STATES.get(state)).putOpt("idleReason", idleReason)
          .put("currentTime", position / 1000.0).put("playbackRate", rate)
          .put("volume", volume()).put("autoplay", autoplay)
          .put("repeatMode", repeatMode).putOpt("activeTrackIds", activeTrackIds)
          .put("supportedMediaCommands", 0xFFFF).put("currentItemId", currentId())
          .put("media", queue.get(current).opt("media")).put("items", new JSONArray(queue)));
    return new JSONObject().put("type", "MEDIA_STATUS").put("requestId", requestId).put("status", status).toString();
  }

  private JSONObject volume() throws JSONException {
    return new JSONObject().put("level", volume).put("muted", muted);
  }

  /** The device's own status, sent on its namespace: its volume and mute. */
  private String receiverStatus() throws JSONException {
    return new JSONObject().put("type", "RECEIVER_STATUS").put("status", new JSONObject().put("volume", volume())).toString();
  }

  private String error(String type, long requestId) throws JSONException {
    return new JSONObject().put("type", type).put("requestId", requestId).toString();
  }
}
