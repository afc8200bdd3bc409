/*
 * Turns each marquee item into a new plain TextView that shows the item's text with no styling,
 * using the context held by the MarqueeFactory base class.
 */
package com.seltarel.light2345.main.homepage;

import android.content.Context;
import android.widget.TextView;

public class MarqueeTextAdapter<E extends CharSequence> extends com.gongwen.marqueen.MarqueeFactory<TextView, E> {
    public MarqueeTextAdapter(Context context) {
        super(context);
    }

    @Override
    public TextView generateMarqueeItemView(E item) {
        TextView tv = new TextView(mContext);
        tv.setText(item);
        return tv;
    }
}
