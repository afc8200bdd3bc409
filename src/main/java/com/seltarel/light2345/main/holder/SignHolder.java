/*
 * Holds the value, date and connector line views of one sign-in list item, and sizes the line once
 * when the holder is built.
 */
package com.seltarel.light2345.main.holder;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.R;

public class SignHolder extends RecyclerView.ViewHolder {

    public TextView valueText;
    public TextView dateText;
    public View lineView;

    public SignHolder(final View rootView, int direction, int singleWidth) {
        super(rootView);

        valueText = rootView.findViewById(R.id.item_sign_value_tv);
        dateText = rootView.findViewById(R.id.item_sign_date_tv);
        lineView = rootView.findViewById(R.id.item_sign_line_vw);
        // Direction 3 hides the line and returns without touching its layout params. Any other
        // value shows the line at singleWidth pixels wide.
        if (direction == 3) {
            lineView.setVisibility(View.GONE);
            return;
        }
        // The cast requires the line's direct parent to be a ConstraintLayout; any other parent
        // throws ClassCastException.
        ConstraintLayout.LayoutParams lineLp = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
        lineLp.width = singleWidth;
        lineView.setVisibility(View.VISIBLE);
        lineView.setLayoutParams(lineLp);
    }
}
