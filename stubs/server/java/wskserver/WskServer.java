/*
 * A replacement for the app's own server, which can't be had. It answers the paths the app calls
 * (Constants, BaseRequest and the screens that use them) with {status, msg, data} JSON, status 0
 * for success, and keeps its state in memory, seeded from one data file (tags, identities,
 * articles, the newest app version and the files they name). Authentication codes are printed as
 * "authcode <tel> <code>" instead of being sent by SMS.
 */
package wskserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WskServer implements HttpHandler {

    private static final String SESSION = "WSKSESSION";
    private static final Pattern TEL = Pattern.compile("1[3-9]\\d{9}");
    private static final List<String> PLATFORMS = Arrays.asList("weixin", "qq", "sina");
    private static final List<String> USER_FIELDS = Arrays.asList("nickName", "headImg", "birthday", "sex", "identity");

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;
    private String base;

    // seeded from the data file
    private JSONArray tags;
    private List<String> identities = new ArrayList<String>();
    private List<JSONObject> articles = new ArrayList<JSONObject>();
    private JSONObject version;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    // made by requests
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, List<Integer>> tagStats = new HashMap<String, List<Integer>>();
    private int nextUserId = 1;
    private int nextFileId = 1;

    static final class User {
        int id;
        String tel = "", pwd = "", platform = "", uid = "";
        String nickName = "", headImg = "", birthday = "", sex = "", identity = "";

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("tel", tel);
            o.put("nickName", nickName);
            o.put("headImg", headImg);
            o.put("birthday", birthday);
            o.put("sex", sex);
            o.put("identity", identity);
            return o;
        }
    }

    static final class Request {
        String method, path, session;
        boolean known;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> fileNames = new HashMap<String, String>();
        Map<String, byte[]> fileData = new HashMap<String, byte[]>();
    }

    static final class Reply {
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        String cookie;
    }

    public static WskServer start(int port, File dataFile) throws IOException {
        WskServer s = new WskServer();
        s.load(dataFile);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.http.createContext("/", s);
        s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "wsk-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last authentication code made for this number, or null. */
    public synchronized String codeFor(String tel) {
        return codes.get(tel);
    }

    /** The tag ids last saved for this device (screenTagStat/saveTagStat), or null. */
    public synchronized List<Integer> tagsFor(String imei) {
        return tagStats.get(imei);
    }

    /** Marks the newest version as a forced update or not. */
    public synchronized void setForced(boolean forced) {
        version.put("forced", forced);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        WskServer s = start(port, data);
        System.out.println("wsk server on " + s.base);
    }

    private void load(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JSONObject data = JSON.parseObject(text, Feature.OrderedField);
        tags = data.getJSONArray("tags");
        identities = data.getJSONArray("identities").toJavaList(String.class);
        for (Object o : data.getJSONArray("articles")) {
            articles.add((JSONObject) o);
        }
        // newest first
        Collections.sort(articles, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("releaseTime").compareTo(a.getString("releaseTime"));
            }
        });
        version = data.getJSONObject("version");
        JSONObject f = data.getJSONObject("files");
        for (String name : f.keySet()) {
            files.put(name, Base64.getDecoder().decode(f.getString(name)));
        }
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Request r = read(ex);
            Reply reply;
            synchronized (this) {
                reply = route(r);
            }
            if (reply.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + reply.cookie + "; Path=/");
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        r.path = path.startsWith("/") ? path.substring(1) : path;
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    c = c.trim();
                    if (c.startsWith(SESSION + "=")) {
                        r.session = c.substring(SESSION.length() + 1);
                    }
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (type.toLowerCase().startsWith("multipart/form-data") && m.find()) {
                parseMultipart(body, m.group(1), r);
            } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!into.containsKey(key)) {
                into.put(key, value);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) {
                break;
            }
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher n = name.matcher(head);
            if (n.find()) {
                Matcher f = fileName.matcher(head);
                if (f.find()) {
                    r.fileNames.put(n.group(1), f.group(1));
                    r.fileData.put(n.group(1), content);
                } else {
                    r.params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean at(Request r, String method, String pathRegex) {
        if (!r.path.matches(pathRegex)) {
            return false;
        }
        r.known = true;
        return r.method.equals(method);
    }

    private Reply route(Request r) {
        if (at(r, "GET", "isonline")) return isOnline(r);
        if (at(r, "GET", "authcode")) return authCode(r);
        if (at(r, "POST", "reg")) return register(r);
        if (at(r, "PUT", "pwd/change")) return changePwd(r);
        if (at(r, "POST", "login")) return login(r);
        if (at(r, "GET", "customer/[^/]+")) return getCustomer(r);
        if (at(r, "PUT", "customer/[^/]+")) return putCustomer(r);
        if (at(r, "GET", "identity")) return identity();
        if (at(r, "GET", "screenTag")) return ok(tags);
        if (at(r, "POST", "screenTagStat/saveTagStat")) return saveTagStat(r);
        if (at(r, "POST", "qiniu/uploadfile")) return upload(r);
        if (at(r, "GET", "files/[^/]+")) return file(r);
        if (at(r, "GET", "appversion")) return appVersion(r);
        if (at(r, "GET", "news")) return articleList("hot");
        if (at(r, "GET", "article")) return articleList("point");
        if (at(r, "GET", "article/important")) return important();
        if (!r.known && at(r, "GET", "article/[^/]+")) return article(r);
        Reply reply = new Reply();
        reply.code = r.known ? 405 : 404;
        reply.type = "text/plain;charset=utf-8";
        reply.body = (r.known ? "method not allowed" : "not found").getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    // ---------------------------------------------------------------- replies

    private static Reply json(Object o) {
        Reply reply = new Reply();
        reply.body = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private static Reply answer(int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        o.put("data", data);
        return json(o);
    }

    private static Reply ok(Object data) {
        return answer(0, "成功", data);
    }

    private static Reply fail(String msg) {
        return answer(1, msg, null);
    }

    private static String param(Request r, String key) {
        String v = r.params.get(key);
        return v == null ? "" : v.trim();
    }

    private String url(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return name == null ? "" : name;
        }
        return base + "files/" + name;
    }

    // ---------------------------------------------------------------- account

    private Reply isOnline(Request r) {
        Integer id = r.session == null ? null : sessions.get(r.session);
        if (id == null || !users.containsKey(id)) {
            return answer(1, "未登录", null);
        }
        return ok(users.get(id).toJson());
    }

    private Reply authCode(Request r) {
        String tel = param(r, "tel");
        if (!TEL.matcher(tel).matches()) {
            return fail("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tel, code);
        System.out.println("authcode " + tel + " " + code);
        return answer(0, "验证码已发送", null);
    }

    /** Null when the code fits the number, else the refusal. The code is kept until used. */
    private Reply checkCode(String tel, String code) {
        if (!TEL.matcher(tel).matches()) {
            return fail("手机号格式错误");
        }
        if (code.isEmpty()) {
            return fail("请输入验证码");
        }
        if (!code.equals(codes.get(tel))) {
            return fail("验证码错误");
        }
        return null;
    }

    private User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.platform.isEmpty() && u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    private Reply register(Request r) {
        String tel = param(r, "tel");
        String pwd = param(r, "pwd");
        Reply refused = checkCode(tel, param(r, "authcode"));
        if (refused != null) {
            return refused;
        }
        if (pwd.isEmpty()) {
            return fail("请输入密码");
        }
        if (userByTel(tel) != null) {
            return fail("手机号已注册");
        }
        codes.remove(tel);
        User u = new User();
        u.id = nextUserId++;
        u.tel = tel;
        u.pwd = pwd;
        u.nickName = "用户" + tel.substring(7);
        users.put(u.id, u);
        return ok(u.toJson());
    }

    private Reply changePwd(Request r) {
        String tel = param(r, "tel");
        String pwd = param(r, "newpwd");
        Reply refused = checkCode(tel, param(r, "authcode"));
        if (refused != null) {
            return refused;
        }
        if (pwd.isEmpty()) {
            return fail("请输入新密码");
        }
        User u = userByTel(tel);
        if (u == null) {
            return fail("用户不存在");
        }
        codes.remove(tel);
        u.pwd = pwd;
        return ok(u.toJson());
    }

    private Reply login(Request r) {
        String platform = param(r, "platform");
        User u = null;
        if (!platform.isEmpty()) {
            String uid = param(r, "uid");
            if (!PLATFORMS.contains(platform)) {
                return fail("不支持的登录方式");
            }
            if (uid.isEmpty()) {
                return fail("授权信息不完整");
            }
            for (User each : users.values()) {
                if (each.platform.equals(platform) && each.uid.equals(uid)) {
                    u = each;
                }
            }
            if (u == null) {
                u = new User();
                u.id = nextUserId++;
                u.platform = platform;
                u.uid = uid;
                u.nickName = param(r, "nickName").isEmpty() ? "用户" + u.id : param(r, "nickName");
                u.headImg = param(r, "headImg");
                users.put(u.id, u);
            }
        } else {
            String tel = param(r, "tel");
            String pwd = param(r, "pwd");
            if (!TEL.matcher(tel).matches()) {
                return fail("手机号格式错误");
            }
            if (pwd.isEmpty()) {
                return fail("请输入密码");
            }
            u = userByTel(tel);
            if (u == null) {
                return fail("用户不存在");
            }
            if (!u.pwd.equalsIgnoreCase(pwd)) {
                return fail("密码错误");
            }
        }
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b));
        }
        sessions.put(hex.toString(), u.id);
        Reply reply = answer(0, "登录成功", u.toJson());
        reply.cookie = hex.toString();
        return reply;
    }

    private User userOfPath(Request r) {
        String id = r.path.substring("customer/".length());
        return id.matches("\\d{1,9}") ? users.get(Integer.valueOf(id)) : null;
    }

    private Reply getCustomer(Request r) {
        User u = userOfPath(r);
        return u == null ? fail("用户不存在") : ok(u.toJson());
    }

    private Reply putCustomer(Request r) {
        User u = userOfPath(r);
        if (u == null) {
            return fail("用户不存在");
        }
        boolean changed = false;
        for (String field : USER_FIELDS) {
            if (!r.params.containsKey(field)) {
                continue;
            }
            String v = param(r, field);
            if (field.equals("nickName")) {
                if (v.isEmpty()) {
                    return fail("昵称不能为空");
                }
                u.nickName = v;
            } else if (field.equals("headImg")) {
                u.headImg = v;
            } else if (field.equals("birthday")) {
                u.birthday = v;
            } else if (field.equals("sex")) {
                u.sex = v;
            } else {
                u.identity = v;
            }
            changed = true;
        }
        return changed ? ok(u.toJson()) : fail("没有要修改的内容");
    }

    // ---------------------------------------------------------------- lists and files

    private Reply identity() {
        JSONArray list = new JSONArray();
        for (String name : identities) {
            JSONObject o = new JSONObject(true);
            o.put("identity", name);
            list.add(o);
        }
        return ok(list);
    }

    private Reply saveTagStat(Request r) {
        String imei = param(r, "imei");
        String ids = param(r, "tagStatIds");
        if (imei.isEmpty()) {
            return fail("设备号不能为空");
        }
        if (ids.isEmpty()) {
            return fail("请选择标签");
        }
        List<Integer> chosen = new ArrayList<Integer>();
        for (String id : ids.split(",")) {
            id = id.trim();
            boolean found = false;
            for (Object t : tags) {
                found |= ((JSONObject) t).getString("id").equals(id);
            }
            if (!found) {
                return fail("标签不存在");
            }
            chosen.add(Integer.valueOf(id));
        }
        tagStats.put(imei, chosen);
        return ok(chosen);
    }

    private Reply upload(Request r) {
        byte[] data = r.fileData.get("up");
        JSONObject o = new JSONObject(true);
        if (data == null || data.length == 0) {
            o.put("statusCode", 400);
            o.put("msg", "没有上传文件");
            return json(o);
        }
        String original = r.fileNames.get("up");
        String ext = original.matches(".*\\.[A-Za-z0-9]{1,5}") ? original.substring(original.lastIndexOf('.')) : "";
        byte[] salt = new byte[4];
        random.nextBytes(salt);
        String name = "up" + (nextFileId++) + "_" + String.format("%08x", java.nio.ByteBuffer.wrap(salt).getInt()) + ext;
        files.put(name, data);
        o.put("statusCode", 200);
        o.put("path", url(name));
        return json(o);
    }

    private Reply file(Request r) {
        String name = r.path.substring("files/".length());
        byte[] data = files.get(name);
        Reply reply = new Reply();
        if (data == null) {
            reply.code = 404;
            reply.type = "text/plain;charset=utf-8";
            reply.body = "not found".getBytes(StandardCharsets.UTF_8);
            return reply;
        }
        String lower = name.toLowerCase();
        reply.type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        reply.body = data;
        return reply;
    }

    private Reply appVersion(Request r) {
        String asked = param(r, "versionNum");
        if (!asked.matches("\\d{1,9}")) {
            return fail("版本号错误");
        }
        String device = param(r, "deviceType");
        String newest = version.getString("version").replaceAll("\\D", "");
        if ((!device.isEmpty() && !device.equals(version.getString("deviceType")))
                || Long.parseLong(newest) <= Long.parseLong(asked)) {
            return answer(0, "已是最新版本", null);
        }
        JSONObject o = new JSONObject(true);
        o.put("version", version.getString("version"));
        o.put("desc", version.getString("desc"));
        o.put("path", url(version.getString("file")));
        o.put("forced", version.getBooleanValue("forced"));
        return ok(o);
    }

    // ---------------------------------------------------------------- articles

    private Reply articleList(String flag) {
        JSONArray list = new JSONArray();
        for (JSONObject a : articles) {
            if (a.getBooleanValue(flag)) {
                JSONObject o = new JSONObject(true);
                o.put("id", a.getIntValue("id"));
                o.put("type", a.getIntValue("type"));
                o.put("title", a.getString("title"));
                o.put("intro", a.getString("intro"));
                o.put("coverPlan", url(a.getString("coverPlan")));
                list.add(o);
            }
        }
        return ok(list);
    }

    private Reply important() {
        for (JSONObject a : articles) {
            if (a.getBooleanValue("important")) {
                JSONObject o = new JSONObject(true);
                o.put("icon", url(a.getString("icon")));
                o.put("coverPlan", url(a.getString("coverPlan")));
                o.put("title", a.getString("title"));
                o.put("intro", a.getString("intro"));
                o.put("releaseTime", a.getString("releaseTime"));
                o.put("content", a.getString("content"));
                return ok(o);
            }
        }
        return fail("暂无重要文章");
    }

    private Reply article(Request r) {
        String id = r.path.substring("article/".length());
        for (JSONObject a : articles) {
            if (a.getString("id").equals(id)) {
                JSONObject o = new JSONObject(true);
                o.put("id", a.getIntValue("id"));
                o.put("type", a.getIntValue("type"));
                o.put("title", a.getString("title"));
                o.put("intro", a.getString("intro"));
                o.put("coverPlan", url(a.getString("coverPlan")));
                o.put("content", a.getString("content"));
                o.put("releaseTime", a.getString("releaseTime"));
                return ok(o);
            }
        }
        return fail("文章不存在");
    }
}
