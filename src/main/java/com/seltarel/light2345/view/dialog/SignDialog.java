/*
 * Check-in result popup showing today's and tomorrow's coins and either a plain confirm button or
 * an operation image. The setters store the coin texts and the operation, and updateViews copies
 * them into the views in onCreate, so they must be set before the first show. The confirm, close
 * and operation views each dismiss the dialog and then call the matching SignListener method.
 */
package com.seltarel.light2345.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensanor.commonlib.util.ActivityUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.ThrottledClickListener;

/**
 * 签到弹框
 */
public class SignDialog extends BaseDialog {
    private TextView todayCoinView;
    private TextView tomorrowCoinView;
    private TextView okView;
    private ImageView closeView;
    private ImageView operationView;
    private String todayCoinText;
    private String tomorrowCoinText;
    private SignListener listener;
    /**
     * updateViews uses this to choose whether the image or the confirm text is shown.
     */
    private OperationAction operation;

    /**
     * 暴露给调用者的点击事件回调
     */
    public interface SignListener {
        /**
         * 关闭回调
         */
        void onClose();
        
        /**
         * 点击回调
         */
        void onOperationClick(OperationAction operationAction);
    
        /**
         * 确认回调
         */
        void onConfirm();
    }
    
    private SignDialog(Context context) {
        this(context, R.style.CustomDialogTransparent);
        this.context = context;
    }
    
    private SignDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }
    
    /**
     * 创建弹框
     *
     * @param context 上下文
     * @return 签到弹框
     */
    public static SignDialog create(Context context) {
        return new SignDialog(context);
    }
    
    private void updateViews() {
        // An empty text leaves the layout's own text.
        if (!TextUtils.isEmpty(todayCoinText) && todayCoinView != null) {
            todayCoinView.setText(String.valueOf(todayCoinText));
        }
        if (!TextUtils.isEmpty(tomorrowCoinText) && tomorrowCoinView != null) {
            tomorrowCoinView.setText(String.valueOf(tomorrowCoinText));
        }
        
        // Exactly one of the two is visible: the operation image when it has a URL, otherwise the
        // confirm text.
        if (operation == null || TextUtils.isEmpty(operation.getImgUrl())) {
            operationView.setVisibility(View.GONE);
            okView.setVisibility(View.VISIBLE);
        } else {
            operationView.setVisibility(View.VISIBLE);
            okView.setVisibility(View.GONE);
            // The image is first fetched as a drawable. Only after that arrives, and while the
            // context is alive and the operation is still set, is it loaded again at original size
            // into the view.
            ImageLoader.loadDrawable(context, operation.getImgUrl(), drawable -> {
                if (!ActivityUtils.isAlive(context)) {
                    return;
                }

                if (operationView == null) {
                    return;
                }

                if (operation == null) {
                    return;
                }
                
                ImageLoader.loadOriginalSize(context, operation.getImgUrl(), operationView);
            });
        }
    }
    
    private void bindViews() {
        todayCoinView = findViewById(R.id.sign_dialog_today_coin_tv);
        tomorrowCoinView = findViewById(R.id.sign_dialog_tomorrow_coin_tv);
        okView = findViewById(R.id.sign_dialog_i_see_tv);
        closeView = findViewById(R.id.iv_close);
        operationView = findViewById(R.id.iv_operation);
    }
    
    private void setListeners() {
        okView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        
        closeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        
        operationView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onOperationClick(operation);
                }
            }
        });
    }
    
    public SignDialog setTodayCoin(int todayCoin) {
        // For example, 10 becomes "+10".
        todayCoinText = "+" + todayCoin;
        return this;
    }
    
    public SignDialog setOperation(OperationAction operation) {
        this.operation = operation;
        return this;
    }
    
    public SignDialog setListener(SignListener listener) {
        this.listener = listener;
        return this;
    }
    
    public SignDialog setTomorrowCoin(int tomorrowCoin) {
        // The count is inserted into the sign_dialog_tomorrow_coin format string via
        // String.format.
        tomorrowCoinText = String.format(getContext().getString(R.string.sign_dialog_tomorrow_coin), tomorrowCoin);
        return this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign, null);
        // No layout params are passed, so the base width from createLayoutParams is not applied
        // here.
        setContentView(view);
        bindViews();
        updateViews();
        // Back presses and outside touches no longer close the dialog; only the three clickable
        // views do.
        setCancelable(false);
        // operationView gets its listener even when updateViews has hidden it; a GONE view
        // receives no taps.
        setListeners();
    }
}
