/*
 * Shows a confirm/cancel dialog built from the dialog_alipay_info layout, with a title and two
 * optional content lines taken from values stored by chained setters. The values are copied into
 * the views only once, in onCreate, after the layout is inflated and the views are found. The
 * setters must therefore be called before the dialog is first shown, and later calls do not
 * refresh the views. Either button dismisses the dialog first and then reports to the optional
 * listener, passing the dialog itself.
 */
package com.seltarel.light2345.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.dialog.BaseDialog;

public class AlipayInfoDialog extends BaseDialog {

    private String title;
    private String contentName;
    private String contentId;
    private String confirmText;
    private String cancelText;

    private TextView titleView;
    private TextView contentNameView;
    private TextView contentIdView;
    private TextView confirmView;
    private TextView cancelView;

    private AlipayInfoListener listener;

    /**
     * Only way to build an instance, since both constructors are private; the returned dialog is
     * configured through the chained setters below.
     */
    public static AlipayInfoDialog create(Context context){
        return new AlipayInfoDialog(context);
    }

    private AlipayInfoDialog(Context context) {
        // Delegates to the themed constructor with the CustomDialog style, so every instance made
        // through create uses that theme.
        this(context, R.style.CustomDialog);
        this.context = context;
    }

    private AlipayInfoDialog(Context context, int themeResId) {
        super(context,themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_alipay_info, null),createLayoutParams());
        // Order matters: views must be found before updateViews fills them and before
        // bindListeners attaches the click handlers.
        bindViews();
        updateViews();
        bindListeners();
    }

    private void bindViews(){
        titleView = findViewById(R.id.tv_title);
        contentNameView = findViewById(R.id.tv_content_name);
        contentIdView = findViewById(R.id.tv_content_id);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
    }

    private void updateViews(){
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }

        // An empty content name hides its line and restyles the title to 14sp in a fixed color; an
        // empty content id does the same, so the title takes that style when either line is
        // missing.
        if(TextUtils.isEmpty(contentName)){
            contentNameView.setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            titleView.setTextColor(Color.parseColor("#53565a"));
        }else {
            contentNameView.setText(contentName);
        }

        if(TextUtils.isEmpty(contentId)){
            contentIdView.setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            titleView.setTextColor(Color.parseColor("#53565a"));
        }else {
            contentIdView.setText(contentId);
        }

        // Button labels are replaced only by non-empty text; otherwise the labels from the layout
        // remain.
        if(!TextUtils.isEmpty(confirmText)){
            confirmView.setText(confirmText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(view -> {
            dismiss();
            if(listener != null){
                listener.onCancel(this);
            }
        });

        confirmView.setOnClickListener(view -> {
            dismiss();
            if(listener != null){
                listener.onConfirm(this);
            }
        });
    }

    /**
     * Takes a string resource id and resolves it at once with the context set in the constructor.
     */
    public AlipayInfoDialog setConfirmText(int value){
        confirmText = context.getString(value);
        return this;
    }

    public AlipayInfoDialog setListener(AlipayInfoListener listener) {
        this.listener = listener;
        return this;
    }

    public AlipayInfoDialog setContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public AlipayInfoDialog setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public interface AlipayInfoListener{
        void onConfirm( AlipayInfoDialog dialog);
        void onCancel( AlipayInfoDialog dialog);
    }
}
