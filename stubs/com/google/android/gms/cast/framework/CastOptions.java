// Stand-in for Google Play services' CastOptions: the options an app hands the cast framework.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public final class CastOptions {
  private final CastMediaOptions mediaOptions;

  public CastOptions(CastMediaOptions mediaOptions) { this.mediaOptions = mediaOptions; }

  /** The media options (null when none). */
  public CastMediaOptions getCastMediaOptions() { return mediaOptions; }
}
