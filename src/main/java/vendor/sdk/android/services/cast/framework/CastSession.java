package vendor.sdk.android.services.cast.framework;

import app.cast.remote.CastMediaController;
import app.vendor.play.services.cast.channel.CastApiClient;
import app.vendor.play.services.cast.messaging.ProgressListenerBase;
import app.vendor.play.services.common.api.PendingResult;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session with one cast device: carries messages both ways by namespace and owns the media
 * controller, which it attaches on connect and detaches on end.
 */
public class CastSession extends Session {
  /** The device's own namespace: its volume and mute, answered with its RECEIVER_STATUS. */
  public static final String RECEIVER_NAMESPACE = "urn:x-cast:com.google.cast.receiver";
  private final CastDevice device;
  private final String sessionId;
  private final CastMediaController mediaController = new CastMediaController(new CastApiClient());
  private final Map<String, ProgressListenerBase> receivers = new HashMap<>();
  private boolean connected;
  private boolean mute;

  CastSession(CastDevice device, String sessionId) {
    this.device = device;
    this.sessionId = sessionId;
  }

  public String getSessionId() { return sessionId; }

  @Override
  public boolean isConnected() { return connected; }

  public CastMediaController getMediaController() { return mediaController; }

  void connect() {
    connected = true;
    receivers.put(RECEIVER_NAMESPACE, (from, ns, answer) -> onReceiverStatus(answer));
    mediaController.setSession(this);
    mediaController.publishState();
  }

  void end() {
    mediaController.setSession(null);
    connected = false;
    receivers.clear();
  }

  /** Sends a message to the device; the result is ERROR_NOT_CONNECTED when it could not be sent. */
  public PendingResult<Status> sendMessage(String namespace, String message) {
    BasePendingResult<Status> result = new BasePendingResult<Status>(null) {
      @Override
      public Status createFailedResult(Status status) { return status; }
    };
    if (connected)
      device.deliver(namespace, message, (from, ns, answer) -> {
        ProgressListenerBase receiver = receivers.get(ns);
        if (connected && receiver != null) receiver.onMessageReceived(from, ns, answer);
      });
    result.setResult(new Status(connected ? CastMediaController.RESULT_SUCCESS
        : CastMediaController.ERROR_NOT_CONNECTED));
    return result;
  }

  public void setMessageReceivedCallbacks(String namespace, ProgressListenerBase callbacks) throws IOException {
    if (!connected) throw new IOException("Not connected");
    receivers.put(namespace, callbacks);
  }

  public void removeMessageReceivedCallbacks(String namespace) throws IOException {
    if (!connected) throw new IOException("Not connected");
    receivers.remove(namespace);
  }

  /** Asks the device to mute or unmute; isMute follows once the device answers with its status. */
  public void setMute(boolean mute) throws IOException {
    if (!connected) throw new IOException("Not connected");
    try {
      sendMessage(RECEIVER_NAMESPACE, new JSONObject().put("type", "SET_VOLUME")
          .put("volume", new JSONObject().put("muted", mute)).toString());
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  public boolean isMute() { return mute; }

  private void onReceiverStatus(String answer) {
    try {
      mute = new JSONObject(answer).getJSONObject("status").getJSONObject("volume").getBoolean("muted");
    } catch (JSONException e) {
      return;
    }
    mediaController.onDeviceStatusUpdated();
  }
}
