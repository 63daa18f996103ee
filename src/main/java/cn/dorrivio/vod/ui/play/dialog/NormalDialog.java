/*
 * Shows a fixed dialog layout with a message and two text buttons whose labels callers can change;
 * taps go to a single optional listener.
 */
package cn.dorrivio.vod.ui.play.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.dorrivio.vod.R;

/** A question with cancel and sure buttons; the listener hears which one was tapped. */
public class NormalDialog extends Dialog {
    private final TextView content, cancel, sure;
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void onSure();

        void onCancle();
    }

    public NormalDialog(Context context) {
        super(context);
        // Must come before the lookups, which find their views in this layout.
        setContentView(R.layout.dialog_normal);
        content = findViewById(R.id.tv_dialog_content);
        cancel = findViewById(R.id.tv_dialog_cancel);
        sure = findViewById(R.id.tv_dialog_sure);
        // With no listener set, taps do nothing; neither handler dismisses the dialog, so the
        // listener must.
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancle();
        });
        sure.setOnClickListener(v -> {
            if (listener != null) listener.onSure();
        });
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setSureText(String text) {
        sure.setText(text);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
