// Stand-in for the app's server: the posts tab (feeds, a post's details, comments, likes, collection lists,
// profiles and follows, search, activities, nutrition mixes, tags). Every answer is computed from the tables
// and the request; is_praise / is_collect / is_follow are relative to the session user.
// Tables: show, show_comment, show_comment_report, show_praise, show_collect, collection_show_list, follow,
// show_activity, collocation, collocation_record, show_item, show_search_word, users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostApi implements Api {
    private StubServer s;

    @Override
    public void register(StubServer s) {
        this.s = s;

        // ---------- feeds and lists of posts ----------
        on("show/find", req -> {
            String viewer = req.uid();
            String author = req.p("user_id", "");
            String status = req.p("status", "");
            String activity = req.p("activity_id", "");
            Set<String> types = tokens(req.p("type", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject show : Db.t("show")) {
                boolean own = !author.isEmpty() && author.equals(viewer) && status.isEmpty();
                if (!own && !published(show)) {
                    continue;
                }
                if (!status.isEmpty() && !status.equals(Db.s(show, "status"))) {
                    continue;
                }
                if (!author.isEmpty() && !author.equals(Db.s(show, "user_id"))) {
                    continue;
                }
                if (!activity.isEmpty() && !activity.equals(Db.s(show, "activity_id"))) {
                    continue;
                }
                if (!types.isEmpty() && !matchesType(show, types)) {
                    continue;
                }
                found.add(show);
            }
            return postPage(found, req, viewer, false);
        });

        on("show/findHeadLine", req -> {
            JsonObject head = null;
            for (JsonObject show : Db.newest(Db.t("show"), "create_time")) {
                if (published(show) && (head == null && "1".equals(Db.s(show, "headline")))) {
                    head = show;
                }
            }
            if (head == null) {
                int best = -1;
                for (JsonObject show : Db.newest(Db.t("show"), "create_time")) {
                    if (published(show) && praiseCount(Db.s(show, "id")) > best) {
                        best = praiseCount(Db.s(show, "id"));
                        head = show;
                    }
                }
            }
            return head == null ? null : postRow(head, req.uid());
        });

        on("show/findById", req -> {
            JsonObject show = Db.byId("show", req.p("id", ""));
            String viewer = req.uid();
            if (show == null) {
                throw new Fail(404, "晒记不存在或已被删除");
            }
            boolean author = viewer != null && viewer.equals(Db.s(show, "user_id"));
            if (!published(show) && !author) {
                throw new Fail(404, "晒记正在审核中");
            }
            if (!author) {
                show.addProperty("read_num", String.valueOf(num(Db.s(show, "read_num")) + 1));
            }
            JsonObject data = show.deepCopy();
            JsonObject user = Db.user(Db.s(show, "user_id"));
            data.addProperty("nickname", Db.s(user, "nickname"));
            data.addProperty("image", url(Db.s(user, "image")));
            data.addProperty("gender", Db.s(user, "gender"));
            data.addProperty("rank", rank(user));
            data.addProperty("cover_pic", url(Db.s(show, "cover_pic")));
            data.addProperty("cover_pic_review", url(Db.s(show, "cover_pic_review")));
            data.addProperty("prise_num", String.valueOf(praiseCount(Db.s(show, "id"))));
            data.addProperty("collect_num", String.valueOf(collectCount(Db.s(show, "id"))));
            data.addProperty("is_praise", praised(viewer, Db.s(show, "id"), "0", "") ? "1" : "0");
            data.addProperty("is_collect", collected(viewer, Db.s(show, "id")) ? "1" : "0");
            for (String n : new String[]{"praise_num_weight", "collect_num_weight", "read_num", "read_num_weight"}) {
                data.addProperty(n, String.valueOf(num(Db.s(show, n))));
            }
            for (String n : new String[]{"show_type", "is_review", "activity_id", "activity_item", "collocation_id", "collocation_title", "time", "title", "title_review"}) {
                data.addProperty(n, Db.s(show, n));
            }
            data.add("content", images(show.get("content")));
            data.add("content_review", images(show.get("content_review")));
            JsonElement materials = show.has("materials_review") && !show.get("materials_review").isJsonNull() && !published(show)
                    ? show.get("materials_review") : show.get("materials");
            data.add("materials_review", materials == null || materials.isJsonNull() || "2".equals(Db.s(show, "show_type")) ? null : materials.deepCopy());
            JsonArray goods = new JsonArray();
            if (show.has("goodsList") && show.get("goodsList").isJsonArray()) {
                for (JsonElement g : show.getAsJsonArray("goodsList")) {
                    JsonObject row = g.getAsJsonObject().deepCopy();
                    row.addProperty("pic_url", url(Db.s(row, "pic_url")));
                    goods.add(row);
                }
            }
            data.add("goodsList", goods);
            return data;
        });

        on("show/findRelated", req -> {
            JsonObject show = Db.byId("show", req.p("id", ""));
            if (show == null) {
                throw new Fail(404, "晒记不存在或已被删除");
            }
            Set<String> tags = strings(show.get("item"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject other : Db.newest(Db.t("show"), "create_time")) {
                if (other == show || !published(other)) {
                    continue;
                }
                boolean sameType = Db.s(other, "show_type").equals(Db.s(show, "show_type"));
                boolean sharesTag = !Collections.disjoint(tags, strings(other.get("item")));
                if ((sameType || sharesTag) && found.size() < 6) {
                    found.add(other);
                }
            }
            return rowsOrNull(found, req.uid(), found.size());
        });

        on("collocation/findCollocationShowPage", req -> {
            String mix = req.p("collocation_id", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject show : Db.t("show")) {
                if (published(show) && mix.equals(Db.s(show, "collocation_id"))) {
                    found.add(show);
                }
            }
            return postPage(found, req, req.uid(), false);
        });

        // ---------- search ----------
        on("show/searchForApp", req -> {
            String word = req.p("keyWord", "").trim();
            List<JsonObject> found = new ArrayList<>();
            if (!word.isEmpty()) {
                countSearch(word, req.i("page", 1));
                for (JsonObject show : Db.t("show")) {
                    if (published(show) && (Db.s(show, "title").contains(word) || String.valueOf(show.get("content")).contains(word)
                            || strings(show.get("item")).contains(word) || Db.s(Db.user(Db.s(show, "user_id")), "nickname").contains(word))) {
                        found.add(show);
                    }
                }
            }
            return postPage(found, req, req.uid(), true);
        });

        on("show/findUsers", req -> {
            String word = req.p("keyWord", "").trim();
            String viewer = req.uid();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : Db.t("users")) {
                if (!word.isEmpty() && Db.s(user, "nickname").contains(word)) {
                    found.add(user);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject user : Db.page(found, req)) {
                String id = Db.s(user, "id");
                JsonObject row = new JsonObject();
                row.addProperty("user_id", id);
                row.addProperty("image", url(Db.s(user, "image")));
                row.addProperty("nickname", Db.s(user, "nickname"));
                row.addProperty("signature", Db.s(user, "signature"));
                int shows = 0;
                for (JsonObject show : Db.t("show")) {
                    if (published(show) && id.equals(Db.s(show, "user_id"))) {
                        shows++;
                    }
                }
                row.addProperty("show_num", String.valueOf(shows));
                row.addProperty("fansNum", String.valueOf(CoreApi.count(Db.t("follow"), "follow_id", id)));
                row.addProperty("rank", rank(user));
                row.addProperty("is_follow", Db.followState(viewer, id));
                rows.add(row);
            }
            return found.isEmpty() ? Db.list(0, null) : Db.list(found.size(), rows);
        });

        on("show/showSearchWorld", req -> {
            List<JsonObject> words = new ArrayList<>(Db.t("show_search_word"));
            words.sort((a, b) -> num(Db.s(b, "count")) - num(Db.s(a, "count")));
            JsonArray rows = new JsonArray();
            for (JsonObject w : words.subList(0, Math.min(10, words.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("name", Db.s(w, "name"));
                rows.add(row);
            }
            return Db.list(rows.size(), rows);
        });

        // ---------- comments ----------
        on("showComment/find", req -> {
            String showId = req.p("show_id", "");
            String viewer = req.uid();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : Db.t("show_comment")) {
                if (showId.equals(Db.s(c, "show_id"))) {
                    found.add(c);
                }
            }
            found = Db.newest(found, "create_time");
            JsonArray rows = new JsonArray();
            for (JsonObject c : Db.page(found, req)) {
                JsonObject user = Db.user(Db.s(c, "user_id"));
                JsonObject parent = Db.byId("show_comment", Db.s(c, "parent_id"));
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(c, "id"));
                row.addProperty("user_id", Db.s(c, "user_id"));
                row.addProperty("user_name", Db.s(user, "nickname"));
                row.addProperty("user_image", url(Db.s(user, "image")));
                row.addProperty("content", Db.s(c, "content"));
                row.addProperty("comment_date", Db.s(c, "create_time"));
                row.addProperty("praise", String.valueOf(commentPraiseCount(Db.s(c, "id"))));
                row.addProperty("ifpraise", praised(viewer, Db.s(c, "show_id"), "1", Db.s(c, "id")) ? "1" : "0");
                row.addProperty("parent_content", parent == null ? "" : Db.s(parent, "content"));
                row.addProperty("parent_user_name", parent == null ? "" : Db.s(Db.user(Db.s(parent, "user_id")), "nickname"));
                rows.add(row);
            }
            return Db.list(found.size(), rows);
        });

        on("showComment/save", req -> {
            String uid = req.needUser();
            JsonObject show = Db.byId("show", req.p("show_id", ""));
            String content = req.p("content", "").trim();
            if (show == null) {
                throw new Fail(404, "晒记不存在或已被删除");
            }
            if (content.isEmpty()) {
                throw new Fail(400, "评论内容不能为空");
            }
            JsonObject parent = null;
            if ("1".equals(req.p("type"))) {
                parent = Db.byId("show_comment", req.p("comment_id", ""));
                if (parent == null) {
                    throw new Fail(404, "回复的评论已被删除");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", Db.newId("show_comment"));
            c.addProperty("show_id", Db.s(show, "id"));
            c.addProperty("user_id", uid);
            c.addProperty("content", content);
            c.addProperty("parent_id", parent == null ? "" : Db.s(parent, "id"));
            c.addProperty("to_user_id", parent == null ? Db.s(show, "user_id") : Db.s(parent, "user_id"));
            c.addProperty("create_time", Db.now());
            c.addProperty("read", "0");
            Db.t("show_comment").add(c);
            return Reply.ok(parent == null ? "评论成功" : "回复成功", idOf(c));
        });

        on("showComment/delete", req -> {
            String uid = req.needUser();
            JsonObject c = Db.byId("show_comment", req.p("id", ""));
            if (c == null) {
                throw new Fail(404, "评论已被删除");
            }
            if (!uid.equals(Db.s(c, "user_id"))) {
                throw new Fail(403, "只能删除自己的评论");
            }
            Db.t("show_comment").remove(c);
            removeWhere("show_praise", "comment_id", Db.s(c, "id"));
            return Reply.ok("删除成功", null);
        });

        on("showComment/report", req -> {
            String uid = req.needUser();
            JsonObject c = Db.byId("show_comment", req.p("id", ""));
            if (c == null) {
                throw new Fail(404, "评论已被删除");
            }
            for (JsonObject r : Db.t("show_comment_report")) {
                if (uid.equals(Db.s(r, "user_id")) && Db.s(c, "id").equals(Db.s(r, "comment_id"))) {
                    throw new Fail(400, "您已举报过该评论");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", Db.newId("show_comment_report"));
            r.addProperty("comment_id", Db.s(c, "id"));
            r.addProperty("user_id", uid);
            r.addProperty("create_time", Db.now());
            Db.t("show_comment_report").add(r);
            return Reply.ok("举报成功，我们会尽快处理", null);
        });

        // ---------- likes: type 0 a post (id = post id), type 1 a comment (id = comment id) ----------
        on("showPraise/praise", req -> {
            String uid = req.needUser();
            String[] target = praiseTarget(req);
            if (praised(uid, target[0], target[1], target[2])) {
                throw new Fail(400, "已经点过赞了");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", Db.newId("show_praise"));
            p.addProperty("show_id", target[0]);
            p.addProperty("user_id", uid);
            p.addProperty("type", target[1]);
            p.addProperty("comment_id", target[2]);
            p.addProperty("create_time", Db.now());
            p.addProperty("read", "0");
            Db.t("show_praise").add(p);
            return Reply.ok("点赞成功", praiseData(target));
        });

        on("showPraise/delete", req -> {
            String uid = req.needUser();
            String[] target = praiseTarget(req);
            JsonObject mine = null;
            for (JsonObject p : Db.t("show_praise")) {
                if (isPraise(p, uid, target[0], target[1], target[2])) {
                    mine = p;
                }
            }
            if (mine == null) {
                throw new Fail(400, "还没有点赞");
            }
            Db.t("show_praise").remove(mine);
            return Reply.ok("已取消点赞", praiseData(target));
        });

        // ---------- follows and profiles ----------
        on("user/follow", req -> {
            String uid = req.needUser();
            String other = req.p("follow_id", "");
            if (Db.user(other) == null) {
                throw new Fail(404, "用户不存在");
            }
            if (uid.equals(other)) {
                throw new Fail(400, "不能关注自己");
            }
            if (!Db.follows(uid, other)) {
                JsonObject f = new JsonObject();
                f.addProperty("id", Db.newId("follow"));
                f.addProperty("user_id", uid);
                f.addProperty("follow_id", other);
                f.addProperty("create_time", Db.now());
                f.addProperty("read", "0");
                Db.t("follow").add(f);
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_follow", Db.followState(uid, other));
            return Reply.ok("关注成功", data);
        });

        on("user/cancelFollow", req -> {
            String uid = req.needUser();
            String other = req.p("follow_id", "");
            for (Iterator<JsonObject> it = Db.t("follow").iterator(); it.hasNext(); ) {
                JsonObject f = it.next();
                if (uid.equals(Db.s(f, "user_id")) && other.equals(Db.s(f, "follow_id"))) {
                    it.remove();
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("is_follow", Db.followState(uid, other));
            return Reply.ok("已取消关注", data);
        });

        on("user/findById", req -> {
            JsonObject user = Db.user(req.p("id", ""));
            if (user == null) {
                throw new Fail(404, "用户不存在");
            }
            JsonObject data = new JsonObject();
            for (String n : new String[]{"id", "nickname", "signature", "introduction", "gender"}) {
                data.addProperty(n, Db.s(user, n));
            }
            data.addProperty("image", url(Db.s(user, "image")));
            data.addProperty("role", Db.s(user, "role").isEmpty() ? "1" : Db.s(user, "role"));
            data.addProperty("rank", rank(user));
            return data;
        });

        // ---------- collection lists (晒单) ----------
        on("user/findCollectionShowLists", req -> {
            String owner = req.p("user_id", "");
            if (owner.isEmpty()) {
                owner = req.needUser();
            }
            boolean mine = owner.equals(req.uid());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject list : Db.newest(Db.t("collection_show_list"), "create_time")) {
                if (owner.equals(Db.s(list, "user_id")) && (mine || !"1".equals(Db.s(list, "intimate")))) {
                    found.add(list);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject list : Db.page(found, req)) {
                List<JsonObject> shows = listShows(list);
                JsonObject row = new JsonObject();
                for (String n : new String[]{"id", "user_id", "name", "introduction", "intimate"}) {
                    row.addProperty(n, Db.s(list, n));
                }
                JsonArray images = new JsonArray();
                for (JsonObject show : shows.subList(0, Math.min(5, shows.size()))) {
                    images.add(url(cover(show)));
                }
                row.add("show_images", images);
                row.addProperty("total", String.valueOf(shows.size()));
                rows.add(row);
            }
            return Db.list(found.size(), rows);
        });

        on("user/findCollectionShowById", req -> {
            JsonObject list = Db.byId("collection_show_list", req.p("id", ""));
            String viewer = req.uid();
            if (list == null) {
                throw new Fail(404, "晒单不存在或已被删除");
            }
            if ("1".equals(Db.s(list, "intimate")) && !Db.s(list, "user_id").equals(viewer)) {
                throw new Fail(403, "这是私密晒单");
            }
            JsonObject owner = Db.user(Db.s(list, "user_id"));
            JsonObject data = new JsonObject();
            for (String n : new String[]{"id", "user_id", "name", "introduction", "intimate"}) {
                data.addProperty(n, Db.s(list, n));
            }
            data.addProperty("face", url(Db.s(owner, "image")));
            data.addProperty("nickname", Db.s(owner, "nickname"));
            data.addProperty("rank", rank(owner));
            List<JsonObject> shows = listShows(list);
            JsonArray rows = new JsonArray();
            for (JsonObject show : Db.page(shows, req)) {
                rows.add(postRow(show, viewer));
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("totalRows", shows.size());
            rsp.add("list", rows);
            data.add("rspdata", rsp);
            return data;
        });

        on("user/saveOrUpdateCollectionShowList", req -> {
            String uid = req.needUser();
            String name = req.p("name", "").trim();
            if (name.isEmpty()) {
                throw new Fail(400, "请填写晒单标题");
            }
            JsonObject list;
            String id = req.p("id", "");
            if (id.isEmpty()) {
                list = new JsonObject();
                list.addProperty("id", Db.newId("collection_show_list"));
                list.addProperty("user_id", uid);
                list.addProperty("create_time", Db.now());
                Db.t("collection_show_list").add(list);
            } else {
                list = ownList(uid, id);
            }
            list.addProperty("name", name);
            list.addProperty("introduction", req.p("introduction", ""));
            list.addProperty("intimate", "1".equals(req.p("intimate")) ? "1" : "0");
            return Reply.ok(id.isEmpty() ? "创建成功" : "保存成功", idOf(list));
        });

        on("user/deleteCollectionShowListById", req -> {
            String uid = req.needUser();
            JsonObject list = ownList(uid, req.p("id", ""));
            Db.t("collection_show_list").remove(list);
            removeWhere("show_collect", "list_id", Db.s(list, "id"));
            return Reply.ok("删除成功", null);
        });

        on("user/deleteCollectionShows", req -> {
            String uid = req.needUser();
            Set<String> ids = strings(parse(req.p("ids", "")));
            if (ids.isEmpty()) {
                throw new Fail(400, "请选择要删除的晒记");
            }
            for (Iterator<JsonObject> it = Db.t("show_collect").iterator(); it.hasNext(); ) {
                JsonObject c = it.next();
                if (uid.equals(Db.s(c, "user_id")) && ids.contains(Db.s(c, "show_id"))) {
                    it.remove();
                }
            }
            return Reply.ok("删除成功", null);
        });

        // ---------- activities ----------
        on("showActivity/find", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : Db.t("show_activity")) {
                if (!"1".equals(req.p("if_put")) || "1".equals(Db.s(a, "if_put"))) {
                    found.add(a);
                }
            }
            found.sort((a, b) -> Db.s(b, "put_time").compareTo(Db.s(a, "put_time")));
            JsonArray rows = new JsonArray();
            for (JsonObject a : Db.page(found, req)) {
                JsonObject row = new JsonObject();
                for (String n : new String[]{"id", "topic", "item_name", "introduce", "end_time", "prize_name", "put_time"}) {
                    row.addProperty(n, Db.s(a, n));
                }
                row.addProperty("cover_pic", url(Db.s(a, "cover_pic")));
                row.addProperty("list_pic", url(Db.s(a, "list_pic")));
                int joined = 0;
                for (JsonObject show : Db.t("show")) {
                    if (published(show) && Db.s(a, "id").equals(Db.s(show, "activity_id"))) {
                        joined++;
                    }
                }
                row.addProperty("participate_num", String.valueOf(joined));
                row.addProperty("deadLine", String.valueOf(daysLeft(Db.s(a, "end_time"))));
                rows.add(row);
            }
            return Db.list(found.size(), rows);
        });

        on("showActivity/findById", req -> {
            JsonObject a = Db.byId("show_activity", req.p("id", ""));
            if (a == null) {
                throw new Fail(404, "活动不存在");
            }
            JsonObject data = new JsonObject();
            for (String n : new String[]{"id", "topic", "item_name", "introduce", "end_time", "prize_name"}) {
                data.addProperty(n, Db.s(a, n));
            }
            data.addProperty("cover_pic", url(Db.s(a, "cover_pic")));
            return data;
        });

        // ---------- nutrition mixes ----------
        on("collocation/findById", req -> {
            JsonObject mix = Db.byId("collocation", req.p("id", ""));
            if (mix == null) {
                throw new Fail(404, "搭配不存在");
            }
            JsonObject view = new JsonObject();
            view.addProperty("id", Db.newId("collocation_record"));
            view.addProperty("mac_id", req.p("mac_id", ""));
            view.addProperty("user_id", req.uid() == null ? "" : req.uid());
            view.addProperty("collocation_id", Db.s(mix, "id"));
            view.addProperty("create_time", Db.now());
            Db.t("collocation_record").add(view);
            JsonObject data = mixRow(mix);
            data.addProperty("reason", Db.s(mix, "reason"));
            data.addProperty("user_id", Db.s(mix, "user_id"));
            return data;
        });

        on("collocation/findForA", req -> {
            String author = req.p("user_id", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject mix : Db.newest(Db.t("collocation"), "create_time")) {
                if (author.isEmpty() || author.equals(Db.s(mix, "user_id"))) {
                    found.add(mix);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject mix : Db.page(found, req)) {
                rows.add(mixRow(mix));
            }
            return Db.list(found.size(), rows);
        });

        // ---------- tags ----------
        on("showItem/find", req -> {
            JsonArray classes = new JsonArray();
            for (JsonObject item : Db.t("show_item")) {
                if ("class".equals(Db.s(item, "kind"))) {
                    classes.add(Db.s(item, "name"));
                }
            }
            Map<String, Integer> all = new LinkedHashMap<>();
            Map<String, Integer> mine = new LinkedHashMap<>();
            String uid = req.uid();
            for (JsonObject show : Db.t("show")) {
                for (String tag : strings(show.get(published(show) ? "item" : "item_review"))) {
                    all.merge(tag, 1, Integer::sum);
                    if (uid != null && uid.equals(Db.s(show, "user_id"))) {
                        mine.merge(tag, 1, Integer::sum);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("classItem", classes);
            data.add("commonlyItem", top(mine, 8));
            data.add("hotItem", top(all, 8));
            return data;
        });
    }

    // ======================= helpers =======================

    /** Registers an endpoint whose seeded pictures are in place first (the tables are seeded afresh on a reset). */
    private void on(String path, StubServer.Handler handler) {
        s.on(path, req -> {
            seedFiles();
            return handler.handle(req);
        });
    }

    /** Placeholder pictures for the seeded posts, activities, mixes and avatars, and absolute URLs in the seed rows. */
    private void seedFiles() {
        Color[] colors = {new Color(246, 178, 107), new Color(147, 196, 125), new Color(111, 168, 220), new Color(224, 102, 102), new Color(255, 217, 102)};
        int i = 0;
        for (String table : new String[]{"show", "show_activity", "collocation", "users"}) {
            for (JsonObject row : Db.t(table)) {
                for (String field : new String[]{"cover_pic", "cover_pic_review", "list_pic", "image"}) {
                    placeholder(row, field, colors[i++ % colors.length]);
                }
                for (String field : new String[]{"content", "content_review", "goodsList"}) {
                    if (row.has(field) && row.get(field).isJsonArray()) {
                        for (JsonElement e : row.getAsJsonArray(field)) {
                            placeholder(e.getAsJsonObject(), "img".equals(Db.s(e.getAsJsonObject(), "type")) ? "value" : "pic_url", colors[i++ % colors.length]);
                        }
                    }
                }
            }
        }
    }

    private void placeholder(JsonObject row, String field, Color color) {
        String path = Db.s(row, field);
        if (path.startsWith("files/")) {
            if (!Db.files.containsKey(path.substring(6))) {
                Db.files.put(path.substring(6), CoreApi.placeholderPng(color));
            }
            row.addProperty(field, s.url() + path);
        }
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : s.url() + path;
    }

    private static boolean published(JsonObject show) {
        return "2".equals(Db.s(show, "status")) || ("".equals(Db.s(show, "status")) && "2".equals(Db.s(show, "is_review")));
    }

    private static Set<String> tokens(String pipes) {
        Set<String> out = new HashSet<>();
        for (String t : pipes.split("\\|")) {
            if (!t.trim().isEmpty()) {
                out.add(t.trim());
            }
        }
        return out;
    }

    /** Type tokens: "1" the recommended posts, otherwise the post's type (2 goods, 31/32/33 meals). */
    private static boolean matchesType(JsonObject show, Set<String> types) {
        String type = Db.s(show, "show_type").isEmpty() ? Db.s(show, "type") : Db.s(show, "show_type");
        return types.contains(type) || (types.contains("1") && "1".equals(Db.s(show, "recommend")));
    }




    /** One page of posts, newest first; with nullWhenNone an empty result has rows null (the app's "no result"). */
    private JsonObject postPage(List<JsonObject> found, Req req, String viewer, boolean nullWhenNone) {
        found = Db.newest(found, "create_time");
        JsonArray rows = new JsonArray();
        for (JsonObject show : Db.page(found, req)) {
            rows.add(postRow(show, viewer));
        }
        return Db.list(found.size(), found.isEmpty() && nullWhenNone ? null : rows);
    }

    private JsonObject rowsOrNull(List<JsonObject> shows, String viewer, int total) {
        JsonArray rows = new JsonArray();
        for (JsonObject show : shows) {
            rows.add(postRow(show, viewer));
        }
        return Db.list(total, shows.isEmpty() ? null : rows);
    }

    /** A post as the lists show it (Bleachery_ContentBean rows), counts and flags computed. */
    private JsonObject postRow(JsonObject show, String viewer) {
        String id = Db.s(show, "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("user_id", Db.s(show, "user_id"));
        row.addProperty("title", Db.s(show, "title"));
        row.addProperty("title_review", Db.s(show, "title_review"));
        row.addProperty("cover_pic", url(Db.s(show, "cover_pic")));
        row.addProperty("cover_pic_review", url(Db.s(show, "cover_pic_review")));
        row.addProperty("nickname", Db.s(Db.user(Db.s(show, "user_id")), "nickname"));
        row.addProperty("label", Db.s(show, "label"));
        row.addProperty("if_essence", Db.s(show, "if_essence").isEmpty() ? "0" : Db.s(show, "if_essence"));
        row.addProperty("praise_num_weight", String.valueOf(num(Db.s(show, "praise_num_weight"))));
        row.addProperty("prise_num", String.valueOf(praiseCount(id)));
        row.addProperty("collect_num_weight", String.valueOf(num(Db.s(show, "collect_num_weight"))));
        row.addProperty("collect_num", String.valueOf(collectCount(id)));
        row.addProperty("is_praise", praised(viewer, id, "0", "") ? "1" : "0");
        row.addProperty("is_collect", collected(viewer, id) ? "1" : "0");
        row.addProperty("is_review", Db.s(show, "is_review"));
        row.addProperty("show_type", Db.s(show, "show_type"));
        row.addProperty("create_time", Db.s(show, "create_time"));
        return row;
    }

    private JsonObject mixRow(JsonObject mix) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Db.s(mix, "id"));
        row.addProperty("title", Db.s(mix, "title"));
        row.addProperty("list_pic", url(Db.s(mix, "list_pic")));
        return row;
    }

    /** Rich-text rows with image values made absolute. */
    private JsonArray images(JsonElement content) {
        JsonArray out = new JsonArray();
        if (content != null && content.isJsonArray()) {
            for (JsonElement e : content.getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if ("img".equals(Db.s(row, "type"))) {
                    row.addProperty("value", url(Db.s(row, "value")));
                }
                out.add(row);
            }
        }
        return out;
    }

    private static String cover(JsonObject show) {
        return Db.s(show, "cover_pic").isEmpty() ? Db.s(show, "cover_pic_review") : Db.s(show, "cover_pic");
    }

    /** The posts collected into a list, newest collected first (deleted posts left out). */
    private static List<JsonObject> listShows(JsonObject list) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject c : Db.t("show_collect")) {
            if (Db.s(list, "id").equals(Db.s(c, "list_id"))) {
                entries.add(c);
            }
        }
        List<JsonObject> shows = new ArrayList<>();
        for (JsonObject c : Db.newest(entries, "create_time")) {
            JsonObject show = Db.byId("show", Db.s(c, "show_id"));
            if (show != null) {
                shows.add(show);
            }
        }
        return shows;
    }

    private static JsonObject ownList(String uid, String id) {
        JsonObject list = Db.byId("collection_show_list", id);
        if (list == null) {
            throw new Fail(404, "晒单不存在或已被删除");
        }
        if (!uid.equals(Db.s(list, "user_id"))) {
            throw new Fail(403, "只能修改自己的晒单");
        }
        return list;
    }

    /** {show_id, type, comment_id} of a like request. */
    private static String[] praiseTarget(Req req) {
        String id = req.p("id", "");
        if ("1".equals(req.p("type"))) {
            JsonObject c = Db.byId("show_comment", id);
            if (c == null) {
                throw new Fail(404, "评论已被删除");
            }
            return new String[]{Db.s(c, "show_id"), "1", id};
        }
        if (Db.byId("show", id) == null) {
            throw new Fail(404, "晒记不存在或已被删除");
        }
        return new String[]{id, "0", ""};
    }

    private static JsonObject praiseData(String[] target) {
        JsonObject data = new JsonObject();
        data.addProperty("praise_num", String.valueOf("1".equals(target[1]) ? commentPraiseCount(target[2]) : praiseCount(target[0])));
        return data;
    }

    private static boolean isPraise(JsonObject p, String uid, String showId, String type, String commentId) {
        boolean comment = "1".equals(Db.s(p, "type")) || !Db.s(p, "comment_id").isEmpty();
        return uid.equals(Db.s(p, "user_id")) && ("1".equals(type)
                ? comment && commentId.equals(Db.s(p, "comment_id"))
                : !comment && showId.equals(Db.s(p, "show_id")));
    }

    private static boolean praised(String uid, String showId, String type, String commentId) {
        if (uid == null) {
            return false;
        }
        for (JsonObject p : Db.t("show_praise")) {
            if (isPraise(p, uid, showId, type, commentId)) {
                return true;
            }
        }
        return false;
    }

    private static int praiseCount(String showId) {
        int n = 0;
        for (JsonObject p : Db.t("show_praise")) {
            if (showId.equals(Db.s(p, "show_id")) && !"1".equals(Db.s(p, "type")) && Db.s(p, "comment_id").isEmpty()) {
                n++;
            }
        }
        return n;
    }

    private static int commentPraiseCount(String commentId) {
        return CoreApi.count(Db.t("show_praise"), "comment_id", commentId);
    }

    private static boolean collected(String uid, String showId) {
        if (uid == null) {
            return false;
        }
        for (JsonObject c : Db.t("show_collect")) {
            if (uid.equals(Db.s(c, "user_id")) && showId.equals(Db.s(c, "show_id"))) {
                return true;
            }
        }
        return false;
    }

    private static int collectCount(String showId) {
        Set<String> users = new HashSet<>();
        for (JsonObject c : Db.t("show_collect")) {
            if (showId.equals(Db.s(c, "show_id"))) {
                users.add(Db.s(c, "user_id"));
            }
        }
        return users.size();
    }



    private static String rank(JsonObject user) {
        return Db.s(user, "rank").isEmpty() ? "0" : Db.s(user, "rank");
    }

    /** Counts a searched word for the hot words (first page of a search only). */
    private static void countSearch(String word, int page) {
        if (page != 1) {
            return;
        }
        for (JsonObject w : Db.t("show_search_word")) {
            if (word.equals(Db.s(w, "name"))) {
                w.addProperty("count", String.valueOf(num(Db.s(w, "count")) + 1));
                return;
            }
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", Db.newId("show_search_word"));
        w.addProperty("name", word);
        w.addProperty("count", "1");
        Db.t("show_search_word").add(w);
    }

    /** Whole days from now to the end time; 0 or less once it has passed. */
    private static long daysLeft(String end) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end);
            long ms = date.getTime() - System.currentTimeMillis();
            return ms <= 0 ? 0 : ms / 86400000L + 1;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static JsonArray top(Map<String, Integer> counts, int n) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(n, entries.size()))) {
            out.add(e.getKey());
        }
        return out;
    }

    private static Set<String> strings(JsonElement array) {
        Set<String> out = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    out.add(e.getAsString());
                }
            }
        }
        return out;
    }

    private static JsonElement parse(String json) {
        try {
            return new JsonParser().parse(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void removeWhere(String table, String field, String value) {
        for (Iterator<JsonObject> it = Db.t(table).iterator(); it.hasNext(); ) {
            if (value.equals(Db.s(it.next(), field))) {
                it.remove();
            }
        }
    }

    private static JsonObject idOf(JsonObject row) {
        JsonObject data = new JsonObject();
        data.addProperty("id", Db.s(row, "id"));
        return data;
    }


    private static int num(String n) {
        try {
            return Integer.parseInt(n.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
