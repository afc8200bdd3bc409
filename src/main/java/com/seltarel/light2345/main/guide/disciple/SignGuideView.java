package com.seltarel.light2345.main.guide.disciple;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.VirtualDiscipleConfig;
import com.seltarel.light2345.util.ImageLoader;

/**
 * 虚拟徒弟引导: a layer on the decor view with the disciple image, its text, an action button
 * and a close button.
 */
public class SignGuideView {
    private final ViewGroup decorView;
    private final View layer;
    private SignGuideCallback callback;

    public SignGuideView(ViewGroup decorView, VirtualDiscipleConfig config) {
        this.decorView = decorView;
        Context context = decorView.getContext();
        layer = View.inflate(context, R.layout.sign_guide_view, null);
        ImageView imageView = layer.findViewById(R.id.sign_guide_image);
        TextView textView = layer.findViewById(R.id.sign_guide_text);
        if (config != null) {
            ImageLoader.loadUrl(context, config.getVirtualDiscipleImg(), imageView);
            if (!TextUtils.isEmpty(config.getVirtualDiscipleLoginText())) {
                textView.setText(config.getVirtualDiscipleLoginText());
            }
        }
        layer.findViewById(R.id.sign_guide_close).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCloseClick();
            }
        });
        layer.findViewById(R.id.sign_guide_action).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onActionClick();
            }
        });
    }

    public void setCallback(SignGuideCallback callback) {
        this.callback = callback;
    }

    public void show() {
        if (layer.getParent() == null) {
            decorView.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    /**
     * The layer has no sound or timers, so pausing only hides it until resume.
     */
    public void pause() {
        layer.setVisibility(View.INVISIBLE);
    }

    public void resume() {
        layer.setVisibility(View.VISIBLE);
    }

    public void release() {
        dismiss();
    }
}
