package com.seltarel.light2345.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.server.StandInServer;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The poster picker (/main/share): backgrounds from ShareInfo/ShareImg, then a platform or save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareImageActivityTest {
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    private StandInServer.Member member;
    private ShareImageActivity activity;

    @Before
    public void setUp() {
        member = TestServer.storeLogin("13900000020");
        member.shareReports.clear();
        TestServer.installApp("com.tencent.mm");
        SpUtils.putBoolean("key_save_img", false);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class).putExtra("shareFrom", 1);
        activity = Robolectric.buildActivity(ShareImageActivity.class, start).setup().get();
        RecyclerView posters = activity.findViewById(R.id.image_recyclerView);
        TestServer.waitFor(() -> posters.getAdapter().getItemCount() == 2);
    }

    @Test
    public void wechatGetsThePickedPosterAndAlsoSaveKeepsACopy() throws Exception {
        TestServer.click(activity.findViewById(R.id.share_check_layout));
        assertTrue(SpUtils.getBoolean("key_save_img", false));
        assertTrue(activity.findViewById(R.id.share_check).isSelected());

        TestServer.clickThrottled(activity.findViewById(R.id.wechat_view), 1500);
        Intent sent = TestServer.nextStarted();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("image/*", sent.getType());
        String poster = ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
        TestServer.waitFor(() -> new File(pictures, poster).exists());
        TestServer.waitFor(() -> !member.shareReports.isEmpty());
        assertTrue(member.shareReports.get(0).endsWith("/1")); // WeChat is platform 1 on the server
    }

    @Test
    public void saveWritesThePosterIntoPicturesWithoutSharing() throws Exception {
        TestServer.clickThrottled(activity.findViewById(R.id.save_view), 1500);
        TestServer.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.share_save_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        String[] saved = pictures.list();
        assertTrue(saved != null && saved.length > 0 && saved[0].startsWith(member.uid() + "_share_"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(member.shareReports.isEmpty());
    }
}
