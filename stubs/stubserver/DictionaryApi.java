// Stand-in for the app's server (http://a.service.example/), which can't be had here: the dictionary
// area's endpoints (diseases, medicines, first aid, hot words, global search) and the collections
// (user/collection, user/collectionDelete, news/checkCollect), plus the web pages the dictionary
// screens show (disease.html, therapy.html, drug.html, firstaid.html).
// Tables: condition {id, subject_id, name, query_words, advice, description} (ids as in DiseaseLib.db),
// medicine {id, general_name, disease, ingredient, prescription, insurance, production_enterprises}
// (one row per product), aid {id, name, count} (in FirstAid.db order), aid_praise {id, aid_id, name},
// hot_word {id, word, type, count}, collection {id, user_id, type, target_id, title, create_time}
// (type 2 disease, 4 news, 6 combination); type 5 (posts) is kept in the shared table show_collect.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictionaryApi implements Api {

    @Override
    public void register(StubServer s) {
        // the conditions of one subject of the disease library
        s.on("condition/condition", req -> {
            String subject = req.p("subject_id", "");
            JsonArray rows = new JsonArray();
            for (JsonObject c : Db.t("condition")) {
                if (subject.equals(Db.s(c, "subject_id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("condition_id", Db.s(c, "id"));
                    row.addProperty("condition_name", Db.s(c, "name"));
                    row.addProperty("subject_id", subject);
                    rows.add(row);
                }
            }
            return Db.list(rows.size(), rows.size() == 0 ? null : rows);
        });

        // the medicines (generic names) for a disease, with the number of products of each
        s.on("medicine/disease", req -> {
            String disease = req.p("disease", "");
            String name = req.p("general_name", "");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject m : Db.t("medicine")) {
                if ((disease.isEmpty() || diseases(m).contains(disease))
                        && (name.isEmpty() || Db.s(m, "general_name").contains(name)) && labelsMatch(m, req)) {
                    Integer n = counts.get(Db.s(m, "general_name"));
                    counts.put(Db.s(m, "general_name"), n == null ? 1 : n + 1);
                }
            }
            return Db.list(counts.size(), counts.isEmpty() ? null : medicineRows(counts, req));
        });

        // the products (one per manufacturer) of a generic name
        s.on("medicine/searchNext", req -> {
            String name = req.p("name", "");
            String disease = req.p("disease", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : Db.t("medicine")) {
                if (name.equals(Db.s(m, "general_name")) && (disease.isEmpty() || diseases(m).contains(disease))
                        && labelsMatch(m, req)) {
                    found.add(m);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject m : Db.page(found, req)) {
                rows.add(m.deepCopy());
            }
            return Db.list(found.size(), found.isEmpty() ? null : rows);
        });

        // the like counts of the first-aid entries, in FirstAid.db order
        s.on("aid/count", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject aid : Db.t("aid")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(aid, "id"));
                row.addProperty("count", Db.s(aid, "count"));
                rows.add(row);
            }
            return Db.list(rows.size(), rows);
        });

        // one like of a first-aid entry per device
        s.on("aid/praise", req -> {
            JsonObject aid = Db.byId("aid", req.p("id"));
            if (aid == null) {
                throw new Fail(404, "没有该急救条目");
            }
            String device = req.p("name", "");
            for (JsonObject p : Db.t("aid_praise")) {
                if (Db.s(aid, "id").equals(Db.s(p, "aid_id")) && device.equals(Db.s(p, "name"))) {
                    return meta(201, "您已经赞过了");
                }
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("id", Db.newId("aid_praise"));
            praise.addProperty("aid_id", Db.s(aid, "id"));
            praise.addProperty("name", device);
            praise.addProperty("create_time", Db.now());
            Db.t("aid_praise").add(praise);
            aid.addProperty("count", String.valueOf(number(Db.s(aid, "count")) + 1));
            return meta(200, "点赞成功");
        });

        // the most searched words of the dictionary
        s.on("hotWord/get", req -> {
            String type = req.p("type", "1");
            List<JsonObject> words = new ArrayList<>();
            for (JsonObject w : Db.t("hot_word")) {
                if (type.equals(Db.s(w, "type"))) {
                    words.add(w);
                }
            }
            Collections.sort(words, (a, b) -> number(Db.s(b, "count")) - number(Db.s(a, "count")));
            JsonArray rows = new JsonArray();
            for (JsonObject w : words.subList(0, Math.min(10, words.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("word", Db.s(w, "word"));
                rows.add(row);
            }
            return Db.list(rows.size(), rows);
        });

        // counts one search of a word
        s.on("hotWord/put", req -> {
            String word = req.p("word", "").trim();
            String type = req.p("type", "1");
            if (word.isEmpty()) {
                throw new Fail(400, "搜索词不能为空");
            }
            for (JsonObject w : Db.t("hot_word")) {
                if (word.equals(Db.s(w, "word")) && type.equals(Db.s(w, "type"))) {
                    w.addProperty("count", String.valueOf(number(Db.s(w, "count")) + 1));
                    return meta(200, "记录成功");
                }
            }
            JsonObject w = new JsonObject();
            w.addProperty("id", Db.newId("hot_word"));
            w.addProperty("word", word);
            w.addProperty("type", type);
            w.addProperty("count", "1");
            Db.t("hot_word").add(w);
            return meta(200, "记录成功");
        });

        // search of diseases (type 1), news (type 4), medicines (type 5) or all three (type 0)
        s.on("global/search", req -> {
            String keyword = req.p("keyword", "").trim();
            String type = req.p("type", "0");
            if (keyword.isEmpty()) {
                throw new Fail(400, "请输入搜索内容");
            }
            List<JsonObject> conditions = conditions(keyword);
            List<JsonObject> news = news(s, keyword);
            Map<String, Integer> medicines = medicines(keyword);
            switch (type) {
                case "1":
                    return Db.list(conditions.size(), conditions.isEmpty() ? null : toArray(Db.page(conditions, req)));
                case "4":
                    return Db.list(news.size(), news.isEmpty() ? null : toArray(Db.page(news, req)));
                case "5":
                    return Db.list(medicines.size(), medicines.isEmpty() ? null : medicineRows(medicines, req));
                case "0":
                    JsonObject data = new JsonObject();
                    if (!news.isEmpty()) {
                        data.add("news", toArray(news.subList(0, Math.min(5, news.size()))));
                    }
                    data.addProperty("news_total", news.size());
                    if (!medicines.isEmpty()) {
                        JsonArray rows = medicineRows(medicines, null);
                        JsonArray first = new JsonArray();
                        for (int i = 0; i < Math.min(5, rows.size()); i++) {
                            first.add(rows.get(i));
                        }
                        data.add("medicine", first);
                    }
                    data.addProperty("medicine_total", medicines.size());
                    if (!conditions.isEmpty()) {
                        data.add("condition", toArray(conditions.subList(0, Math.min(5, conditions.size()))));
                    }
                    data.addProperty("condition_total", conditions.size());
                    return data;
                default:
                    throw new Fail(400, "不支持的搜索类型");
            }
        });

        // collects a disease (type 2), a news article (4), a combination (6) or a post (5, into a list)
        s.on("user/collection", req -> {
            String uid = req.needUser();
            String id = req.p("id", "");
            String type = req.p("type", "");
            if (id.isEmpty() || type.isEmpty()) {
                throw new Fail(400, "参数错误");
            }
            if ("5".equals(type)) {
                if (Db.byId("show", id) == null) {
                    throw new Fail(404, "晒记不存在");
                }
                if (!findShowCollects(uid, id).isEmpty()) {
                    return meta(201, "您已经收藏过了");
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.newId("show_collect"));
                row.addProperty("show_id", id);
                row.addProperty("user_id", uid);
                row.addProperty("list_id", req.p("collection_show_list_id", ""));
                row.addProperty("create_time", Db.now());
                row.addProperty("read", "0");
                Db.t("show_collect").add(row);
                return meta(200, "收藏成功");
            }
            if (!findCollections(uid, type, id).isEmpty()) {
                return meta(201, "您已经收藏过了");
            }
            String title = req.p("name", "");
            if (title.isEmpty()) {
                title = titleOf(type, id);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", Db.newId("collection"));
            row.addProperty("user_id", uid);
            row.addProperty("type", type);
            row.addProperty("target_id", id);
            row.addProperty("title", title);
            row.addProperty("create_time", Db.now());
            Db.t("collection").add(row);
            return meta(200, "收藏成功");
        });

        // removes a collection of the session user; id is the collected object's id (or the collection row's id)
        s.on("user/collectionDelete", req -> {
            String uid = req.needUser();
            String id = req.p("id", "");
            String type = req.p("type", "");
            List<JsonObject> found = "5".equals(type) ? findShowCollects(uid, id) : findCollections(uid, type, id);
            if (found.isEmpty()) {
                throw new Fail(404, "没有该收藏");
            }
            Db.t("5".equals(type) ? "show_collect" : "collection").removeAll(found);
            return meta(200, "已取消收藏");
        });

        // whether the session user collected a disease or a news article: the message says it
        s.on("news/checkCollect", req -> {
            String uid = req.uid();
            String type = "disease".equals(req.p("type")) ? "2" : "4";
            boolean collected = uid != null && !findCollections(uid, type, req.p("id", "")).isEmpty();
            return meta(200, collected ? "已收藏" : "未收藏");
        });

        // the web pages of the dictionary
        s.get("disease.html", req -> diseasePage(s, req));
        s.get("therapy.html", req -> {
            JsonObject c = condition(req.p("id"));
            return page("辅助疗法 - " + Db.s(c, "name"), "<h2>" + esc(Db.s(c, "name")) + "的辅助疗法</h2>"
                    + "<p>注意休息，饮食清淡，保持良好作息；" + esc(Db.s(c, "advice")) + "。</p>");
        });
        s.get("drug.html", req -> {
            JsonObject m = Db.byId("medicine", req.p("id"));
            if (m == null) {
                throw new Fail(404, "no such medicine");
            }
            return page(Db.s(m, "general_name"), "<h2 class=\"drug_general_name\">" + esc(Db.s(m, "general_name")) + "</h2>"
                    + "<p>生产企业：" + esc(Db.s(m, "production_enterprises")) + "</p>"
                    + "<p>功能与主治：" + esc(Db.s(m, "disease")) + "</p>");
        });
        s.get("firstaid.html", req -> {
            JsonObject aid = Db.byId("aid", req.p("id"));
            if (aid == null) {
                throw new Fail(404, "no such first aid");
            }
            return page(Db.s(aid, "name"), "<h2>" + esc(Db.s(aid, "name")) + "</h2><p>" + esc(Db.s(aid, "count")) + " 人觉得有用</p>");
        });
    }

    private static String diseasePage(StubServer s, Req req) {
        JsonObject c = condition(req.p("id"));
        String id = Db.s(c, "id");
        int collects = 0;
        for (JsonObject row : Db.t("collection")) {
            if ("2".equals(Db.s(row, "type")) && id.equals(Db.s(row, "target_id"))) {
                collects++;
            }
        }
        StringBuilder body = new StringBuilder();
        body.append("<h2>").append(esc(Db.s(c, "name"))).append("</h2>")
                .append("<p>").append(esc(Db.s(c, "description"))).append("</p>")
                .append("<p>").append(esc(Db.s(c, "advice"))).append("</p>")
                .append("<p>收藏 <span class=\"favorite-text\">").append(collects).append("</span></p>")
                .append("<p><a href=\"rk_relevant_drug?id=").append(id).append("\">相关药品</a></p>")
                .append("<p><a href=\"therapy.html?id=").append(id).append("\">辅助疗法</a></p>")
                .append("<p><a href=\"moreinfo=").append(id).append("\">更多相关资讯</a></p>");
        for (JsonObject news : news(s, Db.s(c, "name"))) {
            body.append("<p><a href=\"news?id=").append(esc(Db.s(news, "id"))).append("\">")
                    .append(esc(Db.s(news, "title"))).append("</a></p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"description\" content=\"" + esc(Db.s(c, "description")) + "\">"
                + "<title>" + esc(Db.s(c, "name")) + "</title></head><body>" + body + "</body></html>";
    }

    private static JsonObject condition(String id) {
        JsonObject c = Db.byId("condition", id);
        if (c == null) {
            throw new Fail(404, "no such disease");
        }
        return c;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    /** Conditions whose name or search words hold the keyword: {id, name, advice}. */
    private static List<JsonObject> conditions(String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : Db.t("condition")) {
            if (Db.s(c, "name").contains(keyword) || Db.s(c, "query_words").contains(keyword)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(c, "id"));
                row.addProperty("name", Db.s(c, "name"));
                row.addProperty("advice", Db.s(c, "advice"));
                found.add(row);
            }
        }
        return found;
    }

    /** Published news whose title holds the keyword: {id, title, picture, read_count, comment_no}. */
    private static List<JsonObject> news(StubServer s, String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : Db.t("news")) {
            if (Db.s(n, "title").contains(keyword) && !"0".equals(Db.s(n, "status"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Db.s(n, "id"));
                row.addProperty("title", Db.s(n, "title"));
                String picture = Db.s(n, "picture");
                row.addProperty("picture", picture.isEmpty() ? "" : CoreApi.absolute(s, picture));
                row.addProperty("read_count", Db.s(n, "read_count").isEmpty() ? "0" : Db.s(n, "read_count"));
                row.addProperty("comment_no", String.valueOf(CoreApi.count(Db.t("news_comment"), "information_id", Db.s(n, "id"))));
                found.add(row);
            }
        }
        return found;
    }

    /** Generic names whose name or indications hold the keyword, with their number of products. */
    private static Map<String, Integer> medicines(String keyword) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject m : Db.t("medicine")) {
            if (Db.s(m, "general_name").contains(keyword) || Db.s(m, "disease").contains(keyword)) {
                Integer n = counts.get(Db.s(m, "general_name"));
                counts.put(Db.s(m, "general_name"), n == null ? 1 : n + 1);
            }
        }
        return counts;
    }

    /** {general_name, count} rows, the request's page of them (all of them when req is null). */
    private static JsonArray medicineRows(Map<String, Integer> counts, Req req) {
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("general_name", e.getKey());
            row.addProperty("count", e.getValue() + "个厂家");
            all.add(row);
        }
        return toArray(req == null ? all : Db.page(all, req));
    }

    private static Set<String> diseases(JsonObject medicine) {
        return new HashSet<>(Arrays.asList(Db.s(medicine, "disease").split("、")));
    }

    /** The filters of the medication lists: each label is a "-"-joined set of codes, "" for any. */
    private static boolean labelsMatch(JsonObject medicine, Req req) {
        return codeIn(req.p("ingredient_label", ""), Db.s(medicine, "ingredient"))
                && codeIn(req.p("prescription_label", ""), Db.s(medicine, "prescription"))
                && codeIn(req.p("insurance_label", ""), Db.s(medicine, "insurance"));
    }

    private static boolean codeIn(String label, String code) {
        return label.isEmpty() || Arrays.asList(label.split("-")).contains(code);
    }

    private static List<JsonObject> findCollections(String uid, String type, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : Db.t("collection")) {
            if (uid.equals(Db.s(row, "user_id")) && type.equals(Db.s(row, "type"))
                    && (id.equals(Db.s(row, "target_id")) || id.equals(Db.s(row, "id")))) {
                found.add(row);
            }
        }
        return found;
    }

    private static List<JsonObject> findShowCollects(String uid, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : Db.t("show_collect")) {
            if (uid.equals(Db.s(row, "user_id")) && (id.equals(Db.s(row, "show_id")) || id.equals(Db.s(row, "id")))) {
                found.add(row);
            }
        }
        return found;
    }

    private static String titleOf(String type, String id) {
        if ("2".equals(type)) {
            return Db.s(Db.byId("condition", id), "name");
        }
        if ("4".equals(type)) {
            return Db.s(Db.byId("news", id), "title");
        }
        return "";
    }


    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }


    private static Reply meta(int code, String message) {
        return Reply.raw(metaObject(code, message));
    }

    private static JsonObject metaObject(int code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        return reply;
    }

    private static int number(String n) {
        try {
            return Integer.parseInt(n.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
