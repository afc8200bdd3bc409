package com.seltarel.light2345.certification;

import static com.seltarel.light2345.TestServer.click;
import static com.seltarel.light2345.TestServer.clickThrottled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.TestServer;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.BindAlipayActivity;
import com.seltarel.light2345.pay.ExchangeActivity;
import com.seltarel.light2345.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * The face and ID-card check. The face SDK's licence is refused (its stand-in never grants one), so
 * the manual check takes over; the steps behind it start where the liveness and card scan screens return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CertificateActivityTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private CertificateActivity open(int from) {
        CertificateActivity.launch(RuntimeEnvironment.getApplication(), from);
        return Robolectric.buildActivity(CertificateActivity.class, app.getNextStartedActivity()).setup().get();
    }

    /** A picture carrying these text entries (keyword, value, ...), the way this stand-in's OCR reads a card. */
    private static byte[] picture(String... text) throws Exception {
        BufferedImage image = new BufferedImage(16, 10, BufferedImage.TYPE_INT_RGB);
        ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
        IIOMetadataNode entries = new IIOMetadataNode("Text");
        for (int i = 0; i < text.length; i += 2) {
            IIOMetadataNode entry = new IIOMetadataNode("TextEntry");
            entry.setAttribute("keyword", text[i]);
            entry.setAttribute("value", text[i + 1]);
            entries.appendChild(entry);
        }
        IIOMetadataNode root = new IIOMetadataNode(IIOMetadataFormatImpl.standardMetadataFormatName);
        root.appendChild(entries);
        metadata.mergeTree(IIOMetadataFormatImpl.standardMetadataFormatName, root);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(new IIOImage(image, null, metadata));
        }
        return bytes.toByteArray();
    }

    /** Hands the activity what the liveness screen and the card scans return, and waits for each step's answer. */
    private static void passFaceAndScanCard(CertificateActivity activity, String name, String number) throws Exception {
        HashMap<String, byte[]> images = new HashMap<>();
        images.put("image_best", picture());
        images.put("image_env", picture());
        JSONObject result = new JSONObject().put("result", activity.getString(R.string.meg_verify_success));
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("result", result.toString())
                .putExtra("delta", "liveness-delta").putExtra("images", images));
        TextView start = activity.findViewById(R.id.btn_cert_start);
        TestServer.waitFor(() -> activity.getString(R.string.cert_bind_id_card).equals(start.getTag()));
        clickThrottled(start);

        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("side", 0)
                .putExtra("idcardImg", picture("name", name, "idcard_number", number)));
        TestServer.waitFor(() -> name.equals(((TextView) activity.findViewById(R.id.et_card_name)).getText().toString()));
        TextView commit = activity.findViewById(R.id.btn_id_card_commit);
        assertFalse(commit.isEnabled()); // the end of validity is still missing
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("side", 1)
                .putExtra("idcardImg", picture("valid_date_end", "20351231")));
        TestServer.waitFor(commit::isEnabled);
    }

    private static Dialog commitAndWaitForAnswer(CertificateActivity activity) throws Exception {
        return TestServer.clickForAnswer(activity.findViewById(R.id.btn_id_card_commit));
    }

    @Test
    public void aRefusedLicenceLeadsToTheManualCheck() throws Exception {
        TestServer.storeLogin("13800000901");
        CertificateActivity activity = open(200);
        clickThrottled(activity.findViewById(R.id.btn_cert_start));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.cert_auth_error), ShadowToast.getTextOfLatestToast());
        // not the liveness screen: the manual check
        assertEquals(CertificateArtificialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceThenCardFilledByOcrCertifiesAndLeadsToAlipayBinding() throws Exception {
        StandInServer.Member member = TestServer.storeLogin("13800000902");
        CertificateActivity activity = open(202);
        passFaceAndScanCard(activity, "王小明", "110101199001011234");
        Dialog answer = commitAndWaitForAnswer(activity);
        assertEquals("王小明", member.certName);
        assertEquals("110101199001011234", member.certNumber);
        assertEquals("王小明", UserManager.getInstance().getUser().getName());
        click(answer.findViewById(R.id.tv_confirm)); // 201: certified, Alipay not bound yet
        assertEquals(BindAlipayActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindIdCardCodesLeadToExchangeRebindOrTheLimit() throws Exception {
        StandInServer.Member bound = TestServer.storeLogin("13800000903");
        bound.alipayId = "bound@example.com";
        CertificateActivity activity = open(202);
        passFaceAndScanCard(activity, "赵六", "110101199202021234");
        click(commitAndWaitForAnswer(activity).findViewById(R.id.tv_confirm)); // 200: on to the exchange page
        assertEquals(ExchangeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        StandInServer.Member second = TestServer.storeLogin("13800000904"); // the same card on another account
        activity = open(200);
        passFaceAndScanCard(activity, "赵六", "110101199202021234");
        Dialog rebind = commitAndWaitForAnswer(activity);
        assertEquals("该身份证已认证其他账号", ((TextView) rebind.findViewById(R.id.tv_title)).getText().toString()); // 305
        TestServer.clickForAnswer(rebind.findViewById(R.id.tv_confirm));
        assertEquals("110101199202021234", second.certNumber);
        assertNull(bound.certNumber);

        TestServer.storeLogin("13800000905");
        CertificateActivity limited = open(200);
        passFaceAndScanCard(limited, "钱七", "1234");
        for (int attempt = 1; attempt < 3; attempt++) {
            commitAndWaitForAnswer(limited).dismiss(); // refused, not yet at the limit
        }
        commitAndWaitForAnswer(limited); // 304: the attempts are used up
        assertTrue(UserManager.getInstance().isCertLimited());
        CertificateActivity again = open(200);
        clickThrottled(again.findViewById(R.id.btn_cert_start));
        assertEquals(again.getString(R.string.cert_out_time), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }
}
