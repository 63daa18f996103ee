// Stand-in for the cast SDK's seek bar widget (no registry serves it): a SeekBar that hands the
// user's drags to its seekBarListener and ignores progress set from code during a drag.
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import vendor.sdk.android.services.cast.framework.media.uicontroller.CastSeekBarListener;

public class CastSeekBar extends SeekBar {
    /** The listener told of the user's drags. */
    public CastSeekBarListener seekBarListener;
    private boolean dragging;

    public CastSeekBar(Context context) { this(context, null); }

    public CastSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (seekBarListener != null) seekBarListener.onProgressChanged(CastSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                if (seekBarListener != null) seekBarListener.onStartTrackingTouch(CastSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (seekBarListener != null) seekBarListener.onStopTrackingTouch(CastSeekBar.this);
            }
        });
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (!dragging) super.setProgress(progress);
    }
}
