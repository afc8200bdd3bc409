// Part of the stand-in server: the app's own API (/api/v2/xingqiu, /api/v1/tourist, /ReportAbnormal/Index).
package com.seltarel.light2345.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.seclib.SecService;
import com.seltarel.light2345.server.StandInServer.Call;
import com.seltarel.light2345.server.StandInServer.Member;
import com.seltarel.light2345.server.StandInServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import static com.seltarel.light2345.server.StandInServer.blank;
import static com.seltarel.light2345.server.StandInServer.masked;
import static com.seltarel.light2345.server.StandInServer.obj;
import static com.seltarel.light2345.server.StandInServer.today;

/**
 * The form is version=3 and data=&lt;SecService text&gt;, keyed with the user's uid and salt when the
 * client sent a session, else with the app key alone. A token header names the user; the reply is
 * keyed the way the client decodes it: with the user's uid and salt when a token was sent. An
 * unknown token gets LOGOUT, a body that does not decode BADREQUEST, a failure SYSERROR_.
 */
class AppApi {
    private static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};
    private static final int EXCHANGE_RATE = 1000;
    /** Home tasks: id, name, type (1 install, 2 share, 4 invite), coins, package of an install task. */
    private static final Object[][] TASKS = {
            {1, "分享收入", 2, 100, ""},
            {2, "安装天气预报", 1, 300, "com.example.weather"},
            {3, "邀请好友", 4, 1000, ""}};
    /** Withdrawal amounts in yuan with their type: 1 fast (once per user), 2 normal. */
    private static final Object[][] CASH = {{"0.3", 1}, {"1", 2}, {"5", 2}, {"10", 2}};
    private static final List<String> PUBLIC_CALLS = Arrays.asList("ReportAbnormal/Index", "Guide/LoginWindow",
            "InfoStream/getSwitch", "Guide/GuideAdvertisement", "Guide/GuideWindow", "UserInfo/Index");

    private final StandInServer server;
    private final long started = System.currentTimeMillis();
    final List<JSONObject> reports = new ArrayList<>();

    AppApi(StandInServer server) {
        this.server = server;
    }

    Reply handle(Call call) {
        String token = call.header("token");
        Member user = token == null ? null : server.byToken.get(token);
        if (token != null && user == null) {
            return Reply.text(200, "LOGOUT");
        }
        JSONObject request = "3".equals(call.form.get("version")) ? decode(call.form.get("data"), user) : null;
        if (request == null) {
            return Reply.text(200, "BADREQUEST");
        }
        String name = request.getString("postController") + "/" + request.getString("postMethod");
        JSONObject extra = request.getJSONObject("extraParamJson");
        JSONObject reply;
        try {
            boolean tourist = call.path.equals("/api/v1/tourist") && name.equals("MainPage/Index");
            if (user == null && !tourist && !PUBLIC_CALLS.contains(name)) {
                return Reply.text(200, "LOGOUT");
            }
            reply = dispatch(name, user, extra == null ? new JSONObject() : extra, call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Reply.text(200, "SYSERROR_" + StandInServer.json(obj("code", 500, "msg", e.toString(), "data", obj("url", ""))));
        }
        if (reply == null) {
            return Reply.text(200, "LOGOUT");
        }
        String text = StandInServer.json(reply);
        return Reply.text(200, token != null ? SecService.a(null, text, user.uid(), user.salt) : SecService.a(null, text));
    }

    /** Tries the keys the client may have used: the user's, the app key alone, and no user's uid and salt. */
    private JSONObject decode(String data, Member user) {
        List<String> texts = new ArrayList<>();
        if (user != null) {
            texts.add(SecService.b(null, data, user.uid(), user.salt));
        }
        texts.add(SecService.b(null, data));
        texts.add(SecService.b(null, data, null, null));
        for (String text : texts) {
            try {
                JSONObject request = JSON.parseObject(text);
                if (request != null && request.containsKey("postController")) {
                    return request;
                }
            } catch (JSONException e) {
                // not this key
            }
        }
        return null;
    }

    private JSONObject dispatch(String name, Member user, JSONObject extra, Call call) {
        String base = server.address();
        switch (name) {
            case "ReportAbnormal/Index":
                reports.add(extra);
                System.out.println("[stand-in] abnormal report: " + extra.getString("tag") + " " + extra.getString("url"));
                return reply(200, "", null);
            case "Guide/LoginWindow": {
                JSONArray windows = new JSONArray();
                for (int type = 1; type <= 11; type++) {
                    windows.add(obj("windowType", type,
                            "titleList", Arrays.asList(font("#333333", "登录领取", 18, true), font("#FF5A00", SIGN_COINS[0] + "金币", 18, true)),
                            "contentList", Arrays.asList(font("#999999", "连续签到7天最多可得" + SIGN_COINS[6] + "金币", 14, false))));
                }
                return reply(200, "", windows);
            }
            case "InfoStream/getSwitch":
                return reply(200, "", new JSONObject(new java.util.HashMap<String, Object>(server.switches)));
            case "Guide/GuideAdvertisement":
                return reply(200, "", openScreenAds(user, base));
            case "Guide/GuideWindow":
                return reply(200, "", guideWindows(user, base, extra.getIntValue("channelType"), extra.getBooleanValue("isAlipayInstalled")));
            case "UserInfo/Index":
                if (extra.getIntValue("isLogin") == 2) {
                    return user == null ? null : reply(200, "", user(user));
                } else {
                    Member member = server.byCookie.get(call.cookie("I"));
                    if (member == null) {
                        return reply(401, "登录信息已失效，请重新登录", null);
                    }
                    server.issueToken(member);
                    return reply(200, "登录成功", user(member));
                }
            case "MainPage/Index":
                return reply(200, "", home(user, base, extra.getIntValue("needWakeFriendNum") == 1));
            case "Sign/Index": {
                if (today().equals(user.lastSignDate)) {
                    return reply(300, "今天已经签到过了", null);
                }
                user.signDays = streak(user) + 1;
                user.lastSignDate = today();
                int coins = SIGN_COINS[(user.signDays - 1) % 7];
                user.credit(coins);
                server.news.add("用户" + masked(user.phone) + "签到获得" + coins + "金币");
                return reply(200, "签到成功，获得" + coins + "金币", null);
            }
            case "Task/VirtualInvite":
                if (user.virtualInviteGranted) {
                    return reply(301, "已经领取过了", null);
                }
                user.virtualInviteGranted = true;
                return reply(200, "获得一位好友", null);
            case "TaskVisit/Index":
                return taskVisit(user, extra);
            case "UserCenter/Index":
                return reply(200, "", userCenter(user, base));
            case "Config/UserConfigInfo": {
                JSONArray list = new JSONArray();
                for (int type = 1; type <= 2; type++) {
                    if (extra.getIntValue("configType") == 0 || extra.getIntValue("configType") == type) {
                        list.add(obj("configType", type, "configState", user.configs.getOrDefault(type, 2)));
                    }
                }
                return reply(200, "", obj("configList", list));
            }
            case "Config/UserConfigStateNew": {
                JSONArray changes = new JSONArray();
                JSONArray list = extra.getJSONArray("configList");
                for (int i = 0; list != null && i < list.size(); i++) {
                    int type = list.getJSONObject(i).getIntValue("configType");
                    int state = list.getJSONObject(i).getIntValue("configState");
                    Integer old = user.configs.put(type, state);
                    changes.add(obj("configType", type, "configOldState", old == null ? 2 : old, "configNewState", state));
                }
                return reply(200, "设置已保存", obj("configList", changes));
            }
            case "ShareInfo/Index": {
                String link = inviteLink(user, base, extra.getIntValue("shareType"));
                JSONArray list = new JSONArray();
                // Platform 1 QQ shares a poster (content type 1), 3 WeChat a link to paste (4), 4 moments a text (2).
                int[][] channels = {{1, 1}, {3, 4}, {4, 2}};
                for (int[] channel : channels) {
                    list.add(obj("shareChannel", channel[0], "shareContentType", channel[1], "shareTitleText", "一起来赚零花钱",
                            "shareContentText", "我的邀请码 " + user.uid(), "shareIconUrl", "", "shareLinkUrl", link,
                            "shareQRcodeText", link, "shareBgUrl", img(base, "poster1", 540, 960)));
                }
                boolean credited = user.creditedTasks.contains(1);
                return reply(200, "", obj("shareInfoList", list, "shareCoinNum", credited ? 0 : TASKS[0][3],
                        "shareNickname", user.username, "needReport", 1, "sharePicChannelState", 1));
            }
            case "ShareInfo/ShareImg":
                return reply(200, "", obj("shareContentType", 1, "needReport", 1,
                        "picList", Arrays.asList(img(base, "poster1", 540, 960), img(base, "poster2", 540, 960)),
                        "qrCodeContent", inviteLink(user, base, extra.getIntValue("shareType"))));
            case "Share/Report":
                user.shareReports.add(extra.getIntValue("shareType") + "/" + extra.getIntValue("shareChannel"));
                return reply(200, "", null);
            case "Wechat/bind":
                return bindWechat(user, JSON.parseObject(extra.getString("wechatUserInfo")));
            case "Alipay/Bind": {
                String owner = extra.getString("name");
                if (blank(owner) || blank(extra.getString("alipayId"))) {
                    return reply(400, "请填写支付宝账号和姓名", null);
                }
                if (user.certName != null && !user.certName.equals(owner)) {
                    return reply(301, "支付宝姓名与实名信息不一致", obj("hint", "请绑定实名认证本人的支付宝"));
                }
                user.alipayName = owner;
                user.alipayId = extra.getString("alipayId");
                return reply(200, "绑定成功", obj("hint", "现在可以提现到支付宝了"));
            }
            case "Channel/bind":
                return reply(200, "", obj("callbackUrl", base + "/h5/app/index.html#/alipayAuth?uid=" + user.uid()));
            case "CashInfo/Index":
                return reply(200, "", cashPage(user));
            case "CashInfo/Check": {
                JSONObject refusal = cashRefusal(user, extra);
                return refusal != null ? refusal : reply(200, "", obj("hint", "预计" + delay(extra) + "小时内到账"));
            }
            case "CashInfo/Convert":
                return convert(user, extra);
            case "VerifyCode/GetTxPasswordVerifyCode":
                if (!user.phone.equals(extra.getString("phoneNumber"))) {
                    return reply(300, "请使用账号绑定的手机号", null);
                }
                server.sendCode(user.phone);
                return reply(200, "验证码已发送", null);
            case "VerifyCode/checkVerifyCode":
                return server.checkCode(extra.getString("phoneNumber"), extra.getString("verifyCode"))
                        ? reply(200, "验证成功", null) : reply(300, "验证码错误", null);
            case "Identity/FaceVerify":
                user.faceVerified = call.files.containsKey("bestImage") && call.files.get("bestImage").length > 0
                        && call.files.containsKey("envImage");
                return user.faceVerified ? reply(200, "活体检测通过", null) : reply(300, "活体检测未通过，请重试", null);
            case "Identity/BindIdCard":
                return bindIdCard(user, extra, call);
            case "Identity/ArtificialVerify":
                return artificialVerify(user, extra, call);
            default:
                return reply(404, "未知接口 " + name, null);
        }
    }

    /** /img/NAME.png?w=&h=: the pictures the configs name (banners, floats, guide windows, ads), one solid colour per name. */
    static Reply picture(Call call) {
        int width = Math.max(1, Math.min(2000, Integer.parseInt(call.form.getOrDefault("w", "100"))));
        int height = Math.max(1, Math.min(2000, Integer.parseInt(call.form.getOrDefault("h", "100"))));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((call.path.hashCode() & 0xFF) / 255f, 0.6f, 0.9f));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return new Reply(200, "image/png", StandInServer.png(image));
    }

    private static String img(String base, String name, int width, int height) {
        return base + "/img/" + name + ".png?w=" + width + "&h=" + height;
    }

    private static JSONObject reply(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JSONObject font(String color, String content, int size, boolean bold) {
        return obj("color", color, "content", content, "size", size, "bold", bold);
    }

    private static JSONObject user(Member member) {
        return obj("uid", member.uid(), "token", member.token, "phone", member.phone, "name", member.certName,
                "number", member.certNumber, "inviteCode", member.uid(), "exchangeRate", EXCHANGE_RATE,
                "alipayId", member.alipayId, "passwordState", member.password.isEmpty() ? 1 : 2,
                "userState", member.registered.equals(today()) ? 1 : 2, "certLimit", member.certFailures >= 3 ? 2 : 1,
                "salt", member.salt, "username", member.username, "forbiddenState", member.bannedFor != null ? 1 : 2,
                "wechatHeadImgUrl", member.wechatIcon, "wechatId", member.wechatId, "wechatNickname", member.wechatName);
    }

    /** Days signed in a row up to yesterday or today. */
    private static int streak(Member user) {
        boolean running = user != null && (today().equals(user.lastSignDate)
                || LocalDate.now().minusDays(1).toString().equals(user.lastSignDate));
        return running ? user.signDays : 0;
    }

    private static JSONObject sign(Member user) {
        boolean signed = user != null && today().equals(user.lastSignDate);
        int index = (signed ? streak(user) - 1 : streak(user)) % 7;
        LocalDate first = LocalDate.now().minusDays(index);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            days.add(obj("signValue", "+" + SIGN_COINS[i], "signCoin", SIGN_COINS[i],
                    "signState", i < index || (i == index && signed) ? 1 : 0,
                    "signDate", first.plusDays(i).format(DateTimeFormatter.ofPattern("MM.dd")), "isToday", i == index ? 1 : 0));
        }
        return obj("signConfig", days, "signState", signed ? 1 : 0);
    }

    /**
     * No invitations are recorded, so every other member who has not signed in today counts as a
     * friend to wake; the count is sent only when the app asks for it.
     */
    private JSONObject home(Member user, String base, boolean wakeFriends) {
        int wakeFriendNum = 0;
        for (Member other : server.byPhone.values()) {
            if (wakeFriends && user != null && other != user && !today().equals(other.lastSignDate)) {
                wakeFriendNum++;
            }
        }
        JSONArray tasks = new JSONArray();
        for (Object[] task : TASKS) {
            // The app highlights the part of the summary between < and >; an install task names its package and least version.
            tasks.add(obj("taskIcon", img(base, "task" + task[0], 96, 96), "taskName", task[1], "taskTag", "",
                    "taskSummary", "完成可得 <" + task[3] + "> 金币",
                    "taskValue", task[3], "taskType", task[2], "taskDetail", base + "/h5/app/index.html#/task?id=" + task[0],
                    "taskValueType", 2, "taskSummaryValueType", 2,
                    "taskState", user != null && user.creditedTasks.contains((Integer) task[0]) ? 3 : 1,
                    "taskUniqueTag", "task" + task[0], "packageName", task[4], "miniSupportVersion", "".equals(task[4]) ? 0 : 1,
                    "taskDesc", "", "taskButton", ""));
        }
        JSONArray notices = new JSONArray();
        for (int i = server.news.size() - 1; i >= 0 && notices.size() < 5; i--) {
            notices.add(obj("type", "coin", "msg", server.news.get(i)));
        }
        long coins = user == null ? 0 : user.coinsWithdrawable;
        boolean canWithdraw = coins >= Double.parseDouble((String) CASH[0][0]) * EXCHANGE_RATE;
        boolean banned = user != null && user.bannedFor != null;
        // Actions as the app routes them: 1 the link, 2 the invite tab, 3 withdraw, 4 the earn tab.
        JSONArray banners = new JSONArray();
        banners.add(obj("title", "做任务赚金币", "imgUrl", img(base, "banner_earn", 690, 249), "linkUrl", "", "bannerAction", 4));
        banners.add(obj("title", "邀请好友", "imgUrl", img(base, "banner_invite", 690, 249), "linkUrl", "", "bannerAction", 2));
        if (canWithdraw) {
            banners.add(obj("title", "去提现", "imgUrl", img(base, "banner_cash", 690, 249), "linkUrl", "", "bannerAction", 3));
        }
        banners.add(obj("title", "赚钱教程", "imgUrl", img(base, "banner_tutorial", 690, 249),
                "linkUrl", base + "/h5/app/index.html#/moneyTutorial", "bannerAction", 1));
        // The corner image of each tab (page 1 home, 2 earn, 3 invite, 4 me); a new version resets the closes counted.
        JSONArray floats = new JSONArray();
        int[] floatActions = {2, 4, 3, canWithdraw ? 3 : 4};
        for (int page = 1; page <= 4; page++) {
            floats.add(obj("action", floatActions[page - 1], "imgUrl", img(base, "float" + page, 150, 150), "linkUrl", "",
                    "pageType", page, "state", 1));
        }
        // Type 1: the picture in the sign-in dialog; type 2: the corner image of the exchange page.
        JSONArray operations = new JSONArray();
        operations.add(obj("type", 1, "imgUrl", img(base, "operation_sign", 540, 180), "linkUrl", base + "/h5/app/index.html#/makemoney"));
        operations.add(obj("type", 2, "imgUrl", img(base, "operation_exchange", 150, 150), "linkUrl", base + "/h5/app/index.html#/moneyTutorial"));
        // The tour is for a member on the day of registering who has not signed in yet; it recommends the install task.
        boolean newcomer = user != null && user.registered.equals(today()) && user.lastSignDate == null;
        JSONObject tour = obj("installHint", obj("installText", "安装" + TASKS[1][1] + "，领" + TASKS[1][3] + "金币",
                        "taskUniqueTag", "task" + TASKS[1][0], "viewText", "打开看看，领" + TASKS[1][3] + "金币"),
                "recommendHintImg", img(base, "tour_recommend", 540, 120), "recommendHintText", "做任务，赚更多金币",
                "rewardAmount", String.valueOf(SIGN_COINS[0]), "rewardUnit", "金币",
                "signHintImg", img(base, "tour_sign", 540, 120), "welImg", img(base, "tour_welcome", 600, 800));
        // The virtual disciple is offered until it is granted (Task/VirtualInvite).
        boolean disciple = user != null && !user.virtualInviteGranted;
        return obj("forbiddenState", banned ? 1 : 0, "forbiddenContent", banned ? user.bannedFor : "", "noticeList", notices,
                "bannerList", banners, "extractedCoinNum", String.valueOf(coins), "taskList", tasks,
                "incomeList", Arrays.asList(obj("incomeIcon", img(base, "income_earn", 330, 124), "incomeName", "赚钱", "action", 4, "linkUrl", ""),
                        obj("incomeIcon", img(base, "income_invite", 330, 124), "incomeName", "邀请", "action", 2, "linkUrl", "")),
                "exchangeAvailable", canWithdraw ? 1 : 0, "sign", sign(user), "wakeFriendNum", wakeFriendNum,
                "floatingWindowConfig", obj("configVersion", started, "configList", floats),
                "operationConfig", obj("operationList", operations),
                "newGuideConfig", tour, "enableNewGuide", newcomer ? 1 : 2,
                "enableVirtualDisciple", disciple ? 1 : 0, "virtualDiscipleConfig", obj("virtualDiscipleImg", img(base, "disciple", 300, 300),
                        "virtualDiscipleLoginText", "送你一位徒弟，他完成任务你也得金币"));
    }

    /**
     * The open-screen ads: one for everybody and, for a member, one of higher priority shown once a
     * day; at most three shows a day, each for two seconds.
     */
    private JSONObject openScreenAds(Member user, String base) {
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        JSONArray ads = new JSONArray();
        String[][] offers = {{"ad_all", "1", "1", "0", "#/makemoney"}, {"ad_member", "5", "2", "1", "#/inviteIndex"}};
        for (String[] offer : user == null ? Arrays.copyOf(offers, 1) : offers) {
            ads.add(obj("adStartTime", started - day, "adEndTime", now + 7 * day, "adPriority", Integer.parseInt(offer[1]),
                    "adUserType", Integer.parseInt(offer[2]), "adFrequency", Integer.parseInt(offer[3]), "adType", 1,
                    "adUrl", img(base, offer[0], 540, 795), "adSize", obj("adWidth", "1080", "adHeight", "1590"),
                    "adShowTime", 2000, "adJumpEnable", true, "adLinkUrl", base + "/h5/app/index.html" + offer[4]));
        }
        return obj("openScreenAdConfig", obj("adConfigStamp", String.valueOf(started), "adEnable", true, "adDayCountLimit", 3,
                "adList", ads, "logoConfig", obj("logoUrl", img(base, "ad_logo", 200, 100),
                        "logoSize", obj("logoWidth", "200", "logoHeight", "100"))));
    }

    /**
     * The promotion windows (types as GuideWindowData names them): the new-user welcome (6 without,
     * 8 with the partner browser) on the day of registering, the withdrawal window (2) once the
     * coins reach the least withdrawal or for the app of the withdrawal channel (channelType 2),
     * and the apprentice (3), recommend (4), browser (5, once a day), encourage (9) and activity
     * (14) windows.
     */
    private JSONObject guideWindows(Member user, String base, int channelType, boolean alipayInstalled) {
        boolean newcomer = user == null || user.registered.equals(today());
        long coins = user == null ? 0 : user.coinsWithdrawable;
        boolean canWithdraw = coins >= Double.parseDouble((String) CASH[0][0]) * EXCHANGE_RATE;
        // type, open, text, target type (1 link, 2 invite tab, 3 withdraw, 4 earn tab), link
        Object[][] windows = {
                {2, canWithdraw || channelType == 2,
                        "可提现" + (double) coins / EXCHANGE_RATE + "元到" + (alipayInstalled ? "支付宝" : "微信"), 3, ""},
                {3, true, "收徒弟，徒弟做任务你也得金币", 2, ""},
                {4, true, "推荐任务，做完领金币", 4, ""},
                {5, true, "用浏览器看新闻，领金币", 1, base + "/h5/app/index.html#/browser"},
                {6, newcomer, "新人红包，登录即领", 1, base + "/h5/app/index.html#/makemoney"},
                {8, newcomer, "新人红包，打开浏览器即领", 1, base + "/h5/app/index.html#/makemoney"},
                {9, true, "分享给好友，一起赚金币", 2, ""},
                {14, true, "限时活动：签到七天领" + SIGN_COINS[6] + "金币", 1, base + "/h5/app/index.html#/makemoney"}};
        JSONArray list = new JSONArray();
        for (Object[] window : windows) {
            list.add(obj("guideType", window[0], "guideShowStatus", (Boolean) window[1] ? 2 : 1, "guideText", window[2],
                    "guideBackground", img(base, "guide" + window[0], 600, 800), "targetType", window[3], "targetUrl", window[4],
                    "extractedCoinNum", String.valueOf(coins), "guideMaxShowTime", (Integer) window[0] == 5 ? 1 : 2,
                    "guideEachShowTime", 1));
        }
        return obj("guideDate", today(), "guideWindowList", list, "channelDeepLink", new JSONArray());
    }

    private JSONObject userCenter(Member user, String base) {
        boolean signed = today().equals(user.lastSignDate);
        int signCoins = SIGN_COINS[(signed ? streak(user) - 1 : streak(user)) % 7];
        return obj("isSignin", signed ? 1 : 0, "signinCoinNum", String.valueOf(signCoins),
                "todayCoinNum", String.valueOf(user.coinsToday()), "extractedCoinNum", String.valueOf(user.coinsWithdrawable),
                // Actions as the app routes them: 1 the link, 2 the invite tab, 3 withdraw, 4 the earn tab.
                "leadConfig", Arrays.asList(
                        obj("iconUrl", img(base, "lead_sign", 108, 108), "label", "签到", "tag", signed ? "" : "+" + signCoins, "action", 1, "linkUrl", "/main/activity?tab=0"),
                        obj("iconUrl", img(base, "lead_cash", 108, 108), "label", "提现", "tag", user.newcomerCashUsed ? "" : "新人", "action", 3, "linkUrl", ""),
                        obj("iconUrl", img(base, "lead_invite", 108, 108), "label", "邀请", "tag", "", "action", 2, "linkUrl", ""),
                        obj("iconUrl", img(base, "lead_earn", 108, 108), "label", "赚钱", "tag", "", "action", 4, "linkUrl", "")),
                "banners", Arrays.asList(obj("bannerImageUrl", img(base, "user_banner_earn", 621, 100), "bannerAction", 4, "bannerLinkUrl", ""),
                        obj("bannerImageUrl", img(base, "user_banner_cash", 621, 100), "bannerAction", 3, "bannerLinkUrl", "")),
                // The app knows the invite and earn rows by these names; the others open their link.
                "functions", Arrays.asList(
                        obj("functionName", "邀请好友", "functionContent", "每邀1人得" + TASKS[2][3] + "金币",
                                "functionIcon", img(base, "fn_invite", 72, 72), "highlight", true, "functionUrl", ""),
                        obj("functionName", "赚钱攻略", "functionContent", "", "functionIcon", img(base, "fn_earn", 72, 72), "highlight", false, "functionUrl", ""),
                        obj("functionName", "我的资产", "functionContent", "累计" + user.coinsTotal + "金币",
                                "functionIcon", img(base, "fn_assets", 72, 72), "highlight", false, "functionUrl", base + "/h5/app/index.html#/myassets")));
    }

    private static String inviteLink(Member user, String base, int shareType) {
        return base + "/h5/app/index.html#/invite/qrcode?shareType=" + shareType + "&inviteCode=" + user.uid();
    }

    private JSONObject taskVisit(Member user, JSONObject extra) {
        if ("soft_install".equals(extra.getString("project"))) {
            if (extra.getIntValue("free") == 1) {
                extra.getJSONArray("packageList").forEach(name -> user.installedApps.add((String) name));
            }
            JSONArray credited = new JSONArray();
            for (Object name : extra.getJSONArray("packageList")) {
                for (Object[] task : TASKS) {
                    // Only an install that happens now (free 2) earns; apps already there (free 1) do not.
                    if (extra.getIntValue("free") == 2 && task[4].equals(name) && user.creditedTasks.add((Integer) task[0])) {
                        user.credit((Integer) task[3]);
                        server.news.add("用户" + masked(user.phone) + "完成" + task[1] + "获得" + task[3] + "金币");
                        credited.add(name);
                    }
                }
            }
            return reply(200, "", obj("success", credited));
        }
        for (Object[] task : TASKS) {
            if (task[0].equals(extra.getIntValue("taskId")) || task[1].equals(extra.getString("project"))) {
                if (!extra.getBooleanValue("taskFinish")) {
                    return reply(200, "", null);
                }
                if (!user.creditedTasks.add((Integer) task[0])) {
                    return reply(300, "任务已完成", null);
                }
                user.credit((Integer) task[3]);
                return reply(200, "获得" + task[3] + "金币", null);
            }
        }
        return reply(404, "任务不存在", null);
    }

    private JSONObject bindWechat(Member user, JSONObject info) {
        String openId = info == null ? null : info.getString("openid");
        if (blank(openId)) {
            return reply(400, "微信授权信息不完整", null);
        }
        for (Member other : server.byPhone.values()) {
            if (other != user && openId.equals(other.wechatId)) {
                return reply(300, "该微信已绑定其他账号", obj("hint", "请换一个微信账号授权"));
            }
        }
        user.wechatId = openId;
        user.wechatName = info.getString("name");
        user.wechatIcon = info.getString("iconurl");
        return reply(200, "绑定成功", obj("weChatId", user.wechatId, "wechatHeadImgUrl", user.wechatIcon, "wechatNickname", user.wechatName));
    }

    private JSONObject cashPage(Member user) {
        JSONArray items = new JSONArray();
        for (Object[] cash : CASH) {
            if ((Integer) cash[1] != 1 || !user.newcomerCashUsed) {
                items.add(obj("cashItem", cash[0], "type", cash[1], "typeMsg", (Integer) cash[1] == 1 ? "新人专享" : "",
                        "tipsTitle", (Integer) cash[1] == 1 ? "新人专享" : "", "tipsDetail", (Integer) cash[1] == 1 ? "每位用户可提现一次" : ""));
            }
        }
        if (user.alipayId == null) {
            // Type 3: the red packet of a new Alipay user, received by binding the Alipay channel (Channel/bind).
            items.add(0, obj("cashItem", "现金红包", "type", 3, "typeMsg", "支付宝新人", "tipsTitle", "支付宝新人红包",
                    "tipsDetail", "授权支付宝即可领取"));
        }
        return obj("exchangeRate", EXCHANGE_RATE, "wechatId", user.wechatId, "wechatHeadImgUrl", user.wechatIcon,
                "wechatNickname", user.wechatName, "alipayId", user.alipayId,
                "alipayWayHint", user.alipayId == null ? "支付宝新用户可领现金红包" : "", "delayTime", 2,
                "extractedCoinNum", String.valueOf(user.coinsWithdrawable), "isAlipayNewUser", user.alipayId == null,
                "cashSelector", items);
    }

    private static int delay(JSONObject extra) {
        return extra.getIntValue("type") == 1 ? 0 : 2;
    }

    /** Why a withdrawal can't be made, or null when it can. cashValue is in coins, cashChannel 1 Alipay, 2 WeChat. */
    private JSONObject cashRefusal(Member user, JSONObject extra) {
        long coins = extra.getLongValue("cashValue");
        int type = extra.getIntValue("type");
        boolean offered = false;
        for (Object[] cash : CASH) {
            offered |= (Integer) cash[1] == type && Math.round(Double.parseDouble((String) cash[0]) * EXCHANGE_RATE) == coins;
        }
        if (!offered) {
            return reply(311, "不支持的提现金额", null);
        } else if (coins > user.coinsWithdrawable) {
            return reply(310, "金币不足，去赚更多金币吧", null);
        } else if (user.certName == null) {
            return reply(313, "提现前请先完成实名认证", null);
        } else if (extra.getIntValue("cashChannel") == 2 && user.wechatId == null) {
            return reply(321, "请先授权微信", null);
        } else if (extra.getIntValue("cashChannel") != 2 && user.alipayId == null) {
            return reply(312, "请先绑定支付宝", null);
        } else if (type == 1 && user.newcomerCashUsed) {
            return reply(311, "新人专享只能提现一次", obj("hint", "请选择其他金额"));
        }
        return null;
    }

    private JSONObject convert(Member user, JSONObject extra) {
        String cashValue = extra.getString("cashValue");
        CRC32 crc = new CRC32();
        crc.update((cashValue + user.uid() + "<exchange_salt>").getBytes());
        if (!String.valueOf(crc.getValue()).equals(extra.getString("checkValue"))) {
            return reply(400, "提现校验失败", null);
        }
        JSONObject refusal = cashRefusal(user, extra);
        if (refusal != null) {
            return refusal;
        }
        long coins = extra.getLongValue("cashValue");
        user.coinsWithdrawable -= coins;
        user.newcomerCashUsed |= extra.getIntValue("type") == 1;
        server.news.add("用户" + masked(user.phone) + "提现" + (double) coins / EXCHANGE_RATE + "元");
        return reply(200, "提现申请已提交", obj("cashValue", cashValue, "delayTime", delay(extra)));
    }

    private Member certifiedHolder(Member user, String number) {
        for (Member other : server.byPhone.values()) {
            if (other != user && number.equals(other.certNumber)) {
                return other;
            }
        }
        return null;
    }

    private static boolean validIdNumber(String number) {
        return number != null && number.matches("\\d{17}[\\dXx]");
    }

    private JSONObject bindIdCard(Member user, JSONObject extra, Call call) {
        String name = extra.getString("name");
        String number = extra.getString("number");
        boolean valid = user.faceVerified && !blank(name) && validIdNumber(number)
                && call.files.containsKey("cardFront") && call.files.containsKey("cardBack");
        if (user.certFailures >= 3 || (!valid && ++user.certFailures >= 3)) {
            return reply(304, "认证次数已达上限", obj("hint", "请改用人工认证"));
        } else if (!valid) {
            return reply(306, "身份信息核验未通过", obj("hint", "请确认姓名、身份证号并完成活体检测"));
        }
        Member holder = certifiedHolder(user, number);
        if (holder != null && !"1".equals(extra.getString("isForce"))) {
            return reply(305, "该身份证已认证其他账号", obj("hint", "确认后将解除原账号的认证"));
        }
        return certify(user, holder, name, number, user.alipayId != null ? 200 : 201);
    }

    private JSONObject artificialVerify(Member user, JSONObject extra, Call call) {
        String name = extra.getString("name");
        String number = extra.getString("number");
        if (blank(name) || !validIdNumber(number) || !call.files.containsKey("cardFront") || !call.files.containsKey("cardBack")) {
            return reply(301, "认证信息有误", obj("hint", "请检查姓名、身份证号和照片后重新提交"));
        }
        boolean otherAlipay = user.alipayId != null && !name.equals(user.alipayName);
        if (otherAlipay && extra.getIntValue("unbindAlipay") != 1) {
            return reply(302, "已绑定的支付宝与认证姓名不一致", obj("hint", "继续认证将解绑该支付宝"));
        }
        Member holder = certifiedHolder(user, number);
        if (holder != null && extra.getIntValue("unbindCert") != 1) {
            return reply(300, "该身份证已认证其他账号", obj("hint", "继续提交将解除原账号的认证"));
        }
        if (otherAlipay) {
            user.alipayId = null;
            user.alipayName = null;
        }
        return certify(user, holder, name, number, 200);
    }

    private static JSONObject certify(Member user, Member holder, String name, String number, int code) {
        if (holder != null) {
            holder.certName = null;
            holder.certNumber = null;
        }
        user.certName = name;
        user.certNumber = number;
        return reply(code, "认证成功", obj("hint", code == 201 ? "绑定支付宝后即可提现" : "现在可以去提现了"));
    }
}
