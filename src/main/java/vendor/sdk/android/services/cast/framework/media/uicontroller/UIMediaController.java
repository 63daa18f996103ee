package vendor.sdk.android.services.cast.framework.media.uicontroller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.TracksChooserDialogFragment;
import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

import app.vendor.play.services.cast.SeekOptions;
import vendor.sdk.android.services.cast.framework.CastContext;
import vendor.sdk.android.services.cast.framework.CastSession;
import vendor.sdk.android.services.cast.framework.Session;
import vendor.sdk.android.services.cast.framework.SessionListener;
import vendor.sdk.android.services.cast.framework.SessionManager;
import app.cast.remote.CastMediaController;
import vendor.sdk.android.services.cast.logging.Logger;
import vendor.sdk.android.services.common.util.ThreadChecks;
import vendor.sdk.android.services.internal.cast.CastSeekBarController;
import vendor.sdk.android.services.internal.cast.ControllerType;
import vendor.sdk.android.services.internal.cast.CustomButtonController;
import vendor.sdk.android.services.internal.cast.DisconnectButtonController;
import vendor.sdk.android.services.internal.cast.EmptyTextController;
import vendor.sdk.android.services.internal.cast.ForwardButtonController;
import vendor.sdk.android.services.internal.cast.ImageButtonController;
import vendor.sdk.android.services.internal.cast.ImageViewController;
import vendor.sdk.android.services.internal.cast.ItemsTextController;
import vendor.sdk.android.services.internal.cast.LaunchButtonController;
import vendor.sdk.android.services.internal.cast.ListTextController;
import vendor.sdk.android.services.internal.cast.LoadingButtonController;
import vendor.sdk.android.services.internal.cast.MuteToggleController;
import vendor.sdk.android.services.internal.cast.PlayPauseButtonController;
import vendor.sdk.android.services.internal.cast.ProgressBarController;
import vendor.sdk.android.services.internal.cast.RewindButtonController;
import vendor.sdk.android.services.internal.cast.SeekBarController;
import vendor.sdk.android.services.internal.cast.SeekTrackingController;
import vendor.sdk.android.services.internal.cast.SkipButtonController;
import vendor.sdk.android.services.internal.cast.StreamDurationController;
import vendor.sdk.android.services.internal.cast.StreamPositionController;
import vendor.sdk.android.services.internal.cast.TracksButtonController;
import vendor.sdk.android.services.internal.cast.UsageTracker;
import vendor.sdk.android.services.internal.cast.VisibilityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binds views to the media state of the current cast session and keeps them updated as the
 * session and its {@link CastMediaController} change.
 *
 * <p>Most methods check that they are called from the main thread.
 */
public class UIMediaController implements SessionListener<CastSession>,
        CastMediaController.RemoteListener {

    private static final Logger LOGGER = new Logger("UIMediaController");

    private final Map<View, List<ViewUpdater>> viewListeners =
            new HashMap<>();
    private final Set<SeekTrackingController> progressListeners = new HashSet<>();
    private final Activity activity;

    /**
     * Seek and skip controllers keep this instance from the time they are bound. Assigning a new
     * state later does not reach them.
     */
    @VisibleForTesting public UIMediaState uiState = UIMediaState.create();

    private final SessionManager sessionManager;
    private CastMediaController remoteMediaClient;
    private CastMediaController.RemoteListener remoteListener;

    public UIMediaController(Activity activity) {
        this.activity = activity;
        // With no shared CastContext the controller stays inert: no session listener is added and
        // every bind is a no-op.
        CastContext castContext = CastContext.getSharedInstanceOrNull(activity);
        // Usage is recorded even when no CastContext exists.
        UsageTracker.record(ControllerType.UI_MEDIA_CONTROLLER);
        sessionManager = (castContext != null) ? castContext.getSessionManager() : null;
        if (sessionManager != null) {
            sessionManager.addSessionListener(this, CastSession.class);
            // A session that is already current is adopted now, since no start callback will come
            // for it.
            updateSession(sessionManager.getCurrentCastSession());
        }
    }

    private final void addViewListener(View view, ViewUpdater viewUpdater) {
        // Without a CastContext no session manager exists, so binding silently does nothing and
        // the view is never updated.
        if (sessionManager == null) {
            return;
        }
        List<ViewUpdater> viewUpdaters = viewListeners.get(view);
        if (viewUpdaters == null) {
            viewUpdaters = new ArrayList<>();
            viewListeners.put(view, viewUpdaters);
        }
        // A view may hold several updaters. Binding the same view again adds another one instead
        // of replacing it.
        viewUpdaters.add(viewUpdater);
        if (hasRemoteClient()) {
            // A view bound after a session is attached is connected at once. refreshViews then
            // refreshes every bound view, not only this one.
            viewUpdater.onSessionConnected(sessionManager.getCurrentCastSession());
            refreshViews();
        }
    }

    /**
     * Binds an {@link ImageView} to the image of the media, selected with an {@link ImageHints} of
     * the given type.
     *
     * @param view An ImageView that will have its content replaced with the appropriate image.
     * @param secondaryView A second view handed to the image controller.
     */
    @Deprecated
    public void bindImageButton(ImageView view, int imageType,
                                View secondaryView) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(view, new ImageButtonController(view, activity,
                new ImageHints(imageType, 0, 0), 0, secondaryView));
    }

    /**
     * Binds an ImageView to the image of the media.
     *
     * @param imageView An ImageView that will have its content replaced with the appropriate image.
     * @param imageHints The type of the {@link ImageHints} used to select the image.
     * @param placeHolderImageResId Resource ID of the placeholder image.
     */
    @Deprecated
    public void bindImageViewLegacy(ImageView imageView, int imageHints,
                                    @DrawableRes int placeHolderImageResId) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(imageView, new ImageButtonController(
                imageView, activity, new ImageHints(imageHints, 0, 0),
                placeHolderImageResId, null));
    }

    /**
     * Binds an ImageView to the image of the media.
     *
     * @param imageView An ImageView that will have its content replaced with the appropriate image.
     * @param imageHints The type of the {@link ImageHints} used to select the image.
     * @param placeHolderImageResId Resource ID of the placeholder image.
     */
    @Deprecated
    public void bindImageViewDeprecated(ImageView imageView, int imageHints,
                                        @DrawableRes int placeHolderImageResId) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(imageView, new ImageViewController(
                imageView, activity, new ImageHints(imageHints, 0, 0), placeHolderImageResId));
    }

    /**
     * Binds an ImageView to the image of the media.
     *
     * @param imageView An ImageView that will have its content replaced with the appropriate image.
     * @param imageHints Hints used to select the image.
     * @param placeHolderImageResId Resource ID of the placeholder image.
     */
    public void bindImageView(
            ImageView imageView,
            @NonNull ImageHints imageHints,
            @DrawableRes int placeHolderImageResId) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(imageView, new ImageViewController(
                imageView, activity, imageHints, placeHolderImageResId));
    }

    /**
     * Binds an {@link ImageView} to the image of the media.
     *
     * @param imageView An ImageView that will have its content replaced with the appropriate image.
     * @param imageHints Hints used to select the image.
     * @param placeHolderImageResId Resource ID of the placeholder image.
     */
    public void bindImageHints(
            ImageView imageView, @NonNull ImageHints imageHints, @DrawableRes int placeHolderImageResId) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(imageView, new ImageButtonController(
                imageView, activity, imageHints, placeHolderImageResId, null));
    }

    /**
     * Binds an {@link ImageView} to the image of the media.
     *
     * @param imageView An ImageView that will have its content replaced with the appropriate image.
     * @param imageHints Hints used to select the image.
     * @param secondaryView A second view handed to the image controller.
     */
    public void bindImageWithView(
            ImageView imageView, @NonNull ImageHints imageHints, View secondaryView) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(imageView, new ImageButtonController(
                imageView, activity, imageHints, 0, secondaryView));
    }

    /**
     * Binds a {@link ProgressBar} to the stream position which will get updated periodically.
     * @param progressBar A {@link ProgressBar} view that represents the progress of the stream.
     */
    public void bindProgressBar(ProgressBar progressBar, long pollingTimeInMilliseconds) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(progressBar, new ProgressBarController(
                progressBar, pollingTimeInMilliseconds));
    }

    /**
     * Binds a {@link ProgressBar} to the stream position, updated every second.
     * @param progressBar A {@link ProgressBar} view that represents the progress of the stream.
     */
    public void bindProgressBarDefault(ProgressBar progressBar) {
        // The default polling interval is one second.
        bindProgressBar(progressBar, 1000);
    }

    /**
     * Binds a {@link TextView} to the stream position which will get updated periodically.
     * @param textView A {@link TextView} that will have its text updated as the stream position
     *     gets updated.
     * @param updateWhileSeeking If true, the text also follows the position of a bound seek bar
     *     while the user drags it.
     * @param pollingTimeInMilliseconds How frequently to update the TextView's text.
     */
    public void bindStreamPositionText(
            TextView textView, boolean updateWhileSeeking, long pollingTimeInMilliseconds) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        StreamPositionController controller = new StreamPositionController(
                textView, pollingTimeInMilliseconds,
                activity.getString(R.string.cast_invalid_stream_position_text));
        // Only with updateWhileSeeking does this text follow seek bar drags. It is added here even
        // if addViewListener then ignores the binding.
        if (updateWhileSeeking) {
            progressListeners.add(controller);
        }
        addViewListener(textView, controller);
    }

    /**
     * Binds a {@link TextView} to the stream position, updated every second.
     * @param textView A {@link TextView} that will have its text updated as the stream position
     *     gets updated.
     * @param updateWhileSeeking If true, the text also follows the position of a bound seek bar
     *     while the user drags it.
     */
    public void bindStreamPosition(TextView textView, boolean updateWhileSeeking) {
        bindStreamPositionText(textView, updateWhileSeeking, 1000L);
    }

    /**
     * Binds a {@link TextView} to the stream duration.
     * @param textView A {@link TextView} that will have its text updated as the stream duration
     *     gets updated.
     * @param textViewIfNotStream A second view handed to the duration controller.
     */
    public void bindStreamDuration(TextView textView, View textViewIfNotStream) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(textView, new StreamDurationController(
                textView,
                this.activity.getString(R.string.cast_invalid_stream_duration_text),
                textViewIfNotStream));
    }

    /**
     * Binds a {@link TextView} to the stream duration.
     * @param textView A {@link TextView} that will have its text updated as the stream duration
     *     gets updated.
     */
    public void bindStreamDurationText(TextView textView) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(textView, new StreamDurationController(
                textView, this.activity.getString(R.string.cast_invalid_stream_duration_text), null));
    }

    /**
     * Binds the given {@link CastSeekBar} to the stream position and lets it seek the media.
     */
    public void bindCastSeekBar(CastSeekBar seekbar, long seekIntervalInMilliseconds) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        UsageTracker.record(ControllerType.SEEK_CONTROLLER);
        // This listener routes drag events back into this controller.
        seekbar.seekBarListener = new CastSeekBarListener(this);
        addViewListener(seekbar, new CastSeekBarController(
                seekbar, seekIntervalInMilliseconds, uiState));
    }

    /**
     * Binds the given {@link CastSeekBar} with an update interval of one second.
     */
    public void bindCastSeekBarDefault(CastSeekBar seekbar) {
        bindCastSeekBar(seekbar, 1000);
    }

    /**
     * Binds the given {@link SeekBar} to the stream position and lets it seek the media.
     */
    public void bindSeekBar(SeekBar seekbar, long progressUpdatingIntervalInMilliseconds) {
        UsageTracker.record(ControllerType.SEEK_CONTROLLER);
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        // This replaces any change listener already set on the bar.
        seekbar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, seekbar));
        addViewListener(seekbar, new SeekBarController(
                seekbar, progressUpdatingIntervalInMilliseconds, uiState));
    }

    /**
     * Binds the given {@link SeekBar} with an update interval of one second.
     */
    public void bindSeekBarDefault(SeekBar seekbar) {
        bindSeekBar(seekbar, 1000L);
    }

    /**
     * Binds the given TextView to a single display string.
     */
    public void bindTextViewStatus(TextView textView, String loadingStateString) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        // A single string goes through ListTextController, while bindTextView uses
        // ItemsTextController.
        bindTextViewList(textView, Collections.singletonList(loadingStateString));
    }

    /**
     * Binds the given TextView to a single display string.
     */
    public void bindTextView(TextView textView, String text) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        bindTextViewItems(textView, Collections.singletonList(text));
    }

    /**
     * Binds the given TextView to a list of display strings.
     */
    public void bindTextViewList(TextView textView, List<String> list) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(textView, new ListTextController(textView, list));
    }

    /**
     * Binds the given TextView to a list of display strings.
     */
    public void bindTextViewItems(TextView textView, List<String> list) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(textView, new ItemsTextController(textView, list));
    }

    /**
     * Binds the given TextView to an {@link EmptyTextController}.
     */
    public void bindTextViewEmpty(TextView textView) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(textView, new EmptyTextController(textView));
    }

    /**
     * Binds a view to a custom {@link ViewUpdater}, which is then kept up to date with the session.
     */
    public void bindViewListener(View view, ViewUpdater viewUpdater) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(view, viewUpdater);
    }

    /**
     * Binds a clickable view together with a {@link LoadingButtonController} for it.
     */
    public void bindLoadingButton(View visibleWhenLoading, int invisibleWhenLoading) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        // Setting a click listener replaces any listener the view already had. The same holds for
        // the other clickable binds.
        visibleWhenLoading.setOnClickListener(new LoadingButtonClickListener(this));
        addViewListener(visibleWhenLoading, new LoadingButtonController(
                visibleWhenLoading, invisibleWhenLoading));
    }

    /**
     * Binds a view to a {@link DisconnectButtonController}.
     */
    public void bindDisconnectButton(View view) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(view, new DisconnectButtonController(view));
    }

    public void bindCustomButton(View view, int customActionIndex) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(view, new CustomButtonController(view, customActionIndex));
    }

    /**
     * Binds a view whose visibility follows the session, hiding it with the given state.
     */
    public void bindViewVisibility(View view, int invisibleState) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        addViewListener(view, new VisibilityController(view, invisibleState));
    }

    /**
     * Binds a clickable view that skips within the media queue.
     */
    public void bindSkipButton(View view, int invisibleState) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        view.setOnClickListener(new SkipClickListener(this));
        addViewListener(view, new SkipButtonController(view, invisibleState));
    }

    /**
     * Binds a clickable view that seeks forward by the given step.
     */
    public void bindViewToForward(View view, long skipStepMs) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        view.setOnClickListener(new ForwardClickListener(this, skipStepMs));
        addViewListener(view, new ForwardButtonController(view, uiState));
    }

    /**
     * Binds a clickable view that seeks backward by the given step.
     */
    public void bindViewToRewind(View view, long skipStepMs) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        view.setOnClickListener(new RewindClickListener(this, skipStepMs));
        addViewListener(view, new RewindButtonController(view, uiState));
    }

    /**
     * Binds a clickable view that opens the expanded controller activity.
     */
    public void bindLaunchExpandedControllerButton(View view) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        view.setOnClickListener(new LaunchClickListener(this));
        addViewListener(view, new LaunchButtonController(view));
    }

    /**
     * Binds an {@link ImageView} that toggles between play and pause.
     */
    public void bindPlayPauseButton(@NonNull ImageView view, @NonNull Drawable playDrawable,
                                    @NonNull Drawable pauseDrawable, Drawable stopDrawable,
                                    View loadingIndicator, boolean hideWhenStopped) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        UsageTracker.record(ControllerType.PAUSE_CONTROLLER);
        view.setOnClickListener(new PlayPauseClickListener(this));
        addViewListener(view, new PlayPauseButtonController(view, activity, playDrawable,
                pauseDrawable, stopDrawable, loadingIndicator, hideWhenStopped));
    }

    /**
     * Binds an {@link ImageView} that toggles the mute state of the session.
     */
    public void bindMuteToggle(ImageView view) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        view.setOnClickListener(new MuteClickListener(this));
        addViewListener(view, new MuteToggleController(view, activity));
    }

    /**
     * Binds a clickable view that opens the tracks chooser.
     */
    public void bindTracksChooserButton(View view) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        view.setOnClickListener(new TracksClickListener(this));
        addViewListener(view, new TracksButtonController(view, activity));
    }

    /**
     * Starts the expanded controller activity named in the cast media options, if one is set.
     */
    public void bindLaunchButton(View view) {
        CastMediaOptions mediaOptions = CastContext.getSharedInstance(this.activity).getCastOptions()
                .getCastMediaOptions();
        // Nothing is launched unless the media options name a target activity.
        if (mediaOptions == null || TextUtils.isEmpty(mediaOptions.getExpandedControllerActivityClassName())) {
            return;
        }
        // The class name is resolved against the application's package.
        ComponentName targetActivity =
                new ComponentName(
                        activity.getApplicationContext(),
                        mediaOptions.getExpandedControllerActivityClassName());
        Intent launchVideoIntent = new Intent();
        launchVideoIntent.setComponent(targetActivity);
        this.activity.startActivity(launchVideoIntent);
    }

    /**
     * Shows the {@link TracksChooserDialogFragment}, replacing one that is already shown, if there
     * is a media session and the activity is a {@link FragmentActivity}.
     */
    public void bindTracksButton(View view) {
        // Without a media session there are no tracks to choose, so nothing is shown.
        CastMediaController remoteMediaClient = this.getRemoteClient();
        if (remoteMediaClient == null || !remoteMediaClient.isMediaActive()) {
            return;
        }
        // The chooser is a support DialogFragment and needs the activity's support fragment
        // manager.
        if (!(this.activity instanceof FragmentActivity)) {
            return;
        }
        DialogFragment fragment = TracksChooserDialogFragment.newInstance();
        FragmentActivity activity = (FragmentActivity) this.activity;
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        Fragment prev =
                activity.getSupportFragmentManager().findFragmentByTag(
                        "TRACKS_CHOOSER_DIALOG_TAG");
        // Any chooser already shown under the same tag is removed in the same transaction, so only
        // one stays on screen.
        if (prev != null) {
            transaction.remove(prev);
        }
        // Showing with a transaction commits that transaction, including the removal.
        fragment.show(transaction, "TRACKS_CHOOSER_DIALOG_TAG");
    }

    public void onPlayPauseToggleClicked(ImageView view) {
        CastMediaController remoteMediaClient = getRemoteClient();
        // Clicks without a media session are ignored. The same holds for the skip and seek
        // handlers.
        if (remoteMediaClient != null && remoteMediaClient.isMediaActive()) {
            remoteMediaClient.togglePlayback();
        }
    }

    public void onSkipNextClicked(View view) {
        CastMediaController remoteMediaClient = getRemoteClient();
        if (remoteMediaClient != null && remoteMediaClient.isMediaActive()) {
            // queueNextWithData and queuePreviousWithData are called with no custom data.
            remoteMediaClient.queueNextWithData(null);
        }
    }

    public void onSkipPrevClicked(View view) {
        CastMediaController remoteMediaClient = getRemoteClient();
        if (remoteMediaClient != null && remoteMediaClient.isMediaActive()) {
            remoteMediaClient.queuePreviousWithData(null);
        }
    }

    /** Seeks forward; when a seekable range applies, the target is capped at its end. */
    public void onForwardClicked(View view, long skipStepMs) {
        CastMediaController remoteMediaClient = getRemoteClient();
        if (remoteMediaClient == null || !remoteMediaClient.isMediaActive()) {
            return;
        }
        if (getRemoteClient() != null && getRemoteClient().isMediaActive()
                && getRemoteClient().isSeekable()) {
            long target = remoteMediaClient.getApproximateStreamPosition() + skipStepMs;
            UIMediaState state = uiState;
            // The cap is the seekable end in stream time: the seek bar's max plus the offset. For
            // example, position 50000, step 30000, max 60000 and offset 10000 give a target of
            // 80000, which is capped to 70000.
            remoteMediaClient.seekTo(Math.min(target, state.getMaxProgress() + state.getProgressOffset()));
            return;
        }
        // Without a seekable range the target is not capped.
        remoteMediaClient.seekTo(remoteMediaClient.getApproximateStreamPosition() + skipStepMs);
    }

    /** Seeks backward; when a seekable range applies, the target is capped at its start. */
    public void onRewindClicked(View view, long skipStepMs) {
        CastMediaController remoteMediaClient = getRemoteClient();
        if (remoteMediaClient == null || !remoteMediaClient.isMediaActive()) {
            return;
        }
        if (getRemoteClient() != null && getRemoteClient().isMediaActive()
                && getRemoteClient().isSeekable()) {
            long target = remoteMediaClient.getApproximateStreamPosition() - skipStepMs;
            UIMediaState state = uiState;
            // The floor is the seekable start in stream time: the seek bar's min plus the offset.
            // For example, position 15000, step 30000, min 0 and offset 10000 give -15000, which
            // is raised to 10000.
            remoteMediaClient.seekTo(Math.max(target, state.getMinProgress() + state.getProgressOffset()));
            return;
        }
        // Without a seekable range the target is passed on as is.
        remoteMediaClient.seekTo(remoteMediaClient.getApproximateStreamPosition() - skipStepMs);
    }

    public void onMuteToggleClicked(ImageView view) {
        // The session is looked up from the CastContext, not from the attached media controller,
        // so muting works on any connected session.
        CastSession session = CastContext.getSharedInstance(activity.getApplicationContext())
                .getSessionManager().getCurrentCastSession();
        if (session != null && session.isConnected()) {
            try {
                session.setMute(!session.isMute());
            } catch (IOException | IllegalArgumentException e) {
                LOGGER.error("Unable to call CastSession.setMute(boolean).", e);
            }
        }
    }

    /** Detaches from the session and drops all bound views and the remote listener. */
    public void unbind() {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        // The session is cleared while the views are still registered, so each gets onSessionEnded
        // before the map is emptied.
        clearSession();
        viewListeners.clear();
        SessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            // Once the listener is removed, later sessions no longer reach this instance.
            sessionManager.removeSessionListener(this, CastSession.class);
        }
        // Dropped after the session is cleared, so the outside listener hears nothing further from
        // this instance.
        remoteListener = null;
    }

    /**
     * Sets a listener that is notified after the bound views were updated for a change reported
     * by the {@link CastMediaController}.
     */
    public void setRemoteListener(CastMediaController.RemoteListener listener) {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        remoteListener = listener;
    }

    /**
     * Clears the session. Listeners will be called and all views will be updated to the effect that
     * the session is now disconnected.
     */
    private final void clearSession() {
        // Repeated end or failure callbacks are no-ops once the controller is gone.
        if (!hasRemoteClient()) {
            return;
        }
        // uiState drops the controller before the views are told the session ended, so none of
        // them reads a stale controller.
        uiState.mediaController = null;

        for (List<ViewUpdater> viewListeners : viewListeners.values()) {
            for (ViewUpdater listener : viewListeners) {
                listener.onSessionEnded();
            }
        }

        // The listener is removed while the field is still set. After this, hasRemoteClient is
        // false and further end callbacks do nothing.
        remoteMediaClient.removeListener(this);
        remoteMediaClient = null;
    }

    @Override
    public void onSessionEnded(CastSession castSession, int error) {
        // Ending, failing to resume and failing to start all detach in the same way.
        clearSession();
    }

    @Override
    public void onSessionResumeFailed(CastSession castSession, int error) {
        clearSession();
    }

    @Override
    public void onSessionResuming(CastSession castSession, String sessionId) {
        // No operation is needed
    }

    @Override
    public void onSessionStarted(CastSession castSession, String sessionId) {
        // A start or a resume attaches only if no controller is attached yet.
        updateSession(castSession);
    }

    @Override
    public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
        updateSession(castSession);
    }

    @Override
    public void onSessionStartFailed(CastSession castSession, int error) {
        clearSession();
    }

    @Override
    public void onSessionStarting(CastSession castSession) {
        // No operation is needed
    }

    @Override
    public void onSessionEnding(CastSession castSession) {
        // No operation is needed
    }

    @Override
    public void onSessionSuspended(CastSession castSession, int reason) {
        // No operation is needed
    }

    /**
     * Attaches to the media controller of the given session, if none is attached yet and the
     * session is a connected cast session, and refreshes all bound views.
     */
    private final void updateSession(Session newSession) {
        // Only one media controller is attached at a time. A session that starts while one is
        // attached is ignored until clearSession has run.
        if (hasRemoteClient() || !(newSession instanceof CastSession)) {
            return;
        }
        if (!newSession.isConnected()) {
            return;
        }
        CastSession castSession = (CastSession) newSession;
        remoteMediaClient = castSession.getMediaController();
        if (remoteMediaClient == null) {
            return;
        }
        // The listener is registered before the views are notified, so status changes reported
        // during their setup are not lost.
        remoteMediaClient.addListener(this);
        // uiState gets the controller before any view hears of the session. Controllers built with
        // uiState read it from there.
        uiState.mediaController = castSession != null ? castSession.getMediaController() : null;
        for (List<ViewUpdater> updaters : viewListeners.values()) {
            for (ViewUpdater listener : updaters) {
                listener.onSessionConnected(castSession);
            }
        }
        this.refreshViews();
    }

    /**
     * Returns the {@link CastMediaController} of the current session, or {@code null} if no
     * session is attached.
     */
    public CastMediaController getRemoteClient() {
        // Click handlers call this too, so they must run on the main thread.
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        return remoteMediaClient;
    }

    /** Returns {@code true} if a media controller of a session is attached. */
    public boolean hasRemoteClient() {
        ThreadChecks.checkMainThread("Must be called from the main thread.");
        return remoteMediaClient != null;
    }

    public final UIMediaState getUiState() {
        return uiState;
    }

    /**
     * This receives drag positions and pause and resume signals without binding a view.
     */
    public final void addSeekTrackingController(SeekTrackingController controller) {
        progressListeners.add(controller);
    }

    /**
     * Updates the visual state of all bound views.
     */
    private final void refreshViews() {
        for (List<ViewUpdater> views : viewListeners.values()) {
            for (ViewUpdater view : views) {
                view.onMediaStatusUpdated();
            }
        }
    }

    @Override
    public void onMetadataUpdated() {
        // Bound views are refreshed before the outside listener hears of the change, so it sees
        // them in their updated state.
        refreshViews();
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        CastMediaController.RemoteListener remoteListener = this.remoteListener;
        if (remoteListener != null) {
            remoteListener.onMetadataUpdated();
        }
    }

    @Override
    public void onQueueUpdated() {
        refreshViews();
        CastMediaController.RemoteListener remoteListener = this.remoteListener;
        if (remoteListener != null) {
            remoteListener.onQueueUpdated();
        }
    }

    @Override
    public void onPlaybackUpdated() {
        refreshViews();
        CastMediaController.RemoteListener remoteListener = this.remoteListener;
        if (remoteListener != null) {
            remoteListener.onPlaybackUpdated();
        }
    }

    @Override
    public void onStatusUpdated() {
        refreshViews();
        CastMediaController.RemoteListener remoteListener = this.remoteListener;
        if (remoteListener != null) {
            remoteListener.onStatusUpdated();
        }
    }

    @Override
    public void onProgressUpdated() {
        // Progress ticks use onProgressUpdated rather than a full media status refresh.
        for (List<ViewUpdater> views : viewListeners.values()) {
            for (ViewUpdater updater : views) {
                updater.onProgressUpdated();
            }
        }
        CastMediaController.RemoteListener remoteListener = this.remoteListener;
        if (remoteListener != null) {
            remoteListener.onProgressUpdated();
        }
    }

    @Override
    public void onSendStatusUpdated() {
        refreshViews();
        CastMediaController.RemoteListener remoteListener = this.remoteListener;
        if (remoteListener != null) {
            remoteListener.onSendStatusUpdated();
        }
    }

    public final void onCastSeekBarProgressChanged(CastSeekBar seekBar, int progress, boolean fromUser) {
        notifyProgressChanged(progress, fromUser);
    }

    public void onSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        notifyProgressChanged(progress, fromUser);
    }

    public final void onCastSeekBarStartTrackingTouch(CastSeekBar seekBar) {
        // Position updates pause for the whole drag.
        stopProgressUpdates();
    }

    /**
     * Dropping the thumb resumes updates and seeks to where it was released.
     */
    public final void onCastSeekBarStopTrackingTouch(CastSeekBar seekBar) {
        seekToProgress(seekBar.getProgress());
    }

    public void onSeekBarStartTrackingTouch(SeekBar seekBar) {
        if (viewListeners.containsKey(seekBar)) {
            // Polling of this bar's own SeekBarController is paused, so it does not move the thumb
            // under the finger.
            for (ViewUpdater updater : viewListeners.get(seekBar)) {
                if (updater instanceof SeekBarController) {
                    ((SeekBarController) updater).setUpdating(false);
                }
            }
        }
        stopProgressUpdates();
    }

    public void onSeekBarStopTrackingTouch(SeekBar seekBar) {
        if (viewListeners.containsKey(seekBar)) {
            // Polling of this bar's SeekBarController resumes before the seek is sent.
            for (ViewUpdater updater : viewListeners.get(seekBar)) {
                if (updater instanceof SeekBarController) {
                    ((SeekBarController) updater).setUpdating(true);
                }
            }
        }
        seekToProgress(seekBar.getProgress());
    }

    /** While the user drags a seek bar, shows the position it points at. */
    private final void notifyProgressChanged(int progress, boolean fromUser) {
        // Only drags by the user are shown. Progress set by the controllers themselves is not fed
        // back to them.
        if (fromUser) {
            for (SeekTrackingController controller : progressListeners) {
                // The same offset as in seekToProgress is added, so the text shows the stream time
                // the drag would seek to.
                controller.showPosition(progress + uiState.getProgressOffset());
            }
        }
    }

    private final void stopProgressUpdates() {
        for (SeekTrackingController controller : progressListeners) {
            controller.setUpdating(false);
        }
    }

    /** Resumes progress updates and seeks the media to the given seek bar progress. */
    private final void seekToProgress(int progress) {
        // Updates resume before the seek is sent. They resume even when no media session exists,
        // so a drag never leaves the tracking controllers frozen.
        for (SeekTrackingController controller : progressListeners) {
            controller.setUpdating(true);
        }
        CastMediaController remoteMediaClient = getRemoteClient();
        if (remoteMediaClient != null && remoteMediaClient.isMediaActive()) {
            // Seek bar progress is relative to the progress offset, so it is shifted back into
            // stream time. For example, progress 30000 with offset 120000 seeks to 150000.
            long position = progress + uiState.getProgressOffset();
            // Seek to infinite is only requested for a live stream whose target position lies at
            // the live edge.
            remoteMediaClient.sendCustomRequest(new SeekOptions.Builder().setPosition(position)
                    .setSeekToInfinite(remoteMediaClient.isLiveStream() && uiState.isAtLiveEdge(position))
                    .build());
        }
    }
}
