// Stand-in for the app's server: its in-memory state, tables of JSON rows seeded from seed_<area>.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Db {
    private static final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Uploaded files by key, served at GET files/<key>. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final String[] SEEDS = {"core", "login", "dictionary", "news", "posts", "publish", "message", "my"};

    static synchronized void reset() {
        tables.clear();
        for (String seed : SEEDS) {
            InputStream in = Db.class.getResourceAsStream("/stubserver/seed_" + seed + ".json");
            if (in == null) {
                continue;
            }
            JsonObject root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonArray rows = e.getValue().getAsJsonArray();
                for (JsonElement row : rows) {
                    t(e.getKey()).add(row.getAsJsonObject());
                }
            }
        }
    }

    public static synchronized List<JsonObject> t(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public static synchronized JsonObject byId(String table, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject row : t(table)) {
            if (row.has("id") && id.equals(row.get("id").getAsString())) {
                return row;
            }
        }
        return null;
    }

    public static synchronized String newId(String table) {
        long max = 0;
        for (JsonObject row : t(table)) {
            try {
                max = Math.max(max, Long.parseLong(row.get("id").getAsString()));
            } catch (RuntimeException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JsonObject user(String id) {
        return byId("users", id);
    }

    /** data {total, rows} of a list reply. */
    public static JsonObject list(int total, JsonArray rows) {
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("rows", rows);
        return data;
    }

    /** One page of the rows, pages counted from 1. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The page the request asks for: params page (from 1) and rows (20 a page). */
    public static <T> List<T> page(List<T> rows, Req req) {
        return page(rows, Math.max(1, req.i("page", 1)), Math.max(1, req.i("rows", 20)));
    }

    /** The rows newest first by the field, then by id. */
    public static List<JsonObject> newest(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort((a, b) -> {
            int c = s(b, field).compareTo(s(a, field));
            return c != 0 ? c : Long.compare(number(s(b, "id")), number(s(a, "id")));
        });
        return out;
    }

    /** Whether the user follows the other. */
    public static boolean follows(String userId, String followId) {
        for (JsonObject f : t("follow")) {
            if (userId.equals(s(f, "user_id")) && followId.equals(s(f, "follow_id"))) {
                return true;
            }
        }
        return false;
    }

    /** "0" the viewer doesn't follow the user, "1" follows, "2" both follow each other. */
    public static String followState(String viewer, String other) {
        if (viewer == null || !follows(viewer, other)) {
            return "0";
        }
        return follows(other, viewer) ? "2" : "1";
    }

    private static long number(String n) {
        try {
            return Long.parseLong(n.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The value of a field as a string, "" when absent. */
    public static String s(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
