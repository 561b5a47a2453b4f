// Stand-in for the app's backends (app.example, host.example, api.example, shop.example, app-updates.example and
// restapi.amap.com): one HTTPS server on 127.0.0.1:443 for the tests and the start, its data in stubs/server/data.
package com.selritra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    // data files by name (setData replaces one in memory, resetData reloads them from disk and forgets the clicks)
    private static final Map<String, byte[]> data = new ConcurrentHashMap<>();
    // state while it runs
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Set<Integer>> clicks = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private static HttpsServer server;

    private StubServer() {
    }

    /** Serves until the JVM exits. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Starts the server once; its threads are daemons, so it stops with the JVM. */
    public static synchronized void start() {
        if (server != null)
            return;
        resetData();
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.jks"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, "changeit".toCharArray());
            // the first provider's TLS (Conscrypt under Robolectric: SunJSSE fails to set up once Conscrypt is first)
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // sets up the provider's TLS classes now, before a test may put another provider first
            ssl.createSSLEngine();
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println("stub server on https://127.0.0.1:443, data " + dataDir());
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Form and query fields of the last request to path; data[] holds the decrypted, joined JSON. */
    public static Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    public static void setData(String fileName, String content) {
        data.put(fileName, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void resetData() {
        data.clear();
        clicks.clear();
        File[] files = new File(dataDir()).listFiles();
        if (files == null)
            throw new IllegalStateException("no data dir " + dataDir());
        try {
            for (File f : files)
                data.put(f.getName(), Files.readAllBytes(f.toPath()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dataDir() {
        return System.getProperty("stub.data", "stubs/server/data");
    }

    private static String text(String name) {
        byte[] b = data.get(name);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private static JsonElement json(String name) {
        return JsonParser.parseString(text(name));
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> form = params(ex);
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null)
                token = "";
            String joined = null;
            Map<String, String> last = new LinkedHashMap<>();
            form.forEach((k, v) -> last.put(k, v.get(v.size() - 1)));
            if (form.containsKey("data[]")) {
                joined = decrypt(form.get("data[]"));
                if (joined != null)
                    last.put("data[]", joined);
            }
            lastParams.put(path, last);

            switch (path) {
                case "/api/login/send_code":
                    sendCode(ex, last.get("phone"));
                    return;
                case "/api/login/index":
                    login(ex, joined);
                    return;
                case "/v3/ip":
                    // The province comes from the caller's own address looked up in ip_table.txt,
                    // and any ip or key query field is ignored. The public AMap IP API requires a
                    // key, locates the ip field when one is sent, and also returns city, adcode,
                    // rectangle and infocode, none of which this reply carries.
                    String province = province(ex.getRemoteAddress().getAddress());
                    JsonObject ip = new JsonObject();
                    ip.addProperty("status", "1");
                    ip.addProperty("info", "OK");
                    ip.addProperty("province", province);
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(ip).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/api/index/load_static":
                    reply(ex, 200, "", json("system.json"));
                    return;
                case "/api/index/index":
                    home(ex, token);
                    return;
                case "/api/product/clicks":
                    click(ex, token, last.get("id"), false);
                    return;
                case "/api/roduct/joint_login":
                    click(ex, token, last.get("id"), true);
                    return;
                case "/api/feedback/add":
                case "/api/feedback/adds":
                    String content = last.get("content");
                    if (content == null || content.trim().isEmpty()) {
                        reply(ex, 400, "请输入反馈内容", null);
                        return;
                    }
                    Map<String, String> item = new LinkedHashMap<>(last);
                    item.put("token", token);
                    feedback.add(item);
                    System.out.println("feedback " + item);
                    reply(ex, 200, "提交成功", null);
                    return;
                case "/api/mall/index":
                    reply(ex, 200, "", json("mall.json"));
                    return;
                case "/api/upgrade/android":
                    send(ex, 200, "application/json; charset=utf-8", data.get("version.json"));
                    return;
                default:
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/") && host != null && host.startsWith("app-updates.example")) {
                send(ex, 200, "application/json; charset=utf-8", data.get("version.json"));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", data.get("image.png"));
            } else if (path.startsWith("/download/") && path.substring(10).equals(downloadName())
                    && data.containsKey(downloadName())) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + downloadName() + "\"");
                send(ex, 200, "application/vnd.android.package-archive", data.get(downloadName()));
            } else {
                reply(ex, 404, "not found: " + path, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, String.valueOf(e), null);
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private static void sendCode(HttpExchange ex, String phone) throws Exception {
        if (phone == null || !PHONE.matcher(phone).matches()) {
            reply(ex, 400, "手机号格式不正确", null);
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("send_code " + phone + " " + code);
        reply(ex, 200, "验证码已发送", null);
    }

    private static void login(HttpExchange ex, String joined) throws Exception {
        if (joined == null) {
            reply(ex, 400, "登录数据无效", null);
            return;
        }
        JsonObject in = JsonParser.parseString(joined).getAsJsonObject();
        String phone = in.has("phone") ? in.get("phone").getAsString() : "";
        String code = in.has("code") ? in.get("code").getAsString() : "";
        if (!PHONE.matcher(phone).matches()) {
            reply(ex, 400, "手机号格式不正确", null);
            return;
        }
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            reply(ex, 400, "验证码错误", null);
            return;
        }
        JsonObject user = users.computeIfAbsent(phone, p -> {
            JsonObject u = new JsonObject();
            u.addProperty("telephone", p);
            u.addProperty("real_name", "用户" + p.substring(7));
            u.addProperty("vip", 0);
            return u;
        }).deepCopy();
        if (Arrays.asList(text("shop_phones.txt").split("\\s+")).contains(phone))
            user.addProperty("token", tokens.computeIfAbsent(phone, p -> UUID.randomUUID().toString()));
        reply(ex, 200, "登录成功", user);
    }

    private static void home(HttpExchange ex, String token) throws Exception {
        Set<Integer> clicked = clicks.getOrDefault(token, Set.of());
        JsonArray products = json("products.json").getAsJsonArray();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            p.remove("joint_url");
            p.addProperty("is_click", clicked.contains(p.get("id").getAsInt()) ? 1 : 0);
        }
        JsonElement fixed = json("fixed.json"); // null in the file: a reply without a fixed list
        if (fixed.isJsonArray())
            fixed.getAsJsonArray().forEach(e -> e.getAsJsonObject().remove("joint_url"));
        JsonObject home = new JsonObject();
        home.add("productList", products);
        home.add("fixedList", fixed);
        home.add("bannerList", json("banners.json"));
        reply(ex, 200, "", home);
    }

    private static void click(HttpExchange ex, String token, String id, boolean joint) throws Exception {
        JsonObject product = null;
        JsonArray all = json("products.json").getAsJsonArray();
        all.addAll(json("fixed.json").getAsJsonArray());
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                product = e.getAsJsonObject();
        }
        if (product == null) {
            reply(ex, 400, "产品不存在", null);
            return;
        }
        if (joint && !product.has("joint_url")) {
            reply(ex, 400, "该产品不支持联合登录", null);
            return;
        }
        clicks.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet()).add(product.get("id").getAsInt());
        reply(ex, 200, "", joint ? product.get("joint_url") : null);
    }

    private static String province(InetAddress address) {
        long ip = ipValue(address.getHostAddress());
        for (String line : text("ip_table.txt").split("\n")) {
            String[] f = line.trim().split("\\s+", 3);
            if (f.length < 3 || f[0].startsWith("#"))
                continue;
            if (ip >= ipValue(f[0]) && ip <= ipValue(f[1]))
                return f[2].trim();
        }
        return "";
    }

    private static long ipValue(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4)
            return -1;
        long v = 0;
        for (String p : parts)
            v = v * 256 + Long.parseLong(p);
        return v;
    }

    private static String downloadName() {
        String url = json("version.json").getAsJsonObject().get("DownloadUrl").getAsString();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Each block: Base64 of RSA/ECB/PKCS1Padding cipher text; the plaintexts joined in order. Null if any fails. */
    private static String decrypt(List<String> blocks) {
        try {
            byte[] der = Base64.getMimeDecoder().decode(text("rsa_private_pkcs8.b64").trim());
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (String block : blocks) {
                cipher.init(Cipher.DECRYPT_MODE, key);
                // a '+' sent unencoded arrives as a space
                plain.write(cipher.doFinal(Base64.getMimeDecoder().decode(block.replace(' ', '+'))));
            }
            return new String(plain.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.out.println("data[] not decrypted: " + e);
            return null;
        }
    }

    /** Query fields, then the body's: application/x-www-form-urlencoded or multipart/form-data. */
    private static Map<String, List<String>> params(HttpExchange ex) throws Exception {
        Map<String, List<String>> form = new LinkedHashMap<>();
        urlEncoded(ex.getRequestURI().getRawQuery(), form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find())
                    continue;
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n"))
                    value = value.substring(0, value.length() - 2);
                String field = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                form.computeIfAbsent(field, k -> new ArrayList<>())
                        .add(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            urlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        return form;
    }

    private static void urlEncoded(String s, Map<String, List<String>> form) throws Exception {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** The envelope {code, msg, data} that http and UserData read. */
    private static void reply(HttpExchange ex, int code, String msg, JsonElement body) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", body);
        send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
