/*
 * Shows a two-button prompt whose texts are collected through chained setters and copied into the
 * inflated layout when the dialog is created. onCreate inflates the layout, then finds the views,
 * fills them from the stored strings and wires the buttons, in that order, because each step needs
 * the one before it. The setters only store values, so anything set after the dialog has been
 * created does not reach the screen. Either button dismisses the dialog first and then reports to
 * the optional listener.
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
 * 通用的二选一弹窗
 */
public class TwoButtonDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView hintView;
    private TextView confirmButton;
    private TextView cancelButton;

    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private String hintText;

    /**
     * Receives the user's choice. The dialog is already dismissed when either method runs, and
     * both methods are passed the dialog itself.
     */
    public interface TwoButtonListener {
        void onConfirm(TwoButtonDialog dialog);

        void onCancel(TwoButtonDialog dialog);
    }

    private TwoButtonListener listener;

    /**
     * Applies the CustomDialog theme; callers reach this constructor only through create.
     */
    private TwoButtonDialog(Context context) {
        this(context, R.style.CustomDialog);
        this.context = context;
    }

    private TwoButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static TwoButtonDialog create(Context context) {
        return new TwoButtonDialog(context);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        hintView = findViewById(R.id.tv_hint);
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
    }

    /**
     * A null or empty title, confirm or cancel text leaves whatever the layout already shows. The
     * title switches to 16dip when a hint is present or when content and hint are both empty. For
     * example, content set with no hint keeps the layout's title size. No content with a hint
     * hides the content view and enlarges the title in the hint branch.
     */
    private void applyData() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (TextUtils.isEmpty(contentText)) {
            contentView.setVisibility(View.GONE);
            //内容与提示语都为空时，标题字号设为16dp
            if (TextUtils.isEmpty(hintText)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        } else {
            contentView.setText(contentText);
        }
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            //显示提示语时，标题字号设为16dp
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            hintView.setText(hintText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }

    private void bindListeners() {
        // dismiss runs before the listener check, so the dialog still closes when no listener was
        // set.
        cancelButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onCancel(TwoButtonDialog.this);
            }
        });
        confirmButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(TwoButtonDialog.this);
            }
        });
    }

    /**
     * The resource setters resolve the string at call time through the stored context.
     */
    public TwoButtonDialog setTitleRes(int titleRes) {
        this.titleText = context.getString(titleRes);
        return this;
    }

    public TwoButtonDialog setListener(TwoButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public TwoButtonDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TwoButtonDialog setContentRes(int contentRes) {
        this.contentText = context.getString(contentRes);
        return this;
    }

    public TwoButtonDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public TwoButtonDialog setConfirmTextRes(int confirmTextRes) {
        this.confirmText = context.getString(confirmTextRes);
        return this;
    }

    public TwoButtonDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public TwoButtonDialog setCancelTextRes(int cancelTextRes) {
        this.cancelText = context.getString(cancelTextRes);
        return this;
    }

    public TwoButtonDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout params come from createLayoutParams, which WelcomeDialog overrides to set its
        // own width.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_two_button, null), createLayoutParams());
        bindViews();
        applyData();
        bindListeners();
    }
}
