package com.seltarel.light2345.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.personal.AboutActivity;
import com.seltarel.light2345.share.LinkShareDialog;
import com.seltarel.light2345.share.helper.ShareHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share-reward dialog shown after a share: type 1 follows a QQ share, type 2 a WeChat one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareDialogTest {
    private final Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

    @After
    public void tearDown() {
        ShareHelper.getInstance().release();
    }

    @Test
    public void eachTypeNamesItsPlatformAndOffersTheOther() {
        int[][] types = {{1, R.string.dialog_share_qq_title, R.string.dialog_share_we_chat_description, R.string.dialog_share_we_chat_btn},
                {2, R.string.dialog_share_we_chat_title, R.string.dialog_share_qq_description, R.string.dialog_share_qq_btn}};
        for (int[] type : types) {
            ShareDialog dialog = ShareDialog.create(activity, 1, type[0], 1);
            dialog.show();
            assertEquals(activity.getString(type[1]), text(dialog, R.id.tv_title));
            assertEquals(activity.getString(type[3]), text(dialog, R.id.tv_share));
            String description = activity.getString(type[2]);
            Spanned shown = (Spanned) ((TextView) dialog.findViewById(R.id.tv_description)).getText();
            assertEquals(description, shown.toString());
            ForegroundColorSpan highlight = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
            assertEquals(description.indexOf("2"), shown.getSpanStart(highlight));
            dialog.dismiss();
        }
        ShareDialog other = ShareDialog.create(activity, 1, 0, 1); // no platform: an empty text, no span
        other.show();
        assertTrue(other.isShowing());
    }

    /** WeChat's item on the server is a link: its dialog shows (QQ's, a poster, would go to the QQ app at once). */
    @Test
    public void itsButtonSharesOnThePlatformTheButtonNames() throws Exception {
        TestServer.storeLogin("13900000030");
        ShareDialog dialog = ShareDialog.create(activity, 1, 1, 1); // after a QQ share: "share on WeChat"
        dialog.show();
        TestServer.clickThrottled(dialog.findViewById(R.id.tv_share));
        TestServer.dialog(LinkShareDialog.class);
    }

    private static String text(ShareDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
