// Stand-in for the app's server: the "my" tab (own profile and its changes, password, third-party
// binding, gold: sign-in, tasks, invite codes, share rewards, history and the gold store page,
// feedback, follows/fans/recommendations, the collected posts, mixes, diseases and news).
// Tables: users (profile fields plus reward flags, invited_by, qq_uid/wx_uid/wb_uid, province_id,
// city_id, district_id, recommend_from), credits_record, feedback,
// area_province/area_city/area_district (the same rows as the app's Area.db); read: follow, show,
// show_collect, collection, collocation, news.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MyApi implements Api {
    private static final int SHARES_A_DAY = 3;
    private StubServer s;

    @Override
    public void register(StubServer server) {
        s = server;

        // ---------- own profile ----------
        s.on("user/ownInfo", req -> {
            JsonObject u = Db.user(req.needUser());
            JsonObject data = new JsonObject();
            for (String n : new String[]{"nickname", "phone", "birthday", "signature", "wx_uid", "wb_uid", "qq_uid"}) {
                data.addProperty(n, Db.s(u, n));
            }
            data.addProperty("gender", genderName(Db.s(u, "gender")));
            data.addProperty("address", Db.s(u, "city"));
            data.addProperty("image", url(Db.s(u, "image")));
            data.addProperty("password_exist", Db.s(u, "password").isEmpty() ? "0" : "1");
            return data;
        });

        s.on("user/updateInfo", req -> {
            String uid = req.needUser();
            JsonObject u = Db.user(uid);
            boolean phoneChanged = false;
            if (req.p("nickname") != null) {
                String nickname = req.p("nickname").trim();
                if (nickname.isEmpty() || nickname.length() > 10) {
                    throw new Fail(400, "昵称长度为1-10位");
                }
                JsonObject other = byField("nickname", nickname);
                if (other != null && other != u) {
                    throw new Fail(400, "该昵称已被使用");
                }
                u.addProperty("nickname", nickname);
            } else if (req.p("signature") != null) {
                String signature = req.p("signature").trim();
                if (signature.length() > 20) {
                    throw new Fail(400, "个性签名长度不能超过20位");
                }
                u.addProperty("signature", signature);
            } else if (req.p("gender") != null) {
                if (!"0".equals(req.p("gender")) && !"1".equals(req.p("gender"))) {
                    throw new Fail(400, "性别不正确");
                }
                u.addProperty("gender", req.p("gender"));
            } else if (req.p("birthday") != null) {
                String birthday = req.p("birthday");
                if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}") || birthday.compareTo(Db.now().substring(0, 10)) > 0) {
                    throw new Fail(400, "生日不正确");
                }
                u.addProperty("birthday", birthday);
            } else if (req.p("phone") != null) {
                String phone = req.p("phone").trim();
                if (!phone.matches("1[3-9]\\d{9}")) {
                    throw new Fail(400, "电话号码格式不正确");
                }
                JsonObject other = byField("phone", phone);
                if (other != null && other != u) {
                    throw new Fail(400, "该手机号已被其他账号使用");
                }
                u.addProperty("phone", phone);
                phoneChanged = true;
            } else if (req.p("province_id") != null) {
                u.addProperty("city", address(req.p("province_id"), req.p("city_id", ""), req.p("district_id", "")));
                u.addProperty("province_id", req.p("province_id"));
                u.addProperty("city_id", req.p("city_id", ""));
                u.addProperty("district_id", req.p("district_id", ""));
            } else {
                throw new Fail(400, "没有要修改的信息");
            }
            JsonObject data = new JsonObject();
            boolean basic = !"1".equals(Db.s(u, "reward_basic"));
            for (String n : new String[]{"nickname", "signature", "gender", "birthday", "city"}) {
                basic &= !Db.s(u, n).isEmpty();
            }
            if (basic) {
                u.addProperty("reward_basic", "1");
                addCredits(uid, 20, "完善个人资料", "basic");
            }
            boolean contact = phoneChanged && !"1".equals(Db.s(u, "reward_contact"));
            if (contact) {
                u.addProperty("reward_contact", "1");
                addCredits(uid, 20, "填写手机号", "contact");
            }
            data.addProperty("if_reward_basic", basic ? "1" : "0");
            data.addProperty("if_reward_contact", contact ? "1" : "0");
            return Reply.ok("修改成功", data);
        });

        s.on("user/uploadFace", req -> {
            String uid = req.needUser();
            String face = req.p("face", "");
            if (!face.startsWith("http") || face.endsWith("null")) {
                throw new Fail(400, "头像上传失败");
            }
            JsonObject u = Db.user(uid);
            u.addProperty("image", face);
            if (!"1".equals(Db.s(u, "reward_face"))) {
                u.addProperty("reward_face", "1");
                addCredits(uid, 20, "上传头像", "face");
            }
            JsonObject data = new JsonObject();
            data.addProperty("image", face);
            return Reply.ok("头像修改成功", data);
        });

        s.on("user/bind", req -> {
            String uid = req.needUser();
            String field;
            switch (req.p("type", "")) {
                case "1":
                    field = "qq_uid";
                    break;
                case "2":
                    field = "wx_uid";
                    break;
                case "3":
                    field = "wb_uid";
                    break;
                default:
                    throw new Fail(400, "不支持的绑定方式");
            }
            String uuid = req.p("uuid", "");
            if (uuid.isEmpty() || "null".equals(uuid)) {
                throw new Fail(400, "授权失败");
            }
            JsonObject other = byField(field, uuid);
            if (other != null && !uid.equals(Db.s(other, "id"))) {
                throw new Fail(400, "该账号已绑定其他用户");
            }
            Db.user(uid).addProperty(field, uuid);
            return Reply.ok("绑定成功", new JsonObject());
        });

        s.on("user/addPwd", req -> {
            JsonObject u = Db.user(req.needUser());
            if (!Db.s(u, "password").isEmpty()) {
                throw new Fail(400, "已经设置过密码");
            }
            u.addProperty("password", checkPassword(req.p("password", "")));
            return Reply.ok("设置密码成功", new JsonObject());
        });

        s.on("user/modifyPwd", req -> {
            JsonObject u = Db.user(req.needUser());
            if (!Db.s(u, "password").equals(req.p("old_password", ""))) {
                throw new Fail(400, "原密码错误");
            }
            u.addProperty("password", checkPassword(req.p("new_password", "")));
            return Reply.ok("密码修改成功", new JsonObject());
        });

        // ---------- gold ----------
        s.on("user/credits/signin", req -> {
            String uid = req.needUser();
            JsonObject u = Db.user(uid);
            if (today(uid, "signin") == 0) {
                addCredits(uid, 5, "每日签到", "signin");
            }
            if (CoreApi.count(Db.t("show"), "user_id", uid) > 0 && !"1".equals(Db.s(u, "reward_post"))) {
                u.addProperty("reward_post", "1");
                addCredits(uid, 20, "发布一条晒记", "post");
            }
            JsonArray novice = new JsonArray();
            novice.add(task("发布一条晒记", 20, CoreApi.count(Db.t("show"), "user_id", uid) > 0));
            novice.add(task("上传头像", 20, !Db.s(u, "image").isEmpty()));
            novice.add(task("填写你的手机号", 20, !Db.s(u, "phone").isEmpty()));
            novice.add(task("填写邀请码", 100, !Db.s(u, "invited_by").isEmpty()));
            JsonArray daily = new JsonArray();
            daily.add(task("意见反馈", 10, today(uid, "feedback") > 0));
            daily.add(task("每日签到(进入任务页自动签到)", 5, today(uid, "signin") > 0));
            daily.add(task("分享内容(每日最多" + SHARES_A_DAY + "次)", 10, today(uid, "share") >= SHARES_A_DAY));
            JsonObject taskMap = new JsonObject();
            taskMap.add("noviceResults", novice);
            taskMap.add("dailyResults", daily);
            JsonObject data = new JsonObject();
            data.add("taskMap", taskMap);
            data.addProperty("credits", Db.s(u, "credits"));
            return data;
        });

        s.on("user/credits/invited", req -> {
            String uid = req.needUser();
            JsonObject u = Db.user(uid);
            String code = req.p("inviteCode", "").trim();
            JsonObject inviter = null;
            for (JsonObject other : Db.t("users")) {
                if (!code.isEmpty() && code.equalsIgnoreCase(Db.s(other, "inviteCode"))) {
                    inviter = other;
                }
            }
            if (inviter == null) {
                throw new Fail(400, "邀请码不存在");
            }
            if (inviter == u) {
                throw new Fail(400, "不能填写自己的邀请码");
            }
            if (!Db.s(u, "invited_by").isEmpty()) {
                throw new Fail(400, "您已经填写过邀请码");
            }
            u.addProperty("invited_by", Db.s(inviter, "id"));
            addCredits(uid, 100, "填写邀请码", "invited");
            addCredits(Db.s(inviter, "id"), 100, "邀请好友" + Db.s(u, "nickname"), "invite");
            return Reply.ok("恭喜获得100金币", new JsonObject());
        });

        s.on("user/credits/share", req -> {
            String uid = req.needUser();
            if (today(uid, "share") >= SHARES_A_DAY) {
                throw new Fail(400, "今天的分享奖励已经领完了");
            }
            addCredits(uid, 10, "分享", "share");
            JsonObject data = new JsonObject();
            data.addProperty("credits", Db.s(Db.user(uid), "credits"));
            return data;
        });

        s.on("user/creditsRecord", req -> {
            String uid = req.needUser();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : Db.t("credits_record")) {
                if (uid.equals(Db.s(r, "user_id"))) {
                    mine.add(r);
                }
            }
            mine = Db.newest(mine, "time");
            JsonArray rows = new JsonArray();
            for (JsonObject r : Db.page(mine, req)) {
                JsonObject row = new JsonObject();
                row.addProperty("credits", Db.s(r, "credits"));
                row.addProperty("description", Db.s(r, "description"));
                row.addProperty("time", Db.s(r, "time"));
                rows.add(row);
            }
            return Db.list(mine.size(), rows);
        });

        // the gold store: a page of this server, for the session user, with the redirect it was asked for
        s.on("user/fetchDuiba", req -> {
            String uid = req.needUser();
            String url = s.url() + "duiba/mall?uid=" + uid;
            String redirect = req.p("redirect", "");
            if (redirect.startsWith(s.url() + "duiba/")) {
                url = redirect;
            }
            return url;
        });

        // the store itself is an outside commerce service: a plain page that calls what the app's duiba_app object handles
        s.get("duiba/mall", req -> {
            JsonObject u = Db.user(req.p("uid", ""));
            return storePage("金币商城", "<button onclick=\"duiba_app.login()\">登录</button>"
                    + "<input id=\"code\"><button onclick=\"duiba_app.copyCode(document.getElementById('code').value)\">复制券码</button>"
                    + "<button onclick=\"duiba_app.share(location.href, '', document.title, '')\">分享</button>"
                    + "<button onclick=\"duiba_app.localRefresh('" + (u == null ? "0" : Db.s(u, "credits")) + "')\">刷新金币</button>");
        });

        s.on("feedback/save", req -> {
            String uid = req.uid();
            String content = req.p("content", "").trim();
            if (content.isEmpty()) {
                throw new Fail(400, "意见不能为空");
            }
            String image = req.p("image", "");
            JsonObject row = new JsonObject();
            row.addProperty("id", Db.newId("feedback"));
            row.addProperty("user_id", uid == null ? "" : uid);
            row.addProperty("version", req.p("version", ""));
            row.addProperty("content", content);
            row.addProperty("contact", req.p("contact", ""));
            // a picture only when one was uploaded (the app sends an empty image without one)
            row.addProperty("image", image.startsWith("http") && !image.endsWith("null") ? image : "");
            row.addProperty("create_time", Db.now());
            Db.t("feedback").add(row);
            if (uid != null && today(uid, "feedback") == 0) {
                addCredits(uid, 10, "意见反馈", "feedback");
            }
            return Reply.ok("提交成功", new JsonObject());
        });

        // ---------- follows, fans, recommendations ----------
        s.on("user/followPage", req -> {
            String owner = owner(req);
            List<String> ids = new ArrayList<>();
            for (JsonObject f : Db.newest(Db.t("follow"), "create_time")) {
                if (owner.equals(Db.s(f, "user_id"))) {
                    ids.add(Db.s(f, "follow_id"));
                }
            }
            return userPage(ids, req);
        });

        s.on("user/fansPage", req -> {
            String owner = owner(req);
            List<String> ids = new ArrayList<>();
            for (JsonObject f : Db.newest(Db.t("follow"), "create_time")) {
                if (owner.equals(Db.s(f, "follow_id"))) {
                    ids.add(Db.s(f, "user_id"));
                }
            }
            return userPage(ids, req);
        });

        s.on("user/recommend", req -> {
            String viewer = req.uid() != null ? req.uid() : owner(req);
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonObject u : Db.t("users")) {
                String id = Db.s(u, "id");
                if (!id.equals(viewer) && "0".equals(Db.followState(viewer, id))) {
                    candidates.add(u);
                }
            }
            candidates.sort((a, b) -> {
                int c = Integer.compare(fans(Db.s(b, "id")), fans(Db.s(a, "id")));
                return c != 0 ? c : Long.compare(num(Db.s(a, "id")), num(Db.s(b, "id")));
            });
            JsonArray rows = new JsonArray();
            // where this viewer's "换一批" goes on from, kept with the user so that a reseed starts it again
            JsonObject me = Db.user(viewer);
            int from = me == null ? 0 : (int) num(Db.s(me, "recommend_from"));
            for (int i = 0; i < Math.min(3, candidates.size()); i++) {
                rows.add(userRow(candidates.get((from + i) % candidates.size()), viewer));
            }
            if (me != null) {
                me.addProperty("recommend_from", String.valueOf(candidates.isEmpty() ? 0 : (from + 3) % candidates.size()));
            }
            return Db.list(candidates.size(), rows);
        });

        // ---------- collections ----------
        s.on("user/collectionFind", req -> {
            String owner = owner(req);
            String type = req.p("type", "");
            List<JsonObject> found = collections(owner, type);
            JsonArray rows = new JsonArray();
            for (JsonObject c : Db.page(found, req)) {
                JsonObject row = new JsonObject();
                String target = Db.s(c, "target_id");
                row.addProperty("collect_id", target);
                row.addProperty("name", Db.s(c, "title"));
                if ("2".equals(type)) {
                    JsonObject condition = Db.byId("condition", target);
                    row.addProperty("subject_id", Db.s(condition, "subject_id"));
                    if (Db.s(c, "title").isEmpty()) {
                        row.addProperty("name", Db.s(condition, "name"));
                    }
                } else if ("4".equals(type)) {
                    JsonObject news = Db.byId("news", target);
                    if (Db.s(c, "title").isEmpty()) {
                        row.addProperty("name", Db.s(news, "title"));
                    }
                    row.addProperty("readCount", Db.s(news, "read_count").isEmpty() ? "0" : Db.s(news, "read_count"));
                    row.addProperty("image", url(Db.s(news, "picture")));
                }
                rows.add(row);
            }
            return listOrNull(found.size(), rows);
        });

        s.on("user/findCollectionShow", req -> {
            String owner = owner(req);
            Set<String> ids = new LinkedHashSet<>();
            List<JsonObject> marks = new ArrayList<>();
            for (JsonObject c : Db.t("show_collect")) {
                if (owner.equals(Db.s(c, "user_id"))) {
                    marks.add(c);
                }
            }
            for (JsonObject c : Db.newest(marks, "create_time")) {
                ids.add(Db.s(c, "show_id"));
            }
            for (JsonObject c : collections(owner, "5")) {
                ids.add(Db.s(c, "target_id"));
            }
            List<JsonObject> shows = new ArrayList<>();
            for (String id : ids) {
                if (Db.byId("show", id) != null) {
                    shows.add(Db.byId("show", id));
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject show : Db.page(shows, req)) {
                rows.add(showRow(show, req.uid()));
            }
            return listOrNull(shows.size(), rows);
        });

        s.on("user/findCollectionCollocation", req -> {
            String owner = owner(req);
            List<JsonObject> found = collections(owner, "6");
            JsonArray rows = new JsonArray();
            for (JsonObject c : Db.page(found, req)) {
                JsonObject mix = Db.byId("collocation", Db.s(c, "target_id"));
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(c, "target_id"));
                row.addProperty("title", mix != null ? Db.s(mix, "title") : Db.s(c, "title"));
                row.addProperty("list_pic", url(Db.s(mix, "list_pic")));
                rows.add(row);
            }
            return listOrNull(found.size(), rows);
        });
    }

    // ---------- helpers ----------

    /** The user a list is about: the user_id sent, else the session user. */
    private static String owner(Req req) {
        String owner = req.p("user_id", "");
        return owner.isEmpty() || "null".equals(owner) ? req.needUser() : owner;
    }

    private JsonObject userPage(List<String> ids, Req req) {
        JsonArray rows = new JsonArray();
        for (String id : Db.page(ids, req)) {
            JsonObject u = Db.user(id);
            if (u != null) {
                rows.add(userRow(u, req.uid()));
            }
        }
        return listOrNull(ids.size(), rows);
    }

    /** A user as UserFansOrFollowsBean rows show it; is_follow is the viewer's relation to the user. */
    private JsonObject userRow(JsonObject u, String viewer) {
        String id = Db.s(u, "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("image", url(Db.s(u, "image")));
        row.addProperty("nickname", Db.s(u, "nickname"));
        row.addProperty("showNum", String.valueOf(CoreApi.count(Db.t("show"), "user_id", id)));
        row.addProperty("fans_num", String.valueOf(fans(id)));
        row.addProperty("is_follow", Db.followState(viewer, id));
        row.addProperty("signature", Db.s(u, "signature"));
        row.addProperty("rank", Db.s(u, "rank").isEmpty() ? "0" : Db.s(u, "rank"));
        return row;
    }

    /** A post as Bleachery_ContentBean rows show it, counts and flags computed. */
    private JsonObject showRow(JsonObject show, String viewer) {
        String id = Db.s(show, "id");
        JsonObject row = new JsonObject();
        for (String n : new String[]{"id", "user_id", "title", "title_review", "label", "is_review", "show_type", "create_time"}) {
            row.addProperty(n, Db.s(show, n));
        }
        row.addProperty("cover_pic", url(Db.s(show, "cover_pic")));
        row.addProperty("cover_pic_review", url(Db.s(show, "cover_pic_review")));
        row.addProperty("nickname", Db.s(Db.user(Db.s(show, "user_id")), "nickname"));
        row.addProperty("if_essence", Db.s(show, "if_essence").isEmpty() ? "0" : Db.s(show, "if_essence"));
        row.addProperty("praise_num_weight", String.valueOf(num(Db.s(show, "praise_num_weight"))));
        row.addProperty("collect_num_weight", String.valueOf(num(Db.s(show, "collect_num_weight"))));
        int praises = 0;
        boolean praised = false;
        for (JsonObject p : Db.t("show_praise")) {
            if (id.equals(Db.s(p, "show_id")) && Db.s(p, "comment_id").isEmpty() && !"1".equals(Db.s(p, "type"))) {
                praises++;
                praised |= Db.s(p, "user_id").equals(viewer);
            }
        }
        Set<String> collectors = new LinkedHashSet<>();
        for (JsonObject c : Db.t("show_collect")) {
            if (id.equals(Db.s(c, "show_id"))) {
                collectors.add(Db.s(c, "user_id"));
            }
        }
        row.addProperty("prise_num", String.valueOf(praises));
        row.addProperty("collect_num", String.valueOf(collectors.size()));
        row.addProperty("is_praise", praised ? "1" : "0");
        row.addProperty("is_collect", viewer != null && collectors.contains(viewer) ? "1" : "0");
        return row;
    }

    /** The "collection" rows of a user and type, newest first. */
    private static List<JsonObject> collections(String uid, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : Db.t("collection")) {
            if (uid.equals(Db.s(c, "user_id")) && type.equals(Db.s(c, "type"))) {
                found.add(c);
            }
        }
        return Db.newest(found, "create_time");
    }



    private static int fans(String uid) {
        return CoreApi.count(Db.t("follow"), "follow_id", uid);
    }

    /** Adds (or takes, when negative) credits and records it; kind marks the record for the task checks. */
    private static void addCredits(String uid, int credits, String description, String kind) {
        JsonObject u = Db.user(uid);
        u.addProperty("credits", String.valueOf(num(Db.s(u, "credits")) + credits));
        JsonObject r = new JsonObject();
        r.addProperty("id", Db.newId("credits_record"));
        r.addProperty("user_id", uid);
        r.addProperty("credits", (credits > 0 ? "+" : "") + credits);
        r.addProperty("description", description);
        r.addProperty("kind", kind);
        r.addProperty("time", Db.now());
        Db.t("credits_record").add(r);
    }

    /** How many records of a kind the user got today. */
    private static int today(String uid, String kind) {
        String day = Db.now().substring(0, 10);
        int n = 0;
        for (JsonObject r : Db.t("credits_record")) {
            if (uid.equals(Db.s(r, "user_id")) && kind.equals(Db.s(r, "kind")) && Db.s(r, "time").startsWith(day)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject task(String title, int credit, boolean done) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("credit", "+" + credit);
        t.addProperty("status", done ? "1" : "0");
        return t;
    }

    private static String checkPassword(String password) {
        if (!password.matches("[0-9A-Za-z]{8,16}")) {
            throw new Fail(400, "密码由8-16位数字或者字母组成");
        }
        return password;
    }

    private static String genderName(String gender) {
        return "1".equals(gender) ? "男" : "0".equals(gender) || "2".equals(gender) ? "女" : "";
    }

    /** The address as the app composes it: the province alone for 32/33/34, else province, city and district. */
    private static String address(String provinceId, String cityId, String districtId) {
        JsonObject province = Db.byId("area_province", provinceId);
        if (province == null) {
            throw new Fail(400, "城市不正确");
        }
        if ("32".equals(provinceId) || "33".equals(provinceId) || "34".equals(provinceId)) {
            return Db.s(province, "name");
        }
        JsonObject city = Db.byId("area_city", cityId);
        JsonObject district = Db.byId("area_district", districtId);
        if (city == null || district == null || !provinceId.equals(Db.s(city, "parent_id")) || !cityId.equals(Db.s(district, "parent_id"))) {
            throw new Fail(400, "城市不正确");
        }
        return Db.s(province, "name") + Db.s(city, "name") + Db.s(district, "name");
    }

    private static JsonObject byField(String field, String value) {
        for (JsonObject u : Db.t("users")) {
            if (value.equals(Db.s(u, field))) {
                return u;
            }
        }
        return null;
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : s.url() + path;
    }




    /** data {total, rows}; rows null when there is nothing at all (the app then shows its "no result" view). */
    private static JsonObject listOrNull(int total, JsonArray rows) {
        return Db.list(total, total == 0 ? null : rows);
    }

    private static long num(String n) {
        try {
            return Long.parseLong(n.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }


    private static String storePage(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
                + body + "</body></html>";
    }
}
