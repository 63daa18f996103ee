/*
 * Tests the cast media controller against a MediaReceiver, in a session started before each test.
 * Replies and timer ticks arrive only when the test runs Robolectric's main looper: idle() runs
 * what is due, and idleFor() also moves the clock. That lets positions and ticks be checked as
 * exact milliseconds. Every outgoing message is also kept as JSON.
 */
package app.cast.remote;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cast.remote.CastMediaController.MediaResult;
import app.vendor.play.services.cast.messaging.ProgressListenerBase;
import app.vendor.play.services.common.api.PendingResult;

import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.zzda;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MediaReceiver;
import vendor.sdk.android.services.cast.framework.CastContext;
import vendor.sdk.android.services.cast.framework.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class CastMediaControllerTest {
  /**
   * Every message the receiver is handed, parsed as JSON, so a test can read what was sent; the
   * custom data check reads the last one.
   */
  private final List<JSONObject> sent = new ArrayList<>();
  /**
   * Records each message before passing it on to MediaReceiver's own handling; a message that is
   * not valid JSON fails the test at once.
   */
  private final MediaReceiver tv = new MediaReceiver() {
    @Override
    public void deliver(String namespace, String message, ProgressListenerBase replies) {
      try {
        sent.add(new JSONObject(message));
      } catch (JSONException e) {
        throw new AssertionError(e);
      }
      super.deliver(namespace, message, replies);
    }
  };
  private SessionManager sessions;
  private CastMediaController mc;

  @Before
  public void startSession() {
    // Each test gets a fresh CastContext and a session to tv, and the looper is run so work posted
    // by the start is done.
    sessions = CastContext.init(RuntimeEnvironment.getApplication(), new CastOptions(null)).getSessionManager();
    mc = sessions.startSession(tv).getMediaController();
    idle();
  }

  private static void idle() { shadowOf(getMainLooper()).idle(); }

  private static void idleFor(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

  private static MediaQueueItem item(String id) { return new MediaQueueItem(new MediaInfo(id, 1, 60000, null)); }

  /**
   * Runs the looper first because results are delivered through it. Before that, getResult() is
   * still null, as answersCompleteOnlyTheRequestWithTheirId shows.
   */
  private static int code(PendingResult<MediaResult> r) {
    idle();
    return r.getResult().getStatus().getStatusCode();
  }

  private PendingResult<MediaResult> load(String id) { return mc.loadMedia(new MediaInfo(id, 1, 60000, null)); }

  private void loaded() {
    load("a");
    idle();
  }

  private String current() { return mc.getCurrentItem().getMedia().getContentId(); }

  @Test
  public void loadSucceedsAndPlays() {
    assertEquals(0, code(load("a")));
    assertTrue(mc.isPlaying());
    assertEquals("a", mc.getMediaInfo().getContentId());
    assertEquals(60000, mc.getStreamDuration());
  }

  @Test
  public void pausePlayAndToggleSwitchState() {
    loaded();
    mc.pause();
    idle();
    assertEquals(2, mc.getPlayerState());
    mc.play();
    idle();
    assertEquals(3, mc.getPlayerState());
    mc.togglePlayback();
    idle();
    assertTrue(mc.isPaused());
    mc.togglePlayback();
    idle();
    assertTrue(mc.isPlaying());
  }

  @Test
  public void seekMovesPositionWhichAdvancesAtTheRateWhilePlaying() {
    loaded();
    assertEquals(0, code(mc.seek(30000, 2, null)));
    // A seek with 2 as its second argument leaves playback paused, and a paused position does not
    // move: after 5000 ms it is still 30000.
    assertTrue(mc.isPaused());
    idleFor(5000);
    assertEquals(30000, mc.getApproximateStreamPosition());
    mc.setPlaybackRate(2);
    mc.play();
    idle();
    idleFor(1000);
    // At rate 2, 1000 ms of play moves 30000 to 30000 + 2 × 1000 = 32000.
    assertEquals(32000, mc.getApproximateStreamPosition());
    try {
      mc.setPlaybackRate(3);
      // Reached only if rate 3 is accepted; the test requires an IllegalArgumentException instead.
      assertTrue(false);
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void queueOfThreeIsNavigated() {
    assertEquals(-1, CastMediaController.findItemIndex(mc, 1));
    loaded();
    assertEquals(0, code(mc.queueAppendItems(new MediaQueueItem[] {item("b"), item("c")}, null)));
    assertEquals(3, mc.getMediaStatus().getQueueItemCount());
    int a = CastMediaController.getItemIdAt(mc, 0);
    int b = CastMediaController.getItemIdAt(mc, 1);
    int c = CastMediaController.getItemIdAt(mc, 2);
    mc.queueNext();
    idle();
    assertEquals("b", current());
    mc.queuePrevious();
    idle();
    assertEquals("a", current());
    mc.queueJumpToItem(c, null);
    idle();
    assertEquals("c", current());
    mc.queueRemoveItem(b, null);
    idle();
    assertEquals(2, mc.getMediaStatus().getQueueItemCount());
    assertEquals(-1, CastMediaController.findItemIndex(mc, b));
    // The new order lists ids front to back: c moves to index 0 and a to index 1, and the current
    // item stays c.
    mc.queueReorderItems(new int[] {c, a}, null);
    idle();
    assertEquals(c, CastMediaController.getItemIdAt(mc, 0));
    assertEquals(1, CastMediaController.findItemIndex(mc, a));
    assertEquals("c", current());
  }

  @Test
  public void loadBuiltWithoutARatePlaysAtRateOne() {
    // A request built without a playback rate still advances 1000 ms per 1000 ms of clock, so rate
    // 1 is the default.
    mc.load(new MediaLoadRequestData.Builder().setMediaInfo(new MediaInfo("a", 1, 60000, null)).build());
    idle();
    idleFor(1000);
    assertEquals(1000, mc.getApproximateStreamPosition());
  }

  @Test
  public void queueChangesAndSeeksReachTheCallbacks() {
    loaded();
    List<String> log = new ArrayList<>();
    mc.addCallback(new CastMediaController.CallbackAdapter() {
      public void onItemsInserted(MediaQueueItem[] items) {
        for (MediaQueueItem item : items) log.add("+" + item.getMedia().getContentId() + item.getItemId());
      }
      public void onItemsRemoved(int[] ids) { log.add("-" + Arrays.toString(ids)); }
      public void onItemsUpdated(int[] ids) { log.add("u" + Arrays.toString(ids)); }
      public void onItemsMoved(int[] ids, int insertBefore) { log.add("m" + Arrays.toString(ids) + insertBefore); }
      public void onSeekCompleted() { log.add("seek"); }
    });
    // With a holding id 1, the appended b, c and d take ids 2, 3 and 4, as the expected log
    // entries +b2, +c3 and +d4 show.
    mc.queueAppendItems(new MediaQueueItem[] {item("b"), item("c"), item("d")}, null);
    idle();
    mc.queueMoveItem(2, 1, 0);
    idle();
    assertArrayEquals(new int[] {1, 2, 3, 4}, new int[] {CastMediaController.getItemIdAt(mc, 0),
        CastMediaController.getItemIdAt(mc, 1), CastMediaController.getItemIdAt(mc, 2), CastMediaController.getItemIdAt(mc, 3)});
    // Several requests go out before one idle(), and the expected log still has their callbacks in
    // call order. It holds two move entries for the three moves, then the update, the removal and
    // the seek completion.
    mc.queueMoveItem(2, 3, 0);
    mc.queueMoveItem(4, 0, 0);
    idle();
    mc.queueUpdateItemAt(item("e"), 1, null);
    mc.queueRemoveItem(3, null);
    mc.seekTo(5000);
    idle();
    assertEquals(List.of("+b2", "+c3", "+d4", "m[2]0", "m[4]1", "u[1]", "-[3]", "seek"), log);
  }

  @Test
  public void statusProviderDecidesTheAdBreakState() {
    loaded();
    List<String> log = new ArrayList<>();
    mc.addCallback(new CastMediaController.CallbackAdapter() {
      public void onAdBreakStatusChanged() { log.add("callback"); }
    });
    mc.addStatusListener(new CastMediaController.StatusListener() {
      public void onQueueUpdated() {}
      public void onMetadataUpdated() {}
      public void onPlaybackUpdated() {}
      public void onAdBreakUpdated() { log.add("listener"); }
      public void onProgressUpdated() {}
      public void onSendStatusUpdated() {}
    });
    List<AdBreakInfo> breaks = List.of(new AdBreakInfo());
    // isPlayingAd stays false until a status has been answered after the provider is set.
    mc.setStatusProvider(new CastMediaController.AdBreakProvider() {
      public boolean hasActiveAdBreak(MediaStatus status) { return true; }
      public List<AdBreakInfo> getAdBreaks(MediaStatus status) { return breaks; }
    });
    assertFalse(mc.isPlayingAd());
    mc.requestStatus();
    idle();
    assertTrue(mc.isPlayingAd());
    assertEquals(List.of("listener", "callback"), log);
    mc.requestStatus();
    idle();
    // A second status with the same ad-break answer adds no entry, so the status listener and the
    // callback are told only of a change.
    assertEquals(2, log.size());
  }

  @Test
  public void progressListenerTicksEverySecondOnTheMainLooper() {
    loaded();
    List<long[]> ticks = new ArrayList<>();
    mc.addProgressListener((position, duration) -> {
      assertSame(getMainLooper(), Looper.myLooper());
      ticks.add(new long[] {position, duration});
    }, 1000);
    idleFor(1000);
    assertEquals(1, ticks.size());
    // One second of play from 0 at rate 1 gives position 1000, with the 60000 ms duration.
    assertEquals(1000, ticks.get(0)[0]);
    assertEquals(60000, ticks.get(0)[1]);
    mc.stop();
    idle();
    idleFor(3000);
    assertEquals(1, ticks.size());
  }

  @Test
  public void listenersHearWhatChanged() {
    StringBuilder log = new StringBuilder();
    mc.addListener(new CastMediaController.RemoteListener() {
      public void onMetadataUpdated() { log.append('m'); }
      public void onQueueUpdated() { log.append('q'); }
      public void onPlaybackUpdated() { log.append('p'); }
      public void onStatusUpdated() { log.append('s'); }
      public void onProgressUpdated() { log.append('t'); }
      public void onSendStatusUpdated() { log.append('>'); }
    });
    loaded();
    // Letters in arrival order: > is send status, t progress, s status, p playback, m metadata and
    // q queue. A load gives all six in this order.
    assertEquals(">tspmq", log.toString());
    log.setLength(0);
    mc.pause();
    idle();
    idleFor(1000);
    // A pause followed by a second of clock gives only send status, status, playback and progress,
    // in that order.
    assertEquals(">spt", log.toString());
  }

  @Test
  public void statusListenersHearARequestBeingSentAndCustomEntriesGoOut() throws JSONException {
    loaded();
    StringBuilder log = new StringBuilder();
    mc.addStatusListener(new CastMediaController.StatusListener() {
      public void onQueueUpdated() {}
      public void onMetadataUpdated() {}
      public void onPlaybackUpdated() {}
      public void onAdBreakUpdated() {}
      public void onProgressUpdated() { log.append('t'); }
      public void onSendStatusUpdated() { log.append('>'); }
    });
    mc.play();
    assertEquals(">", log.toString());
    assertEquals(0, code(mc.sendCustomData("d", List.of(new zzda(new JSONObject().put("k", 1))))));
    // The last message handed to the receiver is the custom one: data goes out as given, and the
    // entries go out as a JSON array.
    JSONObject custom = sent.get(sent.size() - 1);
    assertEquals("d", custom.getString("data"));
    assertEquals(1, custom.getJSONArray("entries").getJSONObject(0).getInt("k"));
  }

  @Test
  public void everyCallFailsWith17WithoutSession() {
    sessions.endCurrentSession();
    // With the session ended, each command here, media and queue alike, completes with status 17.
    for (PendingResult<MediaResult> r : List.of(load("a"), mc.play(), mc.pause(), mc.stop(), mc.seekTo(5),
        mc.setVolume(0.5), mc.queueNext(), mc.queueRemoveItems(new int[] {1}), mc.requestStatus()))
      assertEquals(17, code(r));
  }

  @Test
  public void requestThatCannotBeSentFailsWith2100() {
    assertEquals(2100, code(mc.play()));
    assertEquals(2100, code(mc.queueNext()));
  }

  @Test
  public void answersCompleteOnlyTheRequestWithTheirId() {
    loaded();
    PendingResult<MediaResult> pause = mc.pause();
    PendingResult<MediaResult> jump = mc.queueJumpToItem(99, null);
    // A MEDIA_STATUS answer with requestId 12345 matches neither waiting request, so it sets
    // neither result.
    mc.onMessageReceived(tv, CastMediaController.CHANNEL_NAMESPACE,
        "{\"type\":\"MEDIA_STATUS\",\"requestId\":12345,\"status\":[]}");
    assertNull(pause.getResult());
    assertNull(jump.getResult());
    // Once the looper runs, the receiver's own replies arrive. The pause succeeds, and the jump to
    // item 99 fails with 2100 and error type INVALID_REQUEST.
    assertEquals(0, code(pause));
    assertEquals(2100, code(jump));
    assertEquals("INVALID_REQUEST", jump.getResult().getMediaError().getType());
  }

  @Test
  public void endingTheSessionFailsWaitingRequestsAndANewSessionAdoptsThePlayback() {
    loaded();
    PendingResult<MediaResult> pause = mc.pause();
    sessions.endCurrentSession();
    // Ending the session completes the waiting pause at once with 2103, without an idle().
    assertEquals(2103, pause.getResult().getStatus().getStatusCode());
    CastMediaController next = sessions.startSession(tv).getMediaController();
    idle();
    // A new session to the same receiver picks up its media, in the player state that pause
    // produced in pausePlayAndToggleSwitchState.
    assertEquals(2, next.getPlayerState());
    assertEquals("a", next.getMediaInfo().getContentId());
  }

  @Test
  public void listenersAtOneIntervalShareATimer() {
    loaded();
    List<String> ticks = new ArrayList<>();
    CastMediaController.ProgressListener first = (p, d) -> ticks.add("1@" + p);
    mc.addProgressListener(first, 1000);
    idleFor(500);
    mc.addProgressListener((p, d) -> ticks.add("2@" + p), 1000);
    mc.addProgressListener((p, d) -> ticks.add("3@" + p), 500);
    assertFalse(mc.addProgressListener(first, 500));
    idleFor(500);
    // At clock 1000 only the 500 ms listener has ticked; the 1000 ms listener added at 0 has not.
    assertEquals(List.of("3@1000"), ticks);
    idleFor(500);
    ticks.sort(null);
    // The two 1000 ms listeners tick together at 1500, 1000 ms after the second joined, and the
    // 500 ms listener ticks again. Sorting removes the order between timers.
    assertEquals(List.of("1@1500", "2@1500", "3@1000", "3@1500"), ticks);
  }
}
