// Stand-in for Google Play services' CastMediaOptions: media options of the cast framework.
package com.google.android.gms.cast.framework.media;

public final class CastMediaOptions {
  private final String expandedControllerActivity;

  public CastMediaOptions(String expandedControllerActivity) {
    this.expandedControllerActivity = expandedControllerActivity;
  }

  /** Class name of the expanded controller activity. */
  public String getExpandedControllerActivityClassName() { return expandedControllerActivity; }
}
