// Stand-in for Google Play services' MediaLoadRequestData: what a LOAD message asks the receiver
// (media, autoplay, start position, rate, tracks, custom data, credentials).
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaLoadRequestData {
  public MediaInfo media;
  public Boolean autoplay;
  public long currentTime;
  public double playbackRate = 1;
  public long[] activeTrackIds;
  public JSONObject customData;
  public String credentials;
  public String credentialsType;

  /** The builder. */
  public static final class Builder {
    private final MediaLoadRequestData d = new MediaLoadRequestData();

    /** Sets the media. */
    public Builder setMediaInfo(MediaInfo v) { d.media = v; return this; }

    /** Sets autoplay. */
    public Builder setAutoplay(Boolean v) { d.autoplay = v; return this; }

    /** Sets the start position in ms. */
    public Builder setCurrentTime(long v) { d.currentTime = v; return this; }

    /** Sets the playback rate. */
    public Builder setPlaybackRate(double v) { d.playbackRate = v; return this; }

    /** Sets the active track ids. */
    public Builder setActiveTrackIds(long[] v) { d.activeTrackIds = v; return this; }

    /** Sets the custom data. */
    public Builder setCustomData(JSONObject v) { d.customData = v; return this; }

    /** Sets the credentials. */
    public Builder setCredentials(String v) { d.credentials = v; return this; }

    /** Sets the credentials type. */
    public Builder setCredentialsType(String v) { d.credentialsType = v; return this; }

    /** Builds the request data. */
    public MediaLoadRequestData build() { return d; }
  }
}
