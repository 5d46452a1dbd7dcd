// Part of the backend stand-in (see LbtServer): the message centre, contacts and chat groups,
// the SMS box (received/sent, favourites, receivers), SMS templates and signatures.
package com.telvorix.lbt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvorix.lbt.server.LbtServer.*;

class MessageRoutes extends Routes {

    MessageRoutes(LbtServer s) {
        super(s);
        s.on("interface/message/selectMessageIndex.do", this::index);
        s.on("interface/message/updateMessageStatusByType.do", r -> {
            int user = r.i(0, "userId"), type = r.i(0, "type");
            for (JsonObject m : s.table("messages")) {
                int t = num(m, "type");
                if (num(m, "_userId") == user && (t == type || (type <= 4 && t <= 4))) m.addProperty("status", "1");
            }
            return ok();
        });
        s.on("interface/message/queryRelatedToMeMessage.do", r -> page(messages(r, 1, 2, 3, 4), r, 0));
        s.on("interface/message/querySystemMessage.do", r -> page(messages(r, 6), r, 0));
        s.on("interface/message/queryMyLiveMessage.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : messages(r, 12)) {
                out.add(obj("themeid", num(m, "themeid"), "schoolName", str(m, "schoolName"), "senderName", str(m, "senderName"),
                        "sendtime", str(m, "date"), "content", str(m, "content"), "themecontent", str(m, "themecontent")));
            }
            return page(out, r, 0);
        });
        // contacts and groups
        s.on("interface/teacher/message/findFriendsForTeacherAndLeader.do", this::friends);
        s.on("interface/teacher/message/selectTeacherDetail.do", r -> teacherDetail(r.i(0, "userId")));
        s.on("interface/parent/message/selectStudentDetail.do", r -> studentDetail(r.i(0, "userId")));
        s.on("interface/message/selectChatTeachers.do", r -> list(members(r.i(0, "eduUnitId", "schoolId"), true)));
        s.on("interface/message/selectChatUsers.do", r -> page(members(r.i(0, "eduUnitId"), false), r, 0));
        s.on("interface/message/checkEduUnitGroupsStatus.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (int id : idList(r.s("eduUnitIds"))) {
                JsonObject u = unit(id);
                if (u != null) out.add(obj("busId", str(u, "busId"), "outId", str(u, "outId"), "outMaster", str(u, "outMaster"), "states", num(u, "open")));
            }
            return list(out);
        });
        s.on("interface/message/checkEduUnitGroupState.do", r -> {
            JsonObject u = s.row("eduunits", "outId", r.s("outGroupId"));
            JsonObject school = null;
            for (JsonObject sc : s.table("schools")) if (sc.has("group") && String.valueOf(r.s("outGroupId")).equals(str(sc.getAsJsonObject("group"), "outId"))) school = sc;
            if (school != null || (u != null && num(u, "open") == 1)) return ok();
            return err(10001, "该群已关闭");
        });
        s.on("interface/message/changeChatStatus.do", r -> {
            JsonObject u = unit(r.i(0, "eduUnitId"));
            if (u == null) return err(10001, "设置失败");
            u.addProperty("open", r.i(0, "status"));
            return list(List.of(obj("userId", 0, "name", str(u, "text"))));
        });
        s.on("interface/live/registerChatUser.do", r -> {
            if (s.row("imusers", "userId", r.i(0, "userId")) == null) {
                s.table("imusers").add(obj("userId", r.i(0, "userId"), "name", r.s("name"), "portraitUri", r.s("portraitUri")));
            }
            return ok();
        });
        // SMS box
        s.on("interface/message/selectMyReceiveSms.do", r -> page(sms(r, true), r, 0));
        s.on("interface/message/selectMySendSms.do", r -> page(sms(r, false), r, 0));
        s.on("interface/teacher/smsCollect/addSmsCollect.do", r -> {
            int user = r.i(0, "userId");
            String content = r.s("content");
            for (JsonObject c : s.table("smscollect")) {
                if (num(c, "_userId") == user && String.valueOf(content).equals(str(c, "content"))) return err(10008, "此短信已收藏过");
            }
            s.table("smscollect").add(obj("smscollectid", s.nextId("smscollect", "smscollectid"), "content", content, "_userId", user));
            return ok();
        });
        s.on("interface/teacher/smsCollect/getSmsReceive.do", r -> page(pub(s.where("smscollect", c -> num(c, "_userId") == r.i(0, "userId"))), r, 0));
        s.on("interface/teacher/smsCollect/deleteSmsCollectById.do", r -> {
            boolean removed = s.table("smscollect").removeIf(c -> num(c, "smscollectid") == r.i(0, "smsCollectId"));
            return removed ? ok() : err(10001, "删除失败");
        });
        s.on("interface/teacher/message/selectBySmsSendID.do", r -> page(receivers(r.i(0, "smssendid"), null), r, 0));
        s.on("interface/teacher/message/selectBySmsSendIDAndName.do", r -> page(receivers(r.i(0, "smssendid"), r.s("name")), r, 0));
        // templates and signatures
        s.on("interface/teacher/smsTempType/getSmsTempType.do", r -> list(pub(s.table("smstemptypes"))));
        s.on("interface/teacher/smsTemp/getSmsTemp.do", r -> page(pub(s.where("smstemps", t -> String.valueOf(r.s("smsTempTypeName")).equals(str(t, "_type")))), r, 0));
        s.on("interface/teacher/smsSign/getSmsSignByUsersId.do", r -> list(pub(s.where("smssigns", g -> num(g, "usersid") == r.i(0, "userId")))));
        s.on("interface/teacher/dynamic/deleteUserSign.do", r -> {
            boolean removed = s.table("smssigns").removeIf(g -> num(g, "smssignid") == r.i(0, "smssignid"));
            return removed ? ok() : err(10001, "删除失败");
        });
        s.on("interface/teacher/dynamic/setUserDefaultSign.do", r -> {
            JsonObject sign = s.row("smssigns", "smssignid", r.i(0, "smssignid"));
            if (sign == null) return err(10001, "设置失败");
            for (JsonObject g : s.table("smssigns")) if (num(g, "usersid") == num(sign, "usersid")) g.addProperty("isdefault", 0);
            sign.addProperty("isdefault", 1);
            return ok();
        });
    }

    private List<JsonObject> messages(Req r, int... types) {
        int user = r.i(0, "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.table("messages")) {
            for (int t : types) if (num(m, "_userId") == user && num(m, "type") == t) out.add(pub(m));
        }
        out.sort(Comparator.comparing((JsonObject m) -> num(m, "id")).reversed());
        return out;
    }

    /** Per message type, the latest row; status "0" when any of that type is unread. */
    private Object index(Req r) {
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject m : s.where("messages", m -> num(m, "_userId") == r.i(0, "userId"))) {
            int type = num(m, "type");
            JsonObject row = obj("type", type, "content", str(m, "content"), "date", str(m, "date"), "remark", str(m, "remark"),
                    "status", latest.containsKey(type) && "0".equals(str(latest.get(type), "status")) ? "0" : str(m, "status"));
            latest.put(type, row);
        }
        return list(new ArrayList<>(latest.values()));
    }

    // ---------------------------------------------------------------- contacts

    private Object friends(Req r) {
        int user = r.i(0, "userId"), schoolId = r.i(0, "schoolId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.table("teachers")) {
            JsonObject entry = schoolEntry(t, schoolId);
            if (entry == null || num(t, "iTeacherId") == user) continue;
            JsonObject dept = s.row("depts", "deptid", num(entry, "iDepartId"));
            out.add(obj("friendId", num(t, "iTeacherId"), "friendName", str(t, "vTeacherName"), "friendIcon", str(t, "headLogo"),
                    "friendSex", num(t, "sex"), "friendPhone", str(t, "phone"), "userType", 1, "deptId", num(entry, "iDepartId"),
                    "deptName", str(dept, "deptname"), "classId", 0, "schoolId", schoolId,
                    "roleName", str(entry.getAsJsonArray("roles").get(0).getAsJsonObject(), "text"), "lbtOrdStatus", 1));
        }
        for (int unitId : unitIds(teacher(user), schoolId, r.i(0, "roleId"))) {
            for (JsonObject st : s.where("students", st -> num(st, "_eduUnitId") == unitId)) {
                out.add(obj("friendId", num(st, "userId"), "friendName", str(st, "name") + str(st, "_relation"), "friendIcon", str(st, "photoPath"),
                        "friendSex", num(st, "sex"), "friendPhone", str(st, "phone"), "userType", 2, "classId", unitId,
                        "className", str(unit(unitId), "text"), "deptId", 0, "schoolId", schoolId, "age", age(st),
                        "firstGuardian", str(st, "phone") + " " + str(st, "_relation"), "ordStatus", num(st, "_ordStatus"),
                        "lbtOrdStatus", s.where("studentorders", o -> num(o, "_studentId") == num(st, "userId") && "1".equals(str(o, "status"))).isEmpty() ? 0 : 1));
            }
        }
        JsonObject env = list(out);
        env.addProperty("departId", num(schoolEntry(teacher(user), schoolId), "iDepartId"));
        return env;
    }

    static String age(JsonObject student) {
        String b = str(student, "birthday");
        if (b == null || b.length() < 4) return "";
        return String.valueOf(Integer.parseInt(today().substring(0, 4)) - Integer.parseInt(b.substring(0, 4)));
    }

    private Object teacherDetail(int id) {
        JsonObject t = teacher(id);
        if (t == null) return err(10002, "no data");
        List<String> roles = new ArrayList<>(), classes = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("_schools")) {
            for (JsonElement role : e.getAsJsonObject().getAsJsonArray("roles")) roles.add(str(role.getAsJsonObject(), "text"));
            for (int u : ints(e.getAsJsonObject(), "_units")) if (unit(u) != null) classes.add(str(unit(u), "text"));
        }
        return ok(obj("name", str(t, "vTeacherName"), "phone", str(t, "phone"), "photoPath", str(t, "headLogo"),
                "roles", String.join(" ", roles), "eduUnitName", String.join(" ", classes)));
    }

    private Object studentDetail(int id) {
        JsonObject st = student(id);
        if (st == null) return err(10002, "no data");
        JsonArray parents = new JsonArray();
        parents.add(obj("text", str(st, "_relation"), "value", str(st, "phone")));
        if (str(st, "secondPhone") != null) parents.add(obj("text", str(st, "_secondRelation"), "value", str(st, "secondPhone")));
        JsonObject o = obj("name", str(st, "name"), "phone", str(st, "phone"), "secondPhone", str(st, "secondPhone"),
                "photoPath", str(st, "photoPath"), "age", age(st), "eduUnitName", str(unit(num(st, "_eduUnitId")), "text"));
        o.add("parents", parents);
        return ok(o);
    }

    /** Chat members as ClassGroupBean: teachers (of a school, or of a class's school) or the parents of a class. */
    private List<JsonObject> members(int schoolOrUnit, boolean teachers) {
        JsonObject u = unit(schoolOrUnit);
        int schoolId = u != null ? num(u, "_schoolId") : schoolOrUnit;
        List<JsonObject> out = new ArrayList<>();
        if (teachers) {
            for (JsonObject t : s.table("teachers")) {
                if (schoolEntry(t, schoolId) != null) {
                    out.add(obj("userId", num(t, "iTeacherId"), "userType", 1, "name", str(t, "vTeacherName"), "photoPath", str(t, "headLogo")));
                }
            }
        } else {
            for (JsonObject st : s.where("students", st -> num(st, "_eduUnitId") == schoolOrUnit)) {
                out.add(obj("userId", num(st, "userId"), "userType", 2, "name", str(st, "name") + str(st, "_relation"), "photoPath", str(st, "photoPath")));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- SMS

    /** SMS sent by (or to) a user as MessageBean rows, newest first. */
    private List<JsonObject> sms(Req r, boolean received) {
        int user = r.i(0, "userId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.table("smssend")) {
            if (received ? has(m, "_to", user) : num(m, "_from") == user) {
                int from = num(m, "_from");
                out.add(obj("smssendid", num(m, "smssendid"), "name", nameOf(from), "photopath", photoOf(from),
                        "sendtime", str(m, "sendtime"), "smscontent", str(m, "smscontent")));
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> num(m, "smssendid")).reversed());
        return out;
    }

    private List<JsonObject> receivers(int smsId, String name) {
        JsonObject m = s.row("smssend", "smssendid", smsId);
        List<JsonObject> out = new ArrayList<>();
        for (int to : ints(m, "_to")) {
            JsonObject st = student(to), t = teacher(to);
            String phone = t != null ? str(t, "phone") : str(st, "phone");
            if (name == null || nameOf(to).contains(name)) out.add(obj("name", nameOf(to), "phone", phone, "photopath", photoOf(to)));
        }
        return out;
    }
}
