package com.seltarel.light2345.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.dialog.BaseDialog;

/**
 * Tells the user that the share text is on the clipboard; confirming opens the target app to paste
 * it there.
 */
public class LinkShareDialog extends BaseDialog {
    private final String content;
    private final OnOpenAppListener listener;

    public interface OnOpenAppListener {
        void onOpenApp();
    }

    public LinkShareDialog(Activity activity, String content, OnOpenAppListener listener) {
        super(activity, R.style.CustomDialog);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_link_share, null);
        setContentView(view, createLayoutParams());
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOpenApp();
            }
        });
    }
}
