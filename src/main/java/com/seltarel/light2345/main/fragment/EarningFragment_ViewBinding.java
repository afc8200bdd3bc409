/*
 * Looks up the earning screen's frame layout and tutorial title in the inflated layout and assigns
 * them to the fragment's fields, after the parent binding has bound the web fragment's own views;
 * unbind reverses this.
 */
package com.seltarel.light2345.main.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.WebViewFragment_ViewBinding;

public class EarningFragment_ViewBinding extends WebViewFragment_ViewBinding {
    private EarningFragment fragment;

    @UiThread
    public EarningFragment_ViewBinding(EarningFragment target, View source) {
        super(target, source);
        this.fragment = target;
        // Fails with an error naming the quoted field if the id is missing or the view has another
        // class.
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_earning, "field 'mFrameLayout'", FrameLayout.class);
        target.mEarzingCourseTitleTv = Utils.findRequiredViewAsType(source, R.id.earzing_course_title_tv, "field 'mEarzingCourseTitleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        EarningFragment target = fragment;
        // A second unbind fails here, because the first call cleared fragment.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;
        target.mFrameLayout = null;
        target.mEarzingCourseTitleTv = null;
        super.unbind();
    }
}
