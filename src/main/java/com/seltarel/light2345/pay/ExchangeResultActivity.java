/*
 * Shows the outcome of an exchange: start() packs the exchanged value and received time into
 * intent extras, and initData reads them back from the intent bundle to fill two text views. The
 * value line is shown only when a logged-in user has a nonzero exchange rate. With no user or no
 * extras, both lines fall back to "0" and 7. Each of the three buttons reports its own stats event
 * before it navigates, and opening the page reports one more.
 */
package com.seltarel.light2345.pay;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zensanor.commonlib.util.NumberParser;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.personal.HelpCenterActivity;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.stat.Urls;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.MoneyFormatter;
import com.seltarel.light2345.view.CommonToolBar;

import java.util.HashMap;

@Route(path = "/exchange/exchangeResult", extras = 1)
public class ExchangeResultActivity extends BaseActivity {
    @BindView(R.id.toolbar_exchange_result)
    CommonToolBar mToolbar;
    @BindView(R.id.tv_exchange_value)
    TextView mExchangeValueTv;

    @BindView(R.id.tv_exchange_received_time)
    TextView mExchangeReceivedTv;

    /**
     * Filled by the ARouter injector from the same key, but initData reads the bundle itself
     * rather than this field.
     */
    @Autowired(name = "exchanged_value")
    String exchangedValue;

    @Autowired(name = "received_time")
    int receivedTime;

    /**
     * Does nothing when context is null; both values travel as extras under the keys initData
     * reads.
     */
    public static void start(Context context, String exchangeValue, int receivedTime) {
        if (context != null) {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("exchanged_value", exchangeValue);
            params.put("received_time", receivedTime);
            ActivityNavigator.startActivity(context, ExchangeResultActivity.class, params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_result;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mToolbar.setOnBackClickListener(this::onBackPressed);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The value arrives as a string and is parsed to a long, and a missing key parses the
            // default "0".
            final long value = NumberParser.parseLong(bundle
                    .getString("exchanged_value", "0"));
            //用户信息防空
            if (UserManager.getInstance().getUser()!=null) {
                //兑换比率
                double exchangeRate = Double.valueOf
                        (UserManager.getInstance().getUser().getExchangeRate());

                // The rate only decides visibility and is never used to compute the shown amount;
                // for example a value of "1500" is passed as 1500 to formatYuan whatever the rate
                // is.
                if (exchangeRate!=0) {
                    mExchangeValueTv.setText(getString(R.string.pay_exchange_result_value,
                            MoneyFormatter.formatYuan(value)));
                    mExchangeValueTv.setVisibility(View.VISIBLE);
                } else {
                    mExchangeValueTv.setVisibility(View.INVISIBLE);
                }
                // A missing received-time extra shows 7.
                mExchangeReceivedTv.setText(getString(R.string.pay_exchange_received_time,
                        bundle.getInt("received_time", 7)));
            } else {
                // Without a user the value line is filled with "0", but its visibility is left as
                // the layout sets it.
                mExchangeValueTv.setText(getString(R.string.pay_exchange_result_value,
                        "0"));
                mExchangeReceivedTv.setText(getString(R.string.pay_exchange_received_time,
                        7));
            }
        } else {
            mExchangeValueTv.setText(getString(R.string.pay_exchange_result_value,
                    "0"));
            mExchangeReceivedTv.setText(getString(R.string.pay_exchange_received_time,
                    7));
        }

        // Reported on every path, including both fallback branches.
        StatsReporter.reportEvent(this, "TX_15");
    }

    /**
     * The three ids share one handler, which branches on the clicked view's id.
     */
    @OnClick({R.id.btn_exchange_redo, R.id.btn_exchange_record, R.id.tv_exchange_answer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exchange_record:
                // 跳转到收支明细
                StatsReporter.reportEvent(this, "TX_10");
                // Opens the assets page with the expenditure tab chosen through a query parameter
                // appended to the base URL.
                RouterHelper.navigate(context, Urls.WebUrls.myAssetsUrl + "?tab=expenditure");
                break;
            case R.id.btn_exchange_redo:
                StatsReporter.reportEvent(this, "TX_11");
                // Goes back rather than opening a new exchange page.
                onBackPressed();
                break;
            case R.id.tv_exchange_answer:
                StatsReporter.reportEvent(this, "TX_12");
                HelpCenterActivity.start(this);
                break;
            default:
                break;
        }
    }
}
