// Part of the backend stand-in (see LbtServer): the class circle — dynamics (posts, notices,
// homework, recipes, care), comments, red flowers and rankings, publishing with the sensitive-word
// check, upload tokens and a qiniu-like form-upload endpoint, the public-opinion monitor.
package com.telvorix.lbt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

import static com.telvorix.lbt.server.LbtServer.*;

class CircleRoutes extends Routes {

    /** Dynamic types: 11 class-circle post, 5 notice, 9 homework, 10 recipe, 13 care; 12/14/15 links to a live/topic/production. */
    static final int POST = 11, NOTICE = 5, TASK = 9, RECIPE = 10, CARE = 13;
    /** Types the class-circle feed shows (ClassCircleCTypeDelegate / LiTypeDelegate). */
    static final List<Integer> FEED = List.of(5, 8, 9, 10, 11, 12, 13, 14, 15);

    CircleRoutes(LbtServer s) {
        super(s);
        s.on("interface/teacher/dynamic/selectDynamicInfo.do", r -> page(dyns(r, d -> FEED.contains(num(d, "type"))
                && num(d, "_schoolId") == r.i(0, "schoolId") && has(d, "_eduUnitIds", r.i(0, "eduunitid"))), r, 0));
        s.on("interface/dynamic/getDynamicDetail.do", r -> {
            JsonObject d = dyn(r.i(0, "dynamicId"));
            if (d == null) return err(10002, "该内容不存在或已删除");
            JsonObject o = out(d, r.i(0, "userid"));
            if (!o.has("res")) o.add("res", new JsonArray()); // the detail reads res.size() where the feed tests res for null
            return ok(o);
        });
        s.on("interface/dynamic/selectDynamicRes.do", r -> {
            JsonObject d = dyn(r.i(0, "dynamicId", "dynamicid"));
            return d == null || !d.has("res") ? err(10002, "no data") : list(toList(d.getAsJsonArray("res")));
        });
        s.on("interface/dynamic/selectCommons.do", r -> page(comments(r.i(0, "dynamicid")), r, 0));
        s.on("interface/teacher/dynamic/replyComment.do", this::comment);
        s.on("interface/teacher/dynamic/deleteComment.do", this::deleteComment);
        s.on("interface/flower/insertFlowerdynamic.do", this::flower);
        s.on("interface/flower/insertFlowerpersonal.do", r -> ok());
        s.on("interface/teacher/dynamic/deleteDynamic.do", r -> deleteDynamic(r.i(0, "dynamicId"), r.i(0, "usersid")));
        s.on("interface/teacher/live/deleteLive.do", r -> deleteDynamic(r.i(0, "dynamicid"), 0));
        s.on("interface/dynamic/hiddenDynamic.do", r -> {
            JsonObject d = dyn(r.i(0, "dynamicId"));
            if (d == null) return err(10002, "该内容不存在或已删除");
            d.addProperty("_hidden", 1);
            return ok();
        });
        s.on("discover/dynamicDetailShare.do", r -> {
            JsonObject d = dyn(r.i(0, "dynamicId"));
            if (d == null) return err(10002, "该内容不存在或已删除");
            d.addProperty("_shares", num(d, "_shares") + 1);
            return ok();
        });
        // publishing
        s.on("interface/teacher/dynamic/public.do", this::publishPost);
        s.on("interface/teacher/dynamic/publicNotice.do", r -> publishTo(r, NOTICE, 5));
        s.on("interface/teacher/dynamic/publicTask.do", r -> publishTo(r, TASK, 0));
        s.on("interface/teacher/dynamic/publicRecipes.do", r -> publishTo(r, RECIPE, 0));
        s.on("interface/teacher/dynamic/publicCare.do", r -> publishTo(r, CARE, 13));
        // lists of one kind
        s.on("interface/teacher/dynamic/selectMyNotice.do", r -> page(dyns(r, d -> num(d, "type") == NOTICE && num(d, "senderId") == r.i(0, "userid")), r, 0));
        s.on("interface/teacher/dynamic/selectMyCare.do", r -> page(dyns(r, d -> num(d, "type") == CARE && num(d, "senderId") == r.i(0, "userid")), r, 0));
        s.on("interface/teacher/dynamic/selectMyReceiveNotice.do", r -> page(dyns(r, d -> num(d, "type") == NOTICE && receives(d, r)), r, 0));
        s.on("interface/teacher/dynamic/selectMyReceiveCare.do", r -> page(dyns(r, d -> num(d, "type") == CARE && receives(d, r)), r, 0));
        s.on("interface/dynamic/readCare.do", r -> read(r, CARE));
        s.on("interface/dynamic/readNotice.do", r -> read(r, NOTICE));
        s.on("interface/dynamic/selectMyDynamic.do", r -> page(dyns(r, d -> num(d, "senderId") == r.i(0, "userid") && FEED.contains(num(d, "type"))), r, 0));
        s.on("interface/dynamic/selectTaDynamic.do", r -> page(dyns(r, d -> num(d, "senderId") == r.i(0, "userid", "taId") && FEED.contains(num(d, "type"))), r, 0));
        s.on("interface/teacher/dynamic/selectMyTask.do", r -> page(dyns(r, d -> num(d, "type") == TASK && mineOrClass(d, r)), r, 0));
        s.on("interface/teacher/dynamic/selectMyRecipes.do", r -> page(dyns(r, d -> num(d, "type") == RECIPE && mineOrClass(d, r)), r, 0));
        s.on("interface/dynamic/selectMyMessage.do", this::newMessages);
        // flowers
        s.on("interface/flower/getTeacherFLowerpersonalBySchoolIDAndUsersID.do", r -> teacherRank(r, false));
        s.on("interface/flower/getFlowerpersonalRankBySchoolID.do", r -> teacherRank(r, true));
        s.on("interface/flower/getFlowerpersonalRank.do", this::childRank);
        s.on("interface/flower/selectEduUnitFlowerRank.do", this::classRank);
        s.on("interface/flower/queryFlowerpersonalByUsersID.do", this::myFlowers);
        // uploads
        s.on("interface/dynamic/getUptoken.do", r -> ok(obj("baseUrl", "{base}lbt-client-server/files/", "uploadToken", upToken())));
        s.on("", this::qiniuUpload);
        s.on("interface/dynamic/getAliyunUptoken.do", r -> ok(vodToken("")));
        s.on("interface/dynamic/refreshAliyunUptoken.do", r -> ok(vodToken(r.s("videoId"))));
        s.on("upload/vod.do", this::vodUpload);
        s.on("files/", r -> {
            byte[] data = s.files.get(r.route.substring("files/".length()));
            return data == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new okio.Buffer().write(data));
        });
        // public-opinion monitor
        s.on("interface/keywords/selectBySchoolID.do", r -> list(pub(s.where("keywords", k -> num(k, "_schoolId") == r.i(0, "schoolid")))));
        s.on("interface/keywords/addKeywords.do", this::addKeyword);
        s.on("interface/keywords/deleteKeywords.do", r -> {
            boolean removed = s.table("keywords").removeIf(k -> num(k, "keywordsid") == r.i(0, "keywordsid"));
            return removed ? ok() : err(10001, "删除失败");
        });
        s.on("interface/teacher/dynamic/selectHiddenDynamic.do", r -> page(dyns(r, d -> flag(d, "_hidden")
                && num(d, "_schoolId") == r.i(0, "schooId", "schoolId") && matches(d, r.s("keywords"))), r, 0));
        s.on("interface/teacher/dynamic/selectHiddenCommons.do", this::hiddenComments);
        s.on("interface/dynamic/showDynamic.do", r -> show("dynamics", "dynamicid", r.i(0, "dynamicId")));
        s.on("interface/dynamic/showCommons.do", r -> show("comments", "commentid", r.i(0, "commentid")));
    }

    // ---------------------------------------------------------------- dynamics

    JsonObject dyn(int id) {
        return s.row("dynamics", "dynamicid", id);
    }

    /** The dynamics a predicate keeps (not hidden, except where asked for), newest first, as the viewer ("userid") sees them. */
    private List<JsonObject> dyns(Req r, Predicate<JsonObject> p) {
        boolean hiddenWanted = r.route.contains("Hidden");
        int viewer = r.i(0, "userid", "userId", "usersid");
        List<JsonObject> rows = s.where("dynamics", d -> (hiddenWanted || !flag(d, "_hidden")) && p.test(d));
        rows.sort(Comparator.comparing((JsonObject d) -> str(d, "stime")).thenComparing(d -> num(d, "dynamicid")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : rows) out.add(out(d, viewer));
        return out;
    }

    /** A dynamic as ClassCircleContentBean, with counts and the viewer's flower/read marks. */
    JsonObject out(JsonObject d, int viewer) {
        JsonObject o = pub(d);
        int id = num(d, "dynamicid");
        o.addProperty("flowerNum", s.where("flowers", f -> num(f, "dynamicid") == id).size());
        o.addProperty("commentNum", s.where("comments", c -> num(c, "dynamicid") == id && !flag(c, "_hidden")).size());
        o.addProperty("send", s.where("flowers", f -> num(f, "dynamicid") == id && num(f, "_from") == viewer).isEmpty() ? 0 : 1);
        o.addProperty("read", has(d, "_readBy", viewer) ? 1 : 0);
        List<Integer> units = ints(d, "_eduUnitIds");
        if (!units.isEmpty() && unit(units.get(0)) != null) o.addProperty("eduUnitName", str(unit(units.get(0)), "text"));
        if (o.has("res") && o.getAsJsonArray("res").size() == 0) o.remove("res");
        o.addProperty("resTotalNum", o.has("res") ? o.getAsJsonArray("res").size() : 0);
        return o;
    }

    private boolean receives(JsonObject d, Req r) {
        int user = r.i(0, "userid");
        return has(d, "_teachers", user) || has(d, "_depts", r.i(-1, "dpetId", "deptId"));
    }

    private boolean mineOrClass(JsonObject d, Req r) {
        return num(d, "senderId") == r.i(0, "userid") || has(d, "_eduUnitIds", r.i(0, "eduUnitId"));
    }

    /** Marks a notice (readNotice) or care reminder (readCare) read for the user; another kind is not found there. */
    private Object read(Req r, int type) {
        JsonObject d = dyn(r.i(0, "dynamicid"));
        if (d == null || num(d, "type") != type) return err(10002, "该内容不存在或已删除");
        int user = r.i(0, "usersid");
        if (!has(d, "_readBy", user)) {
            if (!d.has("_readBy")) d.add("_readBy", new JsonArray());
            d.getAsJsonArray("_readBy").add(user);
        }
        return ok();
    }

    private boolean isAdmin(int userId, int schoolId) {
        JsonObject entry = schoolEntry(teacher(userId), schoolId);
        if (entry == null) return false;
        for (JsonElement e : entry.getAsJsonArray("roles")) {
            int role = num(e.getAsJsonObject(), "value");
            if (role >= 1 && role <= 4) return true;
        }
        return false;
    }

    private Object deleteDynamic(int id, int userId) {
        JsonObject d = dyn(id);
        if (d == null) return err(10002, "该内容不存在或已删除");
        if (userId != 0 && num(d, "senderId") != userId && !isAdmin(userId, num(d, "_schoolId"))) return err(10001, "无权删除");
        s.table("dynamics").remove(d);
        s.table("comments").removeIf(c -> num(c, "dynamicid") == id);
        return ok();
    }

    // ---------------------------------------------------------------- publishing

    /** A new dynamic row from the publishing user and the body; hidden with its words when it holds sensitive words. */
    private JsonObject newDynamic(Req r, int type) {
        int userId = r.i(0, "userId");
        JsonObject t = teacher(userId);
        JsonObject d = new JsonObject();
        d.addProperty("dynamicid", s.nextId("dynamics", "dynamicid"));
        d.addProperty("type", type);
        d.addProperty("content", r.s("content"));
        d.addProperty("senderId", userId);
        d.addProperty("sender", t != null ? str(t, "vTeacherName") : r.s("name"));
        d.addProperty("senderPhoto", str(t, "headLogo"));
        d.addProperty("senderUserType", 1);
        d.addProperty("roleId", r.i(0, "roleId"));
        d.addProperty("stime", now());
        d.addProperty("_schoolId", r.i(0, "schoolId"));
        d.add("_eduUnitIds", GSON.toJsonTree(idList(r.s("eduUnitIdStr"))));
        List<String> words = badWords(r.s("content"), r.i(0, "schoolId"));
        if (!words.isEmpty()) {
            d.addProperty("_hidden", 1);
            d.add("_words", GSON.toJsonTree(words));
        }
        return d;
    }

    /** A path the app sent for an uploaded picture: a full URL, or a key under the files store. */
    static String fileUrl(String nameOrUrl) {
        if (nameOrUrl == null) return null;
        return nameOrUrl.startsWith("http") ? nameOrUrl : "{base}lbt-client-server/files/" + nameOrUrl;
    }

    private Object publishPost(Req r) {
        JsonObject d = newDynamic(r, POST);
        int id = num(d, "dynamicid");
        JsonArray res = new JsonArray();
        int sort = 0;
        for (JsonElement p : arr(r.j("photos"))) {
            String url = fileUrl(str(p.getAsJsonObject(), "name"));
            res.add(obj("resType", 1, "dynamicid", id, "path", url, "thumbpath", url, "sort", sort++));
        }
        for (JsonElement v : arr(r.j("videos"))) {
            String name = str(v.getAsJsonObject(), "name");
            res.add(obj("resType", 2, "dynamicid", id, "path", fileUrl(name), "thumbpath", str(v.getAsJsonObject(), "thumbpath")));
        }
        d.add("res", res);
        s.table("dynamics").add(d);
        if (flag(d, "_hidden")) return blocked(d);
        toAlbums(d, r);
        return ok(id, award(num(d, "senderId"), "发布动态"));
    }

    /** Published media go to the class albums, and to the children's albums the body names (studentId: {classId: [ids]}). */
    private void toAlbums(JsonObject d, Req r) {
        JsonElement kids = r.j("studentId");
        for (JsonElement e : d.getAsJsonArray("res")) {
            JsonObject res = e.getAsJsonObject();
            boolean video = num(res, "resType") == 2;
            for (int unit : ints(d, "_eduUnitIds")) {
                JsonObject a = video
                        ? obj("videoId", s.nextId("albumvideos", "videoId"), "path", str(res, "path"), "thumbPath", str(res, "thumbpath"))
                        : obj("photoid", s.nextId("albumphotos", "photoid"), "path", str(res, "path"), "thumbpath", str(res, "thumbpath"));
                a.addProperty("uploadTime", str(d, "stime"));
                a.addProperty("newDate", str(d, "stime").substring(0, 10));
                a.addProperty("addBy", num(d, "senderId"));
                a.addProperty("addByName", str(d, "sender"));
                a.addProperty("_eduUnitId", unit);
                a.addProperty("_schoolId", num(d, "_schoolId"));
                a.addProperty("_dynamicid", num(d, "dynamicid"));
                s.table(video ? "albumvideos" : "albumphotos").add(a);
                if (kids != null && kids.isJsonObject() && kids.getAsJsonObject().has(String.valueOf(unit))) {
                    for (JsonElement k : kids.getAsJsonObject().getAsJsonArray(String.valueOf(unit))) {
                        s.table("personalbum").add(obj("_studentId", k.getAsInt(), "_video", video,
                                "_id", num(a, video ? "videoId" : "photoid")));
                    }
                }
            }
        }
    }

    /** Stores receivers (classes, children, teachers, departments), sends message-centre rows, optionally an SMS. */
    private Object publishTo(Req r, int type, int messageType) {
        JsonObject d = newDynamic(r, type);
        JsonArray res = new JsonArray();
        int sort = 0;
        for (JsonElement p : arr(r.j("photos"))) {
            String url = fileUrl(str(p.getAsJsonObject(), "name"));
            res.add(obj("resType", 1, "dynamicid", num(d, "dynamicid"), "path", url, "thumbpath", url, "sort", sort++));
        }
        d.add("res", res);
        List<Integer> students = new ArrayList<>(), teachers = new ArrayList<>();
        for (JsonElement e : arr(r.j("students"))) students.add(num(e.getAsJsonObject(), "userId"));
        for (JsonElement e : arr(r.j("teachers"))) teachers.add(num(e.getAsJsonObject(), "userId"));
        for (JsonObject st : s.table("students")) {
            if (has(d, "_eduUnitIds", num(st, "_eduUnitId")) && !students.contains(num(st, "userId"))) students.add(num(st, "userId"));
        }
        List<Integer> depts = idList(r.s("depIdStr"));
        for (JsonObject t : s.table("teachers")) { // a whole department: each of its teachers receives it
            for (JsonElement e : arr(t.get("_schools"))) {
                if (depts.contains(num(e.getAsJsonObject(), "iDepartId")) && !teachers.contains(num(t, "iTeacherId"))) teachers.add(num(t, "iTeacherId"));
            }
        }
        d.add("_students", GSON.toJsonTree(students));
        d.add("_teachers", GSON.toJsonTree(teachers));
        d.add("_depts", GSON.toJsonTree(depts));
        if (r.i(0, "timing") == 1 && r.s("timingTime") != null) d.addProperty("stime", r.s("timingTime"));
        if (!students.isEmpty() || !teachers.isEmpty()) {
            d.addProperty("remark", "接收人：" + (students.size() + teachers.size()) + "人");
        }
        s.table("dynamics").add(d);
        if (flag(d, "_hidden")) return blocked(d);
        if (messageType > 0) {
            for (int t : teachers) message(t, messageType, r.s("content"), null, null);
        }
        String signName = r.s("sign");
        if (signName != null && !signName.isEmpty() && s.where("smssigns", g -> num(g, "usersid") == r.i(0, "userId")
                && signName.equals(str(g, "signname"))).isEmpty()) {
            s.table("smssigns").add(obj("smssignid", s.nextId("smssigns", "smssignid"), "signname", signName, "isdefault", 0, "usersid", r.i(0, "userId")));
        }
        if (r.i(0, "noticeMessage") == 1) {
            List<Integer> to = new ArrayList<>(students);
            to.addAll(teachers);
            String sign = r.s("sign") == null ? "" : "【" + r.s("sign") + "】";
            s.table("smssend").add(obj("smssendid", s.nextId("smssend", "smssendid"), "_from", r.i(0, "userId"),
                    "_to", to, "smscontent", r.s("content") + sign, "sendtime", str(d, "stime"), "_dynamicid", num(d, "dynamicid")));
        }
        return ok(num(d, "dynamicid"), award(num(d, "senderId"), "发布" + (type == NOTICE ? "通知" : type == TASK ? "作业" : type == RECIPE ? "食谱" : "关爱提醒")));
    }

    /** 10006 for a text with sensitive words; the row stays hidden for the monitor, and the school's admins get a message. */
    private Object blocked(JsonObject row) {
        int school = num(row, "_schoolId");
        for (JsonObject t : s.table("teachers")) {
            if (isAdmin(num(t, "iTeacherId"), school)) {
                message(num(t, "iTeacherId"), 7, "发现敏感内容：" + String.join("、", strs(row, "_words")), null, null);
            }
        }
        return err(10006, "内容包含敏感词");
    }

    private static List<String> strs(JsonObject o, String f) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(o.get(f))) out.add(e.getAsString());
        return out;
    }

    private Object newMessages(Req r) {
        int user = r.i(0, "userid");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rows = s.where("messages", m -> num(m, "_userId") == user && num(m, "type") >= 1 && num(m, "type") <= 3
                && "1".equals(str(m, "themetype")));
        rows.sort(Comparator.comparing((JsonObject m) -> num(m, "id")).reversed());
        for (JsonObject m : rows) {
            // messageType as NewMessageWebActivity reads it: 1 flower, 2 comment, 3 reply (as the message types)
            int type = num(m, "type");
            out.add(obj("sid", num(m, "themeid"), "messageType", type, "sender", str(m, "senderName"),
                    "senderPhoto", str(m, "senderPath"), "content", str(m, "content"), "sendTime", str(m, "date")));
        }
        return page(out, r, 0);
    }

    // ---------------------------------------------------------------- comments

    private List<JsonObject> comments(int dynamicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.where("comments", c -> num(c, "dynamicid") == dynamicId && !flag(c, "_hidden"))) out.add(pub(c));
        return out;
    }

    private Object comment(Req r) {
        JsonObject d = dyn(r.i(0, "dynamicid"));
        if (d == null) return err(10002, "该内容不存在或已删除");
        int from = r.i(0, "publisherid"), to = r.i(0, "receiverid"), up = r.i(0, "upCommentID");
        JsonObject parent = up > 0 ? s.row("comments", "commentid", up) : null;
        JsonObject c = new JsonObject();
        int id = s.nextId("comments", "commentid");
        c.addProperty("commentid", id);
        c.addProperty("dynamicid", num(d, "dynamicid"));
        c.addProperty("content", r.s("content"));
        c.addProperty("senderId", from);
        c.addProperty("usersid", from);
        c.addProperty("sender", nameOf(from));
        c.addProperty("senderPhoto", photoOf(from));
        c.addProperty("type", userTypeOf(from) == 1 ? 0 : 1);
        c.addProperty("usertype", userTypeOf(from));
        c.addProperty("level", parent == null ? 1 : 2);
        c.addProperty("commentCode", parent == null ? String.valueOf(id) : str(parent, "commentCode"));
        c.addProperty("stime", now());
        c.addProperty("addTimes", now());
        c.addProperty("receiverid", to);
        c.addProperty("receiverName", nameOf(to));
        if (parent != null) {
            c.addProperty("upCommentId", up);
            c.addProperty("replyerId", to);
            c.addProperty("replyer", nameOf(to));
            c.addProperty("replyerPhoto", photoOf(to));
            c.addProperty("replyerContent", str(parent, "content"));
        }
        JsonArray res = new JsonArray();
        for (JsonElement p : arr(r.j("pics"))) res.add(obj("resType", 1, "path", fileUrl(p.getAsString()), "thumbpath", fileUrl(p.getAsString())));
        if (res.size() > 0) c.add("res", res);
        c.addProperty("_schoolId", num(d, "_schoolId"));
        List<String> words = badWords(r.s("content"), num(d, "_schoolId"));
        if (!words.isEmpty()) {
            c.addProperty("_hidden", 1);
            c.add("_words", GSON.toJsonTree(words));
            s.table("comments").add(c);
            return blocked(c);
        }
        s.table("comments").add(c);
        if (to != from && to != 0) {
            related(to, parent == null ? 2 : 3, from, r.s("content"), d);
        }
        return ok(award(from, "评论"));
    }

    /** A "related to me" row (RelatedMeBean): 1 flower, 2 comment, 3 reply; about a dynamic. */
    private void related(int to, int type, int from, String content, JsonObject d) {
        JsonObject extra = obj("senderid", from, "senderName", nameOf(from), "senderPath", photoOf(from),
                "pushlisherName", str(d, "sender"), "themeid", num(d, "dynamicid"), "themetype", "1", "themecontent", str(d, "content"));
        if (d.has("res") && d.getAsJsonArray("res").size() > 0) {
            extra.addProperty("themecover", str(d.getAsJsonArray("res").get(0).getAsJsonObject(), "thumbpath"));
        }
        message(to, type, content, null, extra);
    }

    private Object deleteComment(Req r) {
        JsonObject c = s.row("comments", "commentid", r.i(0, "commentId"));
        if (c == null) return err(10002, "评论不存在");
        int user = r.i(0, "usersid");
        JsonObject d = dyn(num(c, "dynamicid"));
        if (num(c, "senderId") != user && num(d, "senderId") != user && !isAdmin(user, num(c, "_schoolId"))) return err(10001, "无权删除");
        int id = num(c, "commentid");
        s.table("comments").removeIf(x -> num(x, "commentid") == id || num(x, "upCommentId") == id);
        return ok();
    }

    private Object hiddenComments(Req r) {
        List<Integer> units = idList(r.s("eduunitids"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.where("comments", c -> flag(c, "_hidden") && matches(c, r.s("keywords")))) {
            JsonObject d = dyn(num(c, "dynamicid"));
            if (d == null || (!units.isEmpty() && ints(d, "_eduUnitIds").stream().noneMatch(units::contains))) continue;
            JsonObject o = obj("commentid", num(c, "commentid"), "dynamicid", num(c, "dynamicid"), "content", str(c, "content"),
                    "sender", str(c, "sender"), "senderId", num(c, "senderId"), "senderPhoto", str(c, "senderPhoto"), "stime", str(c, "stime"),
                    "type", num(d, "type"));
            o.addProperty("eduUnitName", str(unit(ints(d, "_eduUnitIds").isEmpty() ? 0 : ints(d, "_eduUnitIds").get(0)), "text"));
            out.add(o);
        }
        return page(out, r, 0);
    }

    /** Whether a hidden row matches the keyword filter, the words joined with commas (blank matches all). */
    private static boolean matches(JsonObject row, String keywords) {
        if (keywords == null || keywords.isEmpty()) return true;
        for (String w : keywords.split(",")) if (!w.isEmpty() && str(row, "content") != null && str(row, "content").contains(w)) return true;
        return false;
    }

    private Object show(String table, String idField, int id) {
        JsonObject row = s.row(table, idField, id);
        if (row == null) return err(10002, "no data");
        row.remove("_hidden");
        return ok();
    }

    private Object addKeyword(Req r) {
        int school = r.i(0, "schoolid");
        String name = r.s("keywordsname");
        if (name == null || name.trim().isEmpty()) return err(10001, "关键词不能为空");
        if (s.where("keywords", k -> num(k, "_schoolId") == school).size() >= 10) return err(10001, "关键字最多10条");
        for (JsonObject k : s.table("keywords")) {
            if (num(k, "_schoolId") == school && name.equals(str(k, "keywordsname"))) return err(10001, "关键字已存在");
        }
        JsonObject k = obj("keywordsid", s.nextId("keywords", "keywordsid"), "keywordsname", name, "_schoolId", school, "_addby", r.i(0, "addby"));
        s.table("keywords").add(k);
        return list(java.util.Collections.singletonList(pub(k)));
    }

    // ---------------------------------------------------------------- flowers

    private Object flower(Req r) {
        JsonObject d = dyn(r.i(0, "dynamicid"));
        if (d == null) return err(10002, "该内容不存在或已删除");
        int from = r.i(0, "usersid"), to = r.i(0, "receiverid");
        if (from == num(d, "senderId")) return err(10001, "不能送给自己小红花");
        if (!s.where("flowers", f -> num(f, "dynamicid") == num(d, "dynamicid") && num(f, "_from") == from).isEmpty()) {
            return err(10001, "已经送过小红花");
        }
        int given = s.where("flowers", f -> num(f, "_from") == from && str(f, "time").startsWith(today())).size();
        if (given >= s.dailyFlowers) return ok(0, -1);
        JsonObject f = obj("id", s.nextId("flowers", "id"), "dynamicid", num(d, "dynamicid"), "_from", from, "_to", to,
                "time", now(), "num", 1);
        if (r.s("studentId") != null) f.addProperty("_studentId", r.i(0, "studentId"));
        s.table("flowers").add(f);
        related(to, 1, from, "赠送您一朵小红花", d);
        return ok(1, s.dailyFlowers - given - 1);
    }

    /** Flowers a user holds: received on dynamics (as teacher or for a child) and awarded. */
    int flowersOf(int userId) {
        int n = 0;
        for (JsonObject f : s.table("flowers")) {
            if (num(f, "_to") == userId || num(f, "_studentId") == userId) n += Math.max(1, num(f, "num"));
        }
        for (JsonObject f : s.table("flowerlog")) if (num(f, "_userId") == userId) n += num(f, "flowernum");
        return n;
    }

    /** Rows {sort, name, photopath, flowernum} of people ordered by flowers (ties share a place). */
    private List<JsonObject> ranked(List<Integer> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (int id : ids) rows.add(obj("userId", id, "name", nameOf(id), "photopath", photoOf(id), "flowernum", flowersOf(id)));
        rows.sort(Comparator.comparing((JsonObject o) -> num(o, "flowernum")).reversed());
        for (int k = 0; k < rows.size(); k++) {
            int sort = k > 0 && num(rows.get(k), "flowernum") == num(rows.get(k - 1), "flowernum") ? num(rows.get(k - 1), "sort") : k + 1;
            rows.get(k).addProperty("sort", sort);
        }
        return rows;
    }

    private List<Integer> schoolTeachers(int schoolId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject t : s.table("teachers")) if (schoolEntry(t, schoolId) != null) ids.add(num(t, "iTeacherId"));
        return ids;
    }

    /** The asking teacher's place among the school's teachers by flowers: the own row alone, or (whole) the ranking (the screen shows the own row in its header). */
    private Object teacherRank(Req r, boolean whole) {
        int user = r.i(0, "usersid");
        List<JsonObject> rows = ranked(schoolTeachers(r.i(0, "schoolid")));
        JsonObject own = rows.stream().filter(o -> num(o, "userId") == user).findFirst().orElse(null);
        if (own == null) return err(10002, "no data");
        JsonObject env = list(whole ? rows : List.of(own));
        env.addProperty("sort", num(own, "sort"));
        env.addProperty("flowernum", num(own, "flowernum"));
        env.addProperty("photopath", str(own, "photopath"));
        return env;
    }

    /** Class stars: the children of a class by flowers, after the asking teacher's own row. */
    private Object childRank(Req r) {
        int unitId = r.i(0, "eduunitid");
        List<Integer> kids = new ArrayList<>();
        for (JsonObject st : s.where("students", st -> num(st, "_eduUnitId") == unitId)) kids.add(num(st, "userId"));
        List<JsonObject> rows = ranked(kids);
        for (JsonObject o : rows) o.addProperty("name", str(student(num(o, "userId")), "name"));
        JsonObject env = list(rows);
        JsonObject me = ranked(List.of(r.i(0, "usersid"))).get(0);
        env.addProperty("sort", 0);
        env.addProperty("flowernum", num(me, "flowernum"));
        env.addProperty("photopath", str(me, "photopath"));
        return env;
    }

    /** Classes of a school by the flowers given on their dynamics; the envelope holds the asked class's place. */
    private Object classRank(Req r) {
        int school = r.i(0, "schoolId"), asked = r.i(0, "eduUnitId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : s.where("eduunits", u -> num(u, "_schoolId") == school)) {
            int id = num(u, "value");
            int n = 0;
            for (JsonObject f : s.table("flowers")) if (has(dyn(num(f, "dynamicid")), "_eduUnitIds", id)) n++;
            rows.add(obj("userId", id, "name", str(u, "text"), "photopath", "", "flowernum", n));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> num(o, "flowernum")).reversed());
        for (int k = 0; k < rows.size(); k++) rows.get(k).addProperty("sort", k + 1);
        JsonObject env = list(rows);
        for (JsonObject o : rows) {
            if (num(o, "userId") == asked) {
                env.addProperty("sort", num(o, "sort"));
                env.addProperty("flowernum", num(o, "flowernum"));
                env.addProperty("photopath", "");
            }
        }
        return env;
    }

    /** My flowers: each flower received and each award, newest first. */
    private Object myFlowers(Req r) {
        int user = r.i(0, "usersid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.where("flowers", f -> num(f, "_to") == user)) {
            out.add(obj("addtime", str(f, "time"), "flowernum", Math.max(1, num(f, "num")), "taskname", nameOf(num(f, "_from")) + "送的小红花"));
        }
        for (JsonObject f : s.where("flowerlog", f -> num(f, "_userId") == user)) out.add(pub(f));
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "addtime")).reversed());
        return page(out, r, 0);
    }

    // ---------------------------------------------------------------- uploads (qiniu-like)

    static final String AK = "lbt-ak";

    /** A token the qiniu SDK can parse: "ak:sign:urlsafe-base64({scope, deadline})". */
    static String upToken() {
        // The middle part of this token is a fixed string, not a signature; a real qiniu upload
        // token carries the URL-safe Base64 HMAC-SHA1 of the encoded policy, made with the secret
        // key.
        String policy = "{\"scope\":\"lbt\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        return AK + ":stand-in-sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Form upload as the qiniu SDK sends it (multipart POST to the up host root: token, optional key and crc32, file): stores the file, answers {key, hash}. */
    private Object qiniuUpload(Req r) throws Exception {
        Req.Part file = r.parts.get("file");
        String token = r.s("token");
        if (!"POST".equals(r.method) || file == null) return new MockResponse().setResponseCode(400).setBody("{\"error\":\"no file\"}");
        if (s.uploadsFail) return new MockResponse().setResponseCode(503).setHeader("X-Reqid", "stand-in").setBody("{\"error\":\"upload failed\"}");
        // Only the access-key prefix is checked here, so any signature part and a past deadline
        // both pass; qiniu verifies the token's signature and rejects an expired token.
        if (token == null || !token.startsWith(AK + ":")) {
            return new MockResponse().setResponseCode(401).setHeader("X-Reqid", "stand-in").setBody("{\"error\":\"bad token\"}");
        }
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(file.data);
        if (r.s("crc32") != null && !r.s("crc32").equals(String.valueOf(crc.getValue()))) {
            return new MockResponse().setResponseCode(406).setHeader("X-Reqid", "stand-in").setBody("{\"error\":\"crc32 not match\"}");
        }
        // The hash sent back is "Fs" followed by the hex SHA-1 of the bytes, and it also becomes
        // the key when none is given; qiniu answers with its etag instead, which is a URL-safe
        // Base64 string built from the SHA-1, not hex text.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(file.data);
        StringBuilder hash = new StringBuilder("Fs");
        for (byte b : digest) hash.append(String.format("%02x", b));
        String key = r.s("key") == null || r.s("key").isEmpty() ? hash.toString() : r.s("key");
        s.files.put(key, file.data);
        return new MockResponse().setHeader("Content-Type", "application/json").setHeader("X-Reqid", "stand-in-" + s.files.size())
                .setBody(GSON.toJson(obj("key", key, "hash", hash.toString())));
    }

    /** Upload credentials for the VOD stand-in (AliyunUptokenBean); kept so the upload can check them. */
    private JsonObject vodToken(String videoId) {
        int n = s.nextId("vodtokens", "n");
        JsonObject t = obj("n", n, "accessKey", "STS.lbt-" + n, "secretKey", "stand-in-secret-" + n, "uploadAuth", "sts-token-" + n,
                "videoId", videoId == null ? "" : videoId);
        s.table("vodtokens").add(t);
        return pub(obj("accessKey", str(t, "accessKey"), "secretKey", str(t, "secretKey"), "uploadAuth", str(t, "uploadAuth"), "videoId", str(t, "videoId")));
    }

    /** The VOD upload (multipart video, optional image, accessKeyId, securityToken): stores the files, answers {videoId, url}; 403 for an unknown or expired token. */
    private Object vodUpload(Req r) {
        JsonObject token = null;
        for (JsonObject t : s.table("vodtokens")) {
            if (String.valueOf(r.s("accessKeyId")).equals(str(t, "accessKey")) && String.valueOf(r.s("securityToken")).equals(str(t, "uploadAuth"))) token = t;
        }
        if (token == null || flag(token, "_expired")) return new MockResponse().setResponseCode(403).setBody("{\"error\":\"token expired\"}");
        if (s.uploadsFail) return new MockResponse().setResponseCode(503).setBody("{\"error\":\"upload failed\"}");
        Req.Part video = r.parts.get("video"), image = r.parts.get("image");
        if (video == null) return new MockResponse().setResponseCode(400).setBody("{\"error\":\"no video\"}");
        String id = "vod-" + s.nextId("vodfiles", "n");
        s.table("vodfiles").add(obj("n", s.nextId("vodfiles", "n"), "videoId", id, "title", r.s("title")));
        s.files.put(id, video.data);
        String url = "";
        if (image != null) {
            s.files.put(id + ".jpg", image.data);
            url = s.url() + "lbt-client-server/files/" + id + ".jpg";
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(GSON.toJson(obj("videoId", id, "url", url)));
    }

    // ---------------------------------------------------------------- small helpers

    static JsonArray arr(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }
}
