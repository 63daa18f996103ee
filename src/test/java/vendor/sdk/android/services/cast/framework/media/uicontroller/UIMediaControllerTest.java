/*
 * Robolectric tests for UIMediaController that bind plain views to it and then start a session
 * through the SessionManager from CastContext. Each test loads media on a MediaReceiver and idles
 * the main looper, so receiver replies and periodic ticks reach the views. Assertions check both
 * sides: what the views show (drawables, texts, enabled state, visibility) and what the
 * CastMediaController reports after a click. In every test but the launch test, views are bound
 * before any session exists, so the controller must adopt a session that starts later.
 */
package vendor.sdk.android.services.cast.framework.media.uicontroller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.cast.remote.CastMediaController;
import app.vendor.play.services.cast.messaging.ProgressListenerBase;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.TracksChooserDialogFragment;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MediaReceiver;
import vendor.sdk.android.services.cast.framework.CastContext;
import vendor.sdk.android.services.cast.framework.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class UIMediaControllerTest {
    /**
     * Two distinct drawable objects let assertSame tell which state icon the button shows.
     */
    private final Drawable play = new ColorDrawable(0xff00aa00), pause = new ColorDrawable(0xffaa0000);
    private FragmentActivity activity;
    private SessionManager sessions;
    private UIMediaController ui;
    private CastMediaController mc;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The expanded controller activity name set here is the one the launch test expects to be
        // started.
        sessions = CastContext.init(activity, new CastOptions(new CastMediaOptions("app.Expanded")))
                .getSessionManager();
        ui = new UIMediaController(activity);
    }

    /**
     * idle(0) runs only tasks already due, such as receiver replies; larger values also let
     * playback ticks fire.
     */
    private static void idle(long ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Starts a session on the stand-in receiver and loads a 60 s video (it starts playing). */
    private void load(CastDevice device, MediaInfo media) {
        mc = sessions.startSession(device).getMediaController();
        mc.loadMedia(media);
        // The receiver's replies are posted to the main looper, so the loaded state is visible
        // only after this idle.
        idle(0);
    }

    /**
     * streamType 1 is buffered; 60000 ms is stored in the media JSON as 60.0 seconds.
     */
    private void load() { load(new MediaReceiver(), new MediaInfo("a", 1, 60000, null)); }

    private <V extends View> V click(V view) {
        view.performClick();
        // Idling after the click applies the reply to the command it sent.
        idle(0);
        return view;
    }

    private ImageView playPause() {
        ImageView button = new ImageView(activity);
        ui.bindPlayPauseButton(button, play, pause, null, null, false);
        return button;
    }

    @Test
    public void playPauseShowsStateAndTogglesReceiver() {
        ImageView button = playPause();
        load();
        // Loaded media starts playing, so the button shows the pause drawable.
        assertSame(pause, button.getDrawable());
        click(button);
        // Clicking while playing pauses the receiver, and its reply turns the icon to play.
        assertTrue(mc.isPaused());
        assertSame(play, button.getDrawable());
        click(button);
        assertTrue(mc.isPlaying());
        assertSame(pause, button.getDrawable());
    }

    @Test
    public void positionTextAndSeekBarFollowPlaybackAndDragAndReleaseSeeks() {
        TextView position = new TextView(activity);
        SeekBar bar = new SeekBar(activity);
        ui.bindStreamPosition(position, true);
        ui.bindSeekBarDefault(bar);
        load();
        // Five seconds of virtual time at rate 1 put the position at 5000 ms, shown as 00:05 and
        // as bar progress.
        idle(5000);
        assertEquals("00:05", position.getText().toString());
        assertEquals(5000, bar.getProgress());
        // The bar's max is the 60 s duration in ms.
        assertEquals(60000, bar.getMax());

        // The listener is taken from the shadow to replay a user drag one step at a time.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(40000);
        drag.onProgressChanged(bar, 40000, true);
        idle(2000); // ticks leave the dragged bar and the text alone
        // While dragging, the text follows the dragged 40000 ms; a tick would otherwise show
        // 00:07.
        assertEquals("00:40", position.getText().toString());
        assertEquals(40000, bar.getProgress());
        drag.onStopTrackingTouch(bar);
        idle(0);
        // Releasing seeks the receiver to the dragged 40000 ms.
        assertEquals(40000, mc.getApproximateStreamPosition());
        idle(1000);
        // One more second from 40000 gives 41000 and 00:41, so ticks resume after release.
        assertEquals("00:41", position.getText().toString());
        assertEquals(41000, bar.getProgress());
    }

    @Test
    public void forwardAndRewindMoveThePositionByTheStep() {
        View forward = new View(activity), rewind = new View(activity);
        ui.bindViewToForward(forward, 30000);
        ui.bindViewToRewind(rewind, 10000);
        load();
        click(forward);
        // Starting from 0, forward by 30000 gives 30000.
        assertEquals(30000, mc.getApproximateStreamPosition());
        click(rewind);
        // Rewinding by 10000 from 30000 gives 20000.
        assertEquals(20000, mc.getApproximateStreamPosition());
    }

    @Test
    public void castSeekBarIgnoresTicksWhileDraggedAndSeeksOnRelease() {
        CastSeekBar bar = new CastSeekBar(activity);
        ui.bindCastSeekBarDefault(bar);
        load();
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(20000); // the touch moves the thumb, then the drag starts
        drag.onStartTrackingTouch(bar);
        idle(2000);
        // Without the drag, two seconds of play would have moved progress to about 2000; the thumb
        // stays at 20000.
        assertEquals(20000, bar.getProgress());
        drag.onStopTrackingTouch(bar);
        idle(0);
        // Release seeks the receiver to the thumb's 20000 ms.
        assertEquals(20000, mc.getApproximateStreamPosition());
    }

    /** A live stream whose receiver reports the seekable window 10 s .. 70 s. */
    @Test
    public void forwardAndRewindStayInTheLiveWindowAndTheButtonsFollowIt() {
        // The device below forwards each message to this receiver and rewrites its answers.
        MediaReceiver tv = new MediaReceiver();
        View forward = new View(activity), rewind = new View(activity);
        ui.bindViewToForward(forward, 45000);
        ui.bindViewToRewind(rewind, 45000);
        load(new CastDevice() {
            @Override
            public void deliver(String ns, String message, ProgressListenerBase replies) {
                // Each answer containing mediaSessionId gains a liveSeekableRange of 10..70
                // seconds, which is 10000..70000 ms.
                tv.deliver(ns, message, (device, n, answer) -> replies.onMessageReceived(device, n,
                        answer.replace("\"mediaSessionId\"", "\"liveSeekableRange\":{\"start\":10,\"end\":70},\"mediaSessionId\"")));
            }
        }, new MediaInfo("live", 2, 0, null));
        // Pausing holds the position at the seek target, so the step arithmetic below is exact.
        mc.pause();
        mc.seekTo(50000);
        idle(0);
        click(forward);
        // 50000 + 45000 = 95000 is clamped to the window end 70000, and forward is disabled at the
        // end.
        assertEquals(70000, mc.getApproximateStreamPosition());
        assertFalse(forward.isEnabled());
        click(rewind);
        click(rewind);
        // 70000 − 45000 = 25000, then 25000 − 45000 clamps to the window start 10000.
        assertEquals(10000, mc.getApproximateStreamPosition());
        assertFalse(rewind.isEnabled());
        // At the start rewind is disabled, while forward is enabled again.
        assertTrue(forward.isEnabled());
    }

    @Test
    public void muteToggleMutesTheReceiverOnceItAnswersWithAndWithoutMedia() {
        ImageView mute = new ImageView(activity);
        ui.bindMuteToggle(mute);
        // The session has no media yet, so the mute goes to the session rather than to a media
        // controller.
        sessions.startSession(new MediaReceiver());
        mute.performClick();
        // The toggle changes only once the receiver answers, so it stays unselected until the
        // idle.
        assertFalse(mute.isSelected());
        idle(0);
        assertTrue(sessions.getCurrentCastSession().isMute());
        assertTrue(mute.isSelected());
        load();
        assertTrue(click(mute).isSelected());
        assertFalse(click(mute).isSelected());
        // With media loaded the toggle still works both ways, and unmuting reaches the session.
        assertFalse(sessions.getCurrentCastSession().isMute());
    }

    @Test
    public void launchButtonStartsTheNamedActivity() {
        load();
        ui = new UIMediaController(activity); // adopts the session already running
        View launch = new View(activity);
        ui.bindLaunchExpandedControllerButton(launch);
        // Enabled at once because the adopted session already has media.
        assertTrue(launch.isEnabled());
        click(launch);
        // The started class is the name given to CastMediaOptions in setUp.
        assertEquals("app.Expanded", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tracksButtonShowsTheChooser() throws Exception {
        View tracks = new View(activity);
        ui.bindTracksChooserButton(tracks);
        MediaInfo media = new MediaInfo("a", 1, 60000, null);
        // One text track in the media JSON is what lets the tracks button become enabled.
        media.json.put("tracks", new JSONArray().put(new JSONObject().put("trackId", 1).put("name", "English")));
        load(new MediaReceiver(), media);
        assertTrue(tracks.isEnabled());
        click(tracks);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TRACKS_CHOOSER_DIALOG_TAG")
                instanceof TracksChooserDialogFragment);
    }

    @Test
    public void skipButtonShowsWhileANextItemExistsAndSkipsToIt() {
        View skip = new View(activity);
        // View.GONE is the visibility the button takes while there is no next item.
        ui.bindSkipButton(skip, View.GONE);
        load();
        assertEquals(View.GONE, skip.getVisibility());
        // Appending a second item creates a next item, so after the reply the skip button is
        // visible.
        mc.queueAppendItems(new MediaQueueItem[] {new MediaQueueItem(new MediaInfo("b", 1, 60000, null))}, null);
        idle(0);
        assertEquals(View.VISIBLE, skip.getVisibility());
        click(skip);
        assertEquals("b", mc.getMediaInfo().getContentId());
        // Item b is now the last in the queue, so the button hides again.
        assertEquals(View.GONE, skip.getVisibility());
    }

    @Test
    public void endingTheSessionClearsTheViews() {
        ImageView button = playPause();
        TextView position = new TextView(activity), duration = new TextView(activity);
        ui.bindStreamPosition(position, false);
        ui.bindStreamDurationText(duration);
        load();
        // 60000 ms formats as 01:00.
        assertEquals("01:00", duration.getText().toString());
        sessions.endCurrentSession();
        idle(1000);
        // After the session ends and a tick passes, both texts show the placeholder.
        assertEquals("--:--", position.getText().toString());
        assertEquals("--:--", duration.getText().toString());
        assertFalse(button.isEnabled());
        // The play/pause button is disabled and falls back to the play drawable.
        assertSame(play, button.getDrawable());
    }

    @Test
    public void bindsAndClicksBeforeAnySessionAreHarmless() {
        ImageView button = playPause();
        View forward = new View(activity), launch = new View(activity), tracks = new View(activity);
        ImageView mute = new ImageView(activity);
        ui.bindViewToForward(forward, 30000);
        ui.bindLaunchExpandedControllerButton(launch);
        ui.bindTracksChooserButton(tracks);
        ui.bindMuteToggle(mute);
        ui.bindSeekBarDefault(new SeekBar(activity));
        // Every click runs with no session; none may throw, start a session or show the chooser.
        for (View v : new View[] {button, forward, launch, tracks, mute}) click(v);
        assertNull(sessions.getCurrentCastSession());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TRACKS_CHOOSER_DIALOG_TAG"));
        load();
        // Views bound before any session still follow the session that starts later.
        assertSame(pause, button.getDrawable());
    }
}
