package com.calvonex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * STAND-IN, not the real back end: a plain JDK HTTP server on this machine in place of the museum API
 * (https://test.server.example/api/), the booking API (192.168.10.158:8306/api/) and the positioning
 * server's HTTP calls (192.168.10.158:18915/api/). Calls under /api/ are answered by {@link Museum} as
 * {"status":"1","msg":"…","data":…}; any other GET (an image, a map tile, a page on one of the media hosts,
 * also when it comes as a proxy request) gets an uploaded file, a small page, or a small plain image.
 * Start: java … com.calvonex.stub.server.MuseumServer PORT [DATA.json]
 */
public final class MuseumServer {

    public static final String DATA = "stubs/server/museum-data.json";

    /** Every call received, as "METHOD path?query" plus " | form" for a form body; tests read it while calls still come in. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private volatile Museum museum;
    private final String seed;
    private final boolean verbose;

    private MuseumServer(int port, String seed, boolean verbose) throws IOException {
        this.seed = seed;
        this.verbose = verbose;
        museum = new Museum(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    /** Starts a stand-in on 127.0.0.1:[port] (0: a free port) with the seed data of [DATA]. */
    public static MuseumServer start(int port) throws IOException {
        return new MuseumServer(port, read(new File(DATA)), false);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MuseumServer s = new MuseumServer(port, read(new File(args.length > 1 ? args[1] : DATA)), true);
        System.out.println("[museum stand-in] listening on http://127.0.0.1:" + s.port() + "/ (run the app with -Dsmart.server=http://127.0.0.1:" + s.port() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The state behind the answers (e.g. museum().vcode(phone)). */
    public Museum museum() {
        return museum;
    }

    /** Back to the seed data: a fresh state, no logins, no uploads. */
    public void reset() {
        museum = new Museum(seed);
        calls.clear();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
        Map<String, List<String>> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        form(query, params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) form(text, params);
        if (type.startsWith("multipart/"))
            multipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params, files);
        String call = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (type.startsWith("application/x-www") ? " | " + text : "");
        calls.add(call);
        if (verbose) System.out.println("[museum stand-in] " + call);

        if (!path.startsWith("/api/")) {
            byte[] file = museum.upload(path);
            if (file != null) send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", file);
            else if (path.endsWith(".html")) send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/png", image(path));
            return;
        }
        JsonObject reply = new JsonObject();
        int code = 200;
        try {
            Object data = museum.answer(path.substring(5), new Museum.Req(params, files));
            if (data == null) {
                code = 404;
                reply.addProperty("status", "404");
                reply.addProperty("msg", "no such call: " + path);
            } else {
                reply.addProperty("status", "1");
                reply.addProperty("msg", "success");
                reply.add("data", Museum.tree(data));
            }
        } catch (Museum.Fail f) {
            reply.addProperty("status", f.status);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("status", "0");
            reply.addProperty("msg", "参数错误: " + e);
        }
        send(ex, code, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String s, Map<String, List<String>> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Splits a multipart body (read as ISO-8859-1, so bytes stay as they are) into fields and files. */
    private static void multipart(String body, String boundary, Map<String, List<String>> params, Map<String, byte[]> files) {
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            String name = n < 0 ? "file" : headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=")) files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            else params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** A small plain image in one colour, the same for the same path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.3f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
