package com.seltarel.light2345.certification.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;

public class PicChoosePopup extends PopupWindow {

    private Context context;

    private View contentView;
    private View cameraView;
    private View galleryView;
    private View cancelView;

    private PicChooseListener listener;

    /**
     * The two-argument constructor does not keep the context. It is stored here before init(),
     * which inflates the layout through it.
     */
    private PicChoosePopup(Context context) {
        this(context, null);
        this.context = context;
        init();
    }

    private PicChoosePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PicChoosePopup newInstance(Context context) {
        return new PicChoosePopup(context);
    }

    /**
     * 设置窗口的相关属性
     */
    private void setWindowAlpha(float alpha, Context context) {
        // Dimming only applies to an Activity window. Other contexts are ignored, so the popup
        // shows without a dim.
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    private void init() {
        contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_pic_choose, null);
        setContentView(contentView);
        setWidth(DisplayUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // A non-null background is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnim);
        // Restores full opacity however the popup closes (button, outside touch or back), undoing
        // the 0.5 dim applied in showAtBottom.
        setOnDismissListener(() -> setWindowAlpha(1.0f, context));
        findViews();
        setClickListeners();
    }

    private void findViews() {
        cameraView = contentView.findViewById(R.id.tv_camera);
        galleryView = contentView.findViewById(R.id.tv_gallery);
        cancelView = contentView.findViewById(R.id.tv_cancel);
    }

    private void setClickListeners() {
        // Each button calls the listener, if one is set, before dismissing. The alpha restore in
        // the dismiss listener therefore runs after the callback.
        cameraView.setOnClickListener(view -> {
            if (null != listener) {
                listener.onCamera();
            }
            dismiss();
        });
        galleryView.setOnClickListener(view -> {
            if (null != listener) {
                listener.onGallery();
            }
            dismiss();
        });
        cancelView.setOnClickListener(view -> {
            if (null != listener) {
                listener.onCancel();
            }
            dismiss();
        });
    }

    public PicChoosePopup setListener(PicChooseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing for an activity that is not alive. The dim is applied to the context the popup
     * was created with, not to the activity passed here.
     */
    public void showAtBottom(Activity activity) {
        if (ActivityUtils.isActivityAlive(activity)) {
            showAtLocation(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                    Gravity.BOTTOM, 0, 0);
            setWindowAlpha(0.5f, context);
        }
    }


    public interface PicChooseListener {
        void onCamera();

        void onGallery();

        void onCancel();
    }
}
