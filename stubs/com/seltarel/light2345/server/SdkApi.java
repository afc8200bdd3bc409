// Part of the stand-in server: the statistics collector, the feedback service, the ID-card OCR and the update service the SDKs and the app call.
package com.seltarel.light2345.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvivia.util.HashUtil;
import com.seltarel.light2345.server.StandInServer.Call;
import com.seltarel.light2345.server.StandInServer.Member;
import com.seltarel.light2345.server.StandInServer.Reply;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import static com.seltarel.light2345.server.StandInServer.blank;
import static com.seltarel.light2345.server.StandInServer.obj;

class SdkApi {
    private static final String[] PROBLEM_TYPES = {"提现问题", "任务问题", "其他问题"};
    private final StandInServer server;
    /** Statistics sessions: session id to project. */
    private final Map<String, String> statSessions = new HashMap<>();
    /** Decoded statistics uploads, newest last. */
    final List<String> statistics = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    /** The newest version of the app that the update service offers: the app's own (its manifest's) at start, set from /admin. */
    int newestCode = 1;
    String newestName = "1.0.0";
    String newestNotes = "";

    SdkApi(StandInServer server) {
        this.server = server;
    }

    /**
     * action=session opens a session for a known project; sendData (and the one-step app_use upload)
     * carry data = Base64 of the JSON plus the project name, each byte XOR the MD5 text of the key.
     */
    Reply statistics(Call call) {
        String project = call.form.getOrDefault("project", "");
        String key = server.appKeys.get(project);
        if ("session".equals(call.form.get("action"))) {
            if (key == null) {
                return Reply.json(obj("status", false, "msg", "unknown project"));
            }
            String session = server.hex(8);
            statSessions.put(session, project);
            return Reply.json(obj("status", true, "session", session));
        }
        boolean inSession = call.path.startsWith("/app_use/") || project.equals(statSessions.get(call.form.get("session")));
        String text = key == null || !inSession ? null : unmask(call.form.get("data"), key, project);
        if (text == null) {
            return Reply.json(obj("status", false));
        }
        statistics.add(text);
        JSONObject upload = JSON.parseObject(text);
        upload.remove("header"); // the device's details, the same in each upload
        System.out.println("[stand-in] statistics from " + project + ": " + upload);
        return Reply.json(obj("status", true));
    }

    private static String unmask(String data, String key, String project) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            String mask = HashUtil.md5(key);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ mask.charAt(i % mask.length()));
            }
            String text = new String(bytes, StandardCharsets.UTF_8);
            return text.endsWith(project) ? text.substring(0, text.length() - project.length()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Every call carries appid and post = Base64 of AES/ECB over the JSON, keyed with the MD5 of the
     * app key; replies are {code, msg, data} with 200 for success. Pictures are served back at
     * /feedback/image/&lt;id&gt;.
     */
    Reply feedback(Call call) {
        if (call.path.startsWith("/feedback/image/")) {
            int index = Integer.parseInt(call.path.substring("/feedback/image/".length())) - 1;
            return index >= 0 && index < images.size() ? new Reply(200, "image/jpeg", images.get(index)) : Reply.text(404, "no image");
        }
        String appId = call.form.get("appid");
        JSONObject post = decrypt(call.form.get("post"), server.appKeys.get(appId));
        if (post == null) {
            return reply(401, "应用未登记或数据无法解析", null);
        }
        String mobileId = post.getString("mobileid");
        String passId = post.getString("passid");
        switch (call.path) {
            case "/feedback/list":
            case "/feedback/list/my":
            case "/FeedbackProblem/List": {
                boolean mine = !call.path.equals("/feedback/list");
                JSONArray page = new JSONArray();
                int skip = post.getIntValue("startindex");
                for (int i = feedback.size() - 1; i >= 0 && page.size() < post.getIntValue("reqnum"); i--) {
                    JSONObject item = feedback.get(i);
                    boolean own = mobileId != null && mobileId.equals(item.getString("mobileid"))
                            || passId != null && passId.equals(item.getString("passid"));
                    boolean problem = item.containsKey("problem_type_id");
                    if (appId.equals(item.getString("appid")) && (!mine || own)
                            && (call.path.startsWith("/FeedbackProblem/") == problem) && skip-- <= 0) {
                        JSONObject shown = new JSONObject(new HashMap<>(item));
                        shown.remove("mobileid");
                        shown.remove("passid");
                        shown.remove("appid");
                        page.add(shown);
                    }
                }
                return reply(200, "", page);
            }
            case "/feedback/add":
            case "/FeedbackProblem/addFeedback": {
                if (blank(post.getString("feedback"))) {
                    return reply(400, "反馈内容不能为空", null);
                }
                JSONArray urls = new JSONArray();
                for (String id : String.valueOf(post.getString("img_ids")).split(",")) {
                    if (id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= images.size()) {
                        urls.add(server.address() + "/feedback/image/" + id);
                    }
                }
                Member member = passId == null ? null : server.byPhone.values().stream()
                        .filter(candidate -> passId.equals(candidate.uid())).findFirst().orElse(null);
                JSONObject item = obj("id", String.valueOf(feedback.size() + 1), "appid", appId, "mobileid", mobileId,
                        "passid", passId, "username", member == null ? "访客" : member.username,
                        "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                        "content", post.getString("feedback"), "thumbs", urls, "images", urls,
                        "reply_name", "", "reply_time", "", "reply_content", "", "help_enabled", true, "is_help", 2);
                if (post.containsKey("problem_type_id")) {
                    item.put("problem_type_id", post.getIntValue("problem_type_id"));
                }
                feedback.add(item);
                return reply(200, "提交成功", obj("id", item.getString("id")));
            }
            case "/FeedbackProblem/GetProblemTypeList": {
                JSONArray types = new JSONArray();
                for (int i = 0; i < PROBLEM_TYPES.length; i++) {
                    types.add(obj("id", i + 1, "title", PROBLEM_TYPES[i]));
                }
                return reply(200, "", types);
            }
            case "/FeedbackProblem/UpdateStatus":
                for (JSONObject item : feedback) {
                    if (item.getString("id").equals(post.getString("id")) && mobileId != null && mobileId.equals(item.getString("mobileid"))) {
                        item.put("is_help", "1".equals(post.getString("isHelp")) ? 1 : 0);
                        return reply(200, "感谢评价", null);
                    }
                }
                return reply(404, "反馈不存在", null);
            case "/feedback/uploadImage":
                if (!call.files.containsKey("big") || call.files.get("big").length == 0) {
                    return reply(400, "图片为空", null);
                }
                images.add(call.files.get("big"));
                return reply(200, "上传成功", obj("img_id", images.size()));
            default:
                return reply(404, "未知接口", null);
        }
    }

    private static Reply reply(int code, String msg, Object data) {
        return Reply.json(obj("code", code, "msg", msg, "data", data));
    }

    private static JSONObject decrypt(String post, String appKey) {
        if (post == null || appKey == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(post)), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The OCR service: api_key, api_secret and an image part. It tells a readable picture (1001) from
     * one that is not (1002), and the side from the picture's file name (id_card_front / id_card_back).
     * It reads the card's text from the picture's text entries (name, idcard_number, valid_date_end),
     * where this stand-in's cards carry it; a field the picture lacks comes back empty.
     */
    Reply ocr(Call call) {
        if (blank(call.form.get("api_key")) || blank(call.form.get("api_secret"))) {
            return Reply.json(401, obj("error_message", "MISSING_ARGUMENTS: api_key"));
        } else if (!call.files.containsKey("image")) {
            return Reply.json(400, obj("error_message", "MISSING_ARGUMENTS: image"));
        }
        boolean readable = false;
        Map<String, String> text = new HashMap<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(call.files.get("image")))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                readable = reader.read(0) != null;
                Node tree = reader.getImageMetadata(0).getAsTree(IIOMetadataFormatImpl.standardMetadataFormatName);
                for (Node child = tree.getFirstChild(); child != null; child = child.getNextSibling()) {
                    for (Node entry = child.getFirstChild(); "Text".equals(child.getNodeName()) && entry != null; entry = entry.getNextSibling()) {
                        NamedNodeMap attributes = entry.getAttributes();
                        text.put(attributes.getNamedItem("keyword").getNodeValue(), attributes.getNamedItem("value").getNodeValue());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            readable = false;
        }
        String fileName = call.fileNames.get("image");
        return Reply.json(obj("result", readable ? 1001 : 1002,
                "side", fileName != null && fileName.contains("back") ? 1 : 0,
                "name", obj("result", text.getOrDefault("name", "")),
                "idcard_number", obj("result", text.getOrDefault("idcard_number", "")),
                "valid_date_end", obj("result", text.getOrDefault("valid_date_end", ""))));
    }

    /** /update/newest?package=: the newest version of the app, its notes and its download link on this server. */
    Reply update(Call call) {
        String app = call.form.get("package");
        if (!"com.seltarel.light2345".equals(app)) {
            return Reply.json(404, obj("error", "unknown package " + app));
        }
        return Reply.json(obj("versionCode", newestCode, "versionName", newestName, "notes", newestNotes,
                "url", server.address() + "/download/" + app + "-" + newestName + ".apk"));
    }
}
