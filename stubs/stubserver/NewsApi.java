// Stand-in for the app's server: the news tab (article lists by category, related news, the
// article page on NEWS_URL, comments with replies and likes). Tables: news, news_comment,
// news_comment_praise.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsApi implements Api {

    @Override
    public void register(StubServer s) {
        // each article's picture: a plain placeholder, its colour by category
        for (JsonObject news : Db.t("news")) {
            String pic = Db.s(news, "picture");
            if (pic.startsWith("files/")) {
                Db.files.put(pic.substring("files/".length()), CoreApi.placeholderPng(colorOf(Db.s(news, "type"))));
            }
        }

        s.on("news/find", req -> {
            String title = req.p("title", "");
            String type = req.p("type", "");
            String status = req.p("status", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject news : Db.t("news")) {
                if ((type.isEmpty() || type.equals(Db.s(news, "type")))
                        && (status.isEmpty() || status.equals(Db.s(news, "status")))
                        && (title.isEmpty() || Db.s(news, "title").contains(title))
                        && (!"1".equals(req.p("recommend")) || "1".equals(Db.s(news, "recommend")))) {
                    found.add(news);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject news : Db.page(newestFirst(found), req.i("page", 1), req.i("rows", 20))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(news, "id"));
                row.addProperty("title", Db.s(news, "title"));
                row.addProperty("read_count", Db.s(news, "read_count"));
                row.addProperty("picture", CoreApi.absolute(s, Db.s(news, "picture")));
                row.addProperty("comment_no", String.valueOf(CoreApi.count(Db.t("news_comment"), "information_id", Db.s(news, "id"))));
                rows.add(row);
            }
            return Db.list(found.size(), rows);
        });

        s.on("news/fetchMore", req -> {
            String condition = req.p("condition_id", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject news : Db.t("news")) {
                if (condition.equals(Db.s(news, "condition_id")) && "1".equals(Db.s(news, "status"))) {
                    found.add(news);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject news : Db.page(newestFirst(found), req.i("page", 1), req.i("rows", 20))) {
                JsonObject row = new JsonObject();
                row.addProperty("name", Db.s(news, "title"));
                row.addProperty("refurl", Db.s(news, "id"));
                rows.add(row);
            }
            return Db.list(found.size(), rows);
        });

        s.on("comment/getCount", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(CoreApi.count(Db.t("news_comment"), "information_id", req.p("information_id", ""))));
            return data;
        });

        s.on("comment/get", req -> {
            String viewer = req.p("user_id", req.uid() == null ? "" : req.uid());
            List<JsonObject> found = comments(req.p("information_id", ""));
            JsonArray rows = new JsonArray();
            for (JsonObject c : Db.page(found, req.i("page", 1), req.i("size", 20))) {
                JsonObject user = Db.user(Db.s(c, "user_id"));
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(c, "id"));
                row.addProperty("user_name", Db.s(user, "nickname"));
                row.addProperty("user_image", Db.s(user, "image").isEmpty() ? "" : CoreApi.absolute(s, Db.s(user, "image")));
                row.addProperty("content", Db.s(c, "content"));
                row.addProperty("comment_date", Db.s(c, "create_time"));
                row.addProperty("praise", String.valueOf(CoreApi.count(Db.t("news_comment_praise"), "comment_id", Db.s(c, "id"))));
                row.addProperty("ifpraise", praised(Db.s(c, "id"), viewer) ? "1" : "0");
                row.addProperty("parent_content", Db.s(c, "parent_content"));
                row.addProperty("infomation_id", Db.s(c, "information_id"));
                rows.add(row);
            }
            return Db.list(found.size(), rows);
        });

        s.on("comment/save", req -> {
            String uid = user(req);
            String newsId = req.p("information_id", "");
            if (Db.byId("news", newsId) == null) {
                throw new Fail(404, "资讯不存在");
            }
            String content = req.p("content", "").trim();
            if (content.isEmpty()) {
                throw new Fail(400, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", Db.newId("news_comment"));
            c.addProperty("information_id", newsId);
            c.addProperty("user_id", uid);
            c.addProperty("content", content);
            if ("1".equals(req.p("type"))) {
                JsonObject parent = Db.byId("news_comment", req.p("comment_id"));
                if (parent == null) {
                    throw new Fail(404, "回复的评论不存在");
                }
                c.addProperty("parent_id", Db.s(parent, "id"));
                c.addProperty("parent_content", Db.s(parent, "content"));
            } else {
                c.addProperty("parent_id", "");
                c.addProperty("parent_content", "");
            }
            c.addProperty("create_time", Db.now());
            Db.t("news_comment").add(c);
            return Reply.ok("1".equals(req.p("type")) ? "回复成功" : "评论成功", c);
        });

        s.on("comment/praise", req -> {
            String uid = user(req);
            String commentId = req.p("comment_id", "");
            if (Db.byId("news_comment", commentId) == null) {
                throw new Fail(404, "评论不存在");
            }
            if (praised(commentId, uid)) {
                throw new Fail(400, "您已经赞过了");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", Db.newId("news_comment_praise"));
            p.addProperty("comment_id", commentId);
            p.addProperty("user_id", uid);
            p.addProperty("create_time", Db.now());
            Db.t("news_comment_praise").add(p);
            JsonObject data = new JsonObject();
            data.addProperty("praise", String.valueOf(CoreApi.count(Db.t("news_comment_praise"), "comment_id", commentId)));
            return Reply.ok("点赞成功", data);
        });

        // the article page the app shows in its WebView: NEWS_URL + "news?id=<id>&uid=<user id>"
        s.get("news", req -> {
            JsonObject news = Db.byId("news", req.p("id"));
            if (news == null) {
                throw new Fail(404, "no such news");
            }
            news.addProperty("read_count", String.valueOf(parse(Db.s(news, "read_count")) + 1));
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                    .append("<meta name=\"description\" content=\"").append(esc(Db.s(news, "description"))).append("\">")
                    .append("<title>").append(esc(Db.s(news, "title"))).append("</title></head><body>")
                    .append("<h1 class=\"news-title\">").append(esc(Db.s(news, "title"))).append("</h1>")
                    .append("<p class=\"news-info\">").append(esc(Db.s(news, "create_time"))).append(" 阅读 ")
                    .append(esc(Db.s(news, "read_count"))).append("</p>")
                    .append("<img src=\"").append(esc(CoreApi.absolute(s, Db.s(news, "picture")))).append("\" width=\"100%\">")
                    .append("<div class=\"news-content\">").append(esc(Db.s(news, "content"))).append("</div>");
            if (!Db.s(news, "condition_id").isEmpty()) {
                html.append("<p><a href=\"disease.html?id=").append(esc(Db.s(news, "condition_id"))).append("\">查看相关疾病</a></p>");
            }
            List<JsonObject> comments = comments(Db.s(news, "id"));
            html.append("<div class=\"comments\"><h3>评论（").append(comments.size()).append("）</h3>");
            for (JsonObject c : comments) {
                html.append("<div class=\"comment\" data-id=\"").append(esc(Db.s(c, "id"))).append("\">")
                        .append("<span class=\"comment-tit\">").append(esc(Db.s(Db.user(Db.s(c, "user_id")), "nickname"))).append("</span>")
                        .append("<p class=\"comment-content\">").append(esc(Db.s(c, "content"))).append("</p>");
                if (!Db.s(c, "parent_content").isEmpty()) {
                    html.append("<blockquote>").append(esc(Db.s(c, "parent_content"))).append("</blockquote>");
                }
                html.append("<a href=\"javascript:void(0)\" onclick=\"reply(this)\">回复</a></div>");
            }
            html.append("</div><script>")
                    .append("function reply(a){var old=document.querySelectorAll('.commented');")
                    .append("for(var i=0;i<old.length;i++){old[i].classList.remove('commented');}")
                    .append("var c=a.parentNode;c.classList.add('commented');")
                    .append("location.href='drk_news_comment?id='+c.getAttribute('data-id');}")
                    .append("</script></body></html>");
            return html.toString();
        });
    }

    /** The comments of one article, newest first. */
    private static List<JsonObject> comments(String newsId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : Db.t("news_comment")) {
            if (newsId.equals(Db.s(c, "information_id"))) {
                found.add(c);
            }
        }
        return newestFirst(found);
    }

    private static boolean praised(String commentId, String uid) {
        for (JsonObject p : Db.t("news_comment_praise")) {
            if (commentId.equals(Db.s(p, "comment_id")) && uid.equals(Db.s(p, "user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The session user, else the user_id the app sends (it holds the id of the user who logged in). */
    private static String user(Req req) {
        String uid = req.uid();
        if (uid == null && Db.user(req.p("user_id")) != null) {
            uid = req.p("user_id");
        }
        if (uid == null) {
            throw new Fail(401, "请先登录");
        }
        return uid;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, (a, b) -> {
            int byTime = Db.s(b, "create_time").compareTo(Db.s(a, "create_time"));
            return byTime != 0 ? byTime : Integer.compare(parse(Db.s(b, "id")), parse(Db.s(a, "id")));
        });
        return sorted;
    }




    private static int parse(String n) {
        try {
            return Integer.parseInt(n);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Color colorOf(String type) {
        switch (type) {
            case "1113":
                return new Color(229, 115, 115);
            case "1115":
                return new Color(240, 98, 146);
            case "1120":
                return new Color(100, 181, 246);
            default:
                return new Color(43, 182, 115);
        }
    }
}
