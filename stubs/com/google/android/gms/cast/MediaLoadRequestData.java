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

  /** xsoezJ00K: the builder. */
  public static final class xsoezJ00K {
    private final MediaLoadRequestData d = new MediaLoadRequestData();

    /** FKrcKbO7X: sets the media. */
    public xsoezJ00K FKrcKbO7X(MediaInfo v) { d.media = v; return this; }

    /** GRFfF9J: sets autoplay. */
    public xsoezJ00K GRFfF9J(Boolean v) { d.autoplay = v; return this; }

    /** DUtwp: sets the start position in ms. */
    public xsoezJ00K DUtwp(long v) { d.currentTime = v; return this; }

    /** xFNwj: sets the playback rate. */
    public xsoezJ00K xFNwj(double v) { d.playbackRate = v; return this; }

    /** uLwDetsIs: sets the active track ids. */
    public xsoezJ00K uLwDetsIs(long[] v) { d.activeTrackIds = v; return this; }

    /** IPhZG2k: sets the custom data. */
    public xsoezJ00K IPhZG2k(JSONObject v) { d.customData = v; return this; }

    /** dJ1F1WcH: sets the credentials. */
    public xsoezJ00K dJ1F1WcH(String v) { d.credentials = v; return this; }

    /** lpZhkh: sets the credentials type. */
    public xsoezJ00K lpZhkh(String v) { d.credentialsType = v; return this; }

    /** xsoezJ00K: builds the request data. */
    public MediaLoadRequestData xsoezJ00K() { return d; }
  }
}
