// Stand-in for the cast SDK's seek bar widget (no registry serves it): a SeekBar that hands the
// user's drags to the listener in Ow9uJ3 and ignores progress set from code during a drag.
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import vendor.sdk.android.services.cast.framework.media.uicontroller.CastSeekBarListener;

public class CastSeekBar extends SeekBar {
    /** Ow9uJ3: the listener told of the user's drags. */
    public CastSeekBarListener Ow9uJ3;
    private boolean dragging;

    public CastSeekBar(Context context) { this(context, null); }

    public CastSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (Ow9uJ3 != null) Ow9uJ3.onProgressChanged(CastSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                if (Ow9uJ3 != null) Ow9uJ3.onStartTrackingTouch(CastSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (Ow9uJ3 != null) Ow9uJ3.onStopTrackingTouch(CastSeekBar.this);
            }
        });
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (!dragging) super.setProgress(progress);
    }
}
