// Stand-in for the passenger-vehicle platform server (http://203.0.113.10:9560/) and for the map vendor's web
// geocoder (api.map.baidu.com/geocoder), neither of which can be reached here. It answers the routes the app's
// callers request (POST form fields, UTF-8; also absolute URIs, as it serves as the JVM's HTTP proxy) with the
// JSON its domain beans read, computed from the seed data in seed.json beside it; it also serves the ad images.
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {
    public static volatile String version = "1.0";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long DAY = 24L * 3600 * 1000;
    private static boolean started;
    private static JsonObject seed;
    private static final List<Map<String, String>> reports = new ArrayList<>();
    private static final Map<String, String> replies = new LinkedHashMap<>();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("platform server on 127.0.0.1:80");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (started) return;
        reset();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", PlatformServer::handle);
            server.start();
        } catch (BindException e) {
            // another instance already listens there
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    public static synchronized void reset() {
        try (InputStream in = PlatformServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reports.clear();
        replies.clear();
        version = "1.0";
    }

    public static synchronized List<Map<String, String>> installReports() {
        return new ArrayList<>(reports);
    }

    public static synchronized String replyOf(String uniqueId) {
        return replies.get(uniqueId);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            if (name.matches("Mobile[123]\\.jpg")) {
                try (InputStream in = PlatformServer.class.getResourceAsStream(name)) {
                    body = in.readAllBytes();
                }
                type = "image/png";
            } else {
                JsonObject r;
                synchronized (PlatformServer.class) {
                    r = route(name, p);
                }
                if (r == null) {
                    status = 404;
                    type = "text/plain;charset=UTF-8";
                    body = ("no route " + path).getBytes(UTF_8);
                } else {
                    body = GSON.toJson(r).getBytes(UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain;charset=UTF-8";
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            p.put(URLDecoder.decode(k, UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static JsonObject route(String name, Map<String, String> p) throws ParseException {
        JsonObject u = find("users", "userId", p.get("userId"));
        switch (name) {
            case "login": {
                JsonObject user = find("users", "username", p.get("username"));
                if (user == null || !str(user, "password").equals(p.get("password"))) return reply(1, "用户名或密码错误");
                JsonObject r = reply(0, "登录成功");
                r.add("userId", user.get("userId"));
                return r;
            }
            case "GetBusinessLicense": {
                if (u == null) return reply(1, "用户不存在");
                JsonObject r = reply(0, "");
                r.add("businessLicense", u.get("businessLicense"));
                return r;
            }
            case "versionCheck": {
                JsonObject r = reply(0, "");
                r.addProperty("count", older(p.get("version"), version) ? 1 : 0);
                return r;
            }
            case "onlineCount": {
                if (u == null) return reply(1, "用户不存在");
                int n = 0;
                for (JsonObject c : cars(u)) if (c.get("onLineStatus").getAsInt() != 0) n++;
                JsonObject r = reply(0, "");
                r.addProperty("count", n);
                return r;
            }
            case "corpList": {
                if (u == null) return reply(1, "用户不存在");
                JsonArray a = new JsonArray();
                for (JsonObject corp : corps(u)) a.add(pick(corp, "companyid", "corpName"));
                JsonObject r = reply(0, "");
                r.add("corpdata", a);
                return r;
            }
            case "newcarsList": {
                JsonArray a = new JsonArray();
                JsonObject corp = null;
                if (u != null) for (JsonObject c : corps(u)) if (str(c, "companyid").equals(p.get("corpId"))) corp = c;
                JsonObject r = corp == null ? reply(1, "无权查看该公司") : reply(0, "");
                if (corp != null) for (JsonElement g : corp.getAsJsonArray("groups")) {
                    JsonArray list = new JsonArray();
                    for (JsonElement id : g.getAsJsonObject().getAsJsonArray("cars"))
                        list.add(pick(find("cars", "vehicleId", id.getAsString()), "pkId", "vehicleId", "number", "speed", "onLineStatus"));
                    JsonObject group = pick(g.getAsJsonObject(), "name");
                    group.add("cars", list);
                    a.add(group);
                }
                r.add("data", a);
                return r;
            }
            case "carSearch": {
                JsonObject r = new JsonObject();
                JsonArray a = new JsonArray();
                String kw = p.getOrDefault("number", "").toUpperCase();
                if (u != null) for (JsonObject c : cars(u))
                    if (str(c, "number").toUpperCase().contains(kw)) a.add(pick(c, "vehicleId", "number"));
                r.addProperty("errorCode", a.size() == 0 ? 1 : 0);
                r.addProperty("errorMessage", u == null ? "用户不存在" : a.size() == 0 ? "未找到车牌包含" + kw + "的车辆" : "");
                r.add("data", a);
                return r;
            }
            case "carDetail": {
                JsonObject c = find("cars", "vehicleId", p.get("vehicleId"));
                if (c == null) return reply(1, "车辆不存在");
                JsonObject info = pick(c, "number", "lat", "lon", "time", "speed", "direction", "terminalID", "simnumber",
                        "driver", "mileage", "acc", "oil", "renewalT");
                info.addProperty("location", str(c, "lat").isEmpty() ? "" : place(num(c, "lat"), num(c, "lon")));
                JsonObject r = reply(0, "");
                r.add("info", info);
                return r;
            }
            case "allCarsInfo": {
                if (u == null) return reply(1, "用户不存在");
                JsonArray a = new JsonArray();
                for (JsonObject c : cars(u)) a.add(pick(c, "vehicleId", "number", "lat", "lon", "onLineStatus"));
                JsonObject r = reply(0, "");
                r.add("data", a);
                return r;
            }
            case "alarmList": return alarmList(u, p);
            case "alarmDetail": {
                JsonObject a = find("alarms", "id", p.get("id"));
                if (a == null) return reply(1, "报警不存在");
                JsonObject r = reply(0, "");
                r.add("info", pick(a, "number", "color", "time", "location", "status", "type", "from", "handleTime", "remark"));
                return r;
            }
            case "alarmHandle": {
                JsonObject a = find("alarms", "id", p.get("id"));
                if (a == null) return reply(1, "报警不存在");
                a.addProperty("status", Integer.parseInt(p.get("status")));
                a.addProperty("handleTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                a.addProperty("remark", p.getOrDefault("remark", ""));
                return reply(0, "处理成功");
            }
            case "trackHistory": {
                long from = Long.parseLong(p.get("from")), to = Long.parseLong(p.get("to"));
                long interval = Long.parseLong(p.getOrDefault("interval", "0")), last = Long.MIN_VALUE;
                JsonArray a = new JsonArray();
                JsonArray pts = seed.getAsJsonObject("tracks").getAsJsonArray(p.getOrDefault("vehicleId", ""));
                if (pts != null) for (JsonElement e : pts) {
                    long t = ms(str(e.getAsJsonObject(), "time"));
                    if (t < from || t > to || (last != Long.MIN_VALUE && t - last < interval)) continue;
                    a.add(e.deepCopy());
                    last = t;
                }
                JsonObject r = reply(0, a.size() == 0 ? "该时段没有轨迹" : "");
                r.add("data", a);
                return r;
            }
            case "installList": {
                if (u == null) return reply(1, "用户不存在");
                reports.add(new LinkedHashMap<>(p));
                return reply(0, "上报成功");
            }
            case "GetPlatformMsgInfo": {
                if (u == null) return reply(1, "用户不存在");
                if (!str(u, "businessLicense").equals(p.get("businessLicense"))) return reply(1, "经营许可证不符");
                JsonObject r = reply(0, "暂无查岗信息");
                for (JsonElement e : seed.getAsJsonArray("questions")) {
                    JsonObject q = e.getAsJsonObject();
                    if (!str(q, "businessLicense").equals(p.get("businessLicense")) || replies.containsKey(str(q, "UniqueID"))) continue;
                    JsonObject inner = new JsonObject();
                    inner.add("message", pick(q, "InfoContent", "UniqueID"));
                    r.addProperty("msg", "");
                    r.add("message", inner);
                    break;
                }
                return r;
            }
            case "PlatformMsgReply": {
                if (find("questions", "UniqueID", p.get("uniqueID")) == null) return reply(1, "查岗信息不存在");
                replies.put(p.get("uniqueID"), p.getOrDefault("replayContent", ""));
                return reply(0, "应答成功");
            }
            case "geocoder": {
                String[] ll = p.get("location").split(",");
                double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
                JsonObject loc = new JsonObject();
                loc.addProperty("lng", lng);
                loc.addProperty("lat", lat);
                JsonObject result = new JsonObject();
                result.add("location", loc);
                // The address is only the name of the nearest seed place, not a street address as
                // the vendor's geocoder gives, and the other fields of its reply, such as the
                // address parts, are left out.
                result.addProperty("formatted_address", place(lat, lng));
                JsonObject r = new JsonObject();
                r.addProperty("status", "OK");
                r.add("result", result);
                return r;
            }
            default:
                return null;
        }
    }

    private static JsonObject alarmList(JsonObject u, Map<String, String> p) throws ParseException {
        if (u == null) return reply(1, "用户不存在");
        List<String> plates = new ArrayList<>();
        for (JsonObject c : cars(u)) plates.add(str(c, "number"));
        String status = p.get("processStatus"), plate = p.get("licensePlate"), type = p.get("description"), source = p.get("alarmSource");
        long start = p.containsKey("createdTime") ? Long.parseLong(p.get("createdTime")) : Long.MIN_VALUE;
        long end = p.containsKey("lastModifiedTime") ? Long.parseLong(p.get("lastModifiedTime")) + DAY : Long.MAX_VALUE;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("alarms")) {
            JsonObject a = e.getAsJsonObject();
            long t = ms(str(a, "time"));
            if (!plates.contains(str(a, "number")) || (status != null && !status.equals(str(a, "status")))
                    || (plate != null && !str(a, "number").toUpperCase().contains(plate.toUpperCase()))
                    || (type != null && !type.equals(str(a, "type"))) || (source != null && !source.equals(str(a, "from")))
                    || t < start || t >= end) continue;
            hits.add(a);
        }
        hits.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        int size = Integer.parseInt(p.getOrDefault("pageCount", "20"));
        int from = (Integer.parseInt(p.getOrDefault("pageIndex", "1")) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(hits.size(), from + size); i++) data.add(pick(hits.get(i), "id", "number", "type", "time", "status"));
        JsonObject r = reply(0, hits.isEmpty() ? "没有符合条件的报警" : "");
        r.addProperty("total", hits.size());
        r.add("data", data);
        return r;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject find(String list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : seed.getAsJsonArray(list))
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> corps(JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("corps")) l.add(find("companies", "companyid", id.getAsString()));
        return l;
    }

    private static List<JsonObject> cars(JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject corp : corps(user))
            for (JsonElement g : corp.getAsJsonArray("groups"))
                for (JsonElement id : g.getAsJsonObject().getAsJsonArray("cars")) l.add(find("cars", "vehicleId", id.getAsString()));
        return l;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.get(k).deepCopy());
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    private static long ms(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static String place(double lat, double lng) {
        String best = null;
        double min = Double.MAX_VALUE;
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            double dy = num(pl, "lat") - lat, dx = (num(pl, "lng") - lng) * Math.cos(Math.toRadians(lat));
            if (dy * dy + dx * dx < min) {
                min = dy * dy + dx * dx;
                best = str(pl, "name");
            }
        }
        return best;
    }

    private static boolean older(String sent, String server) {
        String[] a = String.valueOf(sent).split("\\."), b = server.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
