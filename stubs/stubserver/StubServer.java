// Stand-in for the app's server (http://a.service.example/), which can't be had here: a small
// in-process HTTP server on 127.0.0.1 that answers each endpoint the app calls (form POSTs,
// replies {"meta":{"code":...,"message":...},"data":...}) from in-memory tables (Db), with
// sessions kept by cookie. The app reaches it through the system property "ugc.base_url".
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final String[] AREAS = {"Core", "Login", "Dictionary", "News", "Post", "Publish", "Message", "My"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Handler> posts = new HashMap<>();
    private final Map<String, Handler> gets = new LinkedHashMap<>();
    private HttpServer http;

    /** Starts a server on a free loopback port, seeded afresh, and points the app at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (String area : AREAS) {
            try {
                ((Api) Class.forName("stubserver." + area + "Api").newInstance()).register(server);
            } catch (ClassNotFoundException ignored) {
                // that area has no endpoints
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server.get("files/", req -> {
            byte[] data = Db.files.get(req.path().substring("files/".length()));
            if (data == null) {
                throw new Fail(404, "no such file");
            }
            return Reply.bytes(data, "application/octet-stream");
        });
        server.http.createContext("/", server::serve);
        server.http.start();
        server.reset();
        return server;
    }

    /** Seeds the tables afresh, ends every session (uploaded files stay) and points the app at this server. */
    public void reset() {
        Db.reset();
        sessions.clear();
        System.setProperty("ugc.base_url", url());
        System.setProperty("ugc.news_url", url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a form-POST endpoint, e.g. on("news/find", ...). */
    public void on(String path, Handler handler) {
        if (posts.put(path, handler) != null) {
            throw new IllegalStateException("endpoint registered twice: " + path);
        }
    }

    /** Registers a GET handler for every path starting with the prefix; it returns a Reply or a String of HTML. */
    public void get(String prefix, Handler handler) {
        if (gets.put(prefix, handler) != null) {
            throw new IllegalStateException("page registered twice: " + prefix);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String sid = null;
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SID")) {
                    sid = kv[1];
                }
            }
        }
        Req req = new Req(this, path, params, sid);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req, params);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        Handler handler = null;
        if ("GET".equals(ex.getRequestMethod())) {
            for (Map.Entry<String, Handler> e : gets.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    handler = e.getValue();
                }
            }
        } else {
            handler = posts.get(path);
        }
        Object out;
        int status = 200;
        try {
            if (handler == null) {
                throw new Fail(404, "no such endpoint: " + path);
            }
            synchronized (Db.class) {
                out = handler.handle(req);
            }
            if (!(out instanceof Reply) && !(out instanceof String && "GET".equals(ex.getRequestMethod()))) {
                JsonObject reply = new JsonObject();
                reply.add("meta", meta(200, "success"));
                reply.add("data", GSON.toJsonTree(out));
                out = Reply.raw(reply);
            }
        } catch (Fail f) {
            JsonObject reply = new JsonObject();
            reply.add("meta", meta(f.code, f.getMessage()));
            out = Reply.raw(reply);
            status = "GET".equals(ex.getRequestMethod()) ? f.code : 200;
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject reply = new JsonObject();
            reply.add("meta", meta(500, String.valueOf(e)));
            out = Reply.raw(reply);
            status = 500;
        }
        Reply reply = out instanceof Reply ? (Reply) out : Reply.html((String) out);
        if (req.newCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "SID=" + req.newCookie + "; Path=/");
        }
        ex.getResponseHeaders().add("Content-Type", reply.contentType);
        ex.sendResponseHeaders(status, reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static JsonObject meta(int code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        return meta;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.fileName = fileName;
                req.fileBytes = data.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
