package com.welvalor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltarel.light2345.TestServer;
import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackLauncher;
import com.welvalor.sdk.R;
import com.welvalor.sdk.adapter.FeedbackListAdapter;
import com.welvalor.sdk.adapter.ImageGridAdapter;
import com.welvalor.sdk.c.FeedbackApi;
import com.welvalor.sdk.c.ResultCallback;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.model.UploadResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The feedback SDK as a caller uses it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProblemsMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void initAsACaller() {
        TestServer.get().registerApp("feedback-app", "feedback-key");
        FeedbackLauncher.initWithApplication(app, true);
        FeedbackBuilder.getInstance().setAppCredentials("feedback-app", "feedback-key").setPassId("10001").setPageSize(10);
    }

    private ProblemsMainActivity launch() {
        FeedbackLauncher.launch(app, "settings", "memo");
        ProblemsMainActivity activity = Robolectric.buildActivity(ProblemsMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Spinner types = activity.findViewById(R.id.feedback_problem_type_spinner);
        TestServer.waitFor(() -> types.getAdapter().getCount() == 3);
        return activity;
    }

    private static FeedbackListAdapter feedbackList(ListView listView) {
        return (FeedbackListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static String toast(int text, Object... args) {
        return RuntimeEnvironment.getApplication().getString(text, args);
    }

    @Test
    public void launchNeedsThePassIdAndOpensTheProblemTypes() {
        FeedbackBuilder.getInstance().setPassId("");
        FeedbackLauncher.launch(app, "settings", "memo");
        assertNull(shadowOf(app).getNextStartedActivity());

        FeedbackBuilder.getInstance().setPassId("10001");
        ProblemsMainActivity activity = launch();
        assertEquals("settings", activity.getIntent().getStringExtra("extra_from"));
        assertEquals("memo", activity.getIntent().getStringExtra("extra_memo"));
        Spinner types = activity.findViewById(R.id.feedback_problem_type_spinner);
        assertEquals("提现问题", ((TextView) types.getAdapter().getView(0, null, types)).getText().toString());
    }

    @Test
    public void aSubmissionRefusesAnEmptyOrShortTextAndSendsAPickedImage() throws IOException {
        ProblemsMainActivity activity = launch();
        View edit = activity.findViewById(R.id.feedback_edit_view);
        edit.findViewById(R.id.commit_button).performClick();
        assertEquals(toast(R.string.feedback_commit_empty_problem_tips_text), ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.feedback_content_edit_text)).setText("金币没到账");
        edit.findViewById(R.id.commit_button).performClick();
        assertEquals(toast(R.string.feedback_problem_commit_less_content_tips_text, 10), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // one picture: the code joins several images' ids with a blanked separator
        View slot = edit.findViewById(R.id.feedback_show_image_item_1);
        slot.findViewById(R.id.feedback_show_image_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.feedback_image_grid_view);
        ImageGridAdapter gallery = (ImageGridAdapter) grid.getAdapter();
        gallery.setImages(new ArrayList<>(Arrays.asList(new ImageItem(1, picture("first.png").getPath()))));
        gallery.getView(1, null, grid).findViewById(R.id.select_item_layout).performClick(); // the camera cell is first
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        View remove = slot.findViewById(R.id.feedback_show_image_close);
        TestServer.waitFor(() -> remove.getVisibility() == View.VISIBLE); // uploaded
        ImageView thumbnail = slot.findViewById(R.id.feedback_show_image_image);
        TestServer.waitFor(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.feedback_empty_default_image);

        ((TextView) edit.findViewById(R.id.feedback_content_edit_text)).setText("提现后金币一直没有到账");
        edit.findViewById(R.id.commit_button).performClick();
        TestServer.waitFor(() -> toast(R.string.feedback_commit_success_text).equals(ShadowToast.getTextOfLatestToast()));
        FeedbackListAdapter list = feedbackList(activity.findViewById(R.id.feedback_problems_list_view));
        TestServer.waitFor(() -> list.getCount() > 0 && "提现后金币一直没有到账".equals(list.getItemAt(0).getContent()));
        assertEquals(1, list.getItemAt(0).getImageUrls().size());
    }

    @Test
    public void thePickerStopsAtTheSelectLimitItIsGiven() {
        ImagePicker.getInstance().reset();
        ImagePicker.getInstance().setMultiSelect(true);
        ImagePicker.getInstance().setSelectLimit(2);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.feedback_image_grid_view);
        ImageGridAdapter gallery = (ImageGridAdapter) grid.getAdapter();
        gallery.setImages(new ArrayList<>(Arrays.asList(new ImageItem(1, "/a.png"), new ImageItem(2, "/b.png"), new ImageItem(3, "/c.png"))));
        for (int position = 1; position <= 3; position++) {
            gallery.getView(position, null, grid).findViewById(R.id.select_item_layout).performClick();
        }
        assertEquals(Arrays.asList(new ImageItem(0, "/a.png"), new ImageItem(0, "/b.png")), ImagePicker.getInstance().getSelectedImages());
        assertEquals(toast(R.string.feedback_select_limit_text, 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myFeedbackOpensItsImagesAndTakesOneRating() throws IOException {
        long[] imageId = new long[1];
        FeedbackApi.uploadImage(app, picture("shot.png").getPath(), true, 1, new ResultCallback() {
            @Override
            public void onSuccess(long requestId, String msg) {
                imageId[0] = UploadResponse.parse(msg).getImageId();
            }
        });
        TestServer.waitFor(() -> imageId[0] > 0);
        boolean[] added = new boolean[1];
        FeedbackApi.submitFeedback(app, 2, 1, FeedbackApi.buildFeedbackBundle("任务奖励没有发放给我", "", null, String.valueOf(imageId[0]), null), new ResultCallback() {
            @Override
            public void onSuccess(long requestId, String msg) {
                added[0] = true;
            }
        });
        TestServer.waitFor(() -> added[0]);

        ProblemsMainActivity activity = launch();
        ListView listView = activity.findViewById(R.id.feedback_problems_list_view);
        FeedbackListAdapter list = feedbackList(listView);
        TestServer.waitFor(() -> list.getCount() > 0);
        View row = list.getView(0, null, listView);
        row.findViewById(R.id.feedback_item_feedback_picture_1).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(list.getItemAt(0).getImageUrls(), show.getStringArrayListExtra("extra_urls"));
        Robolectric.buildActivity(ImageShowActivity.class, show).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the server takes a rating from the device that gave the feedback only: refused, it can be given again
        SharedPreferences device = app.getSharedPreferences("feedback_sdk", Context.MODE_PRIVATE);
        String mobileId = device.getString("mobile_id", null);
        device.edit().putString("mobile_id", "another-device").commit();
        row.findViewById(R.id.feedback_item_help_useful_view).performClick();
        TestServer.waitFor(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getItemAt(0).getHelpState());

        device.edit().putString("mobile_id", mobileId).commit();
        row.findViewById(R.id.feedback_item_help_useful_view).performClick();
        TestServer.waitFor(() -> list.getItemAt(0).getHelpState() == 1);
        row = list.getView(0, row, listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.feedback_item_help_success_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.feedback_item_help_commit_layout).getVisibility());
    }
}
