/*
 * Popup that invites the user to share to a platform chosen by shareType, 1 or 2 as the
 * constructor's doc states. onCreate binds the views, fills in the logo, title, description and
 * button text for that type, then wires the close and share buttons. The share button dismisses
 * the dialog, reports a stats event and starts the share through InviteShareHelper with the task
 * id, channel and scene given at creation.
 */
package com.seltarel.light2345.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.main.invite.InviteShareHelper;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.ThrottledClickListener;

/**
 * 分享引导弹框
 */
public class ShareDialog extends BaseDialog {
    private ImageView closeView;
    private ImageView logoView;
    private TextView titleView;
    private TextView descView;
    private TextView shareView;
    /**
     * The initial 1 is always replaced by the constructor argument.
     */
    private int shareType = 1;
    /**
     * The scene and task id are passed unchanged to the share helper.
     */
    private int scene;
    private int taskId;
    
    /**
     * @param shareType 分享平台   1:QQ 2:微信
     */
    public ShareDialog(Context context, int taskId, int shareType, int scene) {
        this(context, taskId, shareType, scene, R.style.CustomDialogTransparent);
    }
    
    /**
     * The context goes to BaseDialog, which keeps it for the share call and the stats events.
     */
    public ShareDialog(Context context, int taskId, int shareType, int scene, int style) {
        super(context, style);
        this.shareType = shareType;
        this.scene = scene;
        this.taskId = taskId;
    }
    
    public static ShareDialog create(Context context, int taskId, int shareType, int scene) {
        return new ShareDialog(context, taskId, shareType, scene);
    }
    
    private void bindViews() {
        closeView = findViewById(R.id.iv_delete);
        logoView = findViewById(R.id.iv_logo);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_description);
        shareView = findViewById(R.id.tv_share);
    }
    
    private void setContent() {
        String desc = "";
        // Any type other than 1 or 2 leaves the layout's logo, title and button text and an empty
        // description, so no span is applied.
        switch (shareType) {
            case 1:
                ImageLoader.loadResource(getContext(), R.drawable.share_dialog_qq, logoView);
                titleView.setText(getContext().getString(R.string.dialog_share_qq_title));
                desc = getContext().getString(R.string.dialog_share_we_chat_description);
                shareView.setText(getContext().getString(R.string.dialog_share_we_chat_btn));
                break;
            case 2:
                ImageLoader.loadResource(getContext(), R.drawable.share_dialog_wechat, logoView);
                titleView.setText(getContext().getString(R.string.dialog_share_we_chat_title));
                desc = getContext().getString(R.string.dialog_share_qq_description);
                shareView.setText(getContext().getString(R.string.dialog_share_qq_btn));
                break;
            default:
                break;
        }
        
        // The span covers the text from the first "2" to the end. For "abc2def", begin is 3 and
        // end is 7, so "2def" is coloured and bold. A text without "2" gets no span.
        SpannableString spannableString = new SpannableString(desc);
        int begin = desc.indexOf("2");
        int end = desc.length();
        if (begin >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF5040), begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), begin, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        descView.setText(spannableString);
    }
    
    private void setListeners() {
        // Close only dismisses; nothing is reported to the caller.
        closeView.setOnClickListener(v -> {
            dismiss();
        });
        shareView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
                // Type 1 maps to channel 1 and type 2 to channel 3; any other type shares with
                // channel 0 and reports no event.
                int channel = 0;
                switch (shareType) {
                    case 1:
                        channel = 1;
                        StatsReporter.reportEvent(context, "ECYD_05");
                        break;
                    case 2:
                        channel = 3;
                        StatsReporter.reportEvent(context, "ECYD_06");
                        break;
                }
                // This runs after dismiss, using the context, task id and scene fixed at
                // construction.
                InviteShareHelper.shareInviteWithPlatform(context, taskId, channel, scene, false);
            }
        });
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.dialog_share_guide, null);
        // Uses the base width, which is the screen width less 80dp.
        setContentView(view, createLayoutParams());
        bindViews();
        // setContent needs the views bound first; shareType is already fixed when setListeners
        // reads it.
        setContent();
        setListeners();
    }
}
