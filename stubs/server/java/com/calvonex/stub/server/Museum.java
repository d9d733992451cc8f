package com.calvonex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * STAND-IN, not the real back end: the state and the answers of the museum server the app talks to
 * (HttpApi through HttpHelper, the booking calls of HttpHelperYY, the positioning server's sconfig and
 * gateway/bind). It holds everything in memory, seeded from museum-data.json, and works each answer out
 * from that state: lists filtered and paged as asked, logins and tokens checked, likes, comments, visits,
 * notes, orders and bookings stored and listed back. Written from the app's callers and beans alone.
 */
public final class Museum {

    /** One call: its parameters (query and form, all values of a repeated key) and uploaded parts. */
    public static final class Req {
        final Map<String, List<String>> params;
        final Map<String, byte[]> files;

        Req(Map<String, List<String>> params, Map<String, byte[]> files) {
            this.params = params;
            this.files = files;
        }

        String str(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        int num(String key, int def) {
            String v = str(key).trim();
            return v.isEmpty() ? def : Integer.parseInt(v);
        }

        List<String> all(String key) {
            List<String> v = params.get(key);
            return v == null ? new ArrayList<String>() : v;
        }
    }

    /** A refused call: the status and message the app shows. */
    public static final class Fail extends RuntimeException {
        final String status;

        Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    interface Route {
        Object answer(Req r);
    }

    private static final Gson GSON = new Gson();
    private final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> vcodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    public Museum(String seedJson) {
        db = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonObject e : list("exhibits")) {
            int id = i(e, "exhibit_id");
            putIfAbsent(e, "exhibit_icon1", "/exhibit/" + id + "_icon.png");
            putIfAbsent(e, "exhibit_list_img", "/exhibit/" + id + "_list.jpg");
            putIfAbsent(e, "exhibit_default_img", "/exhibit/" + id + ".jpg");
            putIfAbsent(e, "auto_string", String.valueOf(i(e, "autonum")));
            if (!e.has("exhibit_imgs")) e.add("exhibit_imgs", tree(Arrays.asList("/exhibit/" + id + "_1.jpg", "/exhibit/" + id + "_2.jpg")));
        }
        for (JsonObject a : list("articles")) putIfAbsent(a, "content_url", "http://test.museum.example/article/" + i(a, "article_id") + ".html");
        routes();
    }

    /** The verification code last sent to [account] by send_vcode (there is no SMS here), or null. */
    public synchronized String vcode(String account) {
        return vcodes.get(account);
    }

    /** The stored list [name] itself (e.g. "questions"): a test sets up a state the seed lacks through it. */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** The floor and map position of the exhibit at beacon [autonum], or null (for the positioning stand-in). */
    public synchronized JsonObject spot(int autonum) {
        JsonObject e = first("exhibits", x -> i(x, "autonum") == autonum);
        return e == null ? null : obj("map_id", i(first("maps", m -> i(m, "map_id") == i(e, "map_id")), "floor"), "x", i(e, "x"), "y", i(e, "y"));
    }

    /** Answers the call at [path] (relative to /api/); throws Fail for a refused call, null if no such call. */
    synchronized Object answer(String path, Req r) {
        Route route = routes.get(path);
        return route == null ? null : route.answer(r);
    }

    /** The bytes uploaded under [path], or null. */
    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    // ---------------------------------------------------------------------------------------- routes

    private void routes() {
        // device, push and positioning server
        routes.put("request_deviceno", r -> add("devices", obj("deviceno", "SD" + next())).get("deviceno").getAsString());
        routes.put("bind_deviceno", r -> { add("push_binds", obj("device_id", need(r, "device_id"), "client_id", need(r, "client_id"))); return new JsonArray(); });
        routes.put("gateway/bind", r -> add("gateway_binds", obj("unique_deviceno", need(r, "unique_deviceno"), "client_id", need(r, "client_id"), "phone_model", r.str("phone_model"))));
        routes.put("sconfig", r -> db.get("sconfig"));
        routes.put("positions", r -> { add("positions", obj("deviceno", r.str("deviceno"), "auto_num", r.num("auto_num", 0), "uid", optUid(r), "time", now())); return 0; });

        // maps and exhibits
        routes.put("map_list", r -> sorted(where("maps", m -> r.num("floor_id", 0) == 0 || i(m, "floor") == r.num("floor_id", 0)), "floor"));
        routes.put("get_map_id_by_autonum", r -> {
            JsonObject e = first("exhibits", x -> i(x, "autonum") == r.num("autonum", 0));
            if (e == null) throw new Fail("0", "未找到该定位点");
            return first("maps", m -> i(m, "map_id") == i(e, "map_id"));
        });
        routes.put("map_near_exhibit", r -> {
            List<String> nums = Arrays.asList(r.str("autonum_str").split(","));
            return tree(where("exhibits", e -> nums.contains(String.valueOf(i(e, "autonum"))) && i(e, "exhibit_id") != r.num("exhibit_id", 0)));
        });
        routes.put("map_exhibit", r -> {
            Map<Integer, JsonObject> pois = new LinkedHashMap<>();
            for (JsonObject e : where("exhibits", e -> i(e, "map_id") == r.num("map_id", 0))) {
                JsonObject p = pois.get(i(e, "autonum"));
                if (p == null) pois.put(i(e, "autonum"), p = obj("autonum", i(e, "autonum"), "mx_and", 0, "x", i(e, "x"), "y", i(e, "y"), "map_level", i(e, "map_level"), "exhibit", new JsonArray()));
                p.getAsJsonArray("exhibit").add(e);
                p.addProperty("exhibit_count", p.getAsJsonArray("exhibit").size());
                p.addProperty("map_level", Math.min(i(p, "map_level"), i(e, "map_level")));
            }
            return tree(new ArrayList<>(pois.values()));
        });
        routes.put("map_service_point", r -> tree(where("facilities", f -> i(f, "map_id") == r.num("map_id", 0))));
        routes.put("road_detail_floor", r -> tree(where("routes", x -> i(x, "floor_id") == r.num("floor_id", 0)).stream().map(this::route).collect(Collectors.toList())));
        routes.put("exhibition_list", r -> obj("theme", where("exhibitions", e -> i(e, "floor") == r.num("floor_id", 0))));
        routes.put("exhibit_list", r -> page(where("exhibits", e -> i(e, "exhibition_id") == r.num("exhibition_id", 0)), r.num("skip", 0), r.num("take", 1000)));
        routes.put("exhibit_hot", r -> {
            List<JsonObject> hot = list("exhibits");
            hot.sort(Comparator.comparingInt((JsonObject e) -> -(likes("ex", i(e, "exhibit_id"), 1) + count("visits", v -> i(v, "exhibit_id") == i(e, "exhibit_id")))));
            return page(hot.stream().map(this::searchItem).collect(Collectors.toList()), r.num("skip", 0), r.num("take", 10));
        });
        routes.put("exhibit_search", r -> {
            String k = need(r, "keyword").toLowerCase();
            return tree(where("exhibits", e -> (s(e, "exhibit_name") + " " + s(e, "exhibit_num") + " " + s(e, "content")).toLowerCase().contains(k))
                    .stream().map(this::searchItem).collect(Collectors.toList()));
        });
        routes.put("exhibit_info", r -> {
            JsonObject e = exhibit(r.num("exhibit_id", 0));
            Integer uid = optUid(r);
            int id = i(e, "exhibit_id");
            JsonObject d = searchItem(e);
            d.addProperty("content_url", "/exhibit/" + id + ".html");
            d.addProperty("share_url", "/share/exhibit/" + id + ".html");
            d.addProperty("is_like", liked(uid, "ex", id, 1) ? 1 : 0);
            d.addProperty("is_collection", liked(uid, "ex", id, 2) ? 1 : 0);
            d.addProperty("like_num", likes("ex", id, 1));
            d.addProperty("collection_num", likes("ex", id, 2));
            d.addProperty("comment_num", count("comments", c -> s(c, "kind").equals("ex") && i(c, "target") == id));
            return d;
        });
        routes.put("visit_exhibit", r -> {
            Integer uid = optUid(r);
            add("visits", obj("uid", uid == null ? 0 : uid, "exhibit_id", i(exhibit(r.num("exhibit_id", 0)), "exhibit_id"), "date", now()));
            return 1;
        });
        routes.put("do_like", r -> toggle(uid(r), "ex", i(exhibit(r.num("exhibit_id", 0)), "exhibit_id"), r.num("type", 1)));
        routes.put("exhibit_comment", r -> comment(uid(r), "ex", i(exhibit(r.num("exhibit_id", 0)), "exhibit_id"), 0, need(r, "comment"), 1));
        routes.put("comment_list", r -> page(comments(c -> s(c, "kind").equals("ex") && i(c, "target") == r.num("ex_id", 0)).stream().map(c ->
                with(userPart(c), "comment_id", i(c, "comment_id"), "comment", s(c, "content"), "datetime", s(c, "created_at"))).collect(Collectors.toList()),
                r.num("skip", 0), r.num("take", 20)));
        routes.put("touchuser/get_visit_exhibits_by_cards", r -> {
            Map<String, JsonObject> days = new LinkedHashMap<>();
            List<JsonObject> recs = sorted(where("pen_records", p -> s(p, "card_id").equals(need(r, "card_id"))), "visit_time");
            for (JsonObject p : recs) {
                String day = s(p, "visit_time").substring(0, 10);
                if (!days.containsKey(day)) days.put(day, obj("time", day, "records", new JsonArray()));
                JsonObject e = exhibit(i(p, "exhibit_id"));
                days.get(day).getAsJsonArray("records").add(obj("exhibit_id", i(e, "exhibit_id"), "exhibit_name", s(e, "exhibit_name"),
                        "visit_time", s(p, "visit_time").substring(11), "icon", "http://test.museum.example" + s(e, "exhibit_list_img")));
            }
            return tree(new ArrayList<>(days.values()));
        });

        // my exhibits: collections, likes, comments, visits
        routes.put("users/my_collects", r -> {
            int uid = uid(r);
            return tree(where("exhibits", e -> liked(uid, "ex", i(e, "exhibit_id"), 2)).stream().map(e -> obj("exhibit_id", i(e, "exhibit_id"),
                    "exhibit_name", s(e, "exhibit_name"), "is_liked", liked(uid, "ex", i(e, "exhibit_id"), 1) ? "1" : "0",
                    "list_img", s(e, "exhibit_list_img"), "like_num", String.valueOf(likes("ex", i(e, "exhibit_id"), 1)))).collect(Collectors.toList()));
        });
        routes.put("my_collection", r -> {
            int uid = uid(r);
            return page(where("exhibits", e -> liked(uid, "ex", i(e, "exhibit_id"), r.num("type", 1))).stream().map(this::exhibitPart).collect(Collectors.toList()),
                    r.num("skip", 0), r.num("take", 20));
        });
        routes.put("my_comment", r -> {
            int uid = uid(r);
            return page(comments(c -> i(c, "uid") == uid && s(c, "kind").equals("ex")).stream().map(c -> with(exhibitPart(exhibit(i(c, "target"))),
                    "comment_id", i(c, "comment_id"), "comment", s(c, "content"), "datetime", s(c, "created_at"), "is_check", i(c, "is_check")))
                    .collect(Collectors.toList()), r.num("skip", 0), r.num("take", 20));
        });
        routes.put("my_looked", r -> {
            int uid = uid(r);
            Map<Integer, JsonObject> seen = new LinkedHashMap<>();
            List<JsonObject> visits = sorted(where("visits", v -> i(v, "uid") == uid), "date");
            for (int n = visits.size() - 1; n >= 0; n--) {
                JsonObject v = visits.get(n);
                if (!seen.containsKey(i(v, "exhibit_id")))
                    seen.put(i(v, "exhibit_id"), with(exhibitPart(exhibit(i(v, "exhibit_id"))), "date", s(v, "date"), "exhibition_name", s(exhibition(i(v, "exhibit_id")), "exhibition_name")));
            }
            return page(new ArrayList<>(seen.values()), r.num("skip", 0), r.num("take", 20));
        });

        // articles: news, science, films, education
        routes.put("app_home_list", r -> obj("news", newest(cateGroup(1)).get(0), "active", newest(cateGroup(2)).get(0),
                "movie", tree(newest(cateGroup(3)).stream().limit(6).collect(Collectors.toList()))));
        routes.put("news_list", r -> articles(r, db.get("news_video")));
        routes.put("yp_list", r -> articles(r, null));
        routes.put("web_active_list", r -> articles(r, null));
        routes.put("article_detail", r -> articleDetail(r));
        routes.put("yp_detail", r -> articleDetail(r));
        routes.put("ar_do_like", r -> toggle(uid(r), "ar", i(article(r.num("article_id", 0)), "article_id"), r.num("type_id", 1)));
        routes.put("ar_comment", r -> {
            JsonObject a = article(r.num("article_id", 0));
            int uid = uid(r);
            if (s(a, "comment_status").equals("0")) throw new Fail("0", "该文章已关闭评论");
            return comment(uid, "ar", i(a, "article_id"), i(a, "cate_id"), need(r, "content"), 0);
        });
        routes.put("ar_comment_list", r -> {
            List<JsonObject> all = comments(c -> s(c, "kind").equals("ar") && i(c, "target") == r.num("article_id", 0));
            return obj("comment_count", all.size(), "list", page(all.stream().map(c -> with(userPart(c), "id", i(c, "comment_id"), "cate_id", i(c, "cate_id"),
                    "article_id", i(c, "target"), "content", s(c, "content"), "is_check", i(c, "is_check"), "created_at", s(c, "created_at")))
                    .collect(Collectors.toList()), r.num("skip", 0), r.num("take", 20)));
        });
        routes.put("per_comment_list", r -> {
            int uid = uid(r);
            List<Integer> cates = cateGroup(r.num("cate_id", 0));
            return page(comments(c -> i(c, "uid") == uid && s(c, "kind").equals("ar") && cates.contains(i(c, "cate_id"))).stream().map(c ->
                    with(articlePart(article(i(c, "target"))), "id", i(c, "comment_id"), "content", s(c, "content"), "created_at", s(c, "created_at"),
                            "is_check", i(c, "is_check"))).collect(Collectors.toList()), r.num("skip", 0), r.num("take", 20));
        });
        routes.put("per_like_collect", r -> {
            int uid = uid(r);
            return page(newest(cateGroup(r.num("cate_id", 0))).stream().filter(a -> liked(uid, "ar", i(a, "article_id"), r.num("type_id", 1)))
                    .map(this::articlePart).collect(Collectors.toList()), r.num("skip", 0), r.num("take", 20));
        });
        routes.put("hot_tags", r -> db.get("hot_tags"));
        routes.put("search", r -> {
            String k = need(r, "keyword").toLowerCase();
            // only what the Discover search opens: news, activities and films
            return page(newest(Arrays.asList(1, 2, 3).stream().flatMap(g -> cateGroup(g).stream()).collect(Collectors.toList())).stream().filter(a -> (s(a, "title") + " " + s(a, "des")).toLowerCase().contains(k)).map(a ->
                    with(articlePart(a), "type", cateGroup(3).contains(i(a, "cate_id")) ? 14 : i(a, "cate_id"))).collect(Collectors.toList()),
                    r.num("skip", 0), r.num("take", 20));
        });

        // science tab: learning sheets, notes; service: questionnaire
        routes.put("learn_list", r -> db.get("learn_sheets"));
        routes.put("question/question_list", r -> db.get("questions"));
        routes.put("note_upload", r -> store("/note/", uid(r), r, r.num("type", 1) == 2 ? ".mp4" : ".jpg"));
        routes.put("note_publish", r -> {
            int uid = uid(r);
            if (need(r, "title").trim().isEmpty()) throw new Fail("0", "请填写文章标题");
            return i(add("notes", obj("id", next(), "uid", uid, "title", r.str("title"), "default_img", need(r, "default_img"),
                    "content", r.str("content"), "created_at", now())), "id");
        });
        routes.put("note_list", r -> {
            int uid = uid(r);
            List<JsonObject> notes = sorted(where("notes", n -> i(n, "uid") == uid), "created_at");
            java.util.Collections.reverse(notes);
            return tree(notes);
        });
        routes.put("note_detail", r -> {
            int uid = uid(r);
            JsonObject n = first("notes", x -> i(x, "id") == r.num("id", 0) && i(x, "uid") == uid);
            if (n == null) throw new Fail("0", "笔记不存在");
            return with(n.deepCopy(), "content_url", "http://test.museum.example/note/" + i(n, "id") + ".html");
        });

        // account
        routes.put("send_vcode", r -> {
            String account = need(r, "phoneOremail");
            boolean known = user(account) != null;
            if (r.num("type", 1) == 1 && known) throw new Fail("0", "该账号已注册");
            if (r.num("type", 1) != 1 && !known) throw new Fail("0", "该账号未注册");
            String code = String.format("%04d", random.nextInt(10000));
            vcodes.put(account, code);
            System.out.println("[museum stand-in] verification code for " + account + ": " + code);
            return "";
        });
        routes.put("users/check_vcode", r -> r.str("smscode").equals(vcodes.get(r.str("phoneOremail"))) ? 1 : 0);
        routes.put("users/register", r -> {
            String name = need(r, "username");
            if (!r.str("smscode").equals(vcodes.get(name))) throw new Fail("0", "验证码错误");
            if (user(name) != null) throw new Fail("0", "该账号已注册");
            vcodes.remove(name);
            return userBean(newUser(name, need(r, "password"), name, ""), "");
        });
        routes.put("users/login", r -> {
            JsonObject u = user(need(r, "username"));
            if (u == null || !s(u, "password").equals(r.str("password"))) throw new Fail("0", "账号或密码错误");
            u.addProperty("deviceno", r.str("deviceno"));
            return login(u);
        });
        routes.put("users/login_bind", r -> {
            String bind = r.str("b_from") + ":" + need(r, "openid");
            JsonObject u = first("users", x -> x.getAsJsonArray("binds").contains(tree(bind)));
            return u != null ? login(u) : obj("uid", 0, "is_first", 1, "username", "", "avatar", r.str("b_avatar"), "api_token", "");
        });
        routes.put("users/login_bind_phone", r -> {
            JsonObject u = user(need(r, "phone"));
            if (u == null) u = newUser(r.str("phone"), need(r, "password"), r.str("b_nickname"), r.str("b_avatar"));
            else if (!s(u, "password").equals(r.str("password"))) throw new Fail("0", "密码错误");
            u.getAsJsonArray("binds").add(r.str("b_from") + ":" + need(r, "openid"));
            return login(u);
        });
        routes.put("users/info", r -> {
            JsonObject u = me(r);
            return obj("uid", i(u, "uid"), "phone", s(u, "phone"), "nickname", s(u, "nickname"), "email", s(u, "email"), "avatar", s(u, "avatar"),
                    "sex", i(u, "sex"), "province", s(u, "province"), "city", s(u, "city"), "birthday", s(u, "birthday"), "r_type", i(u, "r_type"));
        });
        routes.put("users/nickname", r -> set(me(r), "nickname", need(r, "nickname")));
        routes.put("users/birthday", r -> set(me(r), "birthday", need(r, "birthday")));
        routes.put("users/sex", r -> {
            JsonObject u = me(r);
            if (r.num("sex", 0) != 1 && r.num("sex", 0) != 2) throw new Fail("0", "性别有误");
            return set(u, "sex", r.str("sex"));
        });
        routes.put("users/province", r -> {
            JsonObject u = me(r);
            set(u, "city", need(r, "city"));
            return set(u, "province", need(r, "province"));
        });
        routes.put("users/avatar", r -> {
            JsonObject u = me(r);
            return set(u, "avatar", store("/avatar/", i(u, "uid"), r, ".png"));
        });
        routes.put("users/password", r -> {
            JsonObject u = user(need(r, "username"));
            if (u == null) throw new Fail("0", "该账号未注册");
            if (!need(r, "password").equals(r.str("password_confirmation"))) throw new Fail("0", "两次输入的密码不一致");
            if (!r.str("password_old").isEmpty() && !r.str("password_old").equals(s(u, "password"))) throw new Fail("0", "原密码错误");
            u.addProperty("password", r.str("password"));
            tokens.values().removeIf(id -> id == i(u, "uid"));
            return login(u);
        });
        routes.put("users/logout", r -> {
            uid(r);
            tokens.remove(r.str("api_token"));
            return "";
        });
        routes.put("feedback/feedback_img", r -> store("/feedback/", 0, r, ".png"));
        routes.put("feedback/feedback_save", r -> {
            Integer uid = optUid(r);
            if (need(r, "content").trim().isEmpty()) throw new Fail("0", "请填写反馈意见");
            return add("feedback", obj("uid", uid, "content", r.str("content"), "phone", r.str("phone"), "img", r.all("img[]"), "time", now())).get("img");
        });
        routes.put("suggestion", r -> {
            add("feedback", obj("uid", optUid(r), "content", need(r, "content"), "phone", r.str("phone_mail"), "time", now()));
            return "";
        });
        routes.put("sys_notice_list", r -> {
            int uid = uid(r);
            List<JsonObject> notices = sorted(list("notices"), "time");
            java.util.Collections.reverse(notices);
            JsonArray out = new JsonArray();
            for (JsonObject n : notices) out.add(with(n.deepCopy(), "id", String.valueOf(i(n, "id")), "is_read", read(uid, i(n, "id")) ? "1" : "0"));
            int unread = unread(uid);
            for (JsonObject n : notices) if (!read(uid, i(n, "id"))) add("notice_reads", obj("uid", uid, "id", i(n, "id")));
            return obj("weidu_count", unread, "all_count", notices.size(), "list", page(toList(out), r.num("skip", 0), r.num("take", 20)));
        });
        routes.put("is_newnotice", r -> unread(uid(r)));

        // activity sign-ups, contacts
        routes.put("active_list", r -> {
            int limit = r.num("limit", 10);
            return obj("count", list("activities").size(), "list", page(list("activities"), (r.num("page", 1) - 1) * limit, limit));
        });
        routes.put("active_detail", r -> activity(r.num("active_id", 0)));
        routes.put("time_list", r -> activity(r.num("active_id", 0)).get("times"));
        routes.put("top_contacts_list", r -> {
            int uid = uid(r);
            return tree(where("contacts", c -> i(c, "uid") == uid).stream().map(this::contact).collect(Collectors.toList()));
        });
        routes.put("top_contacts", r -> {
            int uid = uid(r);
            if (need(r, "name").trim().isEmpty() || need(r, "card_num").trim().isEmpty()) throw new Fail("0", "姓名或者证件号不能为空");
            JsonObject c = r.num("top_id", 0) == 0 ? add("contacts", obj("id", next(), "uid", uid))
                    : first("contacts", x -> i(x, "id") == r.num("top_id", 0) && i(x, "uid") == uid);
            if (c == null) throw new Fail("0", "联系人不存在");
            with(c, "name", r.str("name"), "is_children", r.num("is_children", 1), "card_type_id", r.num("card_type_id", 1), "card_num", r.str("card_num"));
            return contact(c);
        });
        routes.put("top_contacts_del", r -> {
            int uid = uid(r);
            JsonObject c = first("contacts", x -> i(x, "id") == r.num("top_id", 0) && i(x, "uid") == uid);
            if (c == null) throw new Fail("0", "联系人不存在");
            db.getAsJsonArray("contacts").remove(c);
            return new JsonArray();
        });
        routes.put("active_order", r -> activeOrder(r));
        routes.put("order_log", r -> {
            int uid = uid(r);
            List<JsonObject> orders = sorted(where("active_orders", o -> i(o, "uid") == uid), "torder_id");
            java.util.Collections.reverse(orders);
            return obj("count", orders.size(), "list", page(orders.stream().map(this::orderItem).collect(Collectors.toList()), r.num("page", 0), r.num("limit", 20)));
        });
        routes.put("confirm_active_order", r -> {
            JsonObject o = myOrder(r);
            JsonObject a = activity(i(o, "active_id"));
            JsonObject d = a.deepCopy();
            d.remove("times");
            d.add("time", tree(Arrays.asList(s(time(a, i(o, "active_time_id")), "time"))));
            JsonArray people = new JsonArray();
            for (JsonObject p : toList(o.getAsJsonArray("person")))
                people.add(with(p.deepCopy(), "is_checked", false, "qrcode_url", "http://test.museum.example/qrcode/" + i(p, "titem_id") + ".png",
                        "card_type", cardType(i(p, "toi_cardtype_id")), "toi_status_name", i(p, "toi_status") == 1 ? "待参加" : "已退票"));
            d.add("person", people);
            d.add("order_info", obj("order_sn", s(o, "order_sn"), "order_status", i(o, "order_status"), "torder_id", i(o, "torder_id"),
                    "contact_phone", s(o, "contact_phone"), "add_time", s(o, "add_time"), "order_amount", "0", "can_refund", canRefund(o),
                    "order_status_name", statusName(o)));
            return d;
        });
        routes.put("cancel_active_order", r -> {
            JsonObject o = myOrder(r);
            if (!canRefund(o)) throw new Fail("0", "该订单不可取消");
            for (JsonObject p : toList(o.getAsJsonArray("person"))) refund(o, p);
            return obj("order_sn", s(o, "order_sn"));
        });
        routes.put("active/refund", r -> {
            int uid = uid(r);
            JsonArray done = new JsonArray();
            for (String id : need(r, "titem_ids").split(",")) {
                for (JsonObject o : where("active_orders", x -> i(x, "uid") == uid))
                    for (JsonObject p : toList(o.getAsJsonArray("person")))
                        if (String.valueOf(i(p, "titem_id")).equals(id.trim()) && i(p, "toi_status") == 1) {
                            refund(o, p);
                            done.add(id.trim());
                        }
            }
            if (done.size() == 0) throw new Fail("0", "没有可退的报名");
            return done;
        });

        // guided-tour bookings (HttpHelperYY)
        routes.put("guide/detail", r -> obj("language", db.get("guide_languages"), "cardtype", db.get("card_types")));
        routes.put("guide/calendar", r -> {
            JsonArray days = new JsonArray();
            for (JsonObject d : list("guide_dates")) {
                int sum = 0;
                for (JsonObject t : toList(d.getAsJsonArray("tp"))) sum += i(t, "tp_last_stock");
                days.add(with(d.deepCopy(), "tp_last_stock_sum", String.valueOf(sum)));
            }
            return obj("yy_date", days);
        });
        routes.put("guideorder", r -> guideOrder(r));
        routes.put("order_list", r -> {
            List<JsonObject> mine = where("guide_orders", o -> s(o, "contact_phone").equals(need(r, "contact_phone")) && s(o, "go_card_num").equals(need(r, "go_card_num")));
            java.util.Collections.reverse(mine);
            return obj("count", mine.size(), "orders", page(mine, r.num("offset", 0), r.num("limit", 20)));
        });
        routes.put("order_detail", r -> obj("order", guide(x -> i(x, "gorder_id") == r.num("gorder_id", 0))));
        routes.put("guideorder/cancel", r -> {
            JsonObject o = guide(x -> i(x, "gorder_id") == r.num("gorder_id", 0));
            if (i(o, "is_cancel") != 1 || i(o, "status") > 1) throw new Fail("0", "该预约不可取消");
            with(o, "status", 3, "is_cancel", 0);
            JsonObject slot = slot(i(o, "gd_tp_id"));
            if (slot != null) slot.addProperty("tp_last_stock", i(slot, "tp_last_stock") + 1);
            return obj("gorder_id", i(o, "gorder_id"));
        });
        routes.put("task/comment", r -> {
            JsonObject o = guide(x -> i(x, "taskid") == r.num("taskid", 0) && i(x, "taskid") != 0);
            if (i(o, "status") != 2 || i(o, "is_comment") != 0) throw new Fail("0", "该讲解不可评价");
            if (need(r, "content").trim().isEmpty()) throw new Fail("0", "请填写评价内容");
            with(o, "is_comment", 1, "star", r.num("star", 0), "comment", r.str("content"));
            return obj("taskid", i(o, "taskid"));
        });
    }

    // ------------------------------------------------------------------------------- route helpers

    private JsonObject route(JsonObject road) {
        Map<Integer, JsonObject> halls = new LinkedHashMap<>();
        for (JsonElement id : road.getAsJsonArray("exhibits")) {
            JsonObject e = exhibit(id.getAsInt()), h = exhibition(id.getAsInt());
            if (!halls.containsKey(i(h, "exhibition_id")))
                halls.put(i(h, "exhibition_id"), with(h.deepCopy(), "exhibits", new JsonArray()));
            halls.get(i(h, "exhibition_id")).getAsJsonArray("exhibits").add(e);
        }
        return obj("road_id", i(road, "road_id"), "road_name", s(road, "road_name"), "road_img", s(road, "road_img"), "road_long", s(road, "road_long"),
                "exhibit_counts", road.getAsJsonArray("exhibits").size(), "exhibit", tree(new ArrayList<>(halls.values())));
    }

    private JsonObject searchItem(JsonObject e) {
        JsonObject h = exhibition(i(e, "exhibit_id"));
        return with(e.deepCopy(), "exhibition_name", s(h, "exhibition_name"), "floor", i(h, "floor") + "F");
    }

    private JsonObject exhibitPart(JsonObject e) {
        return obj("exhibit_id", i(e, "exhibit_id"), "exhibit_name", s(e, "exhibit_name"), "content", s(e, "content"), "exhibit_img", s(e, "exhibit_list_img"));
    }

    private JsonObject articlePart(JsonObject a) {
        return obj("id", i(a, "article_id"), "article_id", i(a, "article_id"), "cate_id", i(a, "cate_id"), "title", s(a, "title"),
                "des", s(a, "des"), "default_img", s(a, "default_img"));
    }

    private JsonObject userPart(JsonObject c) {
        JsonObject u = first("users", x -> i(x, "uid") == i(c, "uid"));
        return obj("nickname", u == null ? "" : s(u, "nickname"), "avatar", u == null ? "" : s(u, "avatar"));
    }

    private JsonObject articles(Req r, JsonElement video) {
        List<JsonObject> all = where("articles", a -> i(a, "cate_id") == r.num("cate_id", 0));
        all.sort(Comparator.comparing((JsonObject a) -> s(a, "created_at")).reversed());
        JsonObject out = obj("count", all.size(), "list", page(all, r.num("skip", 0), r.num("take", 10)));
        if (video != null) out.add("video", video);
        return out;
    }

    private JsonObject articleDetail(Req r) {
        JsonObject a = article(r.num("article_id", 0));
        Integer uid = optUid(r);
        int id = i(a, "article_id");
        a.addProperty("views", i(a, "views") + 1);
        return with(a.deepCopy(), "content", s(a, "des"), "is_comment_status", s(a, "comment_status"),
                "is_like", liked(uid, "ar", id, 1) ? 1 : 0, "like", likes("ar", id, 1),
                "is_collect", liked(uid, "ar", id, 2) ? 1 : 0, "collect", likes("ar", id, 2),
                "comments", count("comments", c -> s(c, "kind").equals("ar") && i(c, "target") == id),
                "is_comment", uid != null && count("comments", c -> s(c, "kind").equals("ar") && i(c, "target") == id && i(c, "uid") == uid) > 0 ? 1 : 0,
                "place", s(a, "place"), "start_date", s(a, "start_date"), "end_date", s(a, "end_date"), "time", a.has("time") ? a.get("time") : new JsonArray());
    }

    /** Articles of [cates] (all when null), newest first. */
    private List<JsonObject> newest(List<Integer> cates) {
        List<JsonObject> all = where("articles", a -> cates == null || cates.contains(i(a, "cate_id")));
        all.sort(Comparator.comparing((JsonObject a) -> s(a, "created_at")).reversed());
        return all;
    }

    private List<Integer> cateGroup(int n) {
        JsonElement g = db.getAsJsonObject("cate_groups").get(String.valueOf(n));
        List<Integer> out = new ArrayList<>();
        if (g != null) for (JsonElement e : g.getAsJsonArray()) out.add(e.getAsInt());
        return out;
    }

    private boolean liked(Integer uid, String kind, int id, int type) {
        return uid != null && count("likes", l -> i(l, "uid") == uid && s(l, "kind").equals(kind) && i(l, "id") == id && i(l, "type") == type) > 0;
    }

    private int likes(String kind, int id, int type) {
        return count("likes", l -> s(l, "kind").equals(kind) && i(l, "id") == id && i(l, "type") == type);
    }

    /** Likes or collects (type 1 or 2) [id] for [uid], or takes it back; answers 1 when now set, else 0. */
    private int toggle(int uid, String kind, int id, int type) {
        if (type != 1 && type != 2) throw new Fail("0", "类型有误");
        JsonObject l = first("likes", x -> i(x, "uid") == uid && s(x, "kind").equals(kind) && i(x, "id") == id && i(x, "type") == type);
        if (l != null) db.getAsJsonArray("likes").remove(l);
        else add("likes", obj("uid", uid, "kind", kind, "id", id, "type", type));
        return l == null ? 1 : 0;
    }

    private int comment(int uid, String kind, int target, int cate, String text, int pending) {
        if (text.trim().isEmpty()) throw new Fail("0", "评论内容不能为空");
        return i(add("comments", obj("comment_id", next(), "kind", kind, "target", target, "cate_id", cate, "uid", uid, "content", text,
                "created_at", now(), "is_check", pending)), "comment_id");
    }

    private List<JsonObject> comments(Predicate<JsonObject> p) {
        List<JsonObject> all = where("comments", p);
        java.util.Collections.reverse(all);
        return all;
    }

    private boolean read(int uid, int id) {
        return count("notice_reads", x -> i(x, "uid") == uid && i(x, "id") == id) > 0;
    }

    private int unread(int uid) {
        return count("notices", n -> !read(uid, i(n, "id")));
    }

    private JsonObject contact(JsonObject c) {
        return with(c.deepCopy(), "card_type", cardType(i(c, "card_type_id")), "is_check", false);
    }

    private String cardType(int id) {
        JsonObject t = first("card_types", x -> i(x, "cardtype_id") == id);
        return t == null ? "" : s(t, "card_type");
    }

    private Object activeOrder(Req r) {
        int uid = uid(r);
        JsonObject a = activity(r.num("active_id", 0));
        JsonObject t = time(a, r.num("active_time_id", 0));
        if (i(a, "active_status") != 1 || i(t, "active_status") != 1) throw new Fail("0", "该场次不可报名");
        JsonArray people = new JsonArray();
        for (String kind : new String[]{"toi", "children"}) {
            List<String> names = r.all(kind + "_username[]"), types = r.all(kind + "_cardtype_id[]"), nums = r.all(kind + "_card_num[]");
            for (int n = 0; n < names.size(); n++)
                people.add(obj("titem_id", next(), "toi_username", names.get(n), "toi_cardtype_id", n < types.size() ? Integer.parseInt(types.get(n)) : 1,
                        "toi_card_num", n < nums.size() ? nums.get(n) : "", "is_children", kind.equals("toi") ? 0 : 1, "toi_status", 1));
        }
        if (people.size() == 0) throw new Fail("0", "请添加参观者");
        if (i(t, "yp_num") < people.size()) throw new Fail("0", "余票不足");
        t.addProperty("yp_num", i(t, "yp_num") - people.size());
        int id = next();
        JsonObject o = add("active_orders", obj("torder_id", id, "order_sn", "HD" + id, "uid", uid, "active_id", i(a, "active_id"),
                "active_time_id", i(t, "id"), "contact_phone", r.str("contact_phone"), "add_time", now(), "order_status", 1, "person", people));
        return obj("torder_id", id, "order_sn", s(o, "order_sn"), "order_status", 1, "order_status_name", statusName(o));
    }

    private JsonObject orderItem(JsonObject o) {
        JsonObject a = activity(i(o, "active_id"));
        return obj("torder_id", i(o, "torder_id"), "order_status", i(o, "order_status"), "add_time", s(o, "add_time"), "order_amount", 0,
                "cate_id", i(a, "is_type"), "cate_name", i(a, "is_type") == 1 ? "普通活动" : "亲子活动", "is_type", i(a, "is_type"),
                "active_name", s(a, "active_name"), "active_place", s(a, "active_place"), "active_start_time", s(a, "active_start_time"),
                "active_end_time", s(a, "active_end_time"), "active_content", s(a, "content"), "active_img", s(a, "active_img"),
                "default_price", s(a, "default_price"), "order_status_name", statusName(o), "active_date", s(time(a, i(o, "active_time_id")), "time"),
                "can_refund", canRefund(o));
    }

    private JsonObject myOrder(Req r) {
        int uid = uid(r);
        JsonObject o = first("active_orders", x -> i(x, "torder_id") == r.num("torder_id", 0) && i(x, "uid") == uid);
        if (o == null) throw new Fail("0", "订单不存在");
        return o;
    }

    private boolean canRefund(JsonObject o) {
        return i(o, "order_status") == 1 && toList(o.getAsJsonArray("person")).stream().anyMatch(p -> i(p, "toi_status") == 1);
    }

    private String statusName(JsonObject o) {
        return i(o, "order_status") == 1 ? "报名成功" : "已取消";
    }

    /** Gives [p]'s ticket back; the order is cancelled when nobody is left on it. */
    private void refund(JsonObject o, JsonObject p) {
        if (i(p, "toi_status") != 1) return;
        p.addProperty("toi_status", 4);
        JsonObject t = time(activity(i(o, "active_id")), i(o, "active_time_id"));
        t.addProperty("yp_num", i(t, "yp_num") + 1);
        if (!canRefund(o)) o.addProperty("order_status", 4);
    }

    private Object guideOrder(Req r) {
        JsonObject slot = slot(r.num("gd_tp_id", 0));
        if (slot == null || i(slot, "tp_last_stock") <= 0) throw new Fail("0", "该时段已约满");
        int type = r.num("yy_type_id", 1);
        if (need(r, "go_username").trim().isEmpty() || need(r, "go_card_num").trim().isEmpty() || need(r, "contact_phone").trim().isEmpty())
            throw new Fail("0", "姓名、证件号和电话均不能为空");
        if (type == 2 && r.str("go_teamname").trim().isEmpty()) throw new Fail("0", "请填写团队名称");
        if (r.num("people_num", 0) < 1) throw new Fail("0", "请填写参观人数");
        JsonObject lang = first("guide_languages", x -> i(x, "language_id") == r.num("language_id", 0));
        String card = cardType(r.num("go_cardtype_id", 0));
        if (lang == null || card.isEmpty()) throw new Fail("0", "请选择语种和证件类型");
        JsonObject day = first("guide_dates", d -> toList(d.getAsJsonArray("tp")).contains(slot));
        slot.addProperty("tp_last_stock", i(slot, "tp_last_stock") - 1);
        int id = next();
        add("guide_orders", obj("gorder_id", id, "order_sn", "JJ" + id, "order_create_type", 1, "add_time", now(), "people_num", r.num("people_num", 1),
                "gd_tp_id", i(slot, "gd_tp_id"), "time_period_show", s(slot, "time_period_show"), "t_date", s(day, "t_date"),
                "contact_phone", r.str("contact_phone"), "guide_num", r.num("guide_num", 1), "language_id", i(lang, "language_id"),
                "go_username", r.str("go_username"), "go_cardtype_id", r.num("go_cardtype_id", 0), "go_card_num", r.str("go_card_num"), "is_task", 0,
                "yy_type_id", type, "go_teamname", r.str("go_teamname"), "status", 1, "taskid", id, "is_comment", 0, "is_cancel", 1,
                "language_name", s(lang, "language_name"), "go_cardtype_name", card));
        return obj("gorder_id", id, "order_sn", "JJ" + id, "order_status", 1);
    }

    private JsonObject slot(int gdTpId) {
        for (JsonObject d : list("guide_dates"))
            for (JsonObject t : toList(d.getAsJsonArray("tp"))) if (i(t, "gd_tp_id") == gdTpId) return t;
        return null;
    }

    private JsonObject guide(Predicate<JsonObject> p) {
        JsonObject o = first("guide_orders", p);
        if (o == null) throw new Fail("0", "预约不存在");
        return o;
    }

    private String store(String dir, int uid, Req r, String ext) {
        if (r.files.isEmpty()) throw new Fail("0", "请选择文件");
        String path = dir + (uid == 0 ? "" : uid + "_") + next() + ext;
        uploads.put(path, r.files.values().iterator().next());
        return path;
    }

    // --------------------------------------------------------------------------- users and tokens

    private JsonObject user(String account) {
        return account.isEmpty() ? null : first("users", u -> account.equals(s(u, "username")) || account.equals(s(u, "phone")) || account.equals(s(u, "email")));
    }

    private JsonObject newUser(String account, String password, String nickname, String avatar) {
        if (password.isEmpty()) throw new Fail("0", "请输入密码");
        boolean mail = account.contains("@");
        return add("users", obj("uid", next(), "username", account, "phone", mail ? "" : account, "email", mail ? account : "", "password", password,
                "nickname", nickname, "avatar", avatar, "sex", 0, "province", "", "city", "", "birthday", "", "r_type", 1, "binds", new JsonArray()));
    }

    private JsonObject login(JsonObject u) {
        String token = Long.toHexString(random.nextLong()) + Integer.toHexString(next());
        tokens.put(token, i(u, "uid"));
        return userBean(u, token);
    }

    private JsonObject userBean(JsonObject u, String token) {
        return obj("uid", i(u, "uid"), "is_first", 0, "username", s(u, "username"), "avatar", s(u, "avatar"), "api_token", token);
    }

    /** The caller's user id; a missing or unknown api_token is refused with 405. */
    private int uid(Req r) {
        Integer uid = optUid(r);
        if (uid == null) throw new Fail("405", "登录已过期，请重新登录");
        return uid;
    }

    private Integer optUid(Req r) {
        return tokens.get(r.str("api_token"));
    }

    private JsonObject me(Req r) {
        int uid = uid(r);
        return first("users", u -> i(u, "uid") == uid);
    }

    // ------------------------------------------------------------------------------ data helpers

    private JsonObject exhibit(int id) {
        JsonObject e = first("exhibits", x -> i(x, "exhibit_id") == id);
        if (e == null) throw new Fail("0", "展品不存在");
        return e;
    }

    /** The exhibition that holds exhibit [exhibitId]. */
    private JsonObject exhibition(int exhibitId) {
        int hall = i(exhibit(exhibitId), "exhibition_id");
        return first("exhibitions", h -> i(h, "exhibition_id") == hall);
    }

    private JsonObject article(int id) {
        JsonObject a = first("articles", x -> i(x, "article_id") == id);
        if (a == null) throw new Fail("0", "文章不存在");
        return a;
    }

    private JsonObject activity(int id) {
        JsonObject a = first("activities", x -> i(x, "active_id") == id);
        if (a == null) throw new Fail("0", "活动不存在");
        return a;
    }

    private JsonObject time(JsonObject activity, int id) {
        JsonObject t = toList(activity.getAsJsonArray("times")).stream().filter(x -> i(x, "id") == id).findFirst().orElse(null);
        if (t == null) throw new Fail("0", "请选择参观场次");
        return t;
    }

    private static String need(Req r, String key) {
        if (!r.params.containsKey(key)) throw new Fail("0", "缺少参数 " + key);
        return r.str(key);
    }

    private int next() {
        return ++seq;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JsonArray array(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> list(String name) {
        return toList(array(name));
    }

    private static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> where(String name, Predicate<JsonObject> p) {
        return list(name).stream().filter(p).collect(Collectors.toList());
    }

    private JsonObject first(String name, Predicate<JsonObject> p) {
        return list(name).stream().filter(p).findFirst().orElse(null);
    }

    private int count(String name, Predicate<JsonObject> p) {
        return where(name, p).size();
    }

    private JsonObject add(String name, JsonObject o) {
        array(name).add(o);
        return o;
    }

    private static List<JsonObject> sorted(List<JsonObject> l, String key) {
        l.sort(Comparator.comparing((JsonObject o) -> o.get(key).getAsString()));
        return l;
    }

    private static JsonArray page(List<JsonObject> l, int skip, int take) {
        return tree(l.stream().skip(Math.max(skip, 0)).limit(Math.max(take, 0)).collect(Collectors.toList())).getAsJsonArray();
    }

    private static String set(JsonObject o, String key, String value) {
        o.addProperty(key, value);
        return value;
    }

    private static void putIfAbsent(JsonObject o, String key, String value) {
        if (!o.has(key)) o.addProperty(key, value);
    }

    static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    static JsonObject obj(Object... kv) {
        return with(new JsonObject(), kv);
    }

    private static JsonObject with(JsonObject o, Object... kv) {
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], tree(kv[n + 1]));
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
