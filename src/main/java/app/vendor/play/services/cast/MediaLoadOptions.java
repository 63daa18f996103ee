/*
 * Holds the options for loading media, set through the Builder and read back through the getters.
 * Each setter writes straight into the one instance that build returns, so setters called after
 * build still change it.
 */
package app.vendor.play.services.cast;

import org.json.JSONObject;

/** How to load media: autoplay, start position (ms), rate, tracks, custom data, credentials. */
public final class MediaLoadOptions {
  /**
   * A field the builder leaves unset keeps its default: autoplay on, a start at 0 ms and a rate of
   * 1, with the rest null.
   */
  private boolean autoplay = true;
  private long playPosition;
  private double playbackRate = 1;
  private long[] activeTrackIds;
  private JSONObject customData;
  private String credentials;
  private String credentialsType;

  public boolean getAutoplay() { return autoplay; }

  public long getPlayPosition() { return playPosition; }

  public double getPlaybackRate() { return playbackRate; }

  /**
   * Returns the array as it was set, so later changes to that array show here.
   */
  public long[] getActiveTrackIds() { return activeTrackIds; }

  public JSONObject getCustomData() { return customData; }

  public String getCredentials() { return credentials; }

  public String getCredentialsType() { return credentialsType; }

  public static final class Builder {
    private final MediaLoadOptions o = new MediaLoadOptions();

    public Builder setAutoplay(boolean v) { o.autoplay = v; return this; }

    public Builder setPlayPosition(long v) { o.playPosition = v; return this; }

    public Builder setPlaybackRate(double v) { o.playbackRate = v; return this; }

    public Builder setActiveTrackIds(long[] v) { o.activeTrackIds = v; return this; }

    public Builder setCustomData(JSONObject v) { o.customData = v; return this; }

    public Builder setCredentials(String v) { o.credentials = v; return this; }

    public Builder setCredentialsType(String v) { o.credentialsType = v; return this; }

    public MediaLoadOptions build() { return o; }
  }
}
