/*
 * Shows the invite screen by placing an InviteFragment into the R.id.content container of the
 * activity_invite layout, reachable through the router path /invite/activity.
 */
package com.seltarel.light2345.main.invite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.main.fragment.InviteFragment;

@Route(path = "/invite/activity")
public class InviteActivity extends BaseActivity {
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Runs only on first creation; after recreation the framework restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null){
            FragmentManager childFragmentManager =
                    getSupportFragmentManager();
            InviteFragment inviteFragment = new InviteFragment();
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            childFragmentManager.beginTransaction().replace(R.id.content,inviteFragment)
                    .commitAllowingStateLoss();

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }
}
