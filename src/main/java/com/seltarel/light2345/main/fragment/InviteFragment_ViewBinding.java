/*
 * Binds the invite screen's single frame layout to the fragment after the parent web fragment
 * binding has bound its own views, and clears it again on unbind.
 */
package com.seltarel.light2345.main.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.agentweb.WebViewFragment_ViewBinding;

public class InviteFragment_ViewBinding extends WebViewFragment_ViewBinding {
    private InviteFragment fragment;

    @UiThread
    public InviteFragment_ViewBinding(InviteFragment target, View source) {
        super(target, source);
        this.fragment = target;
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_invite, "field 'mFrameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        InviteFragment target = fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes a second unbind fail the null check above; the parent
        // unbind runs last, after this class's field is released.
        fragment = null;
        target.mFrameLayout = null;
        super.unbind();
    }
}
