// Part of the stand-in server: the account service the com.zendevan SDK and the union login call (/clientapi/..., /captcha).
package com.seltarel.light2345.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.server.StandInServer.Call;
import com.seltarel.light2345.server.StandInServer.Member;
import com.seltarel.light2345.server.StandInServer.Reply;
import com.seltarel.light2345.server.StandInServer.Session;
import com.zendevan.util.AesUtil;
import com.zendevan.util.Codec;
import com.zendevan.util.PhoneValidator;
import com.zendevan.util.SignUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.seltarel.light2345.server.StandInServer.blank;
import static com.seltarel.light2345.server.StandInServer.masked;
import static com.seltarel.light2345.server.StandInServer.obj;

/**
 * Replies {code, msg, data} with data an object or "". The signed-in member comes from the
 * "Cookie: I=…" header, a login attempt from "Cookie: PHPSESSID=…". Calls built with signParams
 * carry sign = the SDK's SignUtil over the other fields, and are refused when it does not match.
 */
class AccountApi {
    private final StandInServer server;
    /** Union apps that asked for the union config, by package name. */
    private final Map<String, JSONObject> unionApps = new LinkedHashMap<>();

    AccountApi(StandInServer server) {
        this.server = server;
    }

    Reply handle(Call call) {
        String path = call.path.replaceFirst("^/clientapi", "");
        Map<String, String> form = call.form;
        Session session = server.sessions.get(call.cookie("PHPSESSID"));
        Member member = server.byCookie.get(call.cookie("I"));
        if (path.equals("/check/faction") || path.equals("/UnionLogin") || path.equals("/unionLogin/getConfig")) {
            Map<String, String> fields = new HashMap<>(form);
            String sign = fields.remove("sign");
            if (sign == null || !sign.equals(SignUtil.sign(fields))) {
                return reply(403, "签名错误", null);
            }
        }
        switch (path) {
            case "/captcha": {
                String digits = server.digits(4);
                Reply image = new Reply(200, "image/png", StandInServer.captchaPng(digits));
                Session captcha = session != null ? session.cookie(image) : server.newSession(image);
                captcha.captcha = digits;
                System.out.println("[stand-in] captcha " + captcha.id + ": " + digits);
                return image;
            }
            case "/check/phoneStatus": {
                String phone = form.get("phone");
                if (!PhoneValidator.isValidPhone(phone)) {
                    return reply(400, "手机号码格式不正确", null);
                }
                Reply reply = reply(200, "", obj("status", server.byPhone.containsKey(phone) ? "1" : "0"));
                server.newSession(reply).phone = phone;
                return reply;
            }
            case "/phone/sendLoginPhoneCode":
            case "/phone/sendRegPhoneCode/quick": {
                // The payload is the AES text of {mid, phone, timestamp, checkCode?, sign}; when it
                // can't be read, the phone comes from the session that the status check opened.
                JSONObject payload = parse(AesUtil.decrypt(form.get("data")));
                if (payload != null && !signed(payload, "mid", "phone", "timestamp")) {
                    return reply(403, "签名错误", null);
                }
                String phone = payload != null ? payload.getString("phone") : session != null ? session.phone : null;
                if (!PhoneValidator.isValidPhone(phone)) {
                    return reply(400, "请重新输入手机号", null);
                }
                // While a code sent to the phone is unused, a new one needs the captcha picture of
                // this session (305); the typed captcha comes back as the payload's checkCode, one
                // try per picture.
                if (server.pendingCode(phone) != null) {
                    String captcha = session != null ? session.captcha : null;
                    if (captcha == null) {
                        return reply(305, "请输入图片验证码", null);
                    }
                    session.captcha = null;
                    if (payload == null || !captcha.equals(payload.getString("checkCode"))) {
                        return reply(300, "图片验证码错误", null);
                    }
                }
                server.sendCode(phone);
                Reply reply = reply(200, "验证码已发送", null);
                if (session != null) {
                    session.cookie(reply);
                }
                return reply;
            }
            case "/phone/LoginByPhone":
            case "/phone/QuickRegByPhone":
                if (!server.checkCode(form.get("phone"), form.get("verify_code"))) {
                    return reply(300, "短信验证码错误", null);
                }
                return reply(200, "登录成功", obj("I", server.signIn(form.get("phone")).cookie));
            case "/login":
                return passwordLogin(call, session);
            case "/user/info":
                return member == null ? reply(401, "请重新登录", null) : reply(200, "", info(member));
            case "/password/setPassword":
            case "/password": {
                if (member == null) {
                    return reply(401, "请重新登录", null);
                }
                String password = path.equals("/password") ? form.get("password_new") : form.get("password");
                if (path.equals("/password") && !member.password.equals(form.get("password"))) {
                    return reply(300, "原密码错误", null);
                } else if (password == null || password.trim().length() < 6 || password.trim().length() > 16) {
                    return reply(300, "密码长度应为6-16个字符", null);
                }
                member.password = password;
                server.byCookie.values().removeIf(owner -> owner == member);
                return reply(200, "密码设置成功", obj("I", server.signIn(member.phone).cookie));
            }
            case "/avatar/upload":
                if (member == null || call.body.length == 0) {
                    return reply(member == null ? 401 : 400, member == null ? "请登录" : "头像文件为空", null);
                }
                return reply(200, "头像上传成功", null);
            case "/find/type":
                return findAccount(session, form.get("username"), form.get("captcha_code"));
            case "/find/sendcode":
            case "/find/checkcode":
            case "/find/find":
                return recover(path, session, form);
            case "/check/faction": {
                String token = server.hex(16);
                Reply reply = reply(200, "", obj("flToken", token, "showCaptcha", 0, "openCMLogin", 0,
                        "openWXLogin", 0, "openQQLogin", 0, "openUnionLogin", 1, "kv", 0));
                server.newSession(reply).flToken = token;
                return reply;
            }
            case "/UnionLogin": {
                // source is the AES text of a sibling app's I cookie; the reply's data the AES text of a new one.
                if (session == null || session.flToken == null || !Codec.encode(session.flToken).equals(call.header("X-UC-FTOKEN"))) {
                    return reply(401, "flToken无效", null);
                }
                Member owner = server.byCookie.get(AesUtil.decrypt(form.get("source")));
                if (owner == null) {
                    return Reply.json(obj("code", 500, "msg", "登录信息已失效", "data", ""));
                }
                return Reply.json(obj("code", 200, "msg", "", "data", AesUtil.encrypt(server.signIn(owner.phone).cookie)));
            }
            case "/unionLogin/getConfig":
                unionApps.put(form.get("packageName"), obj("appCode", form.get("mid"), "packageName", form.get("packageName"),
                        "value", "", "minVersion", Integer.parseInt(form.get("versionCode"))));
                return reply(200, "", obj("content", AesUtil.encrypt(StandInServer.json(obj("items", unionApps.values())))));
            default:
                if (path.startsWith("/phone/") || path.startsWith("/email/")) {
                    return contact(path, member, form);
                }
                return reply(404, "未知接口", null);
        }
    }

    private static Reply reply(int code, String msg, Object data) {
        return Reply.json(obj("code", code, "msg", msg, "data", data == null ? "" : data));
    }

    private static JSONObject parse(String text) {
        try {
            return blank(text) ? null : JSON.parseObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static boolean signed(JSONObject payload, String... keys) {
        Map<String, String> fields = new HashMap<>();
        for (String key : keys) {
            fields.put(key, payload.getString(key));
        }
        return SignUtil.sign(fields).equals(payload.getString("sign"));
    }

    private JSONObject info(Member member) {
        return obj("id", member.id, "uid", member.uid(), "m_uid", member.uid(), "username", member.username,
                "email", member.email, "email_status", member.email.isEmpty() ? 0 : 1, "phone", member.phone,
                "phone_redundancy", masked(member.phone), "reg_time", member.registered, "name", member.username);
    }

    private Member find(String account) {
        for (Member candidate : server.byPhone.values()) {
            if (account != null && (account.equals(candidate.phone) || account.equals(candidate.email)
                    || account.equals(candidate.username))) {
                return candidate;
            }
        }
        return null;
    }

    /** Password login: after three wrong passwords the account asks for the captcha of the session (304). */
    private Reply passwordLogin(Call call, Session session) {
        Member member = find(call.form.get("username"));
        String password;
        try {
            password = new String(Base64.getDecoder().decode(call.form.getOrDefault("password", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            password = null;
        }
        String captcha = session == null ? null : session.captcha;
        if (session != null) {
            session.captcha = null;
        }
        Reply refusal;
        if (member != null && member.loginFailures >= 3 && (captcha == null || !captcha.equals(call.form.get("captcha_code")))) {
            refusal = reply(304, "请输入图片验证码", null);
        } else if (member == null || member.password.isEmpty() || !member.password.equals(password)) {
            boolean locked = member != null && ++member.loginFailures >= 3;
            refusal = reply(locked ? 304 : 300, "账号或密码错误", null);
        } else {
            member.loginFailures = 0;
            return reply(200, "登录成功", obj("I", server.signIn(member.phone).cookie));
        }
        // A refused attempt opens the session that the captcha picture and the next attempt share.
        if (session == null) {
            server.newSession(refusal);
        }
        return refusal;
    }

    private Reply findAccount(Session session, String account, String captcha) {
        if (session == null || session.captcha == null || !session.captcha.equals(captcha)) {
            return reply(300, "图片验证码错误", null);
        }
        session.captcha = null;
        session.found = find(account);
        return session.found == null ? reply(300, "账号不存在", null)
                : reply(200, "", obj("phone", session.found.phone, "email", session.found.email));
    }

    /** Password recovery: a code to the phone or mail of the account found, then the new password. */
    private Reply recover(String path, Session session, Map<String, String> form) {
        if (session == null || session.found == null) {
            return reply(300, "请重新找回密码", null);
        }
        String target = "email".equals(form.get("from")) ? session.found.email : session.found.phone;
        if (blank(target)) {
            return reply(300, "账号未绑定" + ("email".equals(form.get("from")) ? "邮箱" : "手机"), null);
        }
        switch (path) {
            case "/find/sendcode":
                server.sendCode(target);
                return reply(200, "验证码已发送", null);
            case "/find/checkcode":
                if (!server.checkCode(target, form.get("code"))) {
                    return reply(300, "验证码错误", null);
                }
                session.verifiedCode = form.get("code");
                return reply(200, "验证成功", null);
            default:
                String password = form.get("password");
                if (session.verifiedCode == null || !session.verifiedCode.equals(form.get("code"))) {
                    return reply(300, "请重新获取验证码", null);
                } else if (password == null || password.trim().length() < 6 || password.trim().length() > 16) {
                    return reply(300, "密码长度应为6-16个字符", null);
                }
                session.found.password = password;
                session.found.loginFailures = 0;
                server.byCookie.values().removeIf(owner -> owner == session.found);
                server.sessions.remove(session.id);
                return reply(200, "密码重置成功", null);
        }
    }

    /**
     * The phone and mail of the signed-in member: a code to the current one and its check, a code
     * to a new one (after that check, for a change) and the bind or change itself.
     */
    private Reply contact(String path, Member member, Map<String, String> form) {
        if (member == null) {
            return reply(401, "请重新登录", null);
        }
        boolean phone = path.startsWith("/phone/");
        String current = phone ? member.phone : member.email;
        String wanted = phone ? form.get("phone") : form.get("email");
        switch (path.substring(path.indexOf('/', 1))) {
            case "/sendVerifyCode":
                if (blank(current)) {
                    return reply(300, phone ? "未绑定手机号" : "未绑定邮箱", null);
                }
                server.sendCode(current);
                return reply(200, "验证码已发送", null);
            case "/checkVerifyCode":
                if (!server.checkCode(current, form.get("verify_code"))) {
                    return reply(300, "验证码错误", null);
                }
                member.verifiedCode = form.get("verify_code");
                return reply(200, "验证成功", null);
            case "/sendEditCode":
                if (member.verifiedCode == null || !member.verifiedCode.equals(form.get("verify_code"))) {
                    return reply(300, phone ? "请先验证原手机号" : "请先验证原邮箱", null);
                }
                // fall through: the code goes to the new phone or mail
            case "/sendBindCode":
                if (blank(wanted) || (phone ? !PhoneValidator.isValidPhone(wanted) : !wanted.contains("@"))) {
                    return reply(300, phone ? "手机号码格式不正确" : "邮箱格式不正确", null);
                } else if (find(wanted) != null) {
                    return reply(300, phone ? "该手机号已被其他账号使用" : "该邮箱已被其他账号使用", null);
                }
                server.sendCode(wanted);
                return reply(200, "验证码已发送", null);
            case "/bind":
            case "/edit":
                if (!server.checkCode(wanted, form.get("verify_code"))) {
                    return reply(300, "验证码错误", null);
                }
                member.verifiedCode = null;
                if (phone) {
                    server.byPhone.remove(member.phone);
                    member.phone = wanted;
                    server.byPhone.put(wanted, member);
                } else {
                    member.email = wanted;
                }
                return reply(200, path.endsWith("/bind") ? "绑定成功" : "修改成功", null);
            default:
                return reply(404, "未知接口", null);
        }
    }
}
