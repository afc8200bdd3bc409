package com.seltarel.light2345.certification;

import static com.seltarel.light2345.TestServer.click;
import static com.seltarel.light2345.TestServer.clickThrottled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.server.StandInServer;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The manual check: both card photos from the gallery, name and number, Identity/ArtificialVerify and its result codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CertificateArtificialActivityTest {
    private CertificateArtificialActivity activity;

    @Before
    public void deviceWithStorageAndGallery() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
    }

    private void open() {
        activity = Robolectric.buildActivity(CertificateArtificialActivity.class).setup().get();
    }

    /** Taps the photo's frame, picks the gallery in the popup, and returns a photo as the gallery would. */
    private void pickPhoto(int frame, String name) throws Exception {
        clickThrottled(activity.findViewById(frame));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gallery));
        File photo = new File(activity.getFilesDir(), name);
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private Dialog submit(String name, String number) throws Exception {
        ((EditText) activity.findViewById(R.id.et_identity_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_identity_id)).setText(number);
        return TestServer.clickForAnswer(activity.findViewById(R.id.btn_confirm_info));
    }

    @Test
    public void bothPhotosAndTheFormCertifyTheUser() throws Exception {
        StandInServer.Member member = TestServer.storeLogin("13800000911");
        open();
        pickPhoto(R.id.rl_identify_front, "front.jpg");
        pickPhoto(R.id.rl_identify_back, "back.jpg");
        Dialog done = submit("孙八", "110101199303031234");
        assertEquals("孙八", member.certName);
        click(done.findViewById(R.id.tv_know)); // 200 closes the screen
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nameAndNumberRules() throws Exception {
        TestServer.storeLogin("13800000912");
        open();
        EditText name = activity.findViewById(R.id.et_identity_name);
        name.setText("Tom");
        assertEquals("", name.getText().toString()); // only Chinese characters are taken
        ((EditText) activity.findViewById(R.id.et_identity_id)).setText("110101199303031234");
        name.setText("张");
        clickThrottled(activity.findViewById(R.id.btn_confirm_info));
        assertEquals(activity.getString(R.string.cert_identity_name_error), ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        ((EditText) activity.findViewById(R.id.et_identity_id)).setText("12345");
        clickThrottled(activity.findViewById(R.id.btn_confirm_info));
        assertEquals(activity.getString(R.string.cert_identity_id_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conflictsAreConfirmedThenResubmitted() throws Exception {
        StandInServer.Member holder = TestServer.storeLogin("13800000913");
        holder.certName = "周九";
        holder.certNumber = "110101199404041234";
        StandInServer.Member member = TestServer.storeLogin("13800000914");
        member.alipayId = "other@example.com";
        member.alipayName = "吴十";
        open();
        pickPhoto(R.id.rl_identify_front, "front.jpg");
        pickPhoto(R.id.rl_identify_back, "back.jpg");
        Dialog alipay = submit("周九", "110101199404041234"); // 302: the bound Alipay is someone else's
        assertEquals("已绑定的支付宝与认证姓名不一致", ((TextView) alipay.findViewById(R.id.tv_title)).getText().toString());
        Dialog taken = TestServer.clickForAnswer(alipay.findViewById(R.id.tv_confirm));
        assertTrue(taken instanceof TwoButtonDialog); // 300: the card is certified on another account
        assertTrue(TestServer.clickForAnswer(taken.findViewById(R.id.tv_confirm)) instanceof OneButtonDialog);
        assertEquals("110101199404041234", member.certNumber);
        assertNull(member.alipayId);
        assertNull(holder.certNumber);
    }
}
