/*
 * Sets the activity's toolbar field from the layout by id and clears it again on unbind.
 */
package com.seltarel.light2345.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.view.CommonToolBar;

public class CertificateActivity_ViewBinding implements Unbinder {
    private CertificateActivity target;

    @UiThread
    public CertificateActivity_ViewBinding(CertificateActivity target, View source) {
        this.target = target;

        // Throws, naming the field, if the layout lacks toolbar_cert or the view has another type.
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_cert, "field 'mToolBar'", CommonToolBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CertificateActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
    }
}
