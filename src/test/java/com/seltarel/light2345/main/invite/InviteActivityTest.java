package com.seltarel.light2345.main.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.main.fragment.InviteFragment;
import com.seltarel.light2345.stat.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routeOpensTheInvitePageOnItsOwn() {
        TestServer.initRouter();
        RouterHelper.navigate(app, "/invite/activity");
        ActivityController<InviteActivity> screen = Robolectric.buildActivity(InviteActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        InviteActivity activity = screen.get();
        InviteFragment invite = (InviteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(Urls.WebUrls.inviteIndexUrl, shadowOf(invite.getWebView()).getLastLoadedUrl());
        screen.pause().stop().destroy(); // its page leaves the EventBus, which outlives the test
    }
}
