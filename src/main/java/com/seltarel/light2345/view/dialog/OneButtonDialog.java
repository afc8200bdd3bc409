/*
 * Dialog with a title, optional content and hint, and one confirm button. The setters only store
 * text; refreshViews copies it into the views during onCreate, so every setter must run before the
 * first show. The confirm button dismisses the dialog and then passes it to the optional listener.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;

/**
 * 单按钮弹框
 */
public class OneButtonDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView hintView;
    private TextView confirmView;
    
    /**
     * These are stored until onCreate; changes made after the first show do not reach the views.
     */
    private String title;
    private String content;
    private String hint;
    private String confirmText;
    
    private OneButtonListener listener;
    
    /**
     * 暴露给调用者的点击事件回调
     */
    public interface OneButtonListener {
        /**
         * 确认回调
         */
        void onConfirm(OneButtonDialog oneButtonDialog);
    }
    
    private OneButtonDialog(Context context) {
        this(context, R.style.CustomDialog);
        this.context = context;
    }
    
    private OneButtonDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }
    
    /**
     * 创建弹框
     *
     * @param context 上下文
     * @return 单按钮弹框
     */
    public static OneButtonDialog create(Context context) {
        return new OneButtonDialog(context);
    }
    
    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        hintView = findViewById(R.id.tv_hint);
        confirmView = findViewById(R.id.tv_know);
    }
    
    private void setListeners() {
        confirmView.setOnClickListener(view -> {
            // Dismiss runs before the callback, which receives this dialog.
            dismiss();
            if (listener != null) {
                listener.onConfirm(OneButtonDialog.this);
            }
        });
    }
    
    private void refreshViews() {
        // An empty title or confirm text keeps whatever the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    
        // The title is set to 16dip in two cases: no content and no hint, or any hint at all. Only
        // content with no hint keeps the layout's title size; for example, content "A" with hint
        // "B" still gives 16dip.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(hint)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    
        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            hintView.setText(hint);
        }
        
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }
    
    /**
     * Needs a non-null context, because the string is resolved immediately.
     */
    public OneButtonDialog setTitleRes(int titleId) {
        this.title = context.getString(titleId);
        return this;
    }
    
    public OneButtonDialog setListener(OneButtonListener listener) {
        this.listener = listener;
        return this;
    }
    
    public OneButtonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }
    
    /**
     * Resolves the resource id into the button text at call time.
     */
    public OneButtonDialog setConfirmText(int titleId) {
        this.confirmText = context.getString(titleId);
        return this;
    }
    
    public OneButtonDialog setContent(String content) {
        this.content = content;
        return this;
    }
    
    public OneButtonDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_button, null),
                createLayoutParams());
        
        // Views must be bound before refreshViews and setListeners use them.
        bindViews();
        
        refreshViews();
        
        setListeners();
    }
}
