// Stand-in for the app's backend server, written for running and testing the app here (the real
// server can't be had). HTTP plumbing and routing on the JDK's HttpServer; the rules live in Store.
// Run: java -Dport=8080 -Dstub.data=stubs/server/data/seed.json stubserver.StubServer
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubserver.Fmt.arr;
import static stubserver.Fmt.obj;

public final class StubServer {
    /** A request as the handlers see it: parameters (query and form), caller, base URL. */
    private static final class Req {
        Map<String, String> p;
        Store.User user;
        String token, base;
    }

    private interface Handler {
        JsonObject handle(Req r);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new java.util.HashSet<>();

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(Integer.parseInt(System.getProperty("port", "8080")));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    /** Starts the stub on the given port (0 = a free one), seeded from -Dstub.data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, dataFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest OTP issued to that phone (the "SMS"), or null. */
    public String lastOtp(String phone) {
        synchronized (store) {
            return store.lastOtp(phone);
        }
    }

    /** -Dstub.data, else stubs/server/data/seed.json from the working directory or one of its parents. */
    private static Path dataFile() {
        String prop = System.getProperty("stub.data");
        if (prop != null) return Paths.get(prop);
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/data/seed.json");
            if (Files.isRegularFile(f)) return f;
        }
        return dir.resolve("stubs/server/data/seed.json");
    }

    private StubServer(int port, Path data) throws IOException {
        store = Store.load(data);
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        System.out.println("Stub server on http://localhost:" + port() + "/ (data " + data + ")");
    }

    private void route(String method, String path, boolean auth, Handler h) {
        routes.put(method + " " + path, h);
        if (!auth) open.add(method + " " + path);
    }

    private void routes() {
        Store s = store;
        route("POST", "check", false, r -> s.check(r.p));
        route("POST", "register", false, r -> s.register(r.p));
        route("POST", "verifyUser", false, r -> s.verifyUser(r.p));
        route("POST", "verifyUserLogin", false, r -> s.verifyUserLogin(r.p));
        route("POST", "sendOTPVerify", false, r -> s.sendOTPVerify(r.p));
        route("POST", "login", false, r -> s.login(r.p));
        route("POST", "sendOTP", false, r -> s.sendOTP(r.p));
        route("POST", "forgetPIN", false, r -> s.forgetPIN(r.p));
        route("POST", "createPIN", false, r -> s.createPIN(r.p));
        route("POST", "reset", false, r -> s.reset(r.p));
        route("GET", "update", false, r -> s.update());
        // The app calls it from the Login screen too, where nobody is signed in yet.
        route("POST", "updateShowLater", false, r -> s.updateShowLater(r.token, r.p));
        route("POST", "profile", true, r -> s.profile(r.user));
        route("POST", "updateTokenFCM", true, r -> s.updateTokenFCM(r.user, r.p));
        route("POST", "logout", true, r -> s.logout(r.token));
        route("POST", "changePIN", true, r -> s.changePIN(r.user, r.p));
        route("POST", "setPINTransaction", true, r -> s.setPINTransaction(r.user, r.p));
        route("GET", "listNotification", true, r -> s.listNotification(r.user));
        route("POST", "deleteNotification", true, r -> s.deleteNotification(r.user));
        route("POST", "updateNotification", true, r -> s.updateNotification(r.user, r.p));
        route("GET", "listPayment", true, r -> s.listPayment());
        route("POST", "historyTopup", true, r -> s.historyTopup(r.user, r.base));
        route("POST", "topup", true, r -> s.topup(r.user, r.p, r.base));
        route("GET", "detailTopup", true, r -> s.detailTopup(r.user, r.p, r.base));
        route("GET", "deleteTopup", true, r -> s.deleteTopup(r.user, r.p));
        route("GET", "getHadiah", true, r -> s.getHadiah(r.base));
        route("GET", "historyPoin", true, r -> s.historyPoin(r.user, r.p));
        for (String list : new String[] {"emoney", "ewallet", "vouchergame", "vouchertv", "paketdata", "pdam", "pbb",
                "tvkabel", "pascabayar", "telkom"}) {
            route("GET", list + "/list", true, r -> s.list(list));
        }
        route("GET", "pln/price", true, r -> s.prices(Set.of("PLN"), null));
        route("GET", "wifi/price", true, r -> s.prices(Set.of("WIFI"), null));
        route("GET", "byu/price", true, r -> s.prices(Set.of("BYU"), null));
        route("POST", "emoney/price", true, r -> s.prices(Set.of("EMONEY"), r.p.getOrDefault("code", "")));
        route("POST", "ewallet/price", true, r -> s.prices(Set.of("EWALLET"), r.p.getOrDefault("code", "")));
        route("GET", "vouchergame/price", true, r -> s.prices(Set.of("GAME", "TV"), r.p.getOrDefault("code", "")));
        route("POST", "pulsa/inquery", true, r -> s.pulsaInquery(r.user, r.p));
        route("POST", "pulsa/payment", true, r -> s.pulsaPayment(r.user, r.p));
        route("POST", "pulsa/status", true, r -> s.pulsaStatus(r.user, r.p));
        for (String bill : new String[] {"pln", "pdam", "tvkabel", "pbb", "pgn", "pascabayar", "telkom", "bpjs"}) {
            route("POST", bill + "/inquery", true, r -> s.billInquiry(bill, r.user, r.p));
            route("POST", bill + "/payment", true, r -> s.billPayment(bill, r.user, r.p));
        }
        route("GET", "history", true, r -> s.history(r.user, r.p));
        route("GET", "cashlog", true, r -> s.cashlog(r.user, r.p));
        route("GET", "laporan", true, r -> s.laporan(r.user, r.p));
        route("GET", "detailTransaction", true, r -> s.detailTransaction(r.user, r.p));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + port());
            System.out.println("--> " + method + " " + path + " " + p);

            if (method.equals("GET") && path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)), "(png)");
                return;
            }
            int status = 200;
            String ctype = "application/json; charset=utf-8", text;
            try {
                if (method.equals("GET") && path.startsWith("/guide/")) {
                    synchronized (store) {
                        text = store.guideHtml(path.substring(7), base);
                    }
                    ctype = "text/html; charset=utf-8";
                } else if (method.equals("POST") && path.equals("/gateway/paid")) {
                    synchronized (store) {
                        text = GSON.toJson(store.gatewayPaid(p, base));
                    }
                } else {
                    text = GSON.toJson(api(method, path, p, ex.getRequestHeaders().getFirst("Authorization"), base));
                }
            } catch (ApiError e) {
                status = e.status;
                text = GSON.toJson(obj("code", e.status, "message", arr(e.messages.toArray())));
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                text = GSON.toJson(obj("code", 500, "message", arr("Terjadi kesalahan pada server !")));
            }
            send(ex, status, ctype, text.getBytes(StandardCharsets.UTF_8), text);
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String method, String path, Map<String, String> p, String auth, String base) {
        String key = path.startsWith("/api/v1/") ? path.substring(8) : null;
        Handler h = key == null ? null : routes.get(method + " " + key);
        if (h == null) {
            boolean other = key != null && routes.containsKey((method.equals("GET") ? "POST " : "GET ") + key);
            throw other ? new ApiError(405, "Metode " + method + " tidak didukung !") : new ApiError(404, "Alamat tidak ditemukan !");
        }
        Req r = new Req();
        r.p = p;
        r.base = base;
        synchronized (store) {
            r.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            if (!open.contains(method + " " + key)) {
                r.user = store.byToken(r.token);
            }
            return h.handle(r);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes, String log) throws IOException {
        System.out.println("<-- " + status + " " + log);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** A small square PNG whose colour follows the file name (gift pictures). */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
