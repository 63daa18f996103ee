// Stand-in for the cast SDK's image hints (no registry serves it): which of the media's images a
// view wants (its type) and the size it shows it at.
package com.google.android.gms.cast.framework.media;

public class ImageHints {
    private final int type;
    private final int widthPx;
    private final int heightPx;

    public ImageHints(int type, int widthPx, int heightPx) {
        this.type = type;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }
}
