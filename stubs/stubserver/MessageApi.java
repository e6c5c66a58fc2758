// Stand-in for the app's server: the message centre. Every list is computed from what other users
// did to the session user's posts and user (show_praise, show_comment, show_collect, follow) or
// from the notices table, paged by page/rows, and the listed rows are marked read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageApi implements Api {

    @Override
    public void register(StubServer s) {
        s.on("message/findUnreadNm", req -> {
            String uid = req.needUser();
            JsonObject data = new JsonObject();
            data.addProperty("un_notice", String.valueOf(unread(notices(uid, Integer.MAX_VALUE), uid)));
            data.addProperty("un_comment", String.valueOf(unread(comments(uid), uid)));
            data.addProperty("un_praise", String.valueOf(unread(praises(uid), uid)));
            data.addProperty("un_collection", String.valueOf(unread(collects(uid), uid)));
            data.addProperty("un_fans", String.valueOf(unread(fans(uid), uid)));
            return data;
        });

        s.on("message/findPraise", req -> {
            String uid = req.needUser();
            return page(req, uid, praises(uid), (row, out) -> {
                JsonObject liker = Db.user(Db.s(row, "user_id"));
                out.addProperty("praise_user_id", Db.s(row, "user_id"));
                out.addProperty("praise_nickname", Db.s(liker, "nickname"));
                out.addProperty("praise_image", Db.s(liker, "image"));
                out.addProperty("time", Db.s(row, "create_time"));
                JsonObject comment = likedComment(row);
                JsonObject show = Db.byId("show", comment != null ? Db.s(comment, "show_id") : Db.s(row, "show_id"));
                out.addProperty("type", comment != null ? "1" : "0");
                if (comment != null) {
                    out.addProperty("comment_content", Db.s(comment, "content"));
                    out.addProperty("comment_nickname", Db.s(Db.user(Db.s(comment, "user_id")), "nickname"));
                }
                showFields(show, out, "show_id", "show_title", "show_cover_pic", "show_nickname");
            });
        });

        s.on("message/findComment", req -> {
            String uid = req.needUser();
            return page(req, uid, comments(uid), (row, out) -> {
                JsonObject author = Db.user(Db.s(row, "user_id"));
                out.addProperty("id", Db.s(row, "id"));
                out.addProperty("user_id", Db.s(row, "user_id"));
                out.addProperty("user_name", Db.s(author, "nickname"));
                out.addProperty("user_image", Db.s(author, "image"));
                out.addProperty("comment_date", Db.s(row, "create_time"));
                out.addProperty("content", Db.s(row, "content"));
                JsonObject parent = Db.byId("show_comment", Db.s(row, "parent_id"));
                out.addProperty("parent_user_name", parent == null ? "" : Db.s(Db.user(Db.s(parent, "user_id")), "nickname"));
                out.addProperty("parent_content", parent == null ? "" : Db.s(parent, "content"));
                showFields(Db.byId("show", Db.s(row, "show_id")), out, "show_id", "show_title", "cover_pic", "show_user_name");
            });
        });

        s.on("message/findCollection", req -> {
            String uid = req.needUser();
            return page(req, uid, collects(uid), (row, out) -> {
                JsonObject collector = Db.user(Db.s(row, "user_id"));
                JsonObject show = Db.byId("show", Db.s(row, "show_id"));
                out.addProperty("user_id", Db.s(row, "user_id"));
                out.addProperty("nickname", Db.s(collector, "nickname"));
                out.addProperty("image", Db.s(collector, "image"));
                out.addProperty("time", Db.s(row, "create_time"));
                out.addProperty("title", "收藏了你的晒记《" + title(show) + "》");
                out.addProperty("subtitle", "晒记被收藏可以赚金币，去看看金币任务>");
            });
        });

        s.on("message/findFans", req -> {
            String uid = req.needUser();
            return page(req, uid, fans(uid), (row, out) -> {
                JsonObject fan = Db.user(Db.s(row, "user_id"));
                out.addProperty("id", Db.s(row, "user_id"));
                out.addProperty("nickname", Db.s(fan, "nickname"));
                out.addProperty("image", Db.s(fan, "image"));
                out.addProperty("time", Db.s(row, "create_time"));
                out.addProperty("title", "关注了你");
            });
        });

        s.on("message/findNotice", req -> {
            String uid = req.needUser();
            return page(req, uid, notices(uid, req.i("android", Integer.MAX_VALUE)), (row, out) -> {
                out.addProperty("type", Db.s(row, "type"));
                out.addProperty("content", Db.s(row, "content"));
                out.addProperty("subtitle", Db.s(row, "subtitle"));
                out.addProperty("if_reward_gold", Db.s(row, "if_reward_gold"));
                out.addProperty("content_id", Db.s(row, "content_id"));
                out.addProperty("time", Db.s(row, "create_time"));
            });
        });

        s.on("showActivity/saveContactInfoForPrize", req -> {
            String uid = req.needUser();
            String showId = req.p("show_id", "");
            String name = req.p("user_name", "").trim();
            String tel = req.p("tel", "").trim();
            String address = req.p("address", "").trim();
            boolean won = false;
            for (JsonObject n : notices(uid, Integer.MAX_VALUE)) {
                won |= "5".equals(Db.s(n, "type")) && showId.equals(Db.s(n, "content_id"));
            }
            if (!won) {
                throw new Fail(404, "没有找到该中奖信息");
            }
            if (name.isEmpty() || tel.isEmpty() || address.isEmpty()) {
                throw new Fail(400, "姓名、电话和地址都不能为空");
            }
            if (!tel.matches("^1[3-9]\\d{9}$")) {
                throw new Fail(400, "电话号码格式不正确");
            }
            JsonObject contact = null;
            for (JsonObject c : Db.t("prize_contact")) {
                if (uid.equals(Db.s(c, "user_id")) && showId.equals(Db.s(c, "show_id"))) {
                    contact = c;
                }
            }
            if (contact == null) {
                contact = new JsonObject();
                contact.addProperty("id", Db.newId("prize_contact"));
                contact.addProperty("user_id", uid);
                contact.addProperty("show_id", showId);
                Db.t("prize_contact").add(contact);
            }
            contact.addProperty("user_name", name);
            contact.addProperty("tel", tel);
            contact.addProperty("address", address);
            contact.addProperty("create_time", Db.now());
            return Reply.ok("收货信息提交成功", null);
        });
    }

    private interface RowWriter {
        void write(JsonObject row, JsonObject out);
    }

    /** Likes by others on the user's posts and on the user's post comments. */
    private static List<JsonObject> praises(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Db.t("show_praise")) {
            if (uid.equals(Db.s(p, "user_id"))) {
                continue;
            }
            JsonObject comment = likedComment(p);
            String owner = comment != null ? Db.s(comment, "user_id") : Db.s(Db.byId("show", Db.s(p, "show_id")), "user_id");
            if (uid.equals(owner)) {
                out.add(p);
            }
        }
        return out;
    }

    /** A comment like is a show_praise row of type "1" (or with a comment_id): the liked comment. */
    private static JsonObject likedComment(JsonObject praise) {
        String commentId = Db.s(praise, "comment_id");
        if (commentId.isEmpty() && "1".equals(Db.s(praise, "type"))) {
            commentId = Db.s(praise, "show_id");
        }
        return commentId.isEmpty() ? null : Db.byId("show_comment", commentId);
    }

    /** Comments by others on the user's posts, and replies by others to the user's comments. */
    private static List<JsonObject> comments(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Db.t("show_comment")) {
            if (uid.equals(Db.s(c, "user_id"))) {
                continue;
            }
            JsonObject parent = Db.byId("show_comment", Db.s(c, "parent_id"));
            String toUser = parent != null ? Db.s(parent, "user_id") : Db.s(c, "to_user_id");
            if (uid.equals(toUser) || (parent == null && uid.equals(Db.s(Db.byId("show", Db.s(c, "show_id")), "user_id")))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Collects by others of the user's posts. */
    private static List<JsonObject> collects(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Db.t("show_collect")) {
            if (!uid.equals(Db.s(c, "user_id")) && uid.equals(Db.s(Db.byId("show", Db.s(c, "show_id")), "user_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Follows of the user. */
    private static List<JsonObject> fans(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : Db.t("follow")) {
            if (uid.equals(Db.s(f, "follow_id")) && !uid.equals(Db.s(f, "user_id"))) {
                out.add(f);
            }
        }
        return out;
    }

    /** Notices for everybody (user_id "") or for the user, for app versions >= min_version. */
    private static List<JsonObject> notices(String uid, int versionCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : Db.t("notices")) {
            String to = Db.s(n, "user_id");
            String min = Db.s(n, "min_version");
            if ((to.isEmpty() || uid.equals(to)) && (min.isEmpty() || versionCode >= Integer.parseInt(min))) {
                out.add(n);
            }
        }
        return out;
    }

    private static int unread(List<JsonObject> rows, String uid) {
        int n = 0;
        for (JsonObject row : rows) {
            if (!isRead(row, uid)) {
                n++;
            }
        }
        return n;
    }

    /** Rows of one user carry read "1"; notices to everybody keep the readers in read_by. */
    private static boolean isRead(JsonObject row, String uid) {
        if (row.has("read_by")) {
            for (JsonElement e : row.getAsJsonArray("read_by")) {
                if (uid.equals(e.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return "1".equals(Db.s(row, "read"));
    }

    private static void markRead(JsonObject row, String uid) {
        if (row.has("read_by")) {
            if (!isRead(row, uid)) {
                row.getAsJsonArray("read_by").add(uid);
            }
        } else {
            row.addProperty("read", "1");
        }
    }

    /** Newest first, one page of page/rows; rows is null when the page is empty. */
    private static JsonObject page(Req req, String uid, List<JsonObject> rows, RowWriter writer) {
        rows.sort((a, b) -> {
            int byTime = Db.s(b, "create_time").compareTo(Db.s(a, "create_time"));
            return byTime != 0 ? byTime : Long.compare(num(Db.s(b, "id")), num(Db.s(a, "id")));
        });
        int page = Math.max(1, req.i("page", 1));
        int size = Math.max(1, req.i("rows", 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject row = new JsonObject();
            writer.write(rows.get(i), row);
            out.add(row);
            markRead(rows.get(i), uid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("rows", out.size() == 0 ? null : out);
        return data;
    }

    private static void showFields(JsonObject show, JsonObject out, String id, String title, String cover, String author) {
        out.addProperty(id, Db.s(show, "id"));
        out.addProperty(title, title(show));
        out.addProperty(cover, Db.s(show, "cover_pic").isEmpty() ? Db.s(show, "cover_pic_review") : Db.s(show, "cover_pic"));
        out.addProperty(author, Db.s(Db.user(Db.s(show, "user_id")), "nickname"));
    }

    private static String title(JsonObject show) {
        return Db.s(show, "title").isEmpty() ? Db.s(show, "title_review") : Db.s(show, "title");
    }

    private static long num(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
