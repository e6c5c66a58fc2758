// Stand-in for the app's server: the endpoints of the launch path (launch ad, app version, the
// session user's profile).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public class CoreApi implements Api {
    @Override
    public void register(StubServer s) {
        // the launch ad's picture: a plain placeholder, one solid shape
        Db.files.put("advert/launch.png", placeholderPng(new Color(43, 182, 115)));

        s.on("popupadvert/find", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject ad : Db.t("advert")) {
                if ("1".equals(Db.s(ad, "status"))) {
                    JsonObject row = ad.deepCopy();
                    row.addProperty("image", absolute(s, Db.s(ad, "image")));
                    row.addProperty("context", absolute(s, Db.s(ad, "context")));
                    rows.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", rows.size());
            data.add("rows", rows);
            return data;
        });

        s.get("advert/", req -> {
            JsonObject ad = Db.byId("advert", req.path().replaceAll("\\D", ""));
            if (ad == null) {
                throw new Fail(404, "no such advert");
            }
            return "<html><body><h1>" + Db.s(ad, "title") + "</h1></body></html>";
        });

        s.on("app/getVersion", req -> {
            JsonObject latest = null;
            for (JsonObject v : Db.t("app_version")) {
                if (Db.s(v, "type").equalsIgnoreCase(req.p("type", "Android"))
                        && (latest == null || Integer.parseInt(Db.s(v, "versionCode")) > Integer.parseInt(Db.s(latest, "versionCode")))) {
                    latest = v;
                }
            }
            if (latest == null) {
                throw new Fail(404, "没有版本信息");
            }
            return latest;
        });

        s.on("user/basicInfo", req -> profile(req.needUser()));
    }

    /** The public profile of a user, with the counts computed from the tables. */
    static JsonObject profile(String uid) {
        JsonObject user = Db.user(uid);
        if (user == null) {
            throw new Fail(404, "用户不存在");
        }
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.addProperty("fansNum", String.valueOf(count(Db.t("follow"), "follow_id", uid)));
        data.addProperty("followNum", String.valueOf(count(Db.t("follow"), "user_id", uid)));
        int praise = 0;
        for (JsonObject p : Db.t("show_praise")) {
            JsonObject post = Db.byId("show", Db.s(p, "show_id"));
            if (post != null && uid.equals(Db.s(post, "user_id"))) {
                praise++;
            }
        }
        data.addProperty("praiseNum", String.valueOf(praise));
        return data;
    }

    static int count(List<JsonObject> rows, String field, String value) {
        int n = 0;
        for (JsonObject row : rows) {
            if (value.equals(Db.s(row, field))) {
                n++;
            }
        }
        return n;
    }

    static String absolute(StubServer s, String path) {
        return path.startsWith("http") ? path : s.url() + path;
    }

    static byte[] placeholderPng(Color color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
