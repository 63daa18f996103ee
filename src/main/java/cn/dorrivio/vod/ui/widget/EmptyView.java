/*
 * Builds a vertical, centered stack of an image, a text and a spinner in code, starting hidden,
 * and switches it between an empty-state message, a loading spinner and hidden. Each show method
 * sets every child's visibility itself, so the calls may come in any order.
 */
package cn.dorrivio.vod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Covers a list with a "no data" picture and text, or a loading spinner. */
public class EmptyView extends LinearLayout {
    public final ImageView image;
    public final TextView text;
    public final ProgressBar loading;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        text = new TextView(context);
        loading = new ProgressBar(context);
        addView(image);
        addView(text);
        addView(loading);
        // Starts hidden so the list underneath is visible until a caller shows a state.
        hide();
    }

    public void showNothingData(int imageRes, String content) {
        showNothingDataWithListener(imageRes, content, null);
    }

    /** Shows the picture (none when 0) and the text; a tap calls the listener. */
    public void showNothingDataWithListener(int imageRes, String content, View.OnClickListener listener) {
        setVisibility(VISIBLE);
        loading.setVisibility(GONE);
        // 0 is not a valid resource id, so it stands for no picture; the old image stays set but
        // hidden.
        image.setVisibility(imageRes == 0 ? GONE : VISIBLE);
        if (imageRes != 0) image.setImageResource(imageRes);
        text.setVisibility(VISIBLE);
        text.setText(content);
        setOnClickListener(listener);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        image.setVisibility(GONE);
        text.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
        setOnClickListener(null);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
