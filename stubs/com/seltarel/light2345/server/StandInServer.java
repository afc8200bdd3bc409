// Stand-in for every server the app calls (app API, account and union login, statistics, feedback, ID-card OCR): one local HTTP server with small in-memory state.
package com.seltarel.light2345.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves by path: the app API (/api/..., /ReportAbnormal/Index), the account service (/clientapi/...,
 * /captcha), statistics (/index.php, /apk_md5/, /app_use/), feedback (/feedback/..., /FeedbackProblem/...),
 * the ID-card OCR (/faceid/...) and the update service (/update/newest). The app is pointed here with the system property
 * {@value #PROPERTY}; the server listens on 127.0.0.1 at the port of the same setting. Codes a person
 * would receive (SMS, mail, captcha) are printed on the console.
 */
public class StandInServer {
    /** The one setting: the base address the app sends every call to, e.g. http://127.0.0.1:18080. */
    public static final String PROPERTY = "light2345.server";
    public static final String DEFAULT_ADDRESS = "http://127.0.0.1:18080";
    /** The withdrawable coins a new member starts with (0 if not set), so the start command can try a withdrawal. */
    public static final String START_COINS_PROPERTY = "light2345.coins";
    /** The app's statistics project and key: the meta-data project_name and app_key of its manifest. */
    public static final String STAT_PROJECT = "light2345";
    public static final String STAT_KEY = "light2345-stat-key";
    /** The feedback app id and key of the feedback SDK's caller example (README.md, FeedbackExample of the start command). */
    public static final String FEEDBACK_APP = "light2345-feedback";
    public static final String FEEDBACK_KEY = "light2345-feedback-key";

    final Map<String, Member> byPhone = new HashMap<>();
    /** Values of the account service's I cookie; a member keeps one per signed-in app. */
    final Map<String, Member> byCookie = new HashMap<>();
    final Map<String, Member> byToken = new HashMap<>();
    /** PHPSESSID sessions of the account service. */
    final Map<String, Session> sessions = new HashMap<>();
    /** Code last sent to a phone number or mail address. */
    final Map<String, String> codes = new HashMap<>();
    /** The app's cloud switches (InfoStream/getSwitch): error reports on, the news feed in place of home off, the invite tab shown. */
    public final Map<String, Integer> switches = new LinkedHashMap<>(Map.of("exceptionReportSwitch", 1, "infoStreamSwitch", 0, "inviteTabSwitch", 1));
    /** What members earned and withdrew (sign-ins, tasks, withdrawals), newest last: the home page's notice marquee. */
    public final List<String> news = new ArrayList<>();
    /** Keys of the statistics projects and feedback apps, by project name or app id. */
    final Map<String, String> appKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AppApi appApi = new AppApi(this);
    private final AccountApi accountApi = new AccountApi(this);
    private final SdkApi sdkApi = new SdkApi(this);
    private HttpServer http;
    private int nextId = 10001;

    public static void main(String[] args) throws IOException {
        URI address = URI.create(System.getProperty(PROPERTY, DEFAULT_ADDRESS));
        StandInServer server = start(address.getPort() < 0 ? 80 : address.getPort());
        System.out.println("[stand-in] serving on " + server.address());
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.http.createContext("/", server::handle);
        server.registerApp(STAT_PROJECT, STAT_KEY);
        server.registerApp(FEEDBACK_APP, FEEDBACK_KEY);
        server.http.start();
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Listens again at its port after stop(), with the state it had: a server that was out of reach for a while. */
    public void restart() throws IOException {
        InetSocketAddress address = http.getAddress();
        http = HttpServer.create(address, 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The tags of the abnormal reports the app sent (ReportAbnormal/Index), oldest first. */
    public synchronized List<String> reportTags() {
        List<String> tags = new ArrayList<>();
        appApi.reports.forEach(report -> tags.add(report.getString("tag")));
        return tags;
    }

    /** Makes a statistics project or a feedback app known, with the key it encodes its data with. */
    public synchronized void registerApp(String id, String key) {
        appKeys.put(id, key);
    }

    /** The statistics uploads taken so far, decoded to their JSON text, oldest first. */
    public synchronized List<String> statistics() {
        return new ArrayList<>(sdkApi.statistics);
    }

    /** The code last sent to a phone number or mail address and not used yet, as printed on the console. */
    public synchronized String pendingCode(String target) {
        return codes.get(target);
    }

    /** The digits of the captcha picture shown last to the PHPSESSID session that a Cookie or Set-Cookie value names. */
    public synchronized String captcha(String cookie) {
        Matcher id = Pattern.compile("PHPSESSID=(\\w+)").matcher(String.valueOf(cookie));
        Session session = id.find() ? sessions.get(id.group(1)) : null;
        return session == null ? null : session.captcha;
    }

    /** Signs the member with this phone in (creating it on first use) and returns it with a new I cookie. */
    public synchronized Member signIn(String phone) {
        Member member = byPhone.get(phone);
        if (member == null) {
            member = new Member(nextId++, phone, hex(8));
            member.coinsWithdrawable = Long.getLong(START_COINS_PROPERTY, 0);
            byPhone.put(phone, member);
        }
        member.cookie = hex(16);
        byCookie.put(member.cookie, member);
        return member;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            synchronized (this) {
                reply = route(call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, e.toString());
        }
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.type);
        reply.headers.forEach(headers::set);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Call call) {
        String path = call.path;
        if (path.startsWith("/api/") || path.equals("/ReportAbnormal/Index")) {
            return appApi.handle(call);
        } else if (path.startsWith("/clientapi/") || path.equals("/captcha")) {
            return accountApi.handle(call);
        } else if (path.startsWith("/feedback/") || path.startsWith("/FeedbackProblem/")) {
            return sdkApi.feedback(call);
        } else if (path.equals("/index.php") || path.startsWith("/apk_md5/") || path.startsWith("/app_use/")) {
            return sdkApi.statistics(call);
        } else if (path.equals("/update/newest")) {
            return sdkApi.update(call);
        } else if (path.startsWith("/faceid/")) {
            return sdkApi.ocr(call);
        } else if (path.startsWith("/img/")) {
            return AppApi.picture(call);
        } else if (path.equals("/admin")) {
            return admin(call);
        }
        return Reply.text(404, "no such path: " + path);
    }

    /**
     * The operators' console, for trying the app by hand (curl while the start command runs):
     * /admin?infoStreamSwitch=1 sets a cloud switch; /admin?ban=PHONE&amp;reason=TEXT bans a member,
     * an empty reason lifts the ban; /admin?version=CODE&amp;versionName=NAME&amp;notes=TEXT sets the newest version
     * of the app that the update check finds (name and notes optional).
     */
    private Reply admin(Call call) {
        call.form.forEach((name, value) -> {
            if (switches.containsKey(name)) {
                switches.put(name, Integer.parseInt(value));
            }
        });
        Member member = byPhone.get(call.form.get("ban"));
        if (member != null) {
            member.bannedFor = blank(call.form.get("reason")) ? null : call.form.get("reason");
        }
        if (call.form.containsKey("version")) {
            sdkApi.newestCode = Integer.parseInt(call.form.get("version"));
            sdkApi.newestName = call.form.getOrDefault("versionName", call.form.get("version"));
            sdkApi.newestNotes = call.form.getOrDefault("notes", "");
        }
        return Reply.json(obj("switches", switches, "banned", member == null ? null : member.bannedFor, "version", sdkApi.newestCode));
    }

    /** Sends a new six-digit code to a phone number or mail address: it is printed on the console. */
    String sendCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        System.out.println("[stand-in] code for " + target + ": " + code);
        return code;
    }

    /** True once for the code last sent to the target. */
    boolean checkCode(String target, String code) {
        if (target == null || code == null || !code.equals(codes.get(target))) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    /** Creates a PHPSESSID session and names it in the reply's Set-Cookie header. */
    Session newSession(Reply reply) {
        Session session = new Session();
        session.id = hex(13);
        sessions.put(session.id, session);
        return session.cookie(reply);
    }

    /** The member's app token, made at its first app login and kept, so calls already on the way stay valid. */
    public synchronized String issueToken(Member member) {
        if (member.token == null) {
            member.token = hex(16);
            byToken.put(member.token, member);
        }
        return member.token;
    }

    String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }

    String digits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String masked(String phone) {
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... pairs) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    static String json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** A captcha picture: the digits drawn as seven-segment figures, so no font is needed. */
    static byte[] captchaPng(String digits) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{2, 0, 12, 3}, {14, 2, 3, 12}, {14, 16, 3, 12}, {2, 27, 12, 3}, {0, 16, 3, 12}, {0, 2, 3, 12}, {2, 13, 12, 3}};
        BufferedImage image = new BufferedImage(24 * digits.length() + 8, 42, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(new Color(0x22, 0x44, 0x99));
        for (int i = 0; i < digits.length(); i++) {
            int lit = segments[digits.charAt(i) - '0'];
            for (int bar = 0; bar < bars.length; bar++) {
                if ((lit & (1 << bar)) != 0) {
                    graphics.fillRect(6 + 24 * i + bars[bar][0], 6 + bars[bar][1], bars[bar][2], bars[bar][3]);
                }
            }
        }
        graphics.dispose();
        return png(image);
    }

    /** The image as PNG bytes. */
    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** An account of the account service together with its user of the app. */
    public static final class Member {
        public final int id;
        public final String salt;
        public String phone;
        public String email = "";
        public String username;
        public String password = "";
        /** The latest I cookie value and app token issued to this member. */
        public String cookie;
        public String token;
        final String registered = today();
        int loginFailures;
        String verifiedCode;
        long coinsToday;
        long coinsTotal;
        public long coinsWithdrawable;
        String coinsDay;
        int signDays;
        String lastSignDate;
        final Set<Integer> creditedTasks = new HashSet<>();
        final Map<Integer, Integer> configs = new HashMap<>();
        public String alipayName;
        public String alipayId;
        public String wechatId;
        String wechatName;
        String wechatIcon;
        public String certName;
        public String certNumber;
        boolean faceVerified;
        int certFailures;
        boolean newcomerCashUsed;
        boolean virtualInviteGranted;
        /** Why the member is banned, or null while it is not. */
        public String bannedFor;
        /** Packages the app reported as installed before (TaskVisit/Index with free 1). */
        public final Set<String> installedApps = new HashSet<>();
        /** Share/Report calls as "shareType/shareChannel", oldest first. */
        public final List<String> shareReports = new ArrayList<>();

        Member(int id, String phone, String salt) {
            this.id = id;
            this.phone = phone;
            this.salt = salt;
            this.username = "user" + id;
        }

        public String uid() {
            return String.valueOf(id);
        }

        public void credit(long coins) {
            if (!today().equals(coinsDay)) {
                coinsDay = today();
                coinsToday = 0;
            }
            coinsToday += coins;
            coinsTotal += coins;
            coinsWithdrawable += coins;
        }

        long coinsToday() {
            return today().equals(coinsDay) ? coinsToday : 0;
        }
    }

    /** A PHPSESSID session of the account service: a login, captcha, recovery or union-login attempt. */
    static final class Session {
        String id;
        String phone;
        String captcha;
        String flToken;
        Member found;
        String verifiedCode;

        Session cookie(Reply reply) {
            reply.headers.put("Set-Cookie", "PHPSESSID=" + id + "; path=/");
            return this;
        }
    }

    /** One request: path, headers, and the fields of its query, form or multipart body. */
    static final class Call {
        final String path;
        final Headers headers;
        final byte[] body;
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            body = exchange.getRequestBody().readAllBytes();
            readQuery(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type == null) {
                return;
            }
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find()) {
                readParts(("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                readQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** A cookie value, from Cookie headers such as "I=abc" or "PHPSESSID=xyz; path=/". */
        String cookie(String name) {
            List<String> values = headers.get("Cookie");
            for (String value : values == null ? List.<String>of() : values) {
                for (String pair : value.split(";")) {
                    int equals = pair.indexOf('=');
                    if (equals > 0 && pair.substring(0, equals).trim().equals(name)) {
                        return pair.substring(equals + 1).trim();
                    }
                }
            }
            return null;
        }

        private void readQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }

        private void readParts(byte[] delimiter) {
            byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(delimiter, partStart);
                int headEnd = indexOf(blankLine, partStart);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    return;
                }
                String head = new String(body, partStart, headEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (name.find() && fileName.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), fileName.group(1));
                } else if (name.find(0)) {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private int indexOf(byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= body.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (body[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** One reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", StandInServer.json(value).getBytes(StandardCharsets.UTF_8));
        }
    }
}
