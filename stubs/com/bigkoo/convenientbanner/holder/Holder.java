// Stand-in for ConvenientBanner's page holder (com.bigkoo.convenientbanner.holder).
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);

    public View getItemView() {
        return itemView;
    }
}
