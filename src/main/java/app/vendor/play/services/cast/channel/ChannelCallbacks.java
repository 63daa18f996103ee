package app.vendor.play.services.cast.channel;

/** Where the CastApiClient sends its messages and takes its request ids from. */
public interface ChannelCallbacks {
  void sendMessage(String namespace, String message, long requestId, String targetId);

  long nextRequestId();
}
