/*
 * Controls media playback on a Cast receiver. Each public command checks that it is on the main
 * thread. With a session attached, it wraps the work in a PendingMediaRequest that
 * runPendingRequest executes under the shared lock; without one, it returns a result that has
 * already failed. Status reads such as position, duration and MediaStatus are delegated to the
 * CastApiClient under that same lock, so they never interleave with a request body. setSession
 * swaps the session and resets channel state; publishState then registers this object for incoming
 * messages and asks for status. Progress listeners are grouped into ProgressTimer objects by
 * interval, and these post ticks on a main-looper handler while media is active.
 */
package app.cast.remote;

import static app.vendor.play.services.common.util.Checks.checkMainThread;
import static app.vendor.play.services.common.util.Checks.checkNotNull;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.internal.zzal;
import com.google.android.gms.cast.zzda;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import app.vendor.play.services.cast.MediaLoadOptions;
import app.vendor.play.services.cast.SeekOptions;
import app.vendor.play.services.cast.channel.CastApiClient;
import app.vendor.play.services.cast.channel.ChannelCallbacks;
import app.vendor.play.services.cast.channel.RequestCallback;
import app.vendor.play.services.cast.messaging.ProgressListenerBase;
import app.vendor.play.services.common.annotation.InternalApi;
import app.vendor.play.services.common.api.PendingResult;
import app.vendor.play.services.common.api.Result;
import app.vendor.play.services.internal.transport.LooperHandler;
import vendor.sdk.android.services.cast.framework.CastSession;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Implements ProgressListenerBase so the session can deliver received messages to
 * onMessageReceived once publishState has registered this object as the callback.
 */
public class CastMediaController implements ProgressListenerBase {
  /**
   * Status code given to a request that throws anything other than IllegalArgumentException, or
   * whose doExecute throws zzal.
   */
  public static final int INTERNAL_ERROR_CODE = 2100;
  public static final int ERROR_NOT_CONNECTED = 2103;
  public static final int RESULT_SUCCESS = 0;
  public static final int RESULT_NONE = 0;
  public static final int STATE_PLAYING = 1;
  public static final int STATE_PAUSED_OR_IDLE = 2;
  public static final String CHANNEL_NAMESPACE = CastApiClient.NAMESPACE;
  
  /**
   * Source of media status, position, duration, live range and request ids; every getter below
   * reads from it instead of caching a copy.
   */
  private final CastApiClient castApi;
  /**
   * Queue index lookups consult this before MediaStatus; setSession clears it when an old session
   * is dropped.
   */
  private final ChannelHandler channelHandler;
  /**
   * Sends outgoing messages through whichever session setChannelSession last attached; it has none
   * between sessions.
   */
  private final CastChannelListener channel = new CastChannelListener();
  
  /**
   * Copy-on-write, so executeRequest can iterate it while a listener adds or removes itself.
   */
  private final List<StatusListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Public so request classes can iterate it; unless a request is quiet, every entry hears
   * onQueueStatusChanged before that request runs.
   */
  @InternalApi
  public final List<CallbackAdapter> callbacks = new CopyOnWriteArrayList<>();
  /**
   * Reverse index from a listener to its one timer, so a listener can join only one interval at a
   * time and removal needs a single lookup.
   */
  private final Map<ProgressListener, ProgressTimer> listenerTimers = new ConcurrentHashMap<>();
  /**
   * Guards reads from castApi and the body of every doExecute; inner classes reach it through
   * getLock.
   */
  private final Object lock = new Object();
  /**
   * Runs progress ticks on the main thread; setSession drops every pending callback on it when the
   * old session goes away.
   */
  private final Handler handler = new LooperHandler(Looper.getMainLooper());
  /**
   * Timers keyed by interval in milliseconds; listeners asking for the same interval share one
   * timer.
   */
  private final Map<Long, ProgressTimer> progressTimers = new ConcurrentHashMap<>();
  private AdBreakProvider statusProvider;
  /**
   * Null means no session, and every command then returns the failed result with code 17 instead
   * of running.
   */
  private CastSession session;
  
  /**
   * castApi must be non-null; it is wired to a SessionStateListener and to the channel before
   * channelHandler is built, and no session exists until setSession is called.
   */
  public CastMediaController(@NonNull CastApiClient castApi) {
    this.castApi = checkNotNull(castApi);
    this.castApi.setStatusListener(new SessionStateListener(this));
    this.castApi.setChannelCallbacks(channel);
    channelHandler = new ChannelHandler(this);
  }
  
  /**
   * This and the other static accessors let helper classes reach private members; each one only
   * forwards to the given instance.
   */
  public static int findItemIndex(CastMediaController controller, int itemId) {
    return controller.indexOfItemId(itemId);
  }
  
  /**
   * True only when a status exists and its player state is 5; used with the other state checks to
   * decide whether progress is reported.
   */
  private final boolean isLoading() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus != null && mediaStatus.getPlayerState() == 5);
  }
  
  public static Object getLock(CastMediaController controller) {
    return controller.lock;
  }
  
  public static void triggerProgressUpdate(CastMediaController controller) {
    controller.updateProgressTimers();
  }
  
  /**
   * Treats -1 from the channel handler as a miss, then scans the MediaStatus queue in order. For
   * example, with no handler entry and queue item ids 4, 9, 7, asking for 7 returns 2 and asking
   * for 5 returns -1.
   */
  private final int indexOfItemId(int itemId) {
    checkMainThread("Must be called from the main thread.");
    int i = getChannelHandler().indexOfItemWithId(itemId);
    if (i != -1)
      return i; 
    MediaStatus mediaStatus = getMediaStatus();
    for (i = 0; mediaStatus != null && i < mediaStatus.getQueueItemCount(); i++) {
      if (mediaStatus.getQueueItem(i).getItemId() == itemId)
        return i; 
    } 
    return -1;
  }
  
  /**
   * The returned result is completed with the given status before it is handed back, so no message
   * is sent and callers see the failure at once.
   */
  public static PendingResult<MediaResult> createFailedResult(int statusCode, String message) {
    ImmediateResult immediateResult = new ImmediateResult();
    immediateResult.setResult(immediateResult.createResult(new Status(statusCode, message)));
    return immediateResult;
  }
  
  public static AdBreakProvider getStatusProvider(CastMediaController controller) {
    return controller.statusProvider;
  }
  
  public static void dispatchProgressUpdate(CastMediaController controller, Set progressListeners) {
    controller.notifyProgressListeners(progressListeners);
  }
  
  public static int getItemIdAt(CastMediaController controller, int index) {
    return controller.getItemIdAtIndex(index);
  }
  
  /**
   * Keeps each timer's running flag in step with isMediaActive, then reports progress only for
   * running timers while buffering, loading, playing or with a loading item. A paused stream
   * counts as active, so its timer keeps running, but this pass sends it no update.
   */
  private final void updateProgressTimers() {
    for (ProgressTimer progressTimer : this.progressTimers.values()) {
      if (isMediaActive() && !progressTimer.isRunning()) {
        progressTimer.startTimer();
      } else if (!isMediaActive() && progressTimer.isRunning()) {
        progressTimer.stopTimer();
      } 
      if (progressTimer.isRunning() && (isBuffering() || isLoading() || isPlaying() || hasLoadingItem()))
        notifyProgressListeners(ProgressTimer.listenersOf(progressTimer)); 
    } 
  }
  
  /**
   * Each listener gets one of three readings: the live position and duration in the active states,
   * zero and the loading item's duration while an item loads, or zero and zero otherwise.
   */
  private final void notifyProgressListeners(Set<ProgressListener> progressListeners) {
    // Copying the set lets a listener unregister itself inside onProgress without breaking the
    // loop below.
    progressListeners = new HashSet<>(progressListeners);
    // Each listener gets the approximate stream position and the stream duration.
    if (isPaused() || isPlaying() || isBuffering() || isLoading()) {
      for (ProgressListener progressListener : progressListeners)
        progressListener.onProgress(getApproximateStreamPosition(), getStreamDuration()); 
    } else if (hasLoadingItem()) {
      // If the loading item or its MediaInfo is null, no listener hears anything in this pass.
      MediaQueueItem mediaQueueItem = getLoadingItem();
      if (mediaQueueItem != null) {
        MediaInfo mediaInfo = mediaQueueItem.getMedia();
        if (mediaInfo != null)
          for (ProgressListener progressListener : progressListeners) {
            long l = mediaInfo.getStreamDuration();
            progressListener.onProgress(0L, l);
          }  
      } 
    } else {
      for (ProgressListener progressListener : progressListeners)
        progressListener.onProgress(0L, 0L); 
    } 
  }
  
  public static Handler getHandler(CastMediaController controller) {
    return controller.handler;
  }
  
  public static List getListeners(CastMediaController controller) {
    return controller.listeners;
  }
  
  private final boolean hasSession() {
    return (this.session != null);
  }
  
  public static CastApiClient getCastApi(CastMediaController controller) {
    return controller.castApi;
  }
  
  // Runs the request; any failure other than a bad argument completes it with an internal error status.
  private static PendingMediaRequest runPendingRequest(PendingMediaRequest request) {
    try {
      request.executeRequest();
    } catch (IllegalArgumentException illegalArgumentException) {
      throw illegalArgumentException;
    } catch (Throwable throwable) {
      request.setResult(request.createFailedResult(new Status(INTERNAL_ERROR_CODE)));
    } 
    // The same request object is returned whether it ran or failed, so callers always get a
    // PendingResult back.
    return request;
  }
  
  /**
   * Returns 0 when neither source knows the index. The handler's answer is used only when it is
   * non-zero; otherwise the status queue is asked, and a null item from it also gives 0.
   */
  private final int getItemIdAtIndex(int index) {
    checkMainThread("Must be called from the main thread.");
    int i = getChannelHandler().itemIdAtIndex(index);
    if (i != 0)
      return i; 
    if (getMediaStatus() == null)
      return 0; 
    MediaQueueItem mediaQueueItem = getMediaStatus().getQueueItem(index);
    if (mediaQueueItem != null)
      return mediaQueueItem.getItemId(); 
    return 0;
  }
  
  public PendingResult<MediaResult> setAutoplay(boolean autoplay) {
    return setAutoplayWithData(autoplay, null);
  }
  
  /**
   * Like every command here, it returns the code-17 failed result without a session; with one, an
   * IllegalArgumentException from the request passes through runPendingRequest to the caller.
   */
  public final PendingResult<MediaResult> queueMoveItem(int itemId, int newIndex, int currentItemId) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueMoveItemRequest(this, true, itemId, newIndex, currentItemId)) : createFailedResult(17, null);
  }
  
  /**
   * Builds MediaLoadOptions, which loadWithOptions turns into MediaLoadRequestData for load;
   * fields not set here keep the builder defaults.
   */
  @Deprecated
  public PendingResult<MediaResult> loadMediaWithOptions(MediaInfo mediaInfo, boolean autoplay, long playPosition, JSONObject customData) { return loadWithOptions(mediaInfo, (new MediaLoadOptions.Builder()).setAutoplay(autoplay).setPlayPosition(playPosition).setCustomData(customData).build()); }
  
  /**
   * Computed by castApi and read under the lock, so it cannot be read halfway through a request
   * body.
   */
  public long getApproximateStreamPosition() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.castApi.getApproximateStreamPosition();
    } 
  }
  
  /**
   * Goes through seek, which builds SeekOptions and sends them as a CustomSeekRequest.
   */
  @Deprecated
  public PendingResult<MediaResult> seekToPosition(long position, int resumeState) { return seek(position, resumeState, null); }
  
  public PendingResult<MediaResult> queueNextWithData(JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueNextRequest(this, customData)) : createFailedResult(17, null);
  }
  
  /**
   * Looks up the status's current item id in its own queue; gives null with no status, and also
   * when that id is not in the queue.
   */
  public MediaQueueItem getCurrentItem() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus == null) ? null : mediaStatus.getQueueItemById(mediaStatus.getCurrentItemId());
  }
  
  /**
   * runPendingRequest rethrows an IllegalArgumentException from the request, which is why it is
   * declared here.
   */
  public PendingResult<MediaResult> queueInsertItems(MediaQueueItem[] items, int insertBeforeItemId, JSONObject customData) throws IllegalArgumentException {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueInsertItemsRequest(this, items, insertBeforeItemId, customData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> setPlaybackRate(double playbackRate) throws IllegalArgumentException { return setPlaybackRateWithData(playbackRate, null); }
  
  public final PendingResult<MediaResult> pause() {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new PauseRequest(this, true)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> stop() {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new StopRequest(this)) : createFailedResult(17, null);
  }
  
  /**
   * Same lookup as getCurrentItem, but by the loading item id.
   */
  public MediaQueueItem getLoadingItem() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus == null) ? null : mediaStatus.getQueueItemById(mediaStatus.getLoadingItemId());
  }
  
  public PendingResult<MediaResult> setAutoplayWithData(boolean autoplay, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new SetAutoplayRequest(this, autoplay, customData)) : createFailedResult(17, null);
  }
  
  /**
   * Delegated to castApi under the lock, as with getLiveSeekableRangeStart.
   */
  public long getLiveSeekableRangeEnd() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.castApi.getLiveSeekableRangeEnd();
    } 
  }
  
  /**
   * Gives 0 with no status. getMediaStatus takes the same lock again inside, which Java allows
   * because the lock is re-entrant for the same thread.
   */
  public int getIdleReason() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      MediaStatus mediaStatus = getMediaStatus();
      return (mediaStatus != null) ? mediaStatus.getIdleReason() : 0;
    } 
  }
  
  public PendingResult<MediaResult> queueNext() { return queueNextWithData(null); }
  
  public final PendingResult<MediaResult> queueRemoveItems(int[] itemIds) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueRemoveItemsRequest(this, true, itemIds)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> setVolumeWithData(double volume, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new SetVolumeRequest(this, volume, customData)) : createFailedResult(17, null);
  }
  
  /**
   * Calls play for player state 4 (the value isBuffering tests) or 2 (the value isPaused tests),
   * and pause for any other state, including the 1 that getPlayerState gives with no status. Both
   * results are dropped, so a failed command is not seen here.
   */
  public void togglePlayback() {
    checkMainThread("Must be called from the main thread.");
    int playerState = getPlayerState();
    if (playerState == 4 || playerState == 2) {
      play();
    } else {
      pause();
    } 
  }
  
  /**
   * Feeds every state check in this class; when it is null, those checks report false and the
   * getters fall back to their defaults.
   */
  public MediaStatus getMediaStatus() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.castApi.getMediaStatus();
    } 
  }
  
  public PendingResult<MediaResult> queueJumpToItem(int itemId, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueJumpToItemRequest(this, itemId, customData)) : createFailedResult(17, null);
  }
  
  /**
   * Null is ignored; only one matching entry is removed if the listener was added twice.
   */
  @Deprecated
  public void removeStatusListener(StatusListener listener) {
    checkMainThread("Must be called from the main thread.");
    if (listener != null)
      this.listeners.remove(listener); 
  }
  
  /**
   * Every load helper ends here; loadRequestData is handed unchanged to the LoadRequest.
   */
  public PendingResult<MediaResult> load(@NonNull MediaLoadRequestData loadRequestData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new LoadRequest(this, loadRequestData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> queuePreviousWithData(JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueuePreviousWithDataRequest(this, customData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> queueShuffle(JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueShuffleRequest(this, customData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> setPlaybackRateWithData(double playbackRate, JSONObject customData) throws IllegalArgumentException {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new SetPlaybackRateRequest(this, playbackRate, customData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> setTextTrackStyle(TextTrackStyle style) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new SetTextTrackStyleRequest(this, style)) : createFailedResult(17, null);
  }
  
  /**
   * Tearing down the old session runs in this order: reset castApi, clear the queue handler,
   * unregister message callbacks (an IOException is ignored), detach the channel, then drop every
   * queued handler callback. Passing the current session again does nothing. The new session is
   * only attached to the channel; publishState must follow to register for its messages and ask
   * for status.
   */
  public final void setSession(CastSession session) {
    if (this.session == session)
      return; 
    if (this.session != null) {
      this.castApi.reset();
      this.channelHandler.clear();
      try {
        this.session.removeMessageReceivedCallbacks(getSessionId());
      } catch (IOException ignored) {}
      this.channel.setChannelSession(null);
      // A null token makes removeCallbacksAndMessages drop everything queued on this handler,
      // including progress ticks.
      this.handler.removeCallbacksAndMessages(null);
    } 
    this.session = session;
    if (this.session != null)
      this.channel.setChannelSession(this.session); 
  }
  
  public PendingResult<MediaResult> queueSetRepeatMode(int repeatMode, int currentItemId, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueSetRepeatModeRequest(this, repeatMode, currentItemId, customData)) : createFailedResult(17, null);
  }
  
  /**
   * A stream that is not live is always seekable. A live one needs a media status where
   * isMediaCommandSupported(2L) holds and getLiveSeekableRange() is not null.
   */
  public final boolean isSeekable() {
    checkMainThread("Must be called from the main thread.");
    if (!isLiveStream())
      return true; 
    MediaStatus mediaStatus = getMediaStatus();
    if (mediaStatus == null)
      return false; 
    return (mediaStatus.isMediaCommandSupported(2L) && mediaStatus.getLiveSeekableRange() != null);
  }
  
  public PendingResult<MediaResult> queueRemoveItem(int itemId, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueRemoveItemRequest(this, itemId, customData)) : createFailedResult(17, null);
  }
  
  /**
   * Stores the provider that other classes read through getStatusProvider; null is accepted.
   */
  public void setStatusProvider(AdBreakProvider provider) {
    checkMainThread("Must be called from the main thread.");
    this.statusProvider = provider;
  }
  
  public PendingResult<MediaResult> queueInsertItemAt(int itemId, long position, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueInsertItemAtRequest(this, itemId, position, customData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> queuePreviousItem(JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueuePreviousItemRequest(this, customData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> play() { return playWithData(null); }
  
  @Deprecated
  public PendingResult<MediaResult> seek(long position, int resumeState, JSONObject customData) { return sendCustomRequest((new SeekOptions.Builder()).setPosition(position).setResumeState(resumeState).setCustomData(customData).build()); }
  
  /**
   * Copies autoplay, play position, playback rate, active tracks, custom data and both credential
   * fields from options, which must be non-null because they are read directly.
   */
  public PendingResult<MediaResult> loadWithOptions(MediaInfo mediaInfo, MediaLoadOptions options) { return load((new MediaLoadRequestData.Builder()).setMediaInfo(mediaInfo).setAutoplay(options.getAutoplay()).setCurrentTime(options.getPlayPosition()).setPlaybackRate(options.getPlaybackRate()).setActiveTrackIds(options.getActiveTrackIds()).setCustomData(options.getCustomData()).setCredentials(options.getCredentials()).setCredentialsType(options.getCredentialsType()).build()); }
  
  /**
   * The single item is wrapped in an array and passed with 0 as insertBeforeItemId.
   */
  public PendingResult<MediaResult> queueInsertItem(MediaQueueItem item, JSONObject customData) throws IllegalArgumentException { return queueInsertItems(new MediaQueueItem[] { item }, 0, customData); }
  
  /**
   * Gives 1 when there is no status, so togglePlayback then falls through to pause.
   */
  public int getPlayerState() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      MediaStatus mediaStatus = getMediaStatus();
      return (mediaStatus != null) ? mediaStatus.getPlayerState() : 1;
    } 
  }
  
  public PendingResult<MediaResult> queueAppendItems(MediaQueueItem[] items, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueAppendItemsRequest(this, items, customData)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> queueUpdateItem(MediaQueueItem item, int index, long position, JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueUpdateItemRequest(this, item, index, position, customData)) : createFailedResult(17, null);
  }
  
  @Deprecated
  public PendingResult<MediaResult> loadMedia(MediaInfo mediaInfo) { return loadWithOptions(mediaInfo, (new MediaLoadOptions.Builder()).build()); }
  
  public boolean isPaused() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus != null && mediaStatus.getPlayerState() == 2);
  }
  
  /**
   * A loading item id of 0 is taken to mean that no item is loading.
   */
  public boolean hasLoadingItem() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus != null && mediaStatus.getLoadingItemId() != 0);
  }
  
  /**
   * Unknown listeners are ignored. When the timer is left empty, it is removed from progressTimers
   * and stopped, so a later listener at that interval gets a new timer.
   */
  public void removeProgressListener(ProgressListener listener) {
    checkMainThread("Must be called from the main thread.");
    ProgressTimer progressTimer = this.listenerTimers.remove(listener);
    if (progressTimer != null) {
      progressTimer.removeListener(listener);
      if (!progressTimer.hasListeners()) {
        this.progressTimers.remove(progressTimer.getIntervalMs());
        progressTimer.stopTimer();
      } 
    } 
  }
  
  /**
   * Does nothing without a session. A failed callback registration is ignored, and the receiver is
   * still asked for its status.
   */
  public final void publishState() {
    if (this.session == null)
      return; 
    try {
      this.session.setMessageReceivedCallbacks(getSessionId(), this);
    } catch (IOException ignored) {}
    requestStatus();
  }
  
  /**
   * Gives the namespace held by castApi; setSession and publishState use it as the key for message
   * callbacks.
   */
  public String getSessionId() {
    checkMainThread("Must be called from the main thread.");
    return this.castApi.getNamespace();
  }
  
  public PendingResult<MediaResult> setVolume(double volume) { return setVolumeWithData(volume, null); }
  
  public long getStreamDuration() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.castApi.getStreamDuration();
    } 
  }
  
  /**
   * Null is ignored. Adding the same adapter twice stores it twice, so it is then notified twice.
   */
  public void addCallback(CallbackAdapter callback) {
    checkMainThread("Must be called from the main thread.");
    if (callback != null)
      this.callbacks.add(callback); 
  }
  
  /**
   * A live stream also counts as playing when getIdleReason() is 2, even though getPlayerState() is not 3.
   */
  public boolean isPlaying() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus != null && (mediaStatus.getPlayerState() == 3 || (isLiveStream() && getIdleReason() == 2)));
  }
  
  /**
   * Passes -1 as the position to queueInsertItemAt.
   */
  public PendingResult<MediaResult> queueInsertItemDefault(int itemId, JSONObject customData) { return queueInsertItemAt(itemId, -1L, customData); }
  
  /**
   * Always gives the same handler created in the constructor; the lock only orders the read
   * against running requests.
   */
  public ChannelHandler getChannelHandler() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.channelHandler;
    } 
  }
  
  public PendingResult<MediaResult> queueReorderItems(int[] itemIds, JSONObject customData) throws IllegalArgumentException {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueReorderItemsRequest(this, itemIds, customData)) : createFailedResult(17, null);
  }
  
  public long getLiveSeekableRangeStart() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.castApi.getLiveSeekableRangeStart();
    } 
  }
  
  /**
   * Unlike the report check in updateProgressTimers, this includes paused, so timers keep running
   * through a pause.
   */
  public boolean isMediaActive() {
    checkMainThread("Must be called from the main thread.");
    return (isBuffering() || isLoading() || isPaused() || isPlaying() || hasLoadingItem());
  }
  
  public PendingResult<MediaResult> setActiveTrackIds(long[] trackIds) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new SetActiveTrackIdsRequest(this, trackIds)) : createFailedResult(17, null);
  }
  
  public final PendingResult<MediaResult> sendCustomData(String data, List<zzda> entries) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new SendCustomDataRequest(this, true, data, entries)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> queueUpdateItemAt(MediaQueueItem item, int index, JSONObject customData) { return queueUpdateItem(item, index, -1L, customData); }
  
  /**
   * Read under the lock that doExecute also holds, so the id is not taken while another request
   * body is running.
   */
  public long allocateRequestId() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.castApi.allocateRequestId();
    } 
  }
  
  /**
   * Returns false for null or for a listener already registered, even at another interval. For
   * example, A at 500 and B at 500 share one timer, and C at 1000 gets a second; adding A again at
   * 1000 returns false.
   */
  public boolean addProgressListener(ProgressListener listener, long intervalMs) {
    checkMainThread("Must be called from the main thread.");
    if (listener != null && !this.listenerTimers.containsKey(listener)) {
      ProgressTimer progressTimer = this.progressTimers.get(intervalMs);
      if (progressTimer == null) {
        progressTimer = new ProgressTimer(intervalMs);
        this.progressTimers.put(intervalMs, progressTimer);
      } 
      progressTimer.addListener(listener);
      this.listenerTimers.put(listener, progressTimer);
      // If media is not active now, the timer stays stopped until updateProgressTimers starts it.
      if (isMediaActive())
        progressTimer.startTimer(); 
      return true;
    } 
    return false;
  }
  
  /**
   * True only when media info exists and its stream type is 2; isSeekable and isPlaying branch on
   * it.
   */
  public boolean isLiveStream() {
    checkMainThread("Must be called from the main thread.");
    MediaInfo mediaInfo = getMediaInfo();
    return (mediaInfo != null && mediaInfo.getStreamType() == 2);
  }
  
  /**
   * publishState calls this after registering for messages; without a session it gives the code-17
   * result.
   */
  public PendingResult<MediaResult> requestStatus() {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new StatusRequest(this)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> queueUpdateItems(MediaQueueItem[] items, int currentItemId, int repeatMode, long position, JSONObject customData) throws IllegalArgumentException {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueUpdateItemsRequest(this, items, currentItemId, repeatMode, position, customData)) : createFailedResult(17, null);
  }
  
  /**
   * Despite its name, it sends a CustomSeekRequest; seek and the deprecated seek helpers all end
   * here.
   */
  public PendingResult<MediaResult> sendCustomRequest(SeekOptions seekOptions) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new CustomSeekRequest(this, seekOptions)) : createFailedResult(17, null);
  }
  
  public PendingResult<MediaResult> queueRemoveItemsAt(int[] indexes, int currentItemId, JSONObject customData) throws IllegalArgumentException {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new QueueRemoveItemsAtRequest(this, indexes, currentItemId, customData)) : createFailedResult(17, null);
  }
  
  @Deprecated
  public PendingResult<MediaResult> loadMediaWithTracks(MediaInfo mediaInfo, boolean autoplay, long playPosition, long[] trackIds, JSONObject customData) { return loadWithOptions(mediaInfo, (new MediaLoadOptions.Builder()).setAutoplay(autoplay).setPlayPosition(playPosition).setActiveTrackIds(trackIds).setCustomData(customData).build()); }
  
  /**
   * Null is ignored; one occurrence is removed per call.
   */
  public void removeCallback(CallbackAdapter callback) {
    checkMainThread("Must be called from the main thread.");
    if (callback != null)
      this.callbacks.remove(callback); 
  }
  
  public boolean isPlayingAd() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus != null && mediaStatus.isPlayingAd());
  }
  
  public PendingResult<MediaResult> queuePrevious() { return queuePreviousItem(null); }
  
  /**
   * Null is ignored, but duplicates are kept, as in addCallback.
   */
  @Deprecated
  public void addStatusListener(StatusListener listener) {
    checkMainThread("Must be called from the main thread.");
    if (listener != null)
      this.listeners.add(listener); 
  }
  
  public MediaQueueItem getPreloadedItem() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus == null) ? null : mediaStatus.getQueueItemById(mediaStatus.getPreloadedItemId());
  }
  
  public PendingResult<MediaResult> playWithData(JSONObject customData) {
    checkMainThread("Must be called from the main thread.");
    return hasSession() ? runPendingRequest(new PlayRequest(this, customData)) : createFailedResult(17, null);
  }
  
  /**
   * Passes -1 as the position to queueUpdateItems.
   */
  public PendingResult<MediaResult> queueUpdateItemsAt(MediaQueueItem[] items, int currentItemId, int repeatMode, JSONObject customData) throws IllegalArgumentException { return queueUpdateItems(items, currentItemId, repeatMode, -1L, customData); }
  
  public boolean isBuffering() {
    checkMainThread("Must be called from the main thread.");
    MediaStatus mediaStatus = getMediaStatus();
    return (mediaStatus != null && mediaStatus.getPlayerState() == 4);
  }
  
  @Deprecated
  public PendingResult<MediaResult> loadMediaAutoplay(MediaInfo mediaInfo, boolean autoplay) { return loadWithOptions(mediaInfo, (new MediaLoadOptions.Builder()).setAutoplay(autoplay).build()); }
  
  /**
   * Null means no media, which makes isLiveStream false and therefore isSeekable true.
   */
  public MediaInfo getMediaInfo() {
    synchronized (this.lock) {
      checkMainThread("Must be called from the main thread.");
      return this.castApi.getMediaInfo();
    } 
  }
  
  // Messages arriving on the media namespace are handed to the channel.
  @Override
  public void onMessageReceived(CastDevice device, String namespace, String message) {
    this.castApi.handleMessage(message);
  }
  
  /**
   * Uses resumeState 0 and no custom data.
   */
  @Deprecated
  public PendingResult<MediaResult> seekTo(long position) { return seek(position, 0, null); }
  
  @Deprecated
  public PendingResult<MediaResult> loadMediaWithStart(MediaInfo mediaInfo, boolean autoplay, long playPosition) { return loadWithOptions(mediaInfo, (new MediaLoadOptions.Builder()).setAutoplay(autoplay).setPlayPosition(playPosition).build()); }
  
  /**
   * Base of every command: a pending result with no GoogleApiClient, completed either through
   * channelCall or at once on failure. Subclasses put their message sending in doExecute.
   */
  @InternalApi
  public abstract class PendingMediaRequest extends BasePendingResult {
    /**
     * A PendingRequestCallback tied to this request and the enclosing controller, created in the
     * constructor.
     */
    public RequestCallback channelCall;
    
    /**
     * When true, executeRequest skips the listener notifications it sends before running.
     */
    private final boolean quiet;
    
    public PendingMediaRequest() { this(false); }
    
    /**
     * Unless quiet, notifies StatusListener.onSendStatusUpdated and
     * CallbackAdapter.onQueueStatusChanged before running. It then runs doExecute under the
     * controller lock. A zzal completes the result with INTERNAL_ERROR_CODE instead of escaping.
     */
    public final void executeRequest() {
      if (!this.quiet) {
        for (CastMediaController.StatusListener onStatusUpdatedListener : (List<CastMediaController.StatusListener>)CastMediaController.getListeners(CastMediaController.this))
          onStatusUpdatedListener.onSendStatusUpdated(); 
        for (CastMediaController.CallbackAdapter callbackAdapter : CastMediaController.this.callbacks)
          callbackAdapter.onQueueStatusChanged(); 
      } 
      try {
        synchronized (CastMediaController.getLock(CastMediaController.this)) {
          doExecute();
        } 
      } catch (zzal e) {
        setResult(createFailedResult(new Status(INTERNAL_ERROR_CODE)));
        return;
      } 
    }
    
    public abstract void doExecute() throws zzal;
    
    /**
     * Failures of this request are wrapped in a RequestFailedResult that carries the given status.
     */
    @Override
    public Result createFailedResult(Status status) { return new RequestFailedResult(this, status); }
    
    public PendingMediaRequest(boolean quiet) {
      super((GoogleApiClient)null);
      this.quiet = quiet;
      this.channelCall = new PendingRequestCallback(this, CastMediaController.this);
    }
  }
  
  /**
   * Holds a status, JSON data and a MediaError exactly as passed; any of them may be null.
   */
  public static final class MediaResultImpl implements MediaResult {
    private final Status status;
    
    private final JSONObject jsonData;
    
    private final MediaError mediaError;
    
    public MediaResultImpl(Status status, JSONObject jsonData, MediaError error) {
      this.status = status;
      this.jsonData = jsonData;
      this.mediaError = error;
    }
    
    @Override
    public final MediaError getMediaError() { return this.mediaError; }
    
    @Override
    public final JSONObject getJsonData() { return this.jsonData; }
    
    @Override
    public final Status getStatus() { return this.status; }
  }
  
  public interface MediaResult extends Result {
    MediaError getMediaError();
    
    JSONObject getJsonData();
  }
  
  /**
   * Connects the API client's outgoing messages to the current session; setSession swaps that
   * session in and out.
   */
  public final class CastChannelListener implements ChannelCallbacks {
    private CastSession session;
    
    /**
     * Starts at 0 and is incremented before use, so the first id handed out is 1, then 2. It is
     * not reset when the session changes.
     */
    private long requestCounter = 0L;
    
    @Override
    public final void sendMessage(String namespace, String message, long requestId, String targetId) {
      // With no session, sending throws IllegalStateException instead of queuing the message.
      if (this.session == null)
        throw new IllegalStateException("No GoogleApiClient available"); 
      // The result callback keeps the request id, so a send that fails can fail that request.
      this.session.sendMessage(namespace, message).setResultCallback(new MessageSentCallback(this, requestId));
    }
    
    @Override
    public final long nextRequestId() { return this.requestCounter += 1L; }
    
    public final void setChannelSession(CastSession session) { this.session = session; }
  }
  
  /**
   * A pending result that its creator completes straight away; both factory methods produce an
   * ImmediateFailedResult for the given status.
   */
  public static final class ImmediateResult extends BasePendingResult {
    @NonNull
    public final MediaResult createResult(Status status) { return new ImmediateFailedResult(this, status); }
    
    public ImmediateResult() { super((GoogleApiClient)null); }
    
    @Override
    @NonNull
    public final Result createFailedResult(Status status) { return createResult(status); }
  }
  
  /**
   * Supplies ad-break answers for a MediaStatus; the controller only stores it and exposes it
   * through getStatusProvider.
   */
  public interface AdBreakProvider {
    boolean hasActiveAdBreak(MediaStatus mediaStatus);
    
    List<AdBreakInfo> getAdBreaks(MediaStatus mediaStatus);
  }
  
  /**
   * Every method is an empty default, so a subclass overrides only the events it needs.
   */
  public static class CallbackAdapter {
    public void onStatusChanged() {}
    
    public void onMetadataChanged() {}
    
    public void onSeekCompleted() {}
    
    public void onError(MediaError error) {}
    
    public void onItemsChanged(int[] itemIds) {}
    
    public void onItemsRemoved(int[] itemIds) {}
    
    public void onPlaybackChanged() {}
    
    public void onItemsUpdated(int[] itemIds) {}
    
    public void onItemsInserted(MediaQueueItem[] items) {}
    
    public void onQueueStatusChanged() {}
    
    public void onItemsMoved(int[] itemIds, int insertBeforeItemId) {}
    
    public void onAdBreakStatusChanged() {}
  }
  
  /**
   * Groups listeners that share one interval and owns the Runnable posted on the controller's
   * main-looper handler.
   */
  public final class ProgressTimer {
    private final Set<ProgressListener> listeners = new HashSet<>();
    
    private final long intervalMs;
    
    private final Runnable tick;
    
    /**
     * Whether a tick is taken to be posted; updateProgressTimers compares it with isMediaActive to
     * decide when to start or stop.
     */
    private boolean running;
    
    public ProgressTimer(long intervalMs) {
      this.intervalMs = intervalMs;
      // The tick is a ProgressTimerTask bound to this timer and the enclosing controller.
      this.tick = new ProgressTimerTask(this, CastMediaController.this);
    }
    
    public static Set listenersOf(ProgressTimer timer) { return timer.listeners; }
    
    public static long getIntervalMsOf(ProgressTimer timer) { return timer.intervalMs; }
    
    public final void removeListener(ProgressListener listener) { this.listeners.remove(listener); }
    
    public final long getIntervalMs() { return this.intervalMs; }
    
    public final void addListener(ProgressListener listener) { this.listeners.add(listener); }
    
    /**
     * Cancels any queued tick before clearing the flag, so nothing of this timer stays queued.
     */
    public final void stopTimer() {
      CastMediaController.getHandler(CastMediaController.this).removeCallbacks(this.tick);
      this.running = false;
    }
    
    /**
     * Removing first keeps at most one tick of this timer queued, even when startTimer is called
     * while already running.
     */
    public final void startTimer() {
      CastMediaController.getHandler(CastMediaController.this).removeCallbacks(this.tick);
      this.running = true;
      CastMediaController.getHandler(CastMediaController.this).postDelayed(this.tick, this.intervalMs);
    }
    
    public final boolean isRunning() { return this.running; }
    
    public final boolean hasListeners() { return !this.listeners.isEmpty(); }
  }
  
  /**
   * Copy-on-write, so the ticker and the send callback can iterate it while listeners change.
   */
  final List<RemoteListener> remoteListeners = new CopyOnWriteArrayList<>();
  /**
   * Ignores position and duration and sends one onProgressUpdated to each remote listener.
   */
  private final ProgressListener remoteTicks = (position, duration) -> {
    for (RemoteListener l : remoteListeners) l.onProgressUpdated();
  };

  /** A remote listener also hears onProgressUpdated each second while media is active. */
  public void addListener(RemoteListener listener) {
    checkMainThread("Must be called from the main thread.");
    // Duplicates are skipped. The ticker is registered on every call, but addProgressListener
    // returns false once it is present, so only the first call joins the 1000 ms timer.
    if (listener != null && !remoteListeners.contains(listener)) remoteListeners.add(listener);
    addProgressListener(remoteTicks, 1000L);
  }

  /**
   * The ticker is removed only when the last remote listener goes, which also stops the 1000 ms
   * timer if no other listener shares it.
   */
  public void removeListener(RemoteListener listener) {
    checkMainThread("Must be called from the main thread.");
    remoteListeners.remove(listener);
    if (remoteListeners.isEmpty()) removeProgressListener(remoteTicks);
  }

  /** Tells the remote listeners of a status that the device sent on the session (its mute state). */
  public void onDeviceStatusUpdated() {
    for (RemoteListener l : remoteListeners) l.onStatusUpdated();
  }

  /** Tells the remote listeners a message went out; one that could not be sent fails its request. */
  final class MessageSentCallback implements PendingResult.ResultCallback<Status> {
    /**
     * The id given when the message was sent, used to fail the matching request.
     */
    private final long requestId;

    MessageSentCallback(CastChannelListener channel, long requestId) { this.requestId = requestId; }

    @Override
    public void onResult(Status status) {
      // A failed send passes its status code to castApi for this request id; listeners are told in
      // both cases.
      if (!status.isSuccess()) castApi.failRequest(requestId, status.getStatusCode());
      for (RemoteListener l : remoteListeners) l.onSendStatusUpdated();
    }
  }

  /**
   * Listener registered through addListener; this class calls onProgressUpdated, onStatusUpdated
   * and onSendStatusUpdated.
   */
  public interface RemoteListener {
    void onMetadataUpdated();

    void onQueueUpdated();

    void onPlaybackUpdated();

    void onStatusUpdated();

    void onProgressUpdated();

    void onSendStatusUpdated();
  }

  /**
   * Receives position and duration as castApi reports them; both are 0 when no media is active and
   * no item is loading.
   */
  public static interface ProgressListener {
    void onProgress(long position, long duration);
  }
  
  /**
   * Kept in the listeners list; each non-quiet request calls onSendStatusUpdated on every entry
   * before it runs.
   */
  @Deprecated
  public static interface StatusListener {
    void onQueueUpdated();
    
    void onMetadataUpdated();
    
    void onPlaybackUpdated();
    
    void onAdBreakUpdated();
    
    void onProgressUpdated();
    
    void onSendStatusUpdated();
  }
}
