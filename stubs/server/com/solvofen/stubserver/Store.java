// Stand-in for the data and the endpoints of the app's HTTP JSON server at Constant.BASE_URL (not to be had here).
package com.solvofen.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The server's data, loaded from stubs/data.json, and every endpoint as a small method that answers from it and
 * changes it. Records are the JSONObjects of the data file; a method returns the "data" of the answer or throws
 * {@link Fail} with the "error" text. Every scalar sent is a string; lists that come out empty are an error answer
 * (the screens show their "no data" text on an error).
 */
final class Store {
    static final String BASE = "http://app.activity-host.example/";

    interface Endpoint { Object call(Req r); }

    /** An error answer: {"error":message,"data":""}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message, null, false, false); }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String type; final byte[] bytes;
        Upload(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    /** The parameters of one request: query, url-encoded form and multipart fields together, and file parts. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String opt(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return params.containsKey(k); }
        String need(String k) {
            String v = opt(k);
            if (v.isEmpty()) throw new Fail("缺少参数 " + k);
            return v;
        }
    }

    final Map<String, JSONObject> categories, users, items, clubs, photos;
    final List<JSONObject> joins, comments, chats, photoComments;
    final JSONArray recommend, ads;
    final Map<String, String> codes = new HashMap<>();        // mobile -> last verification code sent
    final Map<String, Upload> uploads = new HashMap<>();      // "upload/<name>" -> stored file
    private final Random random = new Random();
    final Map<String, Endpoint> routes = new LinkedHashMap<>();

    Store(JSONObject d) throws JSONException {
        categories = table(d.getJSONArray("categories"), "id");
        users = table(d.getJSONArray("users"), "id");
        items = table(d.getJSONArray("items"), "id");
        clubs = table(d.getJSONArray("clubs"), "cid");
        photos = table(d.getJSONArray("photos"), "pid");
        joins = list(d.getJSONArray("joins"));
        comments = list(d.getJSONArray("comments"));
        chats = list(d.getJSONArray("chats"));
        photoComments = list(d.getJSONArray("photoComments"));
        recommend = d.getJSONArray("recommend");
        ads = d.getJSONArray("ads");
        for (JSONObject u : users.values())
            for (String k : new String[] {"friends", "clubs", "saves", "album", "hobby"})
                if (u.optJSONArray(k) == null) put(u, k, new JSONArray());

        route("Index/getCategory.php", r -> arr(categories.values().stream()
                .map(c -> obj("id", c.optString("id"), "name", c.optString("name"), "pic", c.optString("pic")))));
        route("Index/recItem.php", r -> arr(strings(recommend).stream().map(id -> row(item(id), null))));
        route("Index/getAd.php", r -> arr(list(ads).stream().map(a -> obj("id", a.optString("itemid"),
                "name", item(a.optString("itemid")).optString("name"), "pic", a.optString("pic")))));
        route("Index/enjoyItem.php", r -> rows(itemsWhere(i -> !"3".equals(i.optString("status")))
                .sorted(Comparator.comparing(i -> i.optString("starttime"))), optUser(r, "uid"), "暂无活动"));
        route("Index/getItemByCategory.php", r -> {
            JSONObject c = find(categories, r.need("id"), "分类不存在");
            return rows(itemsWhere(i -> i.optString("catid").equals(c.optString("id"))), optUser(r, "uid"),
                    "该分类暂无活动");
        });
        route("Index/indexSearch.php", r -> {
            String s = r.opt("str");
            return rows(itemsWhere(i -> i.optString("name").contains(s) || catName(i).contains(s)),
                    optUser(r, "uid"), "没有找到相关活动");
        });

        route("Item/getNewItem.php", r -> rows(itemsWhere(i -> true)
                .sorted(Comparator.comparingInt((JSONObject i) -> num(i, "id")).reversed()), optUser(r, "uid"), "暂无活动"));
        route("Item/getHotItem.php", r -> rows(itemsWhere(i -> true)
                .sorted(Comparator.comparingInt((JSONObject i) -> num(i, "totalnum")).reversed()), optUser(r, "uid"), "暂无活动"));
        route("Item/getNearItem.php", r -> {
            double lon = dbl(r.opt("longitude"), 119.60), lat = dbl(r.opt("latitude"), 39.94);
            return rows(itemsWhere(i -> true).sorted(Comparator.comparingDouble(i ->
                    sq(dbl(i.optString("longitude"), 0) - lon) + sq(dbl(i.optString("latitude"), 0) - lat))),
                    optUser(r, "uid"), "暂无活动");
        });
        route("Item/getSmartItem.php", r -> {
            JSONObject u = optUser(r, "uid");
            List<String> liked = u == null ? new ArrayList<>() : strings(u.optJSONArray("hobby")).stream()
                    .map(h -> h.split(":")[0]).collect(Collectors.toList());
            return rows(itemsWhere(i -> true).sorted(Comparator.comparingInt(i -> liked.contains(i.optString("catid")) ? 0 : 1)),
                    u, "暂无活动");
        });
        route("Item/itemDetail.php", r -> row(item(r.need("id")), optUser(r, "uid")));
        route("Item/confirmCard.php", r -> {
            JSONObject u = user(r, "uid");
            return obj("truename", u.optString("truename"), "idcard", u.optString("idcard"));
        });
        route("Item/joinItem.php", r -> {
            JSONObject u = user(r, "uid"), it = item(r.need("itemid"));
            String truename = r.need("truename"), idcard = r.need("idcard");
            if ("3".equals(it.optString("status"))) throw new Fail("活动已结束，不能报名");
            if (join(u, it) != null) throw new Fail("您已经报名了这个活动");
            put(u, "truename", truename, "idcard", idcard);
            joins.add(obj("uid", u.optString("id"), "itemid", it.optString("id"), "iscomment", "1"));
            put(it, "totalnum", String.valueOf(num(it, "totalnum") + 1));
            return obj("msg", "报名成功", "totalnum", it.optString("totalnum"));
        });
        route("Item/saveItem.php", r -> {
            JSONObject u = user(r, "uid"), it = item(first(r, "id", "itemid"));
            add(u.optJSONArray("saves"), it.optString("id"));
            return obj("msg", "收藏成功", "save", "1");
        });

        route("Club/clubDetail.php", r -> {
            JSONObject c = club(r.need("cid")), u = optUser(r, "uid");
            JSONObject info = clubRow(c);
            put(info, "clubname", c.optString("cname"));
            return obj("club", info, "item", arr(clubItems(c).map(i -> row(i, u))));
        });
        route("Club/isFollowClub.php", r -> obj("follow",
                contains(user(r, "uid").optJSONArray("clubs"), club(r.need("cid")).optString("cid")) ? "1" : "3"));
        route("Club/followClub.php", r -> {
            JSONObject u = user(r, "uid"), c = club(r.need("cid"));
            add(u.optJSONArray("clubs"), c.optString("cid"));
            return obj("msg", "关注成功", "follow", "1", "follownum", followers(c));
        });
        route("Club/clubPhoto.php", r -> nonEmpty(arr(clubItems(club(r.need("cid"))).flatMap(i -> photosOf(i).limit(1)
                .map(p -> obj("tid", i.optString("id"), "name", i.optString("name"), "starttime", i.optString("starttime"),
                        "picture", p.optString("picture"), "photonum", count(photos.values(), "itemid", i.optString("id")))))),
                "暂无照片"));
        route("Club/clubSearch.php", r -> {
            String s = r.opt("str");
            return nonEmpty(arr(clubs.values().stream().filter(c -> c.optString("cname").contains(s)).map(this::clubRow)),
                    "没有找到相关俱乐部");
        });
        route("club/clubList.php", r -> {
            if (!r.has("uid")) return arr(clubs.values().stream().map(this::clubRow));
            JSONArray mine = user(r, "uid").optJSONArray("clubs");
            JSONObject o = new JSONObject();
            JSONArray follow = arr(clubs.values().stream().filter(c -> contains(mine, c.optString("cid"))).map(this::clubRow));
            JSONArray unfollow = arr(clubs.values().stream().filter(c -> !contains(mine, c.optString("cid"))).map(this::clubRow));
            if (follow.length() > 0) put(o, "follow", follow);   // an absent key is how the screens learn "none"
            if (unfollow.length() > 0) put(o, "unfollow", unfollow);
            return o;
        });
        route("UserCenter/myItemWill.php", r -> myItems(r, "1"));
        route("UserCenter/myItemDoing.php", r -> myItems(r, "2"));
        route("UserCenter/myItemDone.php", r -> myItems(r, "3"));
        route("UserCenter/myItemAll.php", r -> myItems(r, null));
        route("UserCenter/userSearch.php", r -> {
            JSONObject u = user(r, "uid");
            String s = r.opt("str");
            return rows(joinedItems(u).filter(i -> i.optString("name").contains(s) || catName(i).contains(s)), u,
                    "没有找到相关活动");
        });
        route("UserCenter/mySaveItem.php", r -> {
            JSONObject u = user(r, "uid");
            return rows(strings(u.optJSONArray("saves")).stream().map(items::get).filter(i -> i != null), u, "还没有收藏活动");
        });
        route("UserCenter/myFriendsList.php", r -> nonEmpty(arr(strings(user(r, "uid").optJSONArray("friends")).stream()
                .map(users::get).filter(f -> f != null).map(this::friendRow)), "还没有关注好友"));
        route("UserCenter/mySetup.php", r -> {
            JSONObject u = user(r, "uid");
            return obj("join", joinedItems(u).count(), "save", u.optJSONArray("saves").length(),
                    "club", u.optJSONArray("clubs").length(), "friends", u.optJSONArray("friends").length());
        });
        route("UserCenter/updateHobby.php", r -> {
            JSONObject u = user(r, "uid");
            JSONArray hobby = new JSONArray();
            for (int n = 1; r.has("hb" + n); n++) if (!r.opt("hb" + n).isEmpty()) hobby.put(r.opt("hb" + n));
            if (hobby.length() == 0) throw new Fail("请选择兴趣标签");
            put(u, "hobby", hobby);
            return obj("msg", "标签更新成功", "hobby", hobbyNames(u));
        });
        route("UserCenter/friendDetail.php", r -> {
            JSONObject f = user(r, "fid"), u = optUser(r, "uid"), o = friendRow(f);
            put(o, "id", f.optString("id"), "photo", String.join(",", strings(f.optJSONArray("album"))),
                    "hobby", hobbyNames(f), "item", arr(joinedItems(f).map(i -> row(i, u))));
            if (u != null) put(o, "follow", contains(u.optJSONArray("friends"), f.optString("id")) ? "1" : "3");
            return new JSONArray().put(o);
        });
        route("UserCenter/followFriend.php", r -> {
            JSONObject u = user(r, "uid"), f = user(r, "fid");
            if (u == f) throw new Fail("不能关注自己");
            add(u.optJSONArray("friends"), f.optString("id"));
            return obj("msg", "关注成功", "follow", "1");
        });
        route("UserCenter/delFollowFriend.php", r ->
                unlink(user(r, "uid"), "friends", user(r, "fid").optString("id"), "您没有关注这个好友"));
        route("UserCenter/delFollowClub.php", r ->
                unlink(user(r, "uid"), "clubs", club(r.need("cid")).optString("cid"), "您没有关注这个俱乐部"));
        route("UserCenter/delFollowActive.php", r ->
                unlink(user(r, "uid"), "saves", item(r.need("itemid")).optString("id"), "您没有收藏这个活动"));
        route("UserCenter/donateFlower.php", r -> give(r, "bcoin", r.has("flower") ? r.opt("flower") : "5", "鲜花"));
        route("UserCenter/donateLoly.php", r -> give(r, "rcoin", r.has("loly") ? r.opt("loly") : "1", "棒棒糖"));
        route("UserCenter/uploadImg.php", r -> obj("msg", "上传成功", "src", store(r, "picture", user(r, "uid"))));
        route("UserCenter/savePhoto.php", r -> {
            JSONObject u = user(r, "uid");
            JSONArray album = new JSONArray();
            for (int n = 1; r.has("pic" + n); n++) if (!r.opt("pic" + n).isEmpty()) album.put(r.opt("pic" + n));
            put(u, "album", album);
            return obj("msg", "保存成功", "num", album.length());
        });

        route("Login/userLogin.php", r -> {
            String mobile = r.need("mobile"), password = r.need("password");
            JSONObject u = byMobile(mobile);
            if (u == null) throw new Fail("该手机号还没有注册");
            if (!u.optString("password").equals(password)) throw new Fail("密码错误");
            return obj("data", userMsg(u));
        });
        route("Login/getUserMsg.php", r -> obj("data", userMsg(user(r, "id"))));
        route("Login/userUpdatePor.php", r -> {
            JSONObject u = user(r, "id");
            put(u, "portrait", store(r, "portrait", u));
            return obj("msg", "更新成功", "portrait", u.optString("portrait"));
        });
        route("Login/changePwd.php", r -> {
            JSONObject u = user(r, "uid");
            String oldPwd = r.need("oldpassword"), newPwd = r.need("newpassword");
            if (r.has("mobile") && !r.opt("mobile").equals(u.optString("mobile"))) throw new Fail("手机号与用户不符");
            if (!u.optString("password").equals(oldPwd)) throw new Fail("原密码错误");
            if (!newPwd.matches("^(?![0-9]{1,2}$)[\\S]{2,16}$")) throw new Fail("新密码格式不正确");
            put(u, "password", newPwd);
            return obj("msg", "密码修改成功");
        });

        route("Register/sendMobileVerify.php", r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("^1[3|4|7|5|8][0-9]{9}$")) throw new Fail("手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            return obj("msg", "验证码已发送");
        });
        route("Register/userRegister.php", r -> {
            String mobile = r.need("mobile"), password = r.need("password"), name = r.need("name"), code = r.need("verifycode");
            if (byMobile(mobile) != null) throw new Fail("该手机号已注册");
            if (!code.equals(codes.get(mobile))) throw new Fail("验证码错误");
            if (!password.matches("^(?![0-9]{1,2}$)[\\S]{2,16}$")) throw new Fail("密码格式不正确");
            if (name.length() > 12) throw new Fail("昵称太长");
            String id = nextId(users.keySet());
            JSONObject u = obj("id", id, "mobile", mobile, "password", password, "name", name,
                    "portrait", BASE + "img/user" + id + ".png", "bcoin", "10", "rcoin", "2", "truename", "", "idcard", "");
            for (String k : new String[] {"friends", "clubs", "saves", "album", "hobby"}) put(u, k, new JSONArray());
            users.put(id, u);
            return obj("msg", "注册成功", "id", id);
        });

        route("Photo/itemPhotos.php", r -> nonEmpty(arr(photosOf(item(r.need("tid"))).map(p -> {
            JSONObject it = items.get(p.optString("itemid")), c = clubs.get(it.optString("cid")), u = users.get(p.optString("uid"));
            return obj("pid", p.optString("pid"), "tid", it.optString("id"), "name", it.optString("name"),
                    "cid", c.optString("cid"), "cname", c.optString("cname"), "uid", u.optString("id"),
                    "uname", u.optString("name"), "starttime", p.optString("time"), "picture", p.optString("picture"));
        })), "暂无照片"));
        route("Photo/photoDetail.php", r -> {
            JSONObject p = find(photos, r.need("cid"), "照片不存在"), it = items.get(p.optString("itemid")),
                    c = clubs.get(it.optString("cid")), u = users.get(p.optString("uid"));
            return new JSONArray().put(obj("pid", p.optString("pid"), "picture", p.optString("picture"), "time", p.optString("time"),
                    "uid", u.optString("id"), "uname", u.optString("name"), "portrait", u.optString("portrait"),
                    "bcoin", u.optString("bcoin"), "rcoin", u.optString("rcoin"), "itemid", it.optString("id"),
                    "itemname", it.optString("name"), "clubid", c.optString("cid"), "clubname", c.optString("cname")));
        });
        route("Photo/photoChat.php", r -> {
            String pid = find(photos, r.need("cid"), "照片不存在").optString("pid");
            return nonEmpty(arr(photoComments.stream().filter(c -> c.optString("pid").equals(pid)).map(c -> {
                JSONObject u = users.get(c.optString("uid"));
                return obj("uid", u.optString("id"), "uname", u.optString("name"), "portrait", u.optString("portrait"),
                        "content", c.optString("content"), "time", c.optString("time"));
            })), "暂无评论");
        });
        route("Photo/addPhotoComment.php", r -> {
            JSONObject u = user(r, "uid"), p = find(photos, r.need("cid"), "照片不存在");
            photoComments.add(obj("pid", p.optString("pid"), "uid", u.optString("id"), "content", r.need("content"), "time", now()));
            return obj("msg", "评论成功");
        });

        route("Chat/getItemComment.php", r -> {
            String id = item(r.need("id")).optString("id");
            return nonEmpty(arr(comments.stream().filter(c -> c.optString("itemid").equals(id)).map(c -> {
                JSONObject u = users.get(c.optString("uid"));
                return obj("id", u.optString("id"), "name", u.optString("name"), "portrait", u.optString("portrait"),
                        "level", c.optString("level"), "content", c.optString("content"), "picture", c.optString("picture"),
                        "time", c.optString("time"));
            })), "暂无评价");
        });
        route("Chat/addItemComment.php", r -> {
            JSONObject u = user(r, "uid"), it = item(r.need("id"));
            String content = r.need("content"), level = r.opt("level").isEmpty() ? "0" : r.opt("level");
            if (!level.matches("[0-5]")) throw new Fail("评分应为0到5");
            String picture = r.files.containsKey("picture") ? store(r, "picture", u) : "";
            comments.add(obj("itemid", it.optString("id"), "uid", u.optString("id"), "level", level,
                    "content", content, "picture", picture, "time", now()));
            JSONObject j = join(u, it);
            if (j != null) put(j, "iscomment", "2");
            return obj("msg", "评论成功", "picture", picture);
        });
        route("Chat/itemChat.php", r -> {
            String id = item(r.need("tid")).optString("id");
            return nonEmpty(arr(chats.stream().filter(c -> c.optString("tid").equals(id)).map(c -> {
                JSONObject u = users.get(c.optString("uid"));
                return obj("uid", u.optString("id"), "name", u.optString("name"), "portrait", u.optString("portrait"),
                        "content", c.optString("content"), "time", c.optString("time"));
            })), "暂无讨论");
        });
        route("Chat/addChat.php", r -> {
            JSONObject u = user(r, "uid"), it = item(r.need("tid"));
            chats.add(obj("tid", it.optString("id"), "uid", u.optString("id"), "content", r.need("chat"), "time", now()));
            return obj("msg", "讨论成功");
        });
    }

    private void route(String path, Endpoint e) { routes.put(path, e); }

    // ---- look-ups: an unknown id, a missing one or "null" is an error answer ----

    private static JSONObject find(Map<String, JSONObject> table, String id, String unknown) {
        JSONObject o = table.get(id);
        if (o == null) throw new Fail(unknown);
        return o;
    }
    private JSONObject user(Req r, String key) {
        String id = r.opt(key);
        if (id.isEmpty() || id.equals("null")) throw new Fail("请先登录");
        return find(users, id, "用户不存在");
    }
    /** The user a request names, or null when it names none (a uid that is given must be a known one). */
    private JSONObject optUser(Req r, String key) { return r.has(key) ? user(r, key) : null; }
    private JSONObject item(String id) { return find(items, id, "活动不存在"); }
    private JSONObject club(String cid) { return find(clubs, cid, "俱乐部不存在"); }
    private static String first(Req r, String... keys) {
        for (String k : keys) if (!r.opt(k).isEmpty()) return r.opt(k);
        throw new Fail("缺少参数 " + keys[0]);
    }
    private JSONObject byMobile(String mobile) {
        return users.values().stream().filter(u -> u.optString("mobile").equals(mobile)).findFirst().orElse(null);
    }
    private JSONObject join(JSONObject u, JSONObject it) {
        return joins.stream().filter(j -> j.optString("uid").equals(u.optString("id"))
                && j.optString("itemid").equals(it.optString("id"))).findFirst().orElse(null);
    }

    // ---- derived values ----

    private Stream<JSONObject> itemsWhere(Predicate<JSONObject> p) { return items.values().stream().filter(p); }
    private Stream<JSONObject> clubItems(JSONObject c) { return itemsWhere(i -> i.optString("cid").equals(c.optString("cid"))); }
    private Stream<JSONObject> joinedItems(JSONObject u) {
        return joins.stream().filter(j -> j.optString("uid").equals(u.optString("id"))).map(j -> items.get(j.optString("itemid")));
    }
    private Stream<JSONObject> photosOf(JSONObject it) {
        return photos.values().stream().filter(p -> p.optString("itemid").equals(it.optString("id")));
    }
    /** The latest activity not yet over among some, or null: the "itemid"/"itemname" of club and friend rows. */
    private static JSONObject latest(Stream<JSONObject> some) {
        return some.filter(i -> !"3".equals(i.optString("status")))
                .max(Comparator.comparing(i -> i.optString("starttime"))).orElse(null);
    }
    private String catName(JSONObject it) {
        JSONObject c = categories.get(it.optString("catid"));
        return c == null ? "" : c.optString("name");
    }
    private long followers(JSONObject c) {
        return users.values().stream().filter(u -> contains(u.optJSONArray("clubs"), c.optString("cid"))).count();
    }
    private static long count(java.util.Collection<JSONObject> rows, String key, String value) {
        return rows.stream().filter(o -> o.optString(key).equals(value)).count();
    }
    private String hobbyNames(JSONObject u) {
        return strings(u.optJSONArray("hobby")).stream().map(h -> h.substring(h.indexOf(':') + 1)).collect(Collectors.joining(","));
    }
    private static String week(String starttime) {
        try {
            return "周" + "一二三四五六日".charAt(LocalDate.parse(starttime.substring(0, 10)).getDayOfWeek().getValue() - 1);
        } catch (RuntimeException e) {
            return "";
        }
    }
    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); }

    // ---- the shapes the screens parse ----

    /** An activity as every list and the detail read it, with the relation of user u (null: nobody logged in). */
    private JSONObject row(JSONObject it, JSONObject u) {
        JSONObject c = clubs.get(it.optString("cid")), j = u == null ? null : join(u, it);
        String cname = c == null ? "" : c.optString("cname");   // the sponsor ("uname") is the club
        return obj("id", it.optString("id"), "name", it.optString("name"), "picture", it.optString("picture"),
                "picture2", it.optString("picture2"), "week", week(it.optString("starttime")), "category", catName(it),
                "catid", it.optString("catid"), "starttime", it.optString("starttime"), "location", it.optString("location"),
                "longitude", it.optString("longitude"), "latitude", it.optString("latitude"), "totalnum", it.optString("totalnum"),
                "cid", it.optString("cid"), "uname", cname, "cname", cname,
                "content", it.optString("content"), "status", it.optString("status"), "type", j == null ? "1" : "2",
                "iscomment", j == null ? "0" : j.optString("iscomment"),
                "save", u != null && contains(u.optJSONArray("saves"), it.optString("id")) ? "1" : "0");
    }
    private JSONArray rows(Stream<JSONObject> some, JSONObject u, String none) { return nonEmpty(arr(some.map(i -> row(i, u))), none); }
    private JSONArray myItems(Req r, String status) {
        JSONObject u = user(r, "uid");
        return rows(joinedItems(u).filter(i -> status == null || status.equals(i.optString("status")))
                .sorted(Comparator.comparing(i -> i.optString("starttime"))), u, "暂无活动");
    }
    private JSONObject clubRow(JSONObject c) {
        JSONObject next = latest(clubItems(c));
        return obj("cid", c.optString("cid"), "cname", c.optString("cname"), "logo", c.optString("logo"), "info", c.optString("info"),
                "level", c.optString("level"), "follownum", followers(c), "itemnum", clubItems(c).count(),
                "commentnum", comments.stream()
                        .filter(m -> c.optString("cid").equals(items.get(m.optString("itemid")).optString("cid"))).count(),
                "itemid", next == null ? JSONObject.NULL : next.optString("id"), "itemname", next == null ? "" : next.optString("name"));
    }
    private JSONObject friendRow(JSONObject f) {
        JSONObject next = latest(joinedItems(f));
        return obj("fid", f.optString("id"), "name", f.optString("name"), "portrait", f.optString("portrait"),
                "bcoin", f.optString("bcoin"), "rcoin", f.optString("rcoin"),
                "itemid", next == null ? JSONObject.NULL : next.optString("id"), "itemname", next == null ? "" : next.optString("name"));
    }
    private JSONObject userMsg(JSONObject u) {
        return obj("id", u.optString("id"), "name", u.optString("name"), "portrait", u.optString("portrait"),
                "bcoin", u.optString("bcoin"), "rcoin", u.optString("rcoin"), "mobile", u.optString("mobile"));
    }

    // ---- actions shared by several endpoints ----

    private JSONObject unlink(JSONObject u, String list, String id, String absent) {
        if (!contains(u.optJSONArray(list), id)) throw new Fail(absent);
        remove(u.optJSONArray(list), id);
        return obj("msg", "取消成功");
    }
    /** Gives amount of coin ("bcoin" flowers, "rcoin" lollipops) from user uid to user fid. */
    private JSONObject give(Req r, String coin, String amount, String what) {
        JSONObject u = user(r, "uid"), f = user(r, "fid");
        if (u == f) throw new Fail("不能送给自己");
        if (!amount.matches("[1-9][0-9]{0,5}")) throw new Fail("数量不正确");
        int n = Integer.parseInt(amount), have = num(u, coin);
        if (have < n) throw new Fail("您的" + what + "不够了");
        put(u, coin, String.valueOf(have - n));
        put(f, coin, String.valueOf(num(f, coin) + n));
        return obj("msg", "赠送成功", coin, u.optString(coin), "f" + coin, f.optString(coin));
    }
    /** Keeps the file part key of the request and answers the URL it is served back at. */
    private String store(Req r, String key, JSONObject u) {
        Upload f = r.files.get(key);
        if (f == null || f.bytes.length == 0) throw new Fail("没有收到图片");
        String ext = f.type != null && f.type.contains("png") ? ".png" : ".jpg";
        String path = "upload/" + u.optString("id") + "_" + (uploads.size() + 1) + ext;
        uploads.put(path, f);
        return BASE + path;
    }

    // ---- JSON helpers ----

    /** A JSONObject of key/value pairs; numbers become strings, so every scalar sent is a JSON string. */
    static JSONObject obj(Object... kv) { return put(new JSONObject(), kv); }
    static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2)
                o.put((String) kv[i], kv[i + 1] instanceof Number ? kv[i + 1].toString() : kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    private static JSONArray arr(Stream<JSONObject> s) {
        JSONArray a = new JSONArray();
        s.forEach(a::put);
        return a;
    }
    private static JSONArray nonEmpty(JSONArray a, String none) {
        if (a.length() == 0) throw new Fail(none);
        return a;
    }
    private static Map<String, JSONObject> table(JSONArray a, String key) {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject o : list(a)) m.put(o.optString(key), o);
        return m;
    }
    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }
    private static List<String> strings(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
        return l;
    }
    private static boolean contains(JSONArray a, String v) { return strings(a).contains(v); }
    private static void add(JSONArray a, String v) { if (!contains(a, v)) a.put(v); }
    private static void remove(JSONArray a, String v) {
        for (int i = a.length() - 1; i >= 0; i--) if (v.equals(a.optString(i))) a.remove(i);
    }
    private static String nextId(java.util.Set<String> ids) {
        return String.valueOf(ids.stream().mapToInt(Store::parse).max().orElse(0) + 1);
    }
    private static int parse(String s) { try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; } }
    private static int num(JSONObject o, String k) { return parse(o.optString(k)); }
    private static double dbl(String s, double dflt) { try { return Double.parseDouble(s); } catch (RuntimeException e) { return dflt; } }
    private static double sq(double d) { return d * d; }
}
