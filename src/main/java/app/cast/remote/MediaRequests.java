package app.cast.remote;

import app.cast.remote.CastMediaController.AdBreakProvider;
import app.cast.remote.CastMediaController.CallbackAdapter;
import app.cast.remote.CastMediaController.MediaResult;
import app.cast.remote.CastMediaController.RemoteListener;
import app.cast.remote.CastMediaController.StatusListener;
import app.vendor.play.services.cast.SeekOptions;
import app.vendor.play.services.cast.channel.CastApiClient;
import app.vendor.play.services.cast.channel.RequestCallback;

import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.internal.zzal;
import com.google.android.gms.cast.zzda;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A media-channel request: its message is built from the arguments it is created with and sent
 * by doExecute. An int or long left at 0 / -1 is left out of the message.
 */
abstract class MediaRequest extends CastMediaController.PendingMediaRequest {
  final CastMediaController controller;
  final JSONObject message = new JSONObject();

  MediaRequest(CastMediaController c, boolean quiet, String type, JSONObject customData) {
    c.super(quiet);
    controller = c;
    put("type", type).put("customData", customData);
  }

  final MediaRequest put(String key, Object value) {
    try {
      message.putOpt(key, value instanceof int[] || value instanceof long[] ? new JSONArray(value) : value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return this;
  }

  /** Times go out in seconds as on the media channel; a negative one is left out. */
  final MediaRequest time(String key, long ms) { return put(key, ms < 0 ? null : ms / 1000.0); }

  final MediaRequest items(MediaQueueItem[] items) {
    if (items == null || items.length == 0) throw new IllegalArgumentException("No items");
    JSONArray array = new JSONArray();
    for (MediaQueueItem item : items) array.put(item.json);
    return put("items", array);
  }

  final MediaRequest id(String key, int itemId) { return put(key, itemId == 0 ? null : itemId); }

  @Override
  public void doExecute() throws zzal {
    CastMediaController.getCastApi(controller).send(message, channelCall);
  }
}

final class LoadRequest extends MediaRequest {
  LoadRequest(CastMediaController c, MediaLoadRequestData d) {
    super(c, false, "LOAD", d.customData);
    put("media", d.media == null ? null : d.media.json).put("autoplay", d.autoplay).time("currentTime", d.currentTime)
        .put("playbackRate", d.playbackRate).put("activeTrackIds", d.activeTrackIds)
        .put("credentials", d.credentials).put("credentialsType", d.credentialsType);
  }
}

final class PlayRequest extends MediaRequest {
  PlayRequest(CastMediaController c, JSONObject d) { super(c, false, "PLAY", d); }
}

final class PauseRequest extends MediaRequest {
  PauseRequest(CastMediaController c, boolean quiet) { super(c, quiet, "PAUSE", null); }
}

final class StopRequest extends MediaRequest {
  StopRequest(CastMediaController c) { super(c, false, "STOP", null); }
}

final class StatusRequest extends MediaRequest {
  StatusRequest(CastMediaController c) { super(c, false, "GET_STATUS", null); }
}

/**
 * SEEK; resume state 1 plays, 2 pauses; seeking to infinite goes to the end (live edge). The
 * callbacks hear onSeekCompleted once the receiver has answered the seek.
 */
final class CustomSeekRequest extends MediaRequest {
  CustomSeekRequest(CastMediaController c, SeekOptions o) {
    super(c, false, "SEEK", o.getCustomData());
    time("currentTime", o.getPosition()).put("seekToInfinite", o.isSeekToInfinite() ? true : null)
        .put("resumeState", o.getResumeState() == 1 ? "PLAYBACK_START" : o.getResumeState() == 2 ? "PLAYBACK_PAUSE" : null);
    RequestCallback done = channelCall;
    channelCall = (statusCode, answer, error) -> {
      done.onResult(statusCode, answer, error);
      if (statusCode == 0) for (CallbackAdapter a : c.callbacks) a.onSeekCompleted();
    };
  }
}

final class SetVolumeRequest extends MediaRequest {
  SetVolumeRequest(CastMediaController c, double level, JSONObject d) {
    super(c, false, "SET_VOLUME", d);
    put("volume", new JSONObject(java.util.Collections.singletonMap("level", level)));
  }
}

final class SetPlaybackRateRequest extends MediaRequest {
  SetPlaybackRateRequest(CastMediaController c, double rate, JSONObject d) {
    super(c, false, "SET_PLAYBACK_RATE", d);
    if (rate < 0.5 || rate > 2) throw new IllegalArgumentException("Rate must be in [0.5, 2]");
    put("playbackRate", rate);
  }
}

final class SetAutoplayRequest extends MediaRequest {
  SetAutoplayRequest(CastMediaController c, boolean autoplay, JSONObject d) {
    super(c, false, "SET_AUTOPLAY", d);
    put("autoplay", autoplay);
  }
}

final class SetActiveTrackIdsRequest extends MediaRequest {
  SetActiveTrackIdsRequest(CastMediaController c, long[] ids) {
    super(c, false, "EDIT_TRACKS_INFO", null);
    put("activeTrackIds", ids);
  }
}

final class SetTextTrackStyleRequest extends MediaRequest {
  SetTextTrackStyleRequest(CastMediaController c, TextTrackStyle style) {
    super(c, false, "EDIT_TRACKS_INFO", null);
    put("textTrackStyle", style.json);
  }
}

/** The string goes out as the message's data, and the entries, when given, as its entries. */
final class SendCustomDataRequest extends MediaRequest {
  SendCustomDataRequest(CastMediaController c, boolean quiet, String data, List<zzda> entries) {
    super(c, quiet, "CUSTOM", null);
    put("data", data);
    if (entries == null) return;
    JSONArray array = new JSONArray();
    for (zzda entry : entries) array.put(entry.json);
    put("entries", array);
  }
}

/** QUEUE_UPDATE: jump by one, to an item, to a time, repeat mode, shuffle, or new item data. */
class QueueUpdate extends MediaRequest {
  QueueUpdate(CastMediaController c, boolean quiet, JSONObject d) { super(c, quiet, "QUEUE_UPDATE", d); }
}

final class QueueNextRequest extends QueueUpdate {
  QueueNextRequest(CastMediaController c, JSONObject d) { super(c, false, d); put("jump", 1); }
}

final class QueuePreviousWithDataRequest extends QueueUpdate {
  QueuePreviousWithDataRequest(CastMediaController c, JSONObject d) { super(c, false, d); put("jump", -1); }
}

final class QueuePreviousItemRequest extends QueueUpdate {
  QueuePreviousItemRequest(CastMediaController c, JSONObject d) { super(c, false, d); put("jump", -1); }
}

final class QueueJumpToItemRequest extends QueueUpdate {
  QueueJumpToItemRequest(CastMediaController c, int itemId, JSONObject d) { super(c, false, d); id("currentItemId", itemId); }
}

/** Puts an item at the play head: it becomes current, at position ms (-1: its start). */
final class QueueInsertItemAtRequest extends QueueUpdate {
  QueueInsertItemAtRequest(CastMediaController c, int itemId, long position, JSONObject d) {
    super(c, false, d);
    id("currentItemId", itemId).time("currentTime", position);
  }
}

final class QueueShuffleRequest extends QueueUpdate {
  QueueShuffleRequest(CastMediaController c, JSONObject d) { super(c, false, d); put("shuffle", true); }
}

/** Repeat mode 0 off, 1 all, 2 single; the item given (0: none) becomes current. */
final class QueueSetRepeatModeRequest extends QueueUpdate {
  QueueSetRepeatModeRequest(CastMediaController c, int mode, int currentItemId, JSONObject d) {
    super(c, false, d);
    put("repeatMode", mode).id("currentItemId", currentItemId);
  }
}

/** New data for the item at an index; the play head moves to position ms (-1: stays). */
final class QueueUpdateItemRequest extends QueueUpdate {
  QueueUpdateItemRequest(CastMediaController c, MediaQueueItem item, int index, long position, JSONObject d) {
    super(c, false, d);
    MediaQueueItem updated;
    try {
      updated = new MediaQueueItem(new JSONObject(item.json.toString()).put("itemId", CastMediaController.getItemIdAt(c, index)));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    items(new MediaQueueItem[] {updated}).time("currentTime", position);
  }
}

/** New data for items (by their ids); the given item (0: none) becomes current with repeat mode. */
final class QueueUpdateItemsRequest extends QueueUpdate {
  QueueUpdateItemsRequest(CastMediaController c, MediaQueueItem[] items, int currentItemId, int repeatMode, long position, JSONObject d) {
    super(c, false, d);
    items(items).id("currentItemId", currentItemId).put("repeatMode", repeatMode).time("currentTime", position);
  }
}

final class QueueInsertItemsRequest extends MediaRequest {
  QueueInsertItemsRequest(CastMediaController c, MediaQueueItem[] items, int insertBefore, JSONObject d) {
    super(c, false, "QUEUE_INSERT", d);
    items(items).id("insertBefore", insertBefore);
  }
}

final class QueueAppendItemsRequest extends MediaRequest {
  QueueAppendItemsRequest(CastMediaController c, MediaQueueItem[] items, JSONObject d) {
    super(c, false, "QUEUE_INSERT", d);
    items(items);
  }
}

final class QueueRemoveItemRequest extends MediaRequest {
  QueueRemoveItemRequest(CastMediaController c, int itemId, JSONObject d) {
    super(c, false, "QUEUE_REMOVE", d);
    put("itemIds", new int[] {itemId});
  }
}

final class QueueRemoveItemsRequest extends MediaRequest {
  QueueRemoveItemsRequest(CastMediaController c, boolean quiet, int[] itemIds) {
    super(c, quiet, "QUEUE_REMOVE", null);
    put("itemIds", itemIds);
  }
}

/** Removes the items at the given indexes; the given item (0: none) becomes current. */
final class QueueRemoveItemsAtRequest extends MediaRequest {
  QueueRemoveItemsAtRequest(CastMediaController c, int[] indexes, int currentItemId, JSONObject d) {
    super(c, false, "QUEUE_REMOVE", d);
    if (indexes == null || indexes.length == 0) throw new IllegalArgumentException("No indexes");
    int[] ids = new int[indexes.length];
    for (int i = 0; i < ids.length; i++) ids[i] = CastMediaController.getItemIdAt(c, indexes[i]);
    put("itemIds", ids).id("currentItemId", currentItemId);
  }
}

/** Moves the items, in this order, to the end of the queue (all items: the new order). */
final class QueueReorderItemsRequest extends MediaRequest {
  QueueReorderItemsRequest(CastMediaController c, int[] itemIds, JSONObject d) {
    super(c, false, "QUEUE_REORDER", d);
    if (itemIds == null || itemIds.length == 0) throw new IllegalArgumentException("No items");
    put("itemIds", itemIds);
  }
}

/**
 * Moves an item to a new index; the given item (0: none) becomes current. It goes before the item
 * now at that index, or after it when it moves down or stays.
 */
final class QueueMoveItemRequest extends MediaRequest {
  QueueMoveItemRequest(CastMediaController c, boolean quiet, int itemId, int newIndex, int currentItemId) {
    super(c, quiet, "QUEUE_REORDER", null);
    int index = CastMediaController.findItemIndex(c, itemId);
    put("itemIds", new int[] {itemId}).id("currentItemId", currentItemId)
        .id("insertBefore", CastMediaController.getItemIdAt(c, newIndex >= index ? newIndex + 1 : newIndex));
  }
}

/** Completes a request when its answer arrives. */
final class PendingRequestCallback implements RequestCallback {
  private final CastMediaController.PendingMediaRequest request;

  PendingRequestCallback(CastMediaController.PendingMediaRequest request, CastMediaController c) { this.request = request; }

  @Override
  public void onResult(int statusCode, JSONObject answer, MediaError error) {
    request.setResult(new CastMediaController.MediaResultImpl(new Status(statusCode), answer, error));
  }
}

/** A result with a status only. */
class RequestFailedResult implements MediaResult {
  private final Status status;

  RequestFailedResult(Object request, Status status) { this.status = status; }

  @Override
  public Status getStatus() { return status; }

  @Override
  public MediaError getMediaError() { return null; }

  @Override
  public JSONObject getJsonData() { return null; }
}

final class ImmediateFailedResult extends RequestFailedResult {
  ImmediateFailedResult(Object result, Status status) { super(result, status); }
}

/** Each tick notifies the timer's listeners and posts the next tick. */
final class ProgressTimerTask implements Runnable {
  private final CastMediaController.ProgressTimer timer;
  private final CastMediaController controller;

  ProgressTimerTask(CastMediaController.ProgressTimer timer, CastMediaController c) {
    this.timer = timer;
    controller = c;
  }

  @Override
  public void run() {
    CastMediaController.dispatchProgressUpdate(controller, CastMediaController.ProgressTimer.listenersOf(timer));
    CastMediaController.getHandler(controller).postDelayed(this, timer.getIntervalMs());
  }
}

/** The queue's item ids in order, as last reported, and each item as it was then. */
final class ChannelHandler {
  private final CastMediaController c;
  private final List<Integer> itemIds = new ArrayList<>();
  private final Map<Integer, String> items = new HashMap<>();

  ChannelHandler(CastMediaController c) { this.c = c; }

  int indexOfItemWithId(int itemId) { return itemIds.indexOf(itemId); }

  int itemIdAtIndex(int index) { return index >= 0 && index < itemIds.size() ? itemIds.get(index) : 0; }

  void clear() {
    itemIds.clear();
    items.clear();
  }

  /**
   * Takes the reported queue and tells the callbacks how it differs from the last one: the items
   * removed, inserted (as reported), updated (same id, new data) and moved (before the item that
   * now follows them, 0: the end), then, when the ids changed, all item ids in their new order.
   */
  void update(MediaStatus status) {
    List<Integer> before = new ArrayList<>(itemIds);
    Map<Integer, String> old = new HashMap<>(items);
    clear();
    List<MediaQueueItem> inserted = new ArrayList<>();
    List<Integer> updated = new ArrayList<>();
    for (int i = 0; status != null && i < status.getQueueItemCount(); i++) {
      MediaQueueItem item = status.getQueueItem(i);
      int id = item.getItemId();
      String data = item.json.toString();
      itemIds.add(id);
      items.put(id, data);
      if (!old.containsKey(id)) inserted.add(item);
      else if (!old.get(id).equals(data)) updated.add(id);
    }
    List<Integer> removed = new ArrayList<>(before);
    removed.removeAll(itemIds);
    before.removeAll(removed);
    List<Integer> kept = new ArrayList<>(itemIds);
    kept.retainAll(before);
    List<Integer> moved = moved(before, kept);
    int next = moved.isEmpty() ? -1 : itemIds.indexOf(moved.get(moved.size() - 1)) + 1;
    for (CallbackAdapter a : c.callbacks) {
      if (!removed.isEmpty()) a.onItemsRemoved(ints(removed));
      if (!inserted.isEmpty()) a.onItemsInserted(inserted.toArray(new MediaQueueItem[0]));
      if (!updated.isEmpty()) a.onItemsUpdated(ints(updated));
      if (!moved.isEmpty()) a.onItemsMoved(ints(moved), next < itemIds.size() ? itemIds.get(next) : 0);
      if (!removed.isEmpty() || !inserted.isEmpty() || !moved.isEmpty()) a.onItemsChanged(ints(itemIds));
    }
  }

  /** The kept items, in their new order, that are not in the longest run that kept its order. */
  private static List<Integer> moved(List<Integer> before, List<Integer> after) {
    int[] length = new int[after.size()], previous = new int[after.size()];
    int last = -1;
    for (int i = 0; i < after.size(); i++) {
      length[i] = 1;
      previous[i] = -1;
      for (int j = 0; j < i; j++)
        if (before.indexOf(after.get(j)) < before.indexOf(after.get(i)) && length[j] + 1 > length[i]) {
          length[i] = length[j] + 1;
          previous[i] = j;
        }
      if (last < 0 || length[i] > length[last]) last = i;
    }
    List<Integer> moved = new ArrayList<>(after);
    for (int i = last; i >= 0; i = previous[i]) moved.remove(after.get(i));
    return moved;
  }

  private static int[] ints(List<Integer> ids) {
    int[] array = new int[ids.size()];
    for (int i = 0; i < array.length; i++) array[i] = ids.get(i);
    return array;
  }
}

/** On each status refreshes the progress timers and tells every kind of listener what changed. */
final class SessionStateListener implements CastApiClient.StatusListener {
  private final CastMediaController c;
  private boolean playingAd;
  private List<AdBreakInfo> adBreaks;

  SessionStateListener(CastMediaController c) { this.c = c; }

  @Override
  public void onStatusUpdated(boolean playback, boolean metadata, boolean queue) {
    if (queue) c.getChannelHandler().update(c.getMediaStatus());
    boolean adBreak = updateAdBreak(c.getMediaStatus());
    CastMediaController.triggerProgressUpdate(c);
    for (StatusListener l : (List<StatusListener>) CastMediaController.getListeners(c)) {
      l.onPlaybackUpdated();
      if (metadata) l.onMetadataUpdated();
      if (queue) l.onQueueUpdated();
      if (adBreak) l.onAdBreakUpdated();
    }
    for (RemoteListener l : c.remoteListeners) {
      l.onStatusUpdated();
      if (playback) l.onPlaybackUpdated();
      if (metadata) l.onMetadataUpdated();
      if (queue) l.onQueueUpdated();
    }
    for (CallbackAdapter a : c.callbacks) {
      a.onStatusChanged();
      if (playback) a.onPlaybackChanged();
      if (metadata) a.onMetadataChanged();
      if (queue) a.onQueueStatusChanged();
      if (adBreak) a.onAdBreakStatusChanged();
    }
  }

  /**
   * With a status provider set, its answer of whether an ad break is active goes into the status,
   * where isPlayingAd reads it, and its ad breaks are taken. True when either changed.
   */
  private boolean updateAdBreak(MediaStatus status) {
    AdBreakProvider provider = CastMediaController.getStatusProvider(c);
    List<AdBreakInfo> breaks = status == null || provider == null ? null : provider.getAdBreaks(status);
    try {
      if (status != null && provider != null) status.json.put("playingAd", provider.hasActiveAdBreak(status));
    } catch (JSONException ignored) {
    }
    boolean playing = status != null && status.isPlayingAd();
    boolean changed = playing != playingAd || !Objects.equals(breaks, adBreaks);
    playingAd = playing;
    adBreaks = breaks;
    return changed;
  }

  @Override
  public void onError(MediaError error) {
    for (CallbackAdapter a : c.callbacks) a.onError(error);
  }
}
