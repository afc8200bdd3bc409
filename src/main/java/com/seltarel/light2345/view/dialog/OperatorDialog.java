/*
 * Base for operational popups that limits how often any of them appears, using values stored with
 * SpUtils: the time of the last display, a daily total under key "0" and a daily count per guide
 * type. show refuses if the last display was under two minutes ago, if the daily total has reached
 * 5, or if the subclass's canShow says no; a refusal sets allowed to false. On success it shows
 * the dialog, saves the time and raises both counts.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.zensanor.commonlib.util.DateUtils;
import com.zensanor.commonlib.util.NumberParser;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.GuideWindowData.GuideWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营弹框基类，限制显示间隔和显示次数
 */
public abstract class OperatorDialog extends BaseDialog {
    protected GuideWindow guideWindow;
    protected HashMap<String, String> showCounts;
    protected boolean allowed = true;
    
    public OperatorDialog(Context context, int style, GuideWindow guideWindow) {
        super(context, style);
        this.context = context;
        this.guideWindow = guideWindow;
        // Loaded once per instance; it may be null when nothing was stored, which the later code
        // checks for.
        showCounts = SpUtils.getMap("operator_dialog_show_number");
    }
    
    public OperatorDialog(Context context, GuideWindow guideWindow) {
        this(context, R.style.CustomDialogTransparent, guideWindow);
    }
    
    @Override
    public void show() {
        // With no stored time this is 0, so the gap check passes and the date is not today, which
        // clears the counts.
        long timestamp = SpUtils.getLong("operator_dialog_show_time", 0);
        long currentTimestamp = System.currentTimeMillis();
        
        //当操作弹框2分钟内显示过一个,则不显示
        if (currentTimestamp - timestamp < 1_000 * 60 * 2) {
            allowed = false;
            return;
        }
        
        // A new day resets every count to "0" in memory; those zeros are written back only if this
        // show succeeds.
        if (showCounts != null && !DateUtils.isSameDay(timestamp)) {
            for (Map.Entry<String, String> set : showCounts.entrySet()) {
                set.setValue("0");
            }
        }
        
        //"0"记录所有运营弹框的总显示次数,达到5次则不显示
        if (showCounts != null && showCounts.containsKey("0")) {
            String sum = showCounts.get("0");
            if (!TextUtils.isEmpty(sum) && NumberParser.parseInt(sum) >= 5) {
                allowed = false;
                return;
            }
        }
        
        if (!canShow()) {
            allowed = false;
            return;
        }
        
        super.show();
        SpUtils.putLong("operator_dialog_show_time", currentTimestamp);
        if (showCounts == null) {
            showCounts = new HashMap<>();
        }
        
        // Counts are decimal strings: a stored "2" becomes "3", and a missing or empty entry
        // becomes "1".
        if (showCounts.containsKey("" + guideWindow.getGuideType())) {
            String sum = showCounts.get("" + guideWindow.getGuideType());
            showCounts.put("" + guideWindow.getGuideType(), TextUtils.isEmpty(sum) ? "1" : (NumberParser.parseInt(sum) + 1) + "");
        } else {
            showCounts.put("" + guideWindow.getGuideType(), "1");
        }
    
        if (showCounts.containsKey("0")) {
            String sum = showCounts.get("0");
            showCounts.put("0", TextUtils.isEmpty(sum) ? "1" : (NumberParser.parseInt(sum) + 1) + "");
        } else {
            showCounts.put("0", "1");
        }
    
        SpUtils.putMap("operator_dialog_show_number", showCounts);
    }
    
    protected abstract boolean canShow();
}
