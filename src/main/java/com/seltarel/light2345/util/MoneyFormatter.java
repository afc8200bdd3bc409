package com.seltarel.light2345.util;

import android.text.TextUtils;

import com.zensanor.commonlib.util.NumberUtils;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Money str format utils
 */
public class MoneyFormatter {

    /**
     * Coins per yuan, used when there is no user or the user's rate is not positive.
     */
    private static final double DEFAULT_COMO_RATE = 1000.0;

    /**
     * format como yuan
     *
     * @param como amount of coins
     * @return 0.00
     */
    public static String formatYuan(double como) {
        double comoRate = DEFAULT_COMO_RATE;
        User mUserInfo = UserManager.getInstance().getUser();
        double totalYuan;

        // Negative amounts show as "0.00".
        if (como < 0) {
            return "0.00";
        }
        // The rate is read from the current user on every call, so results follow login state.
        if (mUserInfo != null && mUserInfo.getExchangeRate() > 0) {
            comoRate = mUserInfo.getExchangeRate();
        }

        totalYuan = como / comoRate;

        DecimalFormat df = new DecimalFormat("0.00");
        // FLOOR cuts extra digits instead of rounding, e.g. 1999 coins at rate 1000 give 1.999,
        // shown as "1.99".
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(totalYuan);
    }

    /**
     * format como yuan
     *
     * @param como amount of coins
     * @return 0.00
     */
    public static String formatYuanString(String como) {
        if (TextUtils.isEmpty(como)) {
            return "0.00";
        }
        double amount = NumberUtils.parseDouble(como);
        if (amount < 0) {
            return "0.00";
        }
        return formatYuan(amount);
    }

    /**
     * convert coins to yuan
     */
    public static double convertToYuan(double coins) {
        double rate = DEFAULT_COMO_RATE;
        User userInfo = UserManager.getInstance().getUser();
        if (userInfo != null && userInfo.getExchangeRate() > 0) {
            rate = userInfo.getExchangeRate();
        }
        // Returns the raw quotient: not rounded, and negatives are passed through.
        return coins / rate;
    }

    /**
     * 格式化金额，有用户信息且≥1万时以万为单位，保留2位小数
     */
    public static String formatYuanWithUnit(String como) {
        if (TextUtils.isEmpty(como)) {
            return "0.00";
        }
        double amount = NumberUtils.parseDouble(como);
        if (amount < 0) {
            return "0.00";
        }
        double comoRate = DEFAULT_COMO_RATE;
        User userInfo = UserManager.getInstance().getUser();
        double totalYuan;
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        // The 万 unit applies only when a user exists. For example, 25,000,000 coins at rate 1000
        // give 25000 yuan, shown as "2.50万"; with no user the same amount shows as "25000.00".
        if (userInfo != null) {
            if (userInfo.getExchangeRate() > 0) {
                comoRate = userInfo.getExchangeRate();
            }
            totalYuan = amount / comoRate;
            if (totalYuan >= 10000) {
                return df.format(totalYuan / 10000) + "万";
            }
        } else {
            totalYuan = amount / comoRate;
        }
        return df.format(totalYuan);
    }

    /**
     * Yuan as coins
     *
     * @param como sum of yuan
     * @return coins
     */
    public static long toCoins(double como) {
        double comoRate = DEFAULT_COMO_RATE;
        User mUserInfo = UserManager.getInstance().getUser();
        if (mUserInfo != null && mUserInfo.getExchangeRate() > 0) {
            comoRate = mUserInfo.getExchangeRate();
        }
        BigDecimal coins = BigDecimal.valueOf(como).multiply(BigDecimal.valueOf(comoRate));
        // The fraction is dropped toward zero, e.g. 1.2345 yuan at rate 1000 gives 1234.5,
        // which becomes 1234; the product is taken in decimal, so whole amounts keep every coin.
        return coins.setScale(0, RoundingMode.DOWN).longValue();
    }

    /**
     * Yuan str as coins
     *
     * @param como sum of yuan
     * @return coins
     */
    public static long toCoinsString(String como) {
        if (TextUtils.isEmpty(como)) {
            return 0L;
        }
        double amount = NumberUtils.parseDouble(como);
        return toCoins(amount);
    }

    /**
     * format como yuan with at most one decimal
     *
     * @param como amount of coins
     * @return 0.#
     */
    public static String formatPoints(double como) {
        double comoRate = DEFAULT_COMO_RATE;
        User mUserInfo = UserManager.getInstance().getUser();
        double totalYuan;

        // A negative amount gives "0", not "0.00".
        if (como < 0) {
            return "0";
        }
        if (mUserInfo != null && mUserInfo.getExchangeRate() > 0) {
            comoRate = mUserInfo.getExchangeRate();
        }
        totalYuan = como / comoRate;

        // At most one decimal, floored, with the trailing zero dropped, e.g. 1250 coins give "1.2"
        // and 1000 coins give "1".
        DecimalFormat df = new DecimalFormat("0.#");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(totalYuan);
    }

}
