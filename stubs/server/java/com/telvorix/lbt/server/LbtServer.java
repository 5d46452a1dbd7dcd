// A stand-in for the app's backend "lbt-client-server" (about 180 endpoints under
// Constants.DEBUG_URL), which can't be had. It runs in-process on a loopback port (MockWebServer)
// and answers from in-memory tables seeded from seed.json, updated by what the app sends.
// Envelope as in bean/response/AbstractAndroidResponse: {rtnCode, rtnData:[...], result, total};
// 10000 success, 10002 no data, other codes as the app's callers test them.
package com.telvorix.lbt.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LbtServer {

    /** Answers one route: a JsonObject (sent as JSON), a String (sent as an HTML page) or a MockResponse. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, List<Req>> log = new LinkedHashMap<>();
    private final List<String> unhandled = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    // Settings tests may change.
    int newVersion = 0;
    boolean forceUpdate = false;
    int dailyFlowers = 5;
    boolean uploadsFail = false;

    public LbtServer() {
        this("seed.json");
    }

    /** Seeds the tables from a JSON resource on the class path: {"table": [rows...], ...}. */
    public LbtServer(String seedResource) {
        try (InputStream in = LbtServer.class.getClassLoader().getResourceAsStream(seedResource)) {
            if (in == null) throw new IllegalStateException("seed not on class path: " + seedResource);
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                tables.put(e.getKey(), rows);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seedImages();
        new AccountRoutes(this);
        new CircleRoutes(this);
        new MessageRoutes(this);
        new SchoolRoutes(this);
        new LiveRoutes(this);
        new TopicRoutes(this);
        new MineRoutes(this);
    }

    /** One small solid-colour PNG, a colour per name, for each image file that the seed names under files/. */
    private void seedImages() {
        Matcher m = Pattern.compile("lbt-client-server/files/([^\"/]+\\.(?:png|jpe?g))").matcher(GSON.toJson(tables));
        while (m.find()) {
            BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((m.group(1).hashCode() & 0xff) / 256f, 0.45f, 0.85f);
            for (int x = 0; x < 96; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(m.group(1), png.toByteArray());
        }
    }

    // ---------------------------------------------------------------- public API for tests

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return LbtServer.this.dispatch(request);
            }
        });
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** "http://127.0.0.1:PORT/", the value for Constants.DEBUG_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The live rows of a table (e.g. "teachers", "dynamics", "comments", "flowers"); "_"-fields are server-only. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose field equals value (compared as strings), or null. */
    public synchronized JsonObject row(String table, String field, Object value) {
        for (JsonObject o : table(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    /** Every request received for a path ("/lbt-client-server/a/b.do", "a/b.do" or "" for the upload root), oldest first. */
    public synchronized List<Req> requests(String path) {
        return new ArrayList<>(log.getOrDefault(Req.routeOf(path), Collections.emptyList()));
    }

    /** The last request received for a path, or null. */
    public synchronized Req lastRequest(String path) {
        List<Req> list = log.get(Req.routeOf(path));
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** "METHOD route" of each request no handler knew. */
    public synchronized List<String> unhandled() {
        return new ArrayList<>(unhandled);
    }

    /** A file stored by the qiniu-like or VOD upload endpoints, by key; null if none. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** The last SMS code sent to a phone (or account name) by sendMessageCode, or null. */
    public synchronized String smsCode(String phone) {
        return str(row("smscodes", "phone", phone), "code");
    }

    /** Makes the version check answer a newer version (forced or not); 0 answers "up to date". */
    public synchronized void setNewVersion(int newver, boolean force) {
        newVersion = newver;
        forceUpdate = force;
    }

    /** Settles a bean order made by payBean, as the payment provider's notice would: credits its beans; false if unknown or paid. */
    public synchronized boolean payOrder(String orderId) {
        JsonObject o = row("beanorders", "orderId", orderId);
        JsonObject t = o == null ? null : row("teachers", "iTeacherId", num(o, "_userId"));
        if (t == null || num(o, "status") == 1) return false;
        o.addProperty("status", 1);
        o.addProperty("paytime", now());
        t.addProperty("bean", num(t, "bean") + num(o, "beans"));
        return true;
    }

    /** Makes every VOD upload token issued so far expired (the VOD upload then answers 403 until refreshAliyunUptoken). */
    public synchronized void expireVodTokens() {
        for (JsonObject t : table("vodtokens")) t.addProperty("_expired", true);
    }

    /** While set, the qiniu-like and VOD uploads answer 503 (the upload fails); cleared, they store files again. */
    public synchronized void setUploadsFail(boolean fail) {
        uploadsFail = fail;
    }

    /** How many flowers a user may give per day (default 5). */
    public synchronized void setDailyFlowers(int n) {
        dailyFlowers = n;
    }

    // ---------------------------------------------------------------- dispatch

    void on(String route, Handler h) {
        routes.put(Req.routeOf(route), h);
    }

    private synchronized MockResponse dispatch(RecordedRequest rr) {
        Req r = new Req(rr);
        log.computeIfAbsent(r.route, k -> new ArrayList<>()).add(r);
        Handler h = routes.get(r.route);
        for (int cut = r.route.lastIndexOf('/'); h == null && cut > 0; cut = r.route.lastIndexOf('/', cut - 1)) {
            h = routes.get(r.route.substring(0, cut + 1)); // a route ending in "/" serves everything below it
        }
        if (h == null) {
            unhandled.add(r.method + " " + r.route);
            return new MockResponse().setResponseCode(404).setBody("not in the stand-in: " + r.route);
        }
        Object out;
        try {
            out = h.handle(r);
        } catch (Exception | AssertionError e) {
            e.printStackTrace();
            out = err(10001, "stand-in error: " + e);
        }
        if (out instanceof MockResponse) return (MockResponse) out;
        if (out instanceof String) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody((String) out);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(out).replace("{base}", url()));
    }

    // ---------------------------------------------------------------- envelope

    /** rtnCode 10000 with the given items as rtnData. */
    static JsonObject ok(Object... items) {
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", 10000);
        JsonArray data = new JsonArray();
        for (Object it : items) data.add(GSON.toJsonTree(it));
        o.add("rtnData", data);
        o.addProperty("result", "success");
        return o;
    }

    /** 10000 with the rows and their count as total, or 10002 when there are none. */
    static JsonObject list(List<?> rows) {
        if (rows.isEmpty()) return err(10002, "no data");
        JsonObject o = ok(rows.toArray());
        o.addProperty("total", rows.size());
        return o;
    }

    /**
     * One page of rows (page number in "page"/"pageIndex"/"pageNo"/"currentPage", counted from base;
     * size in "size"/"pageSize"/"rows", default 15); total is the count of all rows; 10002 when the page is empty.
     */
    static JsonObject page(List<?> rows, Req r, int base) {
        int size = Math.max(1, r.i(15, "size", "pageSize", "rows", "pagesize", "limit"));
        int page = Math.max(0, r.i(base, "page", "pageIndex", "pageNo", "currentPage", "pagenum", "pageNum") - base);
        int from = (int) Math.min(rows.size(), (long) page * size);
        JsonObject o = list(rows.subList(from, (int) Math.min(rows.size(), (long) from + size)));
        o.addProperty("total", rows.size());
        return o;
    }

    static JsonObject err(int code, String result) {
        JsonObject o = new JsonObject();
        o.addProperty("rtnCode", code);
        o.addProperty("result", result);
        return o;
    }

    // ---------------------------------------------------------------- row helpers

    /** A copy of a row without its server-only "_" fields. */
    static JsonObject pub(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    static List<JsonObject> pub(List<JsonObject> rows) {
        return rows.stream().map(LbtServer::pub).collect(Collectors.toList());
    }

    synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    /** One more than the largest value of an int field in a table (at least 1000). */
    synchronized int nextId(String table, String field) {
        int max = 999;
        for (JsonObject o : table(table)) max = Math.max(max, num(o, field));
        return max + 1;
    }

    static int num(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean flag(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : num(o, f) != 0);
    }

    /** Whether an int JSON array field holds v. */
    static boolean has(JsonObject o, String f, int v) {
        JsonElement e = o == null ? null : o.get(f);
        if (e == null || !e.isJsonArray()) return false;
        for (JsonElement x : e.getAsJsonArray()) if (x.getAsInt() == v) return true;
        return false;
    }

    static List<Integer> ints(JsonObject o, String f) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(f);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        return out;
    }

    /** Ids from a comma-separated string ("1,2,3"); blanks and non-numbers are left out. */
    static List<Integer> idList(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.split("[,;\\s\\[\\]]+")) {
            try {
                if (!p.isEmpty()) out.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** A plain HTML page. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
