/*
 * Transparent loading indicator with an optional message, built through create or createWithType.
 * The message, its visibility and the window type are all applied once in onCreate, so setMessage
 * must come before the first show.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltarel.light2345.R;

/**
 * 加载中弹框
 */
public class LoadingDialog extends BaseDialog {
    /**
     * Text is shown by default; when no message is given, the layout's own text stays.
     */
    private boolean showText = true;
    private String text;
    private TextView textView;
    /**
     * The default of 1 equals WindowManager's base application type, so an unchanged dialog passes
     * the range check in onCreate.
     */
    private int windowType = 1;
    
    private LoadingDialog(Context context) {
        this(context, R.style.CustomDialogTransparent);
        this.context = context;
    }
    
    private LoadingDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }
    
    private LoadingDialog(Context context, int style, int windowType) {
        super(context, style);
        this.context = context;
        this.windowType = windowType;
    }
    
    /**
     * 创建弹框
     */
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
    
    public static LoadingDialog createWithType(Context context, int windowType) {
        return new LoadingDialog(context, R.style.CustomDialogTransparent, windowType);
    }
    
    private void bindViews() {
        textView = findViewById(R.id.loading_text_view);
        
        // With showText false the view is hidden whatever the text; with true and empty text the
        // layout's text is left as it is.
        if (!showText) {
            textView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }
    
    public LoadingDialog setMessage(String text, boolean showText) {
        this.text = text;
        this.showText = showText;
        return this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            try {
                // Only application window types are applied; any value outside that range is
                // ignored and the window keeps its default type. A failure in setType is printed,
                // not thrown.
                if (windowType >= WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        && windowType <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                    dialogWindow.setType(windowType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        bindViews();
    }
}
