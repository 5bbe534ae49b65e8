// Stand-in for the app's HTTP JSON server at Constant.BASE_URL (http://app.activity-host.example/), not to be had here.
package com.solvofen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The app's server, rebuilt: listens on 127.0.0.1:80 and answers every endpoint the app calls from the
 * data of stubs/data.json (see {@link Store}), in the envelope {"error":"","data":...}. GET /img/NAME.png is a plain
 * placeholder picture of one colour; uploads are kept in memory and served back under /upload/. The SMS service is
 * not rebuilt: a verification code is printed ("SMS to MOBILE: CODE") and kept for {@link #lastCode}.
 * Run it alone with: java -cp target/test-classes:ANDROID_ALL_JAR com.solvofen.stubserver.StubServer
 */
public final class StubServer {
    private static HttpServer server;
    private static ExecutorService pool;
    private static volatile Store store;
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** When a test sets it, every request is answered with this body instead (status 200), such as "" or "{}". */
    public static volatile String answer;

    private StubServer() {}

    /** Loads stubs/data.json (or the file of system property stubs.data) afresh and listens on 127.0.0.1:80. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            String file = System.getProperty("stubs.data", "stubs/data.json");
            store = new Store(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 0);
            pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", StubServer::handle);
            server.start();
        } catch (Exception e) {
            if (server != null) server.stop(0);
            server = null;
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    /** Stops it and frees the port; the next start() loads the data afresh. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** The last verification code "sent" to that mobile, or null. */
    public static String lastCode(String mobile) {
        Store s = store;
        if (s == null) return null;
        synchronized (s) {
            return s.codes.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on http://127.0.0.1:80/ (" + store.routes.size() + " endpoints); stop it with Ctrl-C");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String body = answer;
            if (body != null) {
                send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Store s = store;
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Store.Endpoint endpoint = s.routes.get(path);
            if (endpoint == null) {
                byte[] picture = picture(s, path);
                if (picture != null) send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", picture);
                else send(ex, 404, "application/json;charset=utf-8", envelope("no such endpoint: " + path, ""));
                return;
            }
            Store.Req req = request(ex);
            Object data;
            String error = "";
            synchronized (s) {
                try {
                    data = endpoint.call(req);
                } catch (Store.Fail f) {
                    error = f.getMessage();
                    data = "";
                }
            }
            send(ex, 200, "application/json;charset=utf-8", envelope(error, data));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", envelope("server error: " + e, ""));
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(String error, Object data) {
        return Store.obj("error", error, "data", data).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- pictures: uploads as stored, anything under img/ as a placeholder of one colour ----

    private static byte[] picture(Store s, String path) throws IOException {
        synchronized (s) {
            Store.Upload u = s.uploads.get(path);
            if (u != null) return u.bytes;
        }
        if (!path.matches("img/[\\w.-]+\\.png")) return null;
        byte[] png = images.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(path, png);
        }
        return png;
    }

    // ---- requests: query, then an urlencoded or multipart body; the method parameter is simply ignored ----

    private static Store.Req request(HttpExchange ex) throws IOException {
        Store.Req r = new Store.Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) multipart(body, boundary.group(1), r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void form(String raw, Store.Req r) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""),
            FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\""),
            PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)");

    private static void multipart(byte[] body, String boundary, Store.Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start += 2;                                                                             // its CRLF
            int next = indexOf(body, delimiter, start), headersEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers), type = PART_TYPE.matcher(headers);
            if (name.find()) {
                if (file.find()) r.files.put(name.group(1), new Store.Upload(type.find() ? type.group(1).trim() : null, content));
                else r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
