// Stand-in for Google Play services' CastDevice: a receiver on the network. A session's messages
// reach it through deliver(), and it answers through the listener (see standin.MediaReceiver).
package com.google.android.gms.cast;

import app.vendor.play.services.cast.messaging.ProgressListenerBase;

public abstract class CastDevice {
  public abstract void deliver(String namespace, String message, ProgressListenerBase replies);
}
