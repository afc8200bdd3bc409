/*
 * Operational guide popup that first loads a remote background image and only then runs
 * OperatorDialog's shared show gate and fills in the picture. canShow adds guide-specific limits
 * on top of that gate: the window's show status, a per-process count held in a static field, and a
 * stored per-type daily count. The image, the close icon or a cancel each dismiss the dialog and
 * report to the optional GuideListener. A successful display also reports a stats event when an
 * event name was set.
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
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.NumberParser;
import com.seltarel.light2345.R;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.main.bean.GuideWindowData.GuideWindow;
import com.seltarel.light2345.util.ImageLoader;

import java.util.HashMap;

/**
 * 运营引导弹框
 */
public class GuideDialog extends OperatorDialog {
    private ImageView imageView;
    private ImageView deleteView;
    /**
     * Static, so it counts displays made by every GuideDialog in this process; canShow compares it
     * with the window's each-show time.
     */
    private static int shownCount;
    private GuideListener listener;
    private String eventName;
    
    public GuideDialog(Context context, GuideWindow guideWindow) {
        super(context, guideWindow);
    }
    
    /**
     * 创建弹框
     *
     * @param context 上下文
     * @return 引导弹框
     */
    public static GuideDialog create(Context context, GuideWindow guideWindow) {
        return new GuideDialog(context, guideWindow);
    }
    
    private void bindViews() {
        imageView = findViewById(R.id.iv_image);
        deleteView = findViewById(R.id.iv_delete);
    }
    
    private void setListeners() {
        imageView.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onClick(guideWindow);
            }
        });
        deleteView.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        
        // A back press or an outside touch goes to onCancel, just like the close icon.
        setOnCancelListener(dialog -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }
    
    /**
     * Setters return this for chaining; the listener is read at click time, so it may be set after
     * creation.
     */
    public GuideDialog setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }
    
    public GuideDialog setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }
    
    @Override
    protected boolean canShow() {
        // OperatorDialog has already applied the two-minute gap and the daily total of 5 before
        // calling this; each check below adds a refusal.
        if (guideWindow == null) {
            return false;
        }
        
        // A show status of 1 rejects the window outright.
        if (guideWindow.getGuideShowStatus() == 1) {
            return false;
        }
        
        if (shownCount >= guideWindow.getGuideEachShowTime()) {
            return false;
        }
        
        // Counts are stored as strings keyed by the guide type as text; for type 3 with stored "2"
        // and a max show time of 2, 2 >= 2 and the dialog is refused.
        if (showCounts != null && showCounts.containsKey("" + guideWindow.getGuideType())) {
            String sum = showCounts.get("" + guideWindow.getGuideType());
            if (!TextUtils.isEmpty(sum) && NumberParser.parseInt(sum) >= guideWindow.getGuideMaxShowTime()) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.dialog_apprentice, null);
        setContentView(view, createLayoutParams());
        bindViews();
        setListeners();
    }
    
    @Override
    public void show() {
        if (context == null) {
            return;
        }
        
        //当图片不为null时才弹出操作的dialog
        if (!TextUtils.isEmpty(guideWindow.getGuideBackground())) {
            // The real show is deferred to the image callback, so the dialog never appears before
            // its picture is ready, and OperatorDialog's timestamp and counters change only then.
            ImageLoader.loadTarget(context, guideWindow.getGuideBackground(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap,
                                            @Nullable Transition<? super Bitmap> transition) {
                    //当activity销毁之后就不弹框了
                    if (!ActivityUtils.isAlive(context)) {
                        return;
                    }
                    
                    // Runs OperatorDialog.show, which may refuse and set allowed to false; in that
                    // case no image is set, shownCount is not raised and no event is reported.
                    GuideDialog.super.show();
                    /*判断dialog是否被允许出现*/
                    if (!allowed) {
                        return;
                    }
                    
                    if (imageView == null) {
                        return;
                    }
                    
                    if (bitmap == null) {
                        return;
                    }
                    
                    imageView.setImageBitmap(bitmap);
                    // Raised only after a bitmap is actually placed; this is the value canShow
                    // checks.
                    shownCount++;
                    
                    if (guideWindow == null) {
                        return;
                    }
                    
                    // The event parameters always include the image URL; the target URL is added
                    // only when non-empty.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("imageUrl", guideWindow.getGuideBackground());
                    if (!TextUtils.isEmpty(guideWindow.getTargetUrl())) {
                        params.put("targetUrl", guideWindow.getTargetUrl());
                    }
                    
                    if (!TextUtils.isEmpty(eventName)) {
                        StatsReporter.reportEventWithParams(context, eventName, params);
                    }
                }
            });
        }
    }
    
    /**
     * 点击监听
     */
    public interface GuideListener {
        /**
         * 被点击回调
         */
        void onClick(GuideWindow guideWindow);
        
        /**
         * 关闭弹框
         */
        void onCancel();
    }
}
