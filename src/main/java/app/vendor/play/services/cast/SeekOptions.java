/*
 * Holds where and how to seek, set through the Builder. Build returns the builder's single
 * instance, so later setter calls still change it and repeated builds share one object.
 */
package app.vendor.play.services.cast;

import org.json.JSONObject;

/** Where to seek (ms), the state to resume in (0 unchanged, 1 play, 2 pause), and custom data. */
public final class SeekOptions {
  private long position;
  /**
   * Left unset, the resume state is 0 and the position 0, with seek-to-infinite off and no custom
   * data.
   */
  private int resumeState;
  private boolean seekToInfinite;
  private JSONObject customData;

  public long getPosition() { return position; }

  public int getResumeState() { return resumeState; }

  public boolean isSeekToInfinite() { return seekToInfinite; }

  public JSONObject getCustomData() { return customData; }

  public static final class Builder {
    private final SeekOptions o = new SeekOptions();

    public Builder setPosition(long v) { o.position = v; return this; }

    public Builder setResumeState(int v) { o.resumeState = v; return this; }

    public Builder setSeekToInfinite(boolean v) { o.seekToInfinite = v; return this; }

    public Builder setCustomData(JSONObject v) { o.customData = v; return this; }

    public SeekOptions build() { return o; }
  }
}
