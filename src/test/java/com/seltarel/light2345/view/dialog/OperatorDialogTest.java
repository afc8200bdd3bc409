package com.seltarel.light2345.view.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.main.bean.GuideWindowData.GuideWindow;
import com.zensanor.commonlib.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The limits of the promotion dialogs: two minutes apart, five a day in all, each type to its own maximum. */
@RunWith(RobolectricTestRunner.class)
public class OperatorDialogTest {
    private Activity activity;

    /** Shows a guide dialog of that type, as GuideDialog does once its picture is loaded; true when it showed. */
    private boolean show(int type, int maxShows) {
        GuideWindow window = new GuideWindow();
        window.setGuideType(type);
        window.setGuideShowStatus(GuideWindowData.STATUS_OPEN);
        window.setGuideMaxShowTime(maxShows);
        window.setGuideEachShowTime(99);
        GuideDialog guide = GuideDialog.create(activity, window);
        OperatorDialog dialog = new OperatorDialog(activity, window) {
            @Override
            protected boolean canShow() {
                guide.showCounts = showCounts; // one dialog, as a GuideDialog is
                return guide.canShow();
            }
        };
        dialog.show();
        return dialog.isShowing();
    }

    private static void minutesPass(int minutes) {
        SpUtils.putLong("operator_dialog_show_time", SpUtils.getLong("operator_dialog_show_time", 0) - minutes * 60_000L);
    }

    @Test
    public void dialogsKeepTwoMinutesApartEachTypeToItsMaximumAndFiveADay() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpUtils.remove("operator_dialog_show_time");
        SpUtils.remove("operator_dialog_show_number");

        assertTrue(show(4, 1));
        assertFalse(show(14, 9)); // within two minutes of the last
        minutesPass(3);
        assertFalse(show(4, 1)); // type 4 once a day
        for (int shows = 2; shows <= 5; shows++) {
            assertTrue(show(14, 9));
            minutesPass(3);
        }
        assertFalse(show(14, 9)); // five a day in all
        minutesPass(24 * 60);
        assertTrue(show(4, 1)); // a new day
    }
}
