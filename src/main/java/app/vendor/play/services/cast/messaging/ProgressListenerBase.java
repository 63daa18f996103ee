package app.vendor.play.services.cast.messaging;

import com.google.android.gms.cast.CastDevice;

/** Receives the messages a cast device sends on a namespace. */
public interface ProgressListenerBase {
  void onMessageReceived(CastDevice device, String namespace, String message);
}
