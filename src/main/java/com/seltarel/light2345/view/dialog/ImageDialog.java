/*
 * Full-image popup for a guide window that loads the background image first and then shows itself,
 * but only if the main screen's current tab equals the position set on the dialog; otherwise the
 * window goes back to GuideWindowManager's queue. It extends BaseDialog directly, so apart from
 * the window's show status it has no interval or count limits. The image, the close icon, the
 * optional jump button and a cancel each dismiss the dialog and report to an optional
 * ImageListener.
 */
package com.seltarel.light2345.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.GuideWindowData.GuideWindow;
import com.seltarel.light2345.main.helper.GuideWindowManager;
import com.seltarel.light2345.util.ImageLoader;

public class ImageDialog extends BaseDialog {
    private GuideWindow guideWindow;
    private String jumpText;
    /**
     * The tab index this dialog belongs to, 0 by default; it is compared with
     * MainActivity.currentTab when the image arrives.
     */
    private int position = 0;
    private boolean showJump = false;
    
    private ImageView imageView;
    private ImageView closeView;
    private TextView jumpButton;
    
    private ImageListener listener;
    
    private ImageDialog(Context context, int style, GuideWindow guideWindow) {
        super(context, style);
        this.context = context;
        this.guideWindow = guideWindow;
    }
    
    /**
     * The jump flag and text must be given here because bindViews reads them once, when onCreate
     * runs on the first show.
     */
    private ImageDialog(Context context, GuideWindow guideWindow, boolean showJump, String jumpText) {
        this(context, R.style.CustomDialogTransparent, guideWindow);
        this.context = context;
        this.guideWindow = guideWindow;
        this.showJump = showJump;
        this.jumpText = jumpText;
    }
    
    public static ImageDialog create(Context context, GuideWindow guideWindow, boolean showJump, String jumpText) {
        return new ImageDialog(context, guideWindow, showJump, jumpText);
    }
    
    private void bindViews() {
        imageView = findViewById(R.id.iv_image);
        closeView = findViewById(R.id.iv_delete);
        jumpButton = findViewById(R.id.btn_back_to_third_app);
        // The button shows only if the flag is true and the text is non-empty; with showJump true
        // and empty text it stays hidden.
        if (showJump && !TextUtils.isEmpty(jumpText)) {
            jumpButton.setVisibility(View.VISIBLE);
            jumpButton.setText(jumpText);
        } else {
            jumpButton.setVisibility(View.GONE);
        }
    }
    
    private void setListeners() {
        setOnCancelListener(dialog -> {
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
        
        closeView.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        
        // A hidden button gets no click listener, so onJump can only fire when the button is
        // visible.
        if (jumpButton.getVisibility() == View.VISIBLE) {
            jumpButton.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onJump();
                }
            });
        }
    }
    
    /**
     * The value is read when the image arrives, not when show is called.
     */
    public ImageDialog setPosition(int position) {
        this.position = position;
        return this;
    }
    
    public ImageDialog setListener(ImageListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * Wider than the base default: the screen width less 60dp instead of 80dp.
     */
    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(getContext(), 60), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.dialog_image, null);
        setContentView(view, createLayoutParams());
        bindViews();
        setListeners();
    }
    
    @Override
    public void show() {
        if (context == null) {
            return;
        }
        
        // Show is skipped silently when there is no window, when the show status is 1, or when the
        // background URL is empty.
        if (guideWindow == null) {
            return;
        }
        
        if (guideWindow.getGuideShowStatus() == 1) {
            return;
        }
        
        //当图片不为null时才弹出操作的dialog
        if (TextUtils.isEmpty(guideWindow.getGuideBackground())) {
            return;
        }
        
        ImageLoader.loadTarget(context, guideWindow.getGuideBackground(), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                //当activity销毁之后就不弹框了
                if (!ActivityUtils.isAlive(context)) {
                    return;
                }
                
                // The tab check happens only after loading, so a tab switch during the load queues
                // the window instead of showing it. For position 2 and current tab 0, the window
                // is enqueued and this dialog stays hidden.
                if (MainActivity.currentTab == position) {
                    // BaseDialog.show still applies the live-Activity check; the bitmap is set
                    // after showing, by which point onCreate has bound imageView.
                    ImageDialog.super.show();
                    
                    if (imageView == null) {
                        return;
                    }
                    
                    if (bitmap == null) {
                        return;
                    }
                    
                    imageView.setImageBitmap(bitmap);
                } else {
                    GuideWindowManager.getInstance().enqueueGuideWindow(guideWindow);
                }
            }
        });
    }
    
    /**
     * 点击监听
     */
    public interface ImageListener {
        /**
         * 被点击回调
         */
        void onImageClick();
    
        /**
         * 返回按钮被点击回调
         */
        void onJump();
        
        /**
         * 关闭弹框
         */
        void onCancel();
    }
}
