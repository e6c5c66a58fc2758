// Stand-in for the app's server: a reply sent as it is, not wrapped in {"meta", "data"}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {
    final byte[] body;
    final String contentType;

    private Reply(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public static Reply raw(JsonElement json) {
        return new Reply(json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply bytes(byte[] body, String contentType) {
        return new Reply(body, contentType);
    }

    /** A success reply with a message of its own (the app shows meta.message). */
    public static Reply ok(String message, Object data) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        meta.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("data", new Gson().toJsonTree(data));
        return raw(reply);
    }

    public static Reply html(String html) {
        return new Reply(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
