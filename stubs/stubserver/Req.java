// Stand-in for the app's server: one request (form fields, an uploaded file, the session).
package stubserver;

import java.util.Map;

public class Req {
    private final Map<String, String> params;
    private final StubServer server;
    private final String path;
    private String sid;
    byte[] fileBytes;
    String fileName;
    String newCookie;

    Req(StubServer server, String path, Map<String, String> params, String sid) {
        this.server = server;
        this.path = path;
        this.params = params;
        this.sid = sid;
    }

    public String path() {
        return path;
    }

    public String p(String name) {
        return params.get(name);
    }

    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public Map<String, String> params() {
        return params;
    }

    /** The logged-in user's id, or null. */
    public String uid() {
        return sid == null ? null : server.sessions.get(sid);
    }

    public String needUser() {
        String uid = uid();
        if (uid == null) {
            throw new Fail(401, "请先登录");
        }
        return uid;
    }

    public void login(String uid) {
        if (sid == null) {
            sid = java.util.UUID.randomUUID().toString();
            newCookie = sid;
        }
        server.sessions.put(sid, uid);
    }

    public void logout() {
        if (sid != null) {
            server.sessions.remove(sid);
        }
    }

    public byte[] fileBytes() {
        return fileBytes;
    }

    public String fileName() {
        return fileName;
    }

    public StubServer server() {
        return server;
    }
}
