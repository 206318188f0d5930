/*
 * Stand-in for the app's backend server: a small working replacement written from the app's calls.
 * One server answers all four host names (resolved to 127.0.0.1) and dispatches on the path only.
 * Initial state comes from /backend/data.json on every start; everything after that is what the
 * requests do. Codes: "000" ok, "100" bind/reset ok, "101" already bound, "102" wrong code or
 * password, "103" missing parameter or unknown session, "104" not a propagator (传播者), or at
 * updatePwd one with no password yet (not bound), "105" unknown or conflicting item, "404" no password yet.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static class User { String phone, name, sex, sign, personalId, imgUrl, password; List<Integer> companies; }
    static class Company { int id; String name, simName, remark, status, owner; double readMoney, readPoints, forwardMoney, forwardPoints; }
    static class Item { int id, cmpyId, apporiginalid, readTotal, forwardTotal; String type, title, content, picUrl, createTime, mediaTypeName, address, labels, longitude, latitude, phone; }
    static class Tag { String dictName, dictValue; }
    static class Version { int versionCode, size; String content, createTime, downloadUrl; }
    static class Withdrawal { String id, phone, createtime, status; int cmpyId; double amount; }
    static class Rec { String phone, time; int mediaId, flag; double amount, score; }
    static class Bind { int bindId, cmpyId; String phone; }
    static class Sms { String code; long sent; boolean used; }
    static class Data { List<User> propagators; List<Company> companies; List<Item> articles, originals; List<Tag> tags; Version version; List<Withdrawal> withdrawals; List<Rec> records; Map<String, String> pictures; }

    static final String API = "http://api.example/newmedia/mobile/", PIC = "http://fm.publisher.example/newmedia/app/pic/";
    static final List<String> TYPES = Arrays.asList("article", "event", "trial", "donation");
    static final String[] MEDIA_TYPES = {"1_31", "2_1", "3_1", "4_1"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new SecureRandom();

    static HttpServer server;
    static ExecutorService pool;
    static Map<String, User> users;
    static Map<String, String> sessions;
    static Map<String, Sms> sms;
    static Map<Integer, Company> cmps;
    static Map<Integer, Item> items;
    static List<Tag> tags;
    static Version version;
    static List<Withdrawal> withdrawals;
    static List<Rec> recs;
    static List<Bind> binds;
    static Map<String, byte[]> pics;
    static int nextId;

    public static void main(String[] a) {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 80);
    }

    public static synchronized void start(int port) {
        stop();
        load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("Backend server on 127.0.0.1:" + port);
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); pool.shutdownNow(); server = null; }
    }

    /** The last SMS code sent to this phone (null if none). */
    public static synchronized String smsCode(String phone) {
        Sms s = sms == null ? null : sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The current session id of this propagator (null if not logged in). */
    public static synchronized String sessionId(String phone) {
        if (sessions != null) for (Map.Entry<String, String> e : sessions.entrySet()) if (e.getValue().equals(phone)) return e.getKey();
        return null;
    }

    static void load() {
        Data d = GSON.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8), Data.class);
        users = new LinkedHashMap<>(); sessions = new HashMap<>(); sms = new HashMap<>(); cmps = new LinkedHashMap<>();
        items = new LinkedHashMap<>(); recs = new ArrayList<>(); binds = new ArrayList<>(); pics = new HashMap<>();
        tags = d.tags; version = d.version; withdrawals = d.withdrawals; nextId = 1000;
        for (Company c : d.companies) cmps.put(c.id, c);
        for (User u : d.propagators) {
            users.put(u.phone, u);
            for (int c : u.companies) { Bind b = new Bind(); b.bindId = ++nextId; b.phone = u.phone; b.cmpyId = c; binds.add(b); }
        }
        for (Item i : d.articles) items.put(i.id, i);
        for (Item i : d.originals) { items.put(i.id, i); nextId = Math.max(nextId, Math.max(i.id, i.apporiginalid)); }
        for (Item i : items.values()) nextId = Math.max(nextId, i.id);
        for (Rec r : d.records) record(users.get(r.phone), items.get(r.mediaId), r.flag, r.time);
        for (Map.Entry<String, String> e : d.pictures.entrySet()) pics.put(e.getKey(), Base64.getDecoder().decode(e.getValue()));
    }

    // ---------- HTTP plumbing ----------

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct, p, files);
            else if (body.length > 0 && (ct.contains("json") || body[0] == '{')) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            } else if (body.length > 0) form(new String(body, StandardCharsets.ISO_8859_1), p);
            Object r;
            synchronized (BackendServer.class) { r = route(path, p, files); }
            int status = 200;
            byte[] out;
            String type;
            if (r instanceof JsonElement) { out = GSON.toJson((JsonElement) r).getBytes(StandardCharsets.UTF_8); type = "application/json;charset=UTF-8"; }
            else if (r instanceof String) { out = ((String) r).getBytes(StandardCharsets.UTF_8); type = "text/html;charset=UTF-8"; }
            else if (r instanceof byte[]) {
                out = (byte[]) r;
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png";
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                if (m.matches() && Integer.parseInt(m.group(1)) < out.length) {
                    int from = Integer.parseInt(m.group(1)), to = m.group(2).isEmpty() || Integer.parseInt(m.group(2)) == 0 ? out.length - 1 : Math.min(out.length - 1, Integer.parseInt(m.group(2)));
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
                    out = Arrays.copyOfRange(out, from, to + 1);
                    status = 206;
                }
            } else { status = 404; out = page("未找到", "<p>" + esc(path) + "</p>").getBytes(StandardCharsets.UTF_8); type = "text/html;charset=UTF-8"; }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** Parses a query or urlencoded form; takes percent escapes and raw bytes alike as UTF-8. */
    static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') o.write(' ');
            else if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                o.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.ISO_8859_1), 16)); i += 2;
            } else o.write(b[i]);
        }
        return o.toString(StandardCharsets.UTF_8);
    }

    static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            String hdr = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] val = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(hdr), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(hdr);
            if (n.find()) {
                if (f.find()) { files.put(n.group(1), val); p.put(n.group(1) + ".filename", f.group(1)); }
                else p.put(n.group(1), new String(val, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------- JSON helpers ----------

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonObject res(String code, String msg, Object... more) {
        JsonObject o = obj("header", obj("code", code, "message", msg));
        for (Map.Entry<String, JsonElement> e : obj(more).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static JsonObject paged(String msg, List<JsonObject> list, Map<String, String> p) {
        int rows = num(p.get("rows"), 10), page = Math.max(1, num(p.get("page"), 1));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(list.size(), page * rows); i++) a.add(list.get(i));
        return res("000", msg, "rows", a, "total", list.size());
    }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    static double r2(double d) { return Math.round(d * 100) / 100.0; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static String newSession(User u) {
        sessions.values().removeIf(u.phone::equals);
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.phone);
        return sid;
    }

    static User user(Map<String, String> p) {
        String phone = sessions.get(String.valueOf(p.get("sessionid")));
        return phone == null ? null : users.get(phone);
    }

    static JsonObject noSession() { return res("103", "登录已失效，请重新登录"); }

    static boolean checkCode(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.used || !s.code.equals(code) || System.currentTimeMillis() - s.sent > 10 * 60000) return false;
        return s.used = true;
    }

    /** A propagator is bound once his phone has a password. */
    static boolean bound(User u) { return u.password != null && !u.password.isEmpty(); }

    static String openId(User u) { return "op" + Integer.toHexString(u.phone.hashCode()); }

    // ---------- domain ----------

    static boolean isOriginal(Item i) { return i.phone != null; }

    static int typeNo(Item i) { return Math.max(0, TYPES.indexOf(i.type)); }

    static String mediaType(Item i) { return isOriginal(i) ? "1_32" : MEDIA_TYPES[typeNo(i)]; }

    static String typeName(Item i) { return isOriginal(i) ? "原创" : i.mediaTypeName == null ? new String[]{"文章", "活动", "免费试用", "捐赠"}[typeNo(i)] : i.mediaTypeName; }

    static Company cmp(int id) {
        Company c = cmps.get(id);
        if (c != null) return c;
        c = new Company(); c.id = id; c.name = ""; c.simName = ""; c.remark = ""; c.status = "0";
        return c;
    }

    static String detailUrl(Item i, String level, String parent, String record) {
        return API + "artical/detail.action?mediaid=" + i.id + "&cmpyid=" + i.cmpyId + "&level=" + level + "&parentopenid=" + parent + "&recordid=" + record;
    }

    /** A read (flag 2) or share (flag 1): raises the item's totals and earns at the company's rates. */
    static Rec record(User u, Item i, int flag, String time) {
        Company c = cmp(i.cmpyId);
        Rec r = new Rec();
        r.phone = u.phone; r.mediaId = i.id; r.flag = flag; r.time = time;
        r.amount = flag == 2 ? c.readMoney : c.forwardMoney;
        r.score = flag == 2 ? c.readPoints : c.forwardPoints;
        if (flag == 2) i.readTotal++; else i.forwardTotal++;
        recs.add(r);
        return r;
    }

    static List<Rec> recsOf(User u, int flag) {
        List<Rec> l = new ArrayList<>();
        for (Rec r : recs) if (r.phone.equals(u.phone) && (flag == 0 || r.flag == flag)) l.add(r);
        l.sort((a, b) -> b.time.compareTo(a.time));
        return l;
    }

    static List<Item> originalsOf(User u) {
        List<Item> l = new ArrayList<>();
        for (Item i : items.values()) if (u.phone.equals(i.phone)) l.add(i);
        // Newest first; of one minute, the one written last first.
        l.sort((a, b) -> a.createTime.equals(b.createTime) ? b.id - a.id : b.createTime.compareTo(a.createTime));
        return l;
    }

    static JsonObject stats(User u, boolean home) {
        double money = 0, score = 0;
        for (Rec r : recs) if (r.phone.equals(u.phone)) { money += r.amount; score += r.score; }
        return obj(home ? "total_amount" : "totalAmount", r2(money), "readTotal", recsOf(u, 2).size(), "scoreTotal", r2(score),
                "shareTotal", recsOf(u, 1).size(), "originialTotal", originalsOf(u).size());
    }

    static JsonObject userJson(User u, String sid) {
        return obj("phone", u.phone, "sessionId", sid, "userName", u.name, "imgUrl", u.imgUrl, "personalId", u.personalId, "xb", u.sex, "sign", u.sign);
    }

    /** Companies the user has to do with (bound, earned at, or withdrew from), with per-company sums. */
    static List<JsonObject> cmpSums(User u, double[] tot) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Bind b : binds) if (b.phone.equals(u.phone)) ids.add(b.cmpyId);
        for (Rec r : recsOf(u, 0)) if (items.containsKey(r.mediaId)) ids.add(items.get(r.mediaId).cmpyId);
        for (Withdrawal w : withdrawals) if (w.phone.equals(u.phone)) ids.add(w.cmpyId);
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids) {
            double earned = 0, score = 0, cashed = 0;
            for (Rec r : recs) if (r.phone.equals(u.phone) && items.containsKey(r.mediaId) && items.get(r.mediaId).cmpyId == id) { earned += r.amount; score += r.score; }
            for (Withdrawal w : withdrawals) if (w.phone.equals(u.phone) && w.cmpyId == id && !"已驳回".equals(w.status)) cashed += w.amount;
            tot[0] += cashed; tot[1] += earned - cashed; tot[2] += earned; tot[3] += score;
            Company c = cmp(id);
            l.add(obj("cmpyName", c.name, "cmpyId", id, "user_name", c.name, "cash_amount", r2(earned - cashed), "score", r2(score)));
        }
        return l;
    }

    static JsonObject cmpJson(Company c) {
        return obj("ForwordCapitalincome", c.forwardMoney, "ReadCapitalincome", c.readMoney, "ForwordCreditincome", c.forwardPoints,
                "ReadCreditincome", c.readPoints, "status", c.status, "cmpyId", String.valueOf(c.id), "cmpyName", c.name, "Remark", c.remark);
    }

    static JsonObject originalJson(Item i) {
        return obj("mediaId", i.id, "companyId", i.cmpyId, "mediaTiltle", i.title, "content", i.content, "picUrl", i.picUrl,
                "audioUrl", detailUrl(i, "1", "0", "0"), "address", i.address, "createTime", i.createTime, "readTotal", i.readTotal,
                "forwardTotal", i.forwardTotal, "cmpyName", cmp(i.cmpyId).name, "apporiginalid", i.apporiginalid,
                "forwardUrl", detailUrl(i, "1", "0", "0"), "mediaType", mediaType(i));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static byte[] apk() {
        byte[] b = new byte[Math.max(64, version.size)];
        byte[] head = ("PK\u0003\u0004versionCode=" + version.versionCode + "\n").getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < b.length; i++) b[i] = i < head.length ? head[i] : (byte) (i * 31 + version.versionCode);
        return b;
    }

    /** Keeps the uploaded "file" as a picture served under PIC; its URL, or null if none came. */
    static String savePic(Map<String, String> p, Map<String, byte[]> files) {
        byte[] f = files.get("file");
        if (f == null || f.length == 0) return null;
        String fn = String.valueOf(p.get("file.filename")), ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".png";
        String name = "p" + (++nextId) + ext;
        pics.put(name, f);
        return PIC + name;
    }

    // ---------- routes ----------

    static Object route(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.startsWith("/newmedia/app/pic/") && !path.endsWith("/add.action")) return pics.get(path.substring(18));
        if (path.equals("/newmedia/app/pic/add.action")) {
            String url = savePic(p, files);
            return url == null ? res("103", "没有上传文件") : res("000", "上传成功", "rows", url);
        }
        String a = path.startsWith("/newmedia/mobile/") ? path.substring(17) : path;
        switch (a) {
            case "smsClient/sendSmsCode.action": {
                String phone = String.valueOf(p.get("phoneNo")).trim();
                if (!phone.matches("1\\d{10}")) return obj("status", "ERROR", "msg", "手机号码格式不正确");
                Sms s = sms.get(phone);
                long t = System.currentTimeMillis();
                if (s != null && t - s.sent < 60000) return obj("status", "FAIL", "msg", String.valueOf((60000 - (t - s.sent) + 999) / 1000));
                s = new Sms(); s.sent = t; s.code = String.format("%06d", RND.nextInt(1000000));
                sms.put(phone, s);
                System.out.println("SMS to " + phone + ": 验证码 " + s.code);
                return obj("status", "SUCCESS", "msg", "验证码已发送");
            }
            case "user/login.action": {
                User u = users.get(String.valueOf(p.get("phone")).trim());
                if (u == null) return res("104", "该手机号不是传播者，请先成为传播者");
                if (!bound(u)) return res("404", "该手机尚未设置密码，请先绑定");
                if (!u.password.equals(p.get("password"))) return res("102", "密码错误");
                return res("000", "登录成功", "rows", userJson(u, newSession(u)));
            }
            case "user/bind.action": {
                String phone = String.valueOf(p.get("phone")).trim(), code = p.get("verifycode");
                if (phone.isEmpty() || code == null || code.isEmpty()) return res("103", "手机号或验证码为空，");
                User u = users.get(phone);
                if (u == null) return res("104", "该手机号不是传播者，请先成为传播者");
                if (!checkCode(phone, code.trim())) return res("102", "验证码错误或已失效");
                String pwd = p.get("passWord");
                if (pwd == null) return res("000", "登录成功", "rows", userJson(u, newSession(u)));
                if (bound(u)) return res("101", "该手机已绑定，请直接登录");
                if (pwd.isEmpty()) return res("103", "密码为空，");
                u.password = pwd;
                return res("100", "绑定成功", "rows", userJson(u, newSession(u)));
            }
            case "user/submitBackPwd.action": {
                String phone = String.valueOf(p.get("phone")).trim();
                User u = users.get(phone);
                if (u == null) return res("104", "该手机未绑定传播者，请先绑定!");
                if (!checkCode(phone, String.valueOf(p.get("verifycode")).trim())) return res("102", "验证码错误或已失效");
                return res("100", "验证成功", "rows", obj("phone", phone, "sessionId", newSession(u)));
            }
            case "user/updatePwd.action": {
                String phone = String.valueOf(p.get("phone")).trim(), code, msg;
                User u = users.get(phone);
                if (u == null) { code = "104"; msg = "该手机未绑定传播者，请先绑定!"; }
                else if (!phone.equals(sessions.get(String.valueOf(p.get("sessionId"))))) { code = "103"; msg = "验证已失效，请重新找回密码"; }
                else if (!bound(u)) { code = "104"; msg = "该手机尚未绑定，请先绑定!"; }
                else if (p.get("password") == null || p.get("password").isEmpty()) { code = "103"; msg = "密码不能为空"; }
                else { u.password = p.get("password"); code = "100"; msg = "密码重置成功，请登录"; }
                return res(code, msg, "code", code, "message", msg);
            }
            case "user/updateUserInfo.action": {
                User u = user(p);
                if (u == null) return noSession();
                JsonObject z;
                try { z = JsonParser.parseString(String.valueOf(p.get("personInfo"))).getAsJsonObject(); } catch (Exception e) { return res("103", "资料格式有误"); }
                if (has(z, "userName")) u.name = z.get("userName").getAsString();
                if (has(z, "xb")) u.sex = z.get("xb").getAsString();
                if (has(z, "sign")) u.sign = z.get("sign").getAsString();
                if (has(z, "imgUrl")) u.imgUrl = z.get("imgUrl").getAsString();
                return res("000", "修改成功", "rows", userJson(u, p.get("sessionid")));
            }
            case "user/uploadHead.action": {
                User u = user(p);
                if (u == null) return noSession();
                String url = savePic(p, files);
                if (url == null) return res("103", "没有上传文件");
                u.imgUrl = url;
                return res("000", "上传成功", "rows", url);
            }
            case "user/home.action": {
                User u = user(p);
                return u == null ? noSession() : res("000", "成功", "rows", stats(u, true));
            }
            case "user/loginInfo.action": {
                User u = user(p);
                if (u == null || !u.phone.equals(p.get("phone"))) return noSession();
                JsonObject r = stats(u, false);
                for (Map.Entry<String, JsonElement> e : userJson(u, p.get("sessionid")).entrySet()) r.add(e.getKey(), e.getValue());
                return res("000", "成功", "rows", r);
            }
            case "artical/addReadRecord.action":
            case "artical/addShareRecord.action":
            case "artical/getShareInfo.action": {
                User u = user(p);
                if (u == null) return noSession();
                Item i = items.get(num(p.get("mediaid"), -1));
                if (i == null) return res("105", "内容不存在");
                String rid = p.get("recordid") == null || p.get("recordid").equals("0") || p.get("recordid").isEmpty() ? "R" + (++nextId) : p.get("recordid");
                if (a.endsWith("getShareInfo.action")) {
                    String text = i.content == null ? "" : i.content.replaceAll("<[^>]*>", "").trim();
                    return res("000", "成功", "rows", obj("picurl", i.picUrl, "mediadesc", text.length() > 50 ? text.substring(0, 50) : text,
                            "forwardurl", detailUrl(i, p.getOrDefault("level", "1"), openId(u), rid), "mediatiltle", i.title));
                }
                if (a.endsWith("addShareRecord.action")) {
                    Rec r = record(u, i, 1, now());
                    return res("000", "分享成功", "rows", obj("recordId", rid, "forwardTotal", i.forwardTotal, "amount", r.amount, "score", r.score));
                }
                Rec r = record(u, i, 2, now());
                return res("000", "成功", "rows", obj("communicators", openId(u), "parentOpenId", p.getOrDefault("opid", "0"),
                        "level", String.valueOf(num(p.get("level"), 0) + 1), "mediaType", mediaType(i), "recordId", rid,
                        "readLogId", "L" + (++nextId), "amount", r.amount, "score", r.score));
            }
            case "artical/detail.action":
            case "artical/donateDetail.action":
            case "artical/freeDetail.action":
            case "artical/eventDetail.action": {
                int k = Arrays.asList("artical/detail.action", "artical/eventDetail.action", "artical/freeDetail.action", "artical/donateDetail.action").indexOf(a);
                Item i = items.get(num(p.get(new String[]{"mediaid", "eventId", "productId", "donationId"}[k]), -1));
                if (i == null || k > 0 && typeNo(i) != k) return null;
                Company c = cmp(i.cmpyId);
                return page(i.title, "<p class=\"meta\">" + esc(typeName(i)) + " · " + esc(c.name) + " · " + esc(i.createTime) + " · 阅读 " + i.readTotal
                        + " · 转发 " + i.forwardTotal + "</p>" + (i.picUrl == null || i.picUrl.isEmpty() ? "" : "<img src=\"" + esc(i.picUrl) + "\" width=\"100%\">")
                        + (i.address == null || i.address.isEmpty() ? "" : "<p class=\"address\">" + esc(i.address) + "</p>")
                        + "<div class=\"content\">" + (i.content == null ? "" : i.content) + "</div>");
            }
            case "cash/home.action": {
                User u = user(p);
                if (u == null) return noSession();
                double[] t = new double[4];
                JsonArray l = new JsonArray();
                for (JsonObject o : cmpSums(u, t)) l.add(o);
                return res("000", "成功", "rows", obj("cashAmount", r2(t[0]), "uncashAmount", r2(t[1]), "totalAmount", r2(t[2]), "cmpyList", l));
            }
            case "jifen/home.action": {
                User u = user(p);
                if (u == null) return noSession();
                double[] t = new double[4];
                JsonArray l = new JsonArray();
                for (JsonObject o : cmpSums(u, t)) l.add(o);
                return res("000", "成功", "rows", obj("totalScore", r2(t[3]), "cmpyList", l));
            }
            case "cash/records.action": {
                User u = user(p);
                if (u == null) return noSession();
                List<JsonObject> l = new ArrayList<>();
                List<Withdrawal> ws = new ArrayList<>(withdrawals);
                ws.sort((x, y) -> y.createtime.compareTo(x.createtime));
                for (Withdrawal w : ws) if (w.phone.equals(u.phone)) l.add(obj("id", w.id, "createtime", w.createtime, "amount", w.amount, "status", w.status, "cmpyName", cmp(w.cmpyId).name));
                return paged("成功", l, p);
            }
            case "income/cashList.action":
            case "income/jifenList.action": {
                User u = user(p);
                if (u == null) return noSession();
                int flag = num(p.get("flag"), 2) == 1 ? 1 : 2;
                List<JsonObject> l = new ArrayList<>();
                for (Rec r : recsOf(u, flag)) {
                    Item i = items.get(r.mediaId);
                    l.add(obj("amount", r.amount, "object_name", i == null ? "" : i.title, "score", r.score, "wechatUserName", u.name, "createDate", r.time));
                }
                JsonObject o = paged("成功", l, p);
                JsonArray rows = o.remove("rows").getAsJsonArray();
                o.add("rows", obj("result", rows, "otherTotal", recsOf(u, 3 - flag).size()));
                return o;
            }
            case "influence/data.action":
            case "influence/list.action": {
                User u = user(p);
                if (u == null) return noSession();
                Set<Integer> seen = new LinkedHashSet<>();
                for (Rec r : recsOf(u, 0)) if (items.containsKey(r.mediaId)) seen.add(r.mediaId);
                if (a.equals("influence/data.action"))
                    return res("000", "成功", "rows", obj("articleTotal", seen.size(), "readTotal", recsOf(u, 2).size(), "forwardTotal", recsOf(u, 1).size()));
                List<JsonObject> l = new ArrayList<>();
                for (int id : seen) {
                    Item i = items.get(id);
                    Company c = cmp(i.cmpyId);
                    l.add(obj("type", String.valueOf(typeNo(i)), "media_id", i.id, "media_type", mediaType(i), "company_id", i.cmpyId, "media_tiltle", i.title,
                            "pic_url", i.picUrl, "createTime", i.createTime, "cmpy_name", c.name, "simcmpyName", c.simName, "readTotal", i.readTotal,
                            "forwardTotal", i.forwardTotal, "mediaTypeName", typeName(i)));
                }
                return paged("成功", l, p);
            }
            case "share/list.action": {
                User u = user(p);
                if (u == null) return noSession();
                String title = p.getOrDefault("title", "").trim();
                List<Item> all = new ArrayList<>();
                for (Item i : items.values()) if (!isOriginal(i) && bindOf(u, i.cmpyId) != null && i.title.contains(title)) all.add(i);
                all.sort((x, y) -> y.createTime.compareTo(x.createTime));
                List<JsonObject> l = new ArrayList<>();
                for (Item i : all) {
                    Company c = cmp(i.cmpyId);
                    boolean read = false;
                    for (Rec r : recs) read |= r.phone.equals(u.phone) && r.mediaId == i.id && r.flag == 2;
                    int promote = (c.readMoney + c.forwardMoney > 0 ? 1 : 0) + (c.readPoints + c.forwardPoints > 0 ? 2 : 0);
                    l.add(obj("mediaId", i.id, "companyId", i.cmpyId, "type", String.valueOf(typeNo(i)), "mediaTiltle", i.title, "picUrl", i.picUrl,
                            "readFlag", read, "mediaTypeName", typeName(i), "cmpyName", c.name, "simcmpyName", c.simName, "promoteType", promote,
                            "createTime", i.createTime, "readTotal", i.readTotal));
                }
                return paged("成功", l, p);
            }
            case "original/cmpList.action": {
                User u = user(p);
                if (u == null) return noSession();
                String name = p.getOrDefault("cmpyname", "").trim();
                JsonArray l = new JsonArray();
                boolean owner = false;
                for (Company c : cmps.values()) {
                    owner |= u.phone.equals(c.owner);
                    if ("1".equals(c.status) && c.name.contains(name)) l.add(cmpJson(c));
                }
                return res("000", owner ? "用户已注册" : "成功", "rows", l);
            }
            case "original/tags.action": {
                JsonArray l = new JsonArray();
                for (Tag t : tags) l.add(obj("dictName", t.dictName, "dictValue", t.dictValue));
                return res("000", "成功", "rows", l);
            }
            case "original/list.action": {
                User u = user(p);
                if (u == null) return noSession();
                List<JsonObject> l = new ArrayList<>();
                for (Item i : originalsOf(u)) l.add(originalJson(i));
                return paged("成功", l, p);
            }
            case "original/delete.action": {
                Item i = items.get(num(p.get("mediaid"), -1));
                if (i == null || !isOriginal(i) || i.apporiginalid != num(p.get("apporiginalid"), -1)) return res("105", "原创不存在");
                items.remove(i.id);
                return res("000", "删除成功");
            }
            case "original/submit.action": {
                User u = user(p);
                if (u == null) return noSession();
                String title = p.getOrDefault("originaltiltle", "").trim();
                if (title.isEmpty()) return res("103", "标题不能为空");
                Company c = cmps.get(num(p.get("cmpyid"), -1));
                if (c == null) return res("105", "请选择企业");
                Item i = new Item();
                i.id = ++nextId; i.apporiginalid = ++nextId; i.phone = u.phone; i.type = "article"; i.cmpyId = c.id; i.title = title;
                i.content = p.getOrDefault("content", ""); i.address = p.getOrDefault("address", ""); i.labels = p.getOrDefault("labels", "");
                i.longitude = p.get("longitude"); i.latitude = p.get("latitude"); i.createTime = now();
                Matcher m = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(i.content);
                i.picUrl = m.find() ? m.group(1) : "";
                items.put(i.id, i);
                return res("000", "发布成功", "rows", originalJson(i));
            }
            case "original/registerCmp.action": {
                User u = user(p);
                if (u == null) return noSession();
                String name = p.getOrDefault("compname", "").trim(), phone = p.getOrDefault("phone", "").trim();
                if (name.isEmpty() || p.getOrDefault("username", "").trim().isEmpty() || phone.isEmpty()) return res("103", "参数不完整");
                if (!checkCode(phone, p.getOrDefault("verifycode", "").trim())) return res("102", "验证码错误或已失效");
                for (Company c : cmps.values()) if (c.name.equals(name)) return res("105", "该企业已注册");
                Company c = new Company();
                c.id = ++nextId; c.name = name; c.simName = ""; c.remark = "联系人：" + p.get("username") + " " + phone; c.status = "1"; c.owner = u.phone;
                cmps.put(c.id, c);
                return res("000", "注册成功", "rows", cmpJson(c));
            }
            case "cmpy/userBind.action": {
                User u = user(p);
                if (u == null) return noSession();
                for (Bind b : binds) if (b.phone.equals(u.phone)) return res("000", "成功", "rows", bindJson(b.bindId, cmp(b.cmpyId)));
                return res("000", "未绑定企业");
            }
            case "cmpy/ableBindList.action": {
                User u = user(p);
                if (u == null) return noSession();
                String name = p.getOrDefault("cmpyname", "").trim();
                List<JsonObject> l = new ArrayList<>();
                for (Company c : cmps.values()) if ("1".equals(c.status) && c.name.contains(name) && bindOf(u, c.id) == null) l.add(bindJson(0, c));
                return paged("成功", l, p);
            }
            case "cmpy/bind.action": {
                User u = user(p);
                if (u == null) return noSession();
                Company c = cmps.get(num(p.get("cmpyid"), -1));
                if (c == null || !"1".equals(c.status)) return res("105", "企业不存在");
                if (bindOf(u, c.id) != null) return res("105", "已绑定该企业");
                Bind b = new Bind(); b.bindId = ++nextId; b.phone = u.phone; b.cmpyId = c.id;
                binds.add(b);
                return res("000", "绑定成功", "rows", bindJson(b.bindId, c));
            }
            case "cmpy/unbind.action": {
                User u = user(p);
                if (u == null) return noSession();
                int id = num(p.get("bindid"), -1);
                return binds.removeIf(b -> b.bindId == id && b.phone.equals(u.phone)) ? res("000", "解绑成功") : res("105", "绑定关系不存在");
            }
            case "cmpy/invite.action": {
                User u = users.get(String.valueOf(p.get("phone")));
                Company c = cmps.get(num(p.get("cmpyid"), -1));
                if (u == null || c == null) return null;
                return page(u.name + "给您的一封信", "<p>" + esc(u.name) + "（" + esc(u.phone) + "）邀请您一起成为「" + esc(c.name) + "」的传播者。</p><p>"
                        + esc(c.remark) + "</p><p>阅读 " + c.readMoney + " 元/次，" + c.readPoints + " 分/次；转发 " + c.forwardMoney + " 元/次，"
                        + c.forwardPoints + " 分/次。</p>");
            }
            case "app/checkUpdate.action": {
                boolean newer = version.versionCode > num(p.get("versionCode"), 0);
                JsonArray l = new JsonArray();
                l.add(obj("versionCode", version.versionCode, "content", version.content, "createTime", version.createTime, "downloadUrl", version.downloadUrl));
                return res("000", newer ? "有新版本" : "已是最新版本", "rows", l);
            }
            case "app/download.apk":
                return apk();
            default:
                return null;
        }
    }

    static boolean has(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull(); }

    static Bind bindOf(User u, int cmpyId) {
        for (Bind b : binds) if (b.phone.equals(u.phone) && b.cmpyId == cmpyId) return b;
        return null;
    }

    static JsonObject bindJson(int bindId, Company c) {
        return obj("bindId", bindId, "cmpyId", c.id, "remark", c.remark, "cmpyName", c.name);
    }
}
