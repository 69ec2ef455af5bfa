package cn.dramerix.stub;

import cn.dramerix.dkl.utils.CryptoUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which can't be had here: listens on 127.0.0.1:80 (the hosts file
 * stubs/hosts points api.example there) and answers each command the app sends under /DS/, in the
 * app's own protocol (form field data = CryptoUtils.encryptPayload(json), payload fields wrapped
 * the same way). Its content (ad, activity, apps) is what a run or test sets; what the app sends
 * is kept in memory. Each configured image is served as a small solid PNG.
 */
public class ApiServer {
    private static final Pattern FORM_DATA = Pattern.compile("(?:^|&)data=([^&]*)");
    private static final Pattern MULTIPART_DATA = Pattern.compile("name=\"data\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);
    private static final List<String> BASE_FIELDS = Arrays.asList("deviceModel", "sign", "appNo", "deviceUuid", "customerId");

    /** Content: the splash ad (25), the activity (29), the recommended apps (27) and their interval in minutes. */
    public JSONObject ad;
    public JSONObject activity;
    public JSONArray apps;
    public int appRecShowTime;

    /** What the app sent: command names in order, activated devices, apply results, page views. */
    public final List<String> commands = new ArrayList<>();
    public final Set<String> activatedDevices = new HashSet<>();
    public final List<JSONObject> applyResults = new ArrayList<>();
    public final List<JSONObject> pageViews = new ArrayList<>();

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> customerIds = new HashMap<>();
    private final Map<String, JSONObject> userInfos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer();
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        api.server.createContext("/", api::handle);
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the content from a data file: {"ad": {...}, "activity": {...}, "apps": [...], "appRecShowTime": n}. */
    public void load(String path) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        ad = data.getJSONObject("ad");
        activity = data.getJSONObject("activity");
        apps = data.getJSONArray("apps");
        appRecShowTime = data.getIntValue("appRecShowTime");
    }

    /** The SMS code last sent to this number, as its owner would read it. */
    public synchronized String smsCode(String mobileNo) {
        return smsCodes.get(mobileNo);
    }

    public synchronized int count(String command) {
        int count = 0;
        for (String c : commands) {
            count += c.equals(command) ? 1 : 0;
        }
        return count;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/DS/")) {
            String command = path.substring(4);
            commands.add(command);
            JSONObject reply = answer(command, readRequest(exchange));
            send(exchange, reply == null ? 404 : 200, "application/json",
                    reply == null ? new byte[0] : reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } else if (isImage(path)) {
            send(exchange, 200, "image/png", png(path));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The request: a JSON body as it is, else the data field of a form or multipart body, unwrapped. */
    private JSONObject readRequest(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (body.startsWith("{")) {
            return JSON.parseObject(body);
        }
        Matcher form = FORM_DATA.matcher(body);
        Matcher multipart = MULTIPART_DATA.matcher(body);
        if (form.find()) {
            return JSON.parseObject(CryptoUtils.decryptPayload(URLDecoder.decode(form.group(1), "UTF-8")));
        } else if (multipart.find()) {
            return JSON.parseObject(CryptoUtils.decryptPayload(multipart.group(1)));
        }
        return new JSONObject();
    }

    private JSONObject answer(String command, JSONObject request) {
        if (!CryptoUtils.verifySignature(request.getString("sign"), request.getString("deviceModel"))) {
            return status(-1, "签名错误");
        }
        JSONObject reply = status(0, "成功");
        String customerId = request.getString("customerId");
        switch (command) {
            case "HB":
                return reply;
            case "AAC":
                activatedDevices.add(request.getString("deviceUuid"));
                return reply;
            case "CS":
                return ad == null ? reply : wrap(reply, "csData", ad.toJSONString());
            case "APR":
                return activity == null ? reply : wrap(reply, "activityData", activity.toJSONString());
            case "NRAD":
                if (apps != null) {
                    wrap(reply, "recAppData", apps.toJSONString());
                    wrap(reply, "appRecShowTime", String.valueOf(appRecShowTime));
                }
                return reply;
            case "SRS":
                String mobileNo = request.getString("mobileNo");
                if (mobileNo == null || mobileNo.isEmpty()) {
                    return status(-2, "手机号不能为空");
                }
                smsCodes.put(mobileNo, String.format("%06d", random.nextInt(1000000)));
                return reply;
            case "LG":
                String mobile = request.getString("mobileNo");
                String code = request.getString("vCode");
                if (code == null || !code.equals(smsCodes.get(mobile))) {
                    return status(-3, "验证码错误");
                }
                smsCodes.remove(mobile);
                if (!customerIds.containsKey(mobile)) {
                    customerIds.put(mobile, String.valueOf(10000 + customerIds.size() + 1));
                }
                JSONObject user = new JSONObject();
                user.put("mobileNo", mobile);
                user.put("customerId", customerIds.get(mobile));
                return wrap(reply, "userInfos", user.toJSONString());
            case "GUI":
                if (!customerIds.containsValue(customerId)) {
                    return status(-4, "用户不存在");
                }
                JSONObject info = userInfos.get(customerId);
                return wrap(reply, "userInfo", info == null ? "{}" : info.toJSONString());
            case "UUI":
                if (!customerIds.containsValue(customerId)) {
                    return status(-4, "用户不存在");
                }
                JSONObject stored = new JSONObject(request);
                stored.keySet().removeAll(BASE_FIELDS);
                userInfos.put(customerId, stored);
                return reply;
            case "AL":
                applyResults.add(request);
                return reply;
            case "RVW":
                pageViews.add(request);
                return reply;
            default:
                return null;
        }
    }

    private static JSONObject status(int status, String msg) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("msg", msg);
        return reply;
    }

    private static JSONObject wrap(JSONObject reply, String key, String json) {
        reply.put(key, CryptoUtils.encryptPayload(json));
        return reply;
    }

    private boolean isImage(String path) {
        return (ad != null && path.equals(ad.getString("image")))
                || (activity != null && path.equals(activity.getString("image")));
    }

    /** A solid PNG, its colour taken from the path, so that two images tell apart. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
