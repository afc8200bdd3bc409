/*
 * Validates and masks account strings. maskAccount tries isPhoneNumber first, then isEmail, then a
 * fixed text prefix, and the first check that matches picks the masking rule. Input that matches
 * none of them, null included, is returned unchanged.
 */
package com.zendevan;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号相关工具类，用于手机号和邮箱的校验及格式化。
 */
public class AccountUtils {
    /**
     * 判断给定的字符串是否为合法的手机号码。
     *
     * @param mobiles 待校验的字符串
     * @return 如果是合法手机号则返回true，否则返回false
     */
    public static boolean isPhoneNumber(String mobiles) {
        // Accepts exactly 11 digits whose first three fall into the listed ranges: 130-149,
        // 170-179, 150-159 except 154, and 180-189 except 184. The remaining eight can be any
        // digits.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-35-9]))\\d{8}$");
        // TextUtils.isEmpty is true for null as well as for an empty string, so null never reaches
        // the matcher; the length test rejects other lengths before matching.
        if (TextUtils.isEmpty(mobiles) || mobiles.length() != 11) {
            return false;
        }
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 判断给定的字符串是否为合法的邮箱地址。
     *
     * @param aEmailAddress 待校验的邮箱地址
     * @return 如果是合法邮箱地址则返回true，否则返回false
     */
    public static boolean isEmail(String aEmailAddress) {
        if (TextUtils.isEmpty(aEmailAddress)) {
            return false;
        }
        // 设置E-mail正则表达式
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        // 创建匹配器
        Matcher matcher = pattern.matcher(aEmailAddress);
        // 返回布尔值
        return matcher.matches();
    }

    /**
     * 对账号进行脱敏处理。
     * 手机号：只显示前3位和后4位，中间用 **** 代替
     * 邮箱：用户名保留前3个字符，其后用 ****** 代替，域名保留
     * 其他账号：如果以“qq用户”开头，则显示为“qq用户_abc***x”的格式
     *
     * @param account 待脱敏的账号字符串
     * @return 脱敏后的账号字符串
     */
    public static String maskAccount(String account) {
        // 如果账号是手机号
        if (isPhoneNumber(account)) {
            // For an 11-digit input such as 13800000000 this keeps indices 0-2 and 7-10, giving
            // 138****0000.
            StringBuilder maskedAccount = new StringBuilder();
            // 前3位
            maskedAccount.append(account.substring(0, 3));
            // 中间用 **** 代替
            maskedAccount.append("****");
            // 后4位
            maskedAccount.append(account.substring(account.length() - 4, account.length()));
            return maskedAccount.toString();
        } else if (isEmail(account)) {
            // 如果是邮箱地址
            StringBuilder mailAccount = new StringBuilder();
            String[] splits = account.split("@");
            // When the split does not give exactly two parts, nothing is returned here and the
            // method falls through to return the account unchanged. A user name under three
            // characters is kept whole with no stars; otherwise it keeps three characters plus six
            // stars, so the user name alice becomes ali******.
            if (splits.length == 2) {
                // 前3个字母
                mailAccount.append(splits[0].length() < 3 ? splits[0] : splits[0].substring(0, 3) + "******");
                mailAccount.append("@");
                // 域名
                mailAccount.append(splits[1]);
                return mailAccount.toString();
            }
        } else if (!TextUtils.isEmpty(account) && account.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {
            // 如果是qq用户
            StringBuilder qqAccount = new StringBuilder();
            // Lower-casing with the default locale affects only the prefix test; the prefix part
            // is appended as typed. Exactly one underscore is required, otherwise the account
            // falls through unchanged.
            String[] splits = account.split("_");
            if (splits.length == 2) {
                // A second part longer than 3 keeps 3 characters plus ***, and one longer than 6
                // also keeps its last character: abcdefgh gives abc***h, abcde gives abc***, and
                // abc stays abc.
                qqAccount.append(splits[0]).append("_");
                // 前3个字母
                qqAccount.append(splits[1].length() > 3 ? splits[1].substring(0, 3) + "***" : splits[1]);
                // 最后一个字母
                qqAccount.append(splits[1].length() <= 6 ? "" : splits[1].substring(splits[1].length() - 1, splits[1].length()));
                return qqAccount.toString();
            }
        }
        // 其他情况直接返回原账号
        return account;
    }
}
