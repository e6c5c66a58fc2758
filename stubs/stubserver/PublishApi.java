// Stand-in for the app's server: publishing posts (uploads kept in memory and served back under files/, a post
// stored for review and reviewed, the author's counts and deletions, tag search, the activities a post may
// join, the nutrition mixes a device has viewed). Tables: show, upload_token, sensitive_word, show_activity,
// show_item, collocation, collocation_record.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PublishApi implements Api {
    /** How long a post stays under review ("1") before the reviewer judges it; 0 reviews at once. */
    static final String REVIEW_DELAY = "ugc.review_delay_ms";
    private static final Timer REVIEWER = new Timer("stub-reviewer", true);

    @Override
    public void register(StubServer s) {
        s.on("oss/getUploadToken", req -> {
            JsonObject token = new JsonObject();
            token.addProperty("id", Db.newId("upload_token"));
            token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("create_time", Db.now());
            Db.t("upload_token").add(token);
            JsonObject data = new JsonObject();
            data.addProperty("token", Db.s(token, "token"));
            data.addProperty("domain", s.url() + "files/");
            return data;
        });

        s.on("oss/upload", req -> {
            String token = req.p("token", "");
            if (token.isEmpty() || CoreApi.count(Db.t("upload_token"), "token", token) == 0) {
                throw new Fail(401, "bad token");
            }
            String key = req.p("key", "");
            if (key.isEmpty() || req.fileBytes() == null) {
                throw new Fail(400, "key and file are required");
            }
            Db.files.put(key, req.fileBytes());
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("hash", sha1(req.fileBytes()));
            return Reply.raw(out);
        });

        s.on("show/saveOrUpdateV2", req -> {
            String uid = req.needUser();
            String title = req.p("title_review", "").trim();
            String cover = req.p("cover_pic_review", "");
            if (title.isEmpty()) {
                throw new Fail(400, "请填写标题");
            }
            if (cover.isEmpty()) {
                throw new Fail(400, "请添加封面图");
            }
            String type = req.p("type", "2");
            if (!type.matches("2|31|32|33")) {
                throw new Fail(400, "请选择分类");
            }
            JsonObject show;
            String id = req.p("id", "");
            if (id.isEmpty()) {
                show = new JsonObject();
                show.addProperty("id", Db.newId("show"));
                show.addProperty("user_id", uid);
                show.addProperty("title", "");
                show.addProperty("cover_pic", "");
                show.add("content", new JsonArray());
                show.add("item", new JsonArray());
                for (String n : new String[]{"prise_num", "praise_num_weight", "collect_num", "collect_num_weight", "read_num", "read_num_weight"}) {
                    show.addProperty(n, "0");
                }
                show.addProperty("if_essence", "0");
                show.addProperty("label", "");
                show.addProperty("create_time", Db.now());
                show.addProperty("time", Db.now());
                Db.t("show").add(show);
            } else {
                show = Db.byId("show", id);
                if (show == null) {
                    throw new Fail(404, "晒记不存在");
                }
                if (!uid.equals(Db.s(show, "user_id"))) {
                    throw new Fail(403, "只能编辑自己的晒记");
                }
            }
            String activityId = req.p("activity_id", "");
            JsonObject activity = Db.byId("show_activity", activityId);
            String mixId = req.p("collocation_id", "");
            JsonObject mix = Db.byId("collocation", mixId);
            show.addProperty("type", type);
            show.addProperty("show_type", type);
            show.addProperty("title_review", title);
            show.addProperty("cover_pic_review", cover);
            show.add("content_review", array(req.p("content_review", "")));
            show.add("item_review", array(req.p("item_review", "")));
            show.add("materials_review", type.equals("2") ? null : array(req.p("materials_review", "")));
            show.addProperty("activity_id", activity == null ? "" : activityId);
            show.addProperty("activity_item", activity == null ? "" : Db.s(activity, "item_name"));
            show.addProperty("collocation_id", mix == null ? "" : mixId);
            show.addProperty("collocation_title", mix == null ? "" : Db.s(mix, "title"));
            show.addProperty("platform", req.p("platform", "app"));
            show.addProperty("update_time", Db.now());
            state(show, "1");
            String reviewId = UUID.randomUUID().toString();
            show.addProperty("review_id", reviewId);
            review(Db.s(show, "id"), reviewId);
            JsonObject data = new JsonObject();
            data.addProperty("id", Db.s(show, "id"));
            data.addProperty("is_review", Db.s(show, "is_review"));
            return data;
        });

        s.on("show/delete", req -> {
            String uid = req.needUser();
            JsonObject show = Db.byId("show", req.p("id", ""));
            if (show == null) {
                throw new Fail(404, "晒记不存在");
            }
            if (!uid.equals(Db.s(show, "user_id"))) {
                throw new Fail(403, "只能删除自己的晒记");
            }
            String id = Db.s(show, "id");
            Db.t("show").remove(show);
            for (String table : new String[]{"show_praise", "show_comment", "show_collect"}) {
                for (Iterator<JsonObject> it = Db.t(table).iterator(); it.hasNext(); ) {
                    JsonObject row = it.next();
                    if (id.equals(Db.s(row, "show_id")) && !("1".equals(Db.s(row, "type")) && "show_praise".equals(table))) {
                        it.remove();
                    }
                }
            }
            return null;
        });

        s.on("show/findNum", req -> {
            String owner = req.p("user_id", "");
            if (owner.isEmpty() && req.uid() != null) {
                owner = req.uid();
            }
            JsonObject user = Db.user(owner);
            if (user == null) {
                throw new Fail(404, "用户不存在");
            }
            int praise = 0, collect = 0, read = 0;
            for (JsonObject show : Db.t("show")) {
                if (!owner.equals(Db.s(show, "user_id"))) {
                    continue;
                }
                String id = Db.s(show, "id");
                for (JsonObject p : Db.t("show_praise")) {
                    if (id.equals(Db.s(p, "show_id")) && !"1".equals(Db.s(p, "type")) && Db.s(p, "comment_id").isEmpty()) {
                        praise++;
                    }
                }
                collect += CoreApi.count(Db.t("show_collect"), "show_id", id);
                read += parse(Db.s(show, "read_num"));
            }
            String viewer = req.uid() == null ? "" : req.uid();
            boolean iFollow = Db.follows(viewer, owner);
            JsonObject data = new JsonObject();
            data.addProperty("id", owner);
            data.addProperty("image", Db.s(user, "image"));
            data.addProperty("nickname", Db.s(user, "nickname"));
            data.addProperty("gender", Db.s(user, "gender"));
            data.addProperty("signature", Db.s(user, "signature"));
            data.addProperty("introduction", Db.s(user, "introduction"));
            data.addProperty("rank", Db.s(user, "rank").isEmpty() ? "0" : Db.s(user, "rank"));
            data.addProperty("nm_praise", String.valueOf(praise));
            data.addProperty("nm_collection", String.valueOf(collect));
            data.addProperty("nm_read", String.valueOf(read));
            data.addProperty("nm_followNum", String.valueOf(CoreApi.count(Db.t("follow"), "user_id", owner)));
            data.addProperty("nm_fansNum", String.valueOf(CoreApi.count(Db.t("follow"), "follow_id", owner)));
            data.addProperty("is_follow", !iFollow ? "0" : Db.follows(owner, viewer) ? "2" : "1");
            return data;
        });

        s.on("showItem/findByKeyWord", req -> {
            String word = req.p("keyWord", "").trim();
            Set<String> found = new LinkedHashSet<>();
            if (!word.isEmpty()) {
                for (JsonObject item : Db.t("show_item")) {
                    if (Db.s(item, "name").contains(word)) {
                        found.add(Db.s(item, "name"));
                    }
                }
                for (JsonObject show : Db.t("show")) {
                    for (String field : new String[]{"item", "item_review"}) {
                        JsonElement tags = show.get(field);
                        if (tags != null && tags.isJsonArray()) {
                            for (JsonElement tag : tags.getAsJsonArray()) {
                                if (tag.getAsString().contains(word)) {
                                    found.add(tag.getAsString());
                                }
                            }
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", found.size());
            JsonArray rows = new JsonArray();
            for (String tag : found) {
                rows.add(tag);
            }
            data.add("rows", rows);
            return data;
        });

        s.on("showActivity/findAndNull", req -> {
            String now = Db.now();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : Db.t("show_activity")) {
                boolean put = "1".equals(Db.s(a, "if_put"));
                boolean ended = !Db.s(a, "end_time").isEmpty() && Db.s(a, "end_time").compareTo(now) <= 0;
                if ((!"1".equals(req.p("if_put")) || put) && (!"0".equals(req.p("if_end")) || !ended)) {
                    found.add(a);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject a : Db.page(found, req.i("page", 1), req.i("rows", 20))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(a, "id"));
                row.addProperty("item_name", Db.s(a, "item_name"));
                row.addProperty("topic", Db.s(a, "topic"));
                row.addProperty("end_time", Db.s(a, "end_time"));
                row.addProperty("participate_num", String.valueOf(CoreApi.count(Db.t("show"), "activity_id", Db.s(a, "id"))));
                rows.add(row);
            }
            return Db.list(found.size(), rows);
        });

        s.on("collocation/findCollocationRecord", req -> {
            String mac = req.p("mac_id", "");
            String uid = req.uid() == null ? "" : req.uid();
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject r : Db.t("collocation_record")) {
                if ((!mac.isEmpty() && mac.equals(Db.s(r, "mac_id"))) || (!uid.isEmpty() && uid.equals(Db.s(r, "user_id")))) {
                    views.add(r);
                }
            }
            views.sort((a, b) -> Db.s(b, "create_time").compareTo(Db.s(a, "create_time")));
            Set<String> seen = new LinkedHashSet<>();
            List<JsonObject> mixes = new ArrayList<>();
            for (JsonObject r : views) {
                JsonObject mix = Db.byId("collocation", Db.s(r, "collocation_id"));
                if (mix != null && seen.add(Db.s(mix, "id"))) {
                    mixes.add(mix);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject mix : Db.page(mixes, req.i("page", 1), req.i("rows", 20))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(mix, "id"));
                row.addProperty("title", Db.s(mix, "title"));
                row.addProperty("list_pic", CoreApi.absolute(s, Db.s(mix, "list_pic")));
                rows.add(row);
            }
            return Db.list(mixes.size(), rows);
        });
    }

    /**
     * Puts the post's latest version in a review state: 1 under review, 2 published, 3 turned down. A post already
     * published stays visible (status 2) with its published version while an edit of it is reviewed.
     */
    private static void state(JsonObject show, String state) {
        show.addProperty("is_review", state);
        if (!"2".equals(Db.s(show, "status")) || "2".equals(state)) {
            show.addProperty("status", state);
        }
    }

    /**
     * The reviewer: after the review delay a post under review is turned down when its title, text or tags hold a
     * word of the table sensitive_word, and otherwise published, its reviewed version becoming the one everyone sees.
     */
    private static void review(final String showId, final String reviewId) {
        long delay = 10000;
        try {
            delay = Long.parseLong(System.getProperty(REVIEW_DELAY, "10000"));
        } catch (NumberFormatException ignored) {
        }
        if (delay <= 0) {
            judge(showId, reviewId);
            return;
        }
        REVIEWER.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (Db.class) {
                    judge(showId, reviewId);
                }
            }
        }, delay);
    }

    private static void judge(String showId, String reviewId) {
        JsonObject show = Db.byId("show", showId);
        if (show == null || !"1".equals(Db.s(show, "is_review")) || !reviewId.equals(Db.s(show, "review_id"))) {
            return;
        }
        String text = Db.s(show, "title_review") + " " + show.get("content_review") + " " + show.get("item_review");
        for (JsonObject word : Db.t("sensitive_word")) {
            if (!Db.s(word, "word").isEmpty() && text.contains(Db.s(word, "word"))) {
                state(show, "3");
                show.addProperty("review_reason", "含有不当内容：" + Db.s(word, "word"));
                return;
            }
        }
        show.addProperty("title", Db.s(show, "title_review"));
        show.addProperty("cover_pic", Db.s(show, "cover_pic_review"));
        show.add("content", show.get("content_review").deepCopy());
        show.add("item", show.get("item_review").deepCopy());
        JsonElement materials = show.get("materials_review");
        show.add("materials", materials == null || materials.isJsonNull() ? null : materials.deepCopy());
        show.addProperty("time", Db.now());
        state(show, "2");
    }


    /** A JSON array sent as a form field; "" or anything not an array gives an empty array. */
    private static JsonArray array(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }



    private static int parse(String n) {
        try {
            return Integer.parseInt(n.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String sha1(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
