/*
 * Shows a welcome popup built from a GuideWindow record: an image loaded from the record's
 * background address, an optional cash line and a close button. show does nothing for a missing
 * context or record, a show status of 1 or an empty background. Otherwise it starts an image load.
 * The dialog itself is shown only inside the load callback, so it appears after the picture is
 * ready and not at all if that callback never comes. The listener learns whether the user tapped
 * the image or closed the popup.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.util.ImageLoader;

public class WelcomeDialog extends BaseDialog {
    public interface WelcomeListener {
        void onImageClick();
        void onCancel();
    }

    private GuideWindowData.GuideWindow window;
    private ImageView imageView;
    private ImageView closeButton;
    private TextView cashText;
    private LinearLayout cashLayout;
    private WelcomeListener listener;

    private WelcomeDialog(Context context, int themeResId, GuideWindowData.GuideWindow window) {
        super(context, themeResId);
        this.context = context;
        this.window = window;
    }

    private WelcomeDialog(Context context, GuideWindowData.GuideWindow window) {
        this(context, R.style.CustomDialogTransparent, window);
        this.context = context;
        this.window = window;
    }

    /**
     * Builds an HTML string in which the amount is wrapped in two big tags, and both the amount
     * and the currency words after it take the given color, with a line break before the last
     * phrase. From API 24 the two-argument fromHtml is called in legacy mode; older versions only
     * offer the one-argument form.
     */
    private Spanned formatCashText(String num, String color) {
        String cash = "您共有<big><big>" + "<font color=" + color + ">" + num + "</font>" +
                "</big></big><font color=" + color + ">元现金</font><br>可提现";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(cash, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(cash);
        }
    }

    public static WelcomeDialog create(Context context, GuideWindowData.GuideWindow window) {
        return new WelcomeDialog(context, window);
    }

    private void bindViews() {
        imageView = findViewById(R.id.iv_image);
        closeButton = findViewById(R.id.iv_delete);
        cashText = findViewById(R.id.tv_cash);
        cashLayout = findViewById(R.id.ll_cash);
    }

    private void bindListeners() {
        // Back press or an outside touch cancels the dialog and reports onCancel. The close button
        // calls dismiss, which does not fire this cancel listener, so onCancel is reported once
        // either way.
        setOnCancelListener(dialogInterface -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });

        closeButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });

        imageView.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onImageClick();
            }
        });
    }

    public WelcomeDialog setListener(WelcomeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        //屏宽减去60dp
        int screenW = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(getContext(), 60);
        // For example, a 1080-pixel-wide screen at density 3 gives 1080 - 180 = 900 pixels of
        // width; the height follows the content.
        return new ViewGroup.LayoutParams(screenW, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_welcome, null), createLayoutParams());
        bindViews();
        bindListeners();
    }

    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (window == null) {
            return;
        }
        if (window.getGuideShowStatus() == 1) {
            return;
        }
        if (TextUtils.isEmpty(window.getGuideBackground())) {
            return;
        }
        ImageLoader.loadTarget(context, window.getGuideBackground(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The load can finish after the host screen has gone away, and in that case the
                // dialog is not shown.
                if (!ActivityUtils.isActivityAlive(context)) {
                    return;
                }
                //加载成功之后再显示
                WelcomeDialog.super.show();
                // Calling Dialog's show runs onCreate on first display, and onCreate is what binds
                // imageView and the cash views, so they are read only after that call.
                if (imageView == null) {
                    return;
                }
                imageView.setImageBitmap(resource);
                // The cash row appears only when a coin number is present, as the formatted cash
                // text.
                if (!TextUtils.isEmpty(window.getExtractedCoinNum())) {
                    cashLayout.setVisibility(View.VISIBLE);
                    cashText.setText(formatCashText(window.getExtractedCoinNum(), "#ffee33"));
                } else {
                    cashLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
