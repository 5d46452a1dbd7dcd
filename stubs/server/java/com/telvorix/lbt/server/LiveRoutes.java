// Part of the backend stand-in (see LbtServer): lives — lists, details, anchor certification,
// publishing and running a live, following anchors, watching with bean charging and buying.
package com.telvorix.lbt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.telvorix.lbt.server.LbtServer.*;

class LiveRoutes extends Routes {

    /** liveobjtype: 1 class, 2 baby (children), 3 public, 4 group; status: 0 not started, 1 live, 2 ended (replay). */
    static final int CLASS = 1, BABY = 2, PUBLIC = 3, GROUP = 4;

    LiveRoutes(LbtServer s) {
        super(s);
        s.on("interface/live/selectRecommendLives.do", r -> {
            // position: 1 banner and 2 recommended (the "_recommend" lives), 3 live now / upcoming
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : items(l -> isPublic(l) && num(l, "status") < 2)) {
                if (flag(live(num(o, "liveid")), "_recommend")) {
                    JsonObject banner = o.deepCopy();
                    banner.addProperty("position", 1);
                    rows.add(banner);
                    JsonObject rec = o.deepCopy();
                    rec.addProperty("position", 2);
                    rows.add(rec);
                }
                o.addProperty("position", 3);
                rows.add(o);
            }
            JsonObject env = list(rows);
            List<JsonObject> sys = new ArrayList<>();
            for (JsonObject l : s.where("lives", l -> isPublic(l) && flag(l, "_recommend"))) {
                sys.add(obj("liveid", num(l, "liveid"), "livename", str(l, "livename"), "begintime", str(l, "begintime")));
            }
            env.add("sysRecommendLives", GSON.toJsonTree(sys));
            return env;
        });
        s.on("interface/live/selectReViewLives.do", r -> page(items(l -> isPublic(l) && num(l, "status") == 2), r, 0));
        s.on("interface/live/selectTrailerLives.do", r -> page(items(l -> isPublic(l) && num(l, "status") == 0), r, 0));
        s.on("interface/live/selectPublicLives.do", r -> page(items(l -> isPublic(l)
                && (r.i(0, "livetype") == 0 || num(l, "livetype") == r.i(0, "livetype"))), r, 0));
        s.on("interface/live/selectEduUnitLives.do", r -> page(items(l -> forClass(l, r.i(0, "eduUnitId"))
                && (r.i(0, "livetype") == 0 || num(l, "livetype") == r.i(0, "livetype"))), r, 0));
        s.on("interface/live/selectTopEduUnitLives.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : items(l -> forClass(l, r.i(0, "eduUnitId")) && num(l, "status") < 2)) {
                out.add(obj("liveid", num(l, "liveid"), "livename", str(l, "livename"), "begintime", str(l, "begintime")));
            }
            return list(out);
        });
        s.on("interface/teacher/live/selectPersonLiveByEdu.do", this::babyLives);
        s.on("interface/live/selectPersonLives.do", r -> page(items(l -> num(l, "liveobjtype") == BABY && has(l, "_targets", r.i(0, "userId"))), r, 0));
        s.on("interface/live/queryTaLiveMessage.do", r -> page(items(l -> num(l, "userid") == r.i(0, "userId")
                && (num(l, "userid") == r.i(0, "myId") || num(l, "liveobjtype") != PUBLIC || num(l, "isCheck") == 1)), r, 0));
        s.on("interface/live/deleteMyLive.do", r -> {
            JsonObject l = live(r.i(0, "liveId"));
            if (l == null || num(l, "userid") != r.i(0, "userId")) return err(10001, "删除失败");
            s.table("lives").remove(l);
            s.table("dynamics").removeIf(d -> num(d, "type") == 12 && String.valueOf(num(l, "liveid")).equals(str(d, "refId")));
            return ok();
        });
        s.on("interface/live/selectLiveDetail.do", this::details);
        s.on("interface/live/selectEduOfStuObj.do", r -> {
            JsonObject l = live(r.i(0, "liveid"));
            if (l == null) return err(10002, "no data");
            List<Integer> classes = new ArrayList<>();
            for (int id : ints(l, "_targets")) {
                int c = num(l, "liveobjtype") == BABY ? num(student(id), "_eduUnitId") : id;
                if (unit(c) != null && !classes.contains(c)) classes.add(c);
            }
            List<JsonObject> out = new ArrayList<>();
            for (int c : classes) out.add(obj("text", str(unit(c), "text"), "value", String.valueOf(c), "isSelect", true));
            return list(out);
        });
        s.on("interface/live/selectStuObjsOfEdu.do", r -> {
            JsonObject l = live(r.i(0, "liveid"));
            if (l == null) return err(10002, "no data");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : s.where("students", st -> num(st, "_eduUnitId") == r.i(0, "eduunitid"))) {
                boolean sel = num(l, "liveobjtype") != BABY || has(l, "_targets", num(st, "userId"));
                // the children who can see; value is the name shown, text the photo (SelectedLiveActivity)
                if (sel) out.add(obj("text", str(st, "photoPath"), "value", str(st, "name"), "isSelect", sel));
            }
            return list(out);
        });
        s.on("interface/live/selectLiveColumn.do", r -> list(pub(s.where("livecolumns", c -> num(c, "_uptype") == r.i(1, "uptypeid")))));
        s.on("interface/teacher/live/selectGroupSchoolId.do", r -> {
            JsonObject school = school(r.i(0, "schoolid"));
            return school == null || num(school, "groupId") == 0 ? err(10002, "no group") : ok(num(school, "groupId"));
        });
        // anchors
        s.on("interface/live/selectAnchorStatus.do", r -> {
            JsonObject a = s.row("anchors", "_userId", r.i(0, "userid"));
            return a == null ? err(10002, "未申请认证") : ok(pub(a));
        });
        s.on("interface/live/appAuthentication.do", r -> {
            s.table("anchors").removeIf(a -> num(a, "_userId") == r.i(0, "userid"));
            s.table("anchors").add(obj("_userId", r.i(0, "userid"), "value", "0", "text", "0", "authType", 1, "_cardimg", r.s("cardimg"),
                    "_nickName", r.s("nickName"), "_userinfo", r.s("userinfo"), "_schoolId", r.i(0, "schoolid")));
            return ok();
        });
        s.on("interface/live/followAnchor.do", r -> follow(r, true));
        s.on("interface/live/cancelFollowAnchor.do", r -> follow(r, false));
        // publishing and running
        s.on("interface/teacher/live/publicLive.do", this::publish);
        s.on("interface/live/editLiveInfo.do", r -> {
            JsonObject l = live(r.i(0, "liveid"));
            if (l == null) return err(10001, "修改失败");
            if (r.s("thumbnail") != null) l.addProperty("thumbnail", CircleRoutes.fileUrl(r.s("thumbnail")));
            if (r.s("liveinfo") != null) l.addProperty("liveinfo", r.s("liveinfo"));
            if (r.s("liveInfoPics") != null) l.add("liveInfoPics", pics(r.s("liveInfoPics")));
            return ok();
        });
        s.on("interface/live/pushLiveInfo.do", r -> {
            JsonObject l = live(r.i(0, "liveid"));
            if (l == null || num(l, "minTime") <= 0) return err(10001, "推送次数已用完");
            l.addProperty("minTime", num(l, "minTime") - 1);
            notifyLive(l, "直播提醒：" + str(l, "livename") + " " + str(l, "begintime"));
            return ok();
        });
        s.on("interface/live/beginLive.do", r -> {
            JsonObject l = live(r.i(0, "liveId"));
            if (l == null || num(l, "userid") != r.i(0, "userId")) return err(10001, "开始直播失败");
            l.addProperty("status", 1);
            l.addProperty("streamname", r.s("streamName") == null ? str(l, "streamname") : r.s("streamName"));
            return ok();
        });
        s.on("interface/teacher/live/stopLive.do", r -> {
            JsonObject l = live(r.i(0, "liveId"));
            if (l == null) return err(10001, "结束直播失败");
            l.addProperty("status", 2);
            l.addProperty("url", "{base}lbt-client-server/files/live-" + num(l, "liveid") + ".mp4");
            return ok(num(l, "_income"));
        });
        s.on("interface/live/valiLiveStatus.do", r -> {
            JsonObject l = live(r.i(0, "liveId"));
            return l != null && num(l, "status") == 1 ? ok() : err(10001, "直播流已断开");
        });
        s.on("interface/live/selectAnchorIncome.do", r -> {
            JsonObject l = live(r.i(0, "liveId"));
            return l == null ? err(10002, "no data") : ok(num(l, "_income"));
        });
        s.on("interface/live/viewLive.do", r -> {
            JsonObject l = live(r.i(0, "liveId"));
            if (l == null) return err(10002, "直播不存在");
            l.addProperty("views", num(l, "views") + 1);
            l.addProperty("allViews", String.valueOf(num(l, "views")));
            return ok();
        });
        // watching and paying
        s.on("interface/live/tempLookLive.do", r -> charge(r, Math.max(1, r.i(0, "durationtime") / Math.max(1, (int) unit(live(r.i(0, "liveid")), "_timeUnit", 60)))));
        s.on("interface/live/look.do", r -> {
            JsonObject l = live(r.i(0, "liveid"));
            s.table("watchlog").add(obj("_userId", r.i(0, "userid"), "liveid", r.i(0, "liveid"), "durationtime", r.i(0, "durationtime"),
                    "begintime", r.s("begintime"), "endtime", r.s("endtime"), "fail", r.i(0, "fail")));
            if (l == null || r.i(0, "fail") == 0 || r.i(0, "durationtime") <= 0) return ok(0);
            return charge(r, (int) Math.ceil(r.i(0, "durationtime") / unit(l, "_timeUnit", 60)));
        });
        s.on("interface/live/buyLive.do", this::buy);
    }

    JsonObject live(int id) {
        return s.row("lives", "liveid", id);
    }

    private static boolean isPublic(JsonObject l) {
        return num(l, "liveobjtype") == PUBLIC && num(l, "isCheck") == 1;
    }

    /** A class or group live reaching a class (group lives reach every class of the school). */
    private boolean forClass(JsonObject l, int unitId) {
        int type = num(l, "liveobjtype");
        JsonObject u = unit(unitId);
        return (type == CLASS && has(l, "_targets", unitId)) || (type == GROUP && u != null && num(l, "schoolId") == num(u, "_schoolId"));
    }

    private static double unit(JsonObject l, String f, double def) {
        return l != null && l.has(f) ? l.get(f).getAsDouble() : def;
    }

    /** Lives as LiveDefaultBean, newest start first; isCheck is each live's review state (1 passed). */
    private List<JsonObject> items(Predicate<JsonObject> p) {
        List<JsonObject> rows = s.where("lives", p);
        rows.sort(Comparator.comparing((JsonObject l) -> str(l, "begintime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : rows) {
            JsonObject o = obj("liveid", num(l, "liveid"), "livename", str(l, "livename"), "status", num(l, "status"),
                    "begintime", str(l, "begintime"), "thumbnail", str(l, "thumbnail"), "userid", num(l, "userid"),
                    "senderName", str(l, "senderName"), "senderNickName", str(l, "senderNickName"), "senderPhotoPath", str(l, "senderPhotoPath"),
                    "remark", str(l, "remark"), "auth", num(l, "auth"), "allViews", String.valueOf(num(l, "views")),
                    "isCheck", num(l, "isCheck"));
            out.add(o);
        }
        return out;
    }

    private Object babyLives(Req r) {
        int unitId = r.i(0, "eduUnitId");
        String month = r.s("month");
        List<JsonObject> out = new ArrayList<>();
        int ord = 0;
        for (JsonObject st : s.where("students", st -> num(st, "_eduUnitId") == unitId)) {
            int id = num(st, "userId");
            int n = s.where("lives", l -> num(l, "liveobjtype") == BABY && has(l, "_targets", id)
                    && (month == null || month.isEmpty() || String.valueOf(str(l, "begintime")).startsWith(month))).size();
            out.add(obj("userId", id, "name", str(st, "name"), "photoPath", str(st, "photoPath"), "liveNum", n, "ord", ord++));
        }
        return list(out);
    }

    private static long secondsUntil(String time) {
        try {
            return Math.max(0, (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() - System.currentTimeMillis()) / 1000);
        } catch (ParseException | NullPointerException e) {
            try {
                return Math.max(0, (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() - System.currentTimeMillis()) / 1000);
            } catch (ParseException | NullPointerException e2) {
                return 0;
            }
        }
    }

    private Object details(Req r) {
        JsonObject l = live(r.i(0, "liveid"));
        if (l == null) return err(10002, "暂时还没有内容哦");
        int viewer = r.i(0, "userid");
        JsonObject o = pub(l);
        boolean priced = unit(l, "ordPrice", 0) > 0 || unit(l, "reviewprice", 0) > 0 || unit(l, "_priceUnit", 0) > 0;
        boolean bought = has(l, "_buyers", viewer) || num(l, "userid") == viewer;
        o.addProperty("myId", viewer);
        // a live in progress is watched from its pull address (a replay from its recorded "url")
        if (num(l, "status") == 1 && str(l, "url") == null) o.addProperty("url", "rtmp://127.0.0.1/live/" + str(l, "streamname"));
        o.addProperty("look", bought || !priced ? 1 : 0);
        o.addProperty("free", priced && !bought ? 2 : 1);
        o.addProperty("isAtt", has(teacher(viewer), "_follows", num(l, "userid")) ? 1 : 0);
        o.addProperty("beginSecond", (int) secondsUntil(str(l, "begintime")));
        o.addProperty("allViews", String.valueOf(num(l, "views")));
        JsonObject school = school(num(l, "schoolId"));
        if (school != null) {
            o.addProperty("schoolName", str(school, "name"));
            o.addProperty("schoolLogo", str(school, "logo"));
            o.addProperty("schoolInfo", str(school, "intro"));
        }
        JsonArray names = new JsonArray();
        for (int id : ints(l, "_targets")) {
            if (num(l, "liveobjtype") == CLASS && unit(id) != null) names.add(str(unit(id), "text"));
            if (num(l, "liveobjtype") == BABY && student(id) != null) names.add(str(student(id), "photoPath")); // shown as heads
        }
        o.add("objNames", names);
        o.addProperty("liveTimeUnit", unit(l, "_timeUnit", 60));
        o.addProperty("livePriceUnit", unit(l, "_priceUnit", 0));
        JsonObject env = ok(o);
        env.addProperty("liveTimeUnit", unit(l, "_timeUnit", 60));
        env.addProperty("livePriceUnit", unit(l, "_priceUnit", 0));
        return env;
    }

    private Object follow(Req r, boolean on) {
        JsonObject viewer = teacher(r.i(0, "viewuserid"));
        int anchor = r.i(0, "liveuserid");
        if (viewer == null || anchor == 0) return err(10001, on ? "关注失败" : "取消关注失败");
        if (!viewer.has("_follows")) viewer.add("_follows", new JsonArray());
        JsonArray follows = viewer.getAsJsonArray("_follows");
        for (int k = follows.size() - 1; k >= 0; k--) if (follows.get(k).getAsInt() == anchor) follows.remove(k);
        if (on) follows.add(anchor);
        return ok();
    }

    private static JsonArray pics(String csv) {
        JsonArray a = new JsonArray();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) a.add(CircleRoutes.fileUrl(p.trim()));
        return a;
    }

    private Object publish(Req r) {
        int userId = r.i(0, "userid");
        JsonObject t = teacher(userId);
        if (t == null || r.s("livename") == null || r.s("begintime") == null) return err(10001, "发布直播失败");
        int type = r.i(CLASS, "liveobjtype");
        JsonObject anchor = s.row("anchors", "_userId", userId);
        JsonObject l = new JsonObject();
        int id = s.nextId("lives", "liveid");
        l.addProperty("liveid", id);
        l.addProperty("livename", r.s("livename"));
        l.addProperty("liveobjtype", type);
        l.addProperty("livetype", r.i(0, "livetype"));
        l.addProperty("status", 0);
        String begin = r.s("begintime");
        l.addProperty("begintime", begin.length() == 16 ? begin + ":00" : begin);
        l.addProperty("thumbnail", CircleRoutes.fileUrl(r.s("thumbnail")));
        l.addProperty("userid", userId);
        l.addProperty("senderName", str(t, "vTeacherName"));
        l.addProperty("senderNickName", str(t, "nickName"));
        l.addProperty("senderPhotoPath", str(t, "headLogo"));
        l.addProperty("liveinfo", r.s("liveinfo"));
        l.add("liveInfoPics", pics(r.s("liveInfoPics")));
        l.addProperty("schoolId", r.i(num(t, "_schoolId"), "schoolId"));
        l.addProperty("auth", anchor != null && "1".equals(str(anchor, "value")) ? 1 : 0);
        l.addProperty("isCheck", type == PUBLIC ? 0 : 1);
        l.addProperty("roomId", 900000 + id);
        l.addProperty("streamname", "lbt-live-" + id);
        l.addProperty("pushUrl", "rtmp://127.0.0.1/live/lbt-live-" + id);
        l.addProperty("minTime", 3);
        l.addProperty("push", 1);
        l.addProperty("views", 0);
        if (r.s("ordPrice") != null) {
            l.addProperty("ordPrice", Double.parseDouble(r.s("ordPrice")));
            l.addProperty("reviewprice", Double.parseDouble(r.s("ordPrice")) * 2);
            l.addProperty("_priceUnit", 1);
            l.addProperty("_timeUnit", 60);
        }
        l.add("_targets", GSON.toJsonTree(idList(r.s("liveTargets"))));
        s.table("lives").add(l);
        if (type == CLASS || type == GROUP) {
            JsonObject d = obj("dynamicid", s.nextId("dynamics", "dynamicid"), "type", 12, "content", r.s("livename"),
                    "senderId", userId, "sender", str(t, "vTeacherName"), "senderPhoto", str(t, "headLogo"), "senderUserType", 1,
                    "roleId", r.i(0, "roleId"), "stime", now(), "refId", String.valueOf(id), "refTitle", r.s("livename"),
                    "refCover", str(l, "thumbnail"), "_schoolId", num(l, "schoolId"));
            List<Integer> units = new ArrayList<>();
            if (type == CLASS) units.addAll(ints(l, "_targets"));
            else for (JsonObject u : s.where("eduunits", u -> num(u, "_schoolId") == num(l, "schoolId"))) units.add(num(u, "value"));
            d.add("_eduUnitIds", GSON.toJsonTree(units));
            s.table("dynamics").add(d);
        }
        if (num(l, "isCheck") == 1) notifyLive(l, "新直播：" + r.s("livename"));
        return ok(id, award(userId, "发布直播"));
    }

    /** Live reminders (message type 12) for the anchor's followers. */
    private void notifyLive(JsonObject l, String content) {
        JsonObject school = school(num(l, "schoolId"));
        for (JsonObject t : s.table("teachers")) {
            if (has(t, "_follows", num(l, "userid"))) {
                message(num(t, "iTeacherId"), 12, content, null, obj("themeid", num(l, "liveid"), "schoolName", str(school, "name"),
                        "senderName", str(l, "senderName"), "themecontent", str(l, "livename")));
            }
        }
    }

    /** Whether the token the app sent is not the user's current one (logged in elsewhere: 10010). */
    private boolean staleToken(Req r, JsonObject user) {
        String current = str(user, "_token");
        return current != null && r.token != null && r.token.startsWith("sys_token=") && !r.token.startsWith("sys_token=" + current + "&");
    }

    private void pay(JsonObject user, JsonObject l, int beans, String what) {
        user.addProperty("bean", num(user, "bean") - beans);
        l.addProperty("_income", num(l, "_income") + beans);
        s.table("beanexpense").add(obj("_userId", num(user, "iTeacherId"), "liveid", num(l, "liveid"), "consumebean", beans,
                "description", what + "：" + str(l, "livename"), "addtime", now()));
    }

    /** Deducts units * price-per-unit beans (as far as the balance goes) for watching; answers [deducted]. */
    private Object charge(Req r, int units) {
        JsonObject user = teacher(r.i(0, "userid")), l = live(r.i(0, "liveid"));
        if (user == null || l == null) return err(10001, "扣费失败");
        if (staleToken(r, user)) return err(10010, "账号已在别处登录");
        int beans = (int) Math.min(num(user, "bean"), units * unit(l, "_priceUnit", 0));
        if (beans > 0) pay(user, l, beans, "观看直播");
        return ok(beans);
    }

    private Object buy(Req r) {
        JsonObject user = teacher(r.i(0, "userid")), l = live(r.i(0, "objectid"));
        int beans = r.i(0, "consumebean");
        if (user == null || l == null) return err(10001, "订购失败");
        if (staleToken(r, user)) return err(10010, "账号已在别处登录");
        if (num(user, "bean") < beans) return err(10001, "贝豆不足");
        pay(user, l, beans, "购买直播");
        if (!l.has("_buyers")) l.add("_buyers", new JsonArray());
        l.getAsJsonArray("_buyers").add(num(user, "iTeacherId"));
        return ok(num(user, "bean"));
    }
}
