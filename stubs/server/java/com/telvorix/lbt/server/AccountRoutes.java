// Part of the backend stand-in (see LbtServer): start and account — welcome ad, version check,
// login and role choice, departments, icons, module log, SMS code and passwords.
package com.telvorix.lbt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.telvorix.lbt.server.LbtServer.*;

class AccountRoutes extends Routes {

    AccountRoutes(LbtServer s) {
        super(s);
        s.on("interface/teacher/appAd/selectAllAd.do", r -> list(pub(s.where("ads", a -> String.valueOf(num(a, "type")).equals(r.s("type"))))));
        s.on("mobile/getNewUpdate.do", this::version);
        s.on("interface/teacher/user/checkLoginTeacher.do", this::login);
        s.on("interface/teacher/user/checkHeJiaoYuLoginTeacher.do", r -> records(teacher(r.i(0, "userid")), 0, 0));
        s.on("interface/teacher/user/selectTeacher.do", this::selectTeacher);
        s.on("interface/teacher/school/selectDeptBySchool.do", this::depts);
        s.on("interface/teacher/dynamic/selectIcons.do", r -> list(pub(s.table("icons"))));
        s.on("interface/log/requestModuleLog.do", r -> {
            s.table("modulelog").add(obj("moduleId", r.s("moduleId"), "userId", r.s("userId"), "time", now()));
            return ok();
        });
        s.on("interface/upLoad/upLoadErrorLog.do", r -> ok());
        s.on("interface/parent/user/sendMessageCode.do", this::sendCode);
        s.on("interface/parent/user/updateByPhoneAndState.do", this::resetPassword);
        s.on("interface/parent/user/updateUsersPassword.do", this::changePassword);
    }

    private Object version(Req r) {
        if (s.newVersion <= r.i(0, "oldVer")) return err(10002, "already latest");
        s.files.putIfAbsent("app.apk", new byte[64 * 1024]); // the newer package, served under files/
        return ok(obj("oldver", r.i(0, "oldVer"), "newver", s.newVersion, "newvername", "9." + s.newVersion,
                "appFlag", r.i(4, "appFlag"), "updateurl", "{base}lbt-client-server/files/app.apk",
                "updateinfo", "新版本说明", "updatesize", 12.5, "isforce", s.forceUpdate ? 1 : 0, "oldIsForce", 0));
    }

    private Object login(Req r) {
        String name = r.s("loginName"), pwd = r.s("passWord");
        JsonObject t = null;
        for (JsonObject o : s.table("teachers")) {
            if (name != null && (name.equalsIgnoreCase(str(o, "_loginName")) || name.equals(str(o, "phone")))) t = o;
        }
        if (t == null || pwd == null || !pwd.equals(str(t, "_password"))) return err(10101, "用户名密码错误");
        if (flag(t, "_disabled")) return err(10001, "该账号已停用");
        int award = 0;
        if (!today().equals(str(t, "_lastLoginDay"))) {
            t.addProperty("_lastLoginDay", today());
            award = 1;
            s.table("flowerlog").add(obj("_userId", num(t, "iTeacherId"), "addtime", now(), "flowernum", award, "taskname", "首次登录"));
        }
        return records(t, 0, award);
    }

    private Object selectTeacher(Req r) {
        JsonObject t = teacher(r.i(0, "userid"));
        JsonObject entry = schoolEntry(t, r.i(0, "schoolId"));
        int roleId = r.i(0, "roleId");
        if (entry == null || !hasRole(entry, roleId)) return err(10002, "教职工档案不完整");
        JsonObject env = records(t, 0, 0);
        JsonObject rec = record(t, entry, roleId, 0);
        env.add("rtnData", new JsonArray());
        env.getAsJsonArray("rtnData").add(rec);
        t.addProperty("_schoolId", r.i(0, "schoolId"));
        t.addProperty("_roleId", roleId);
        return env;
    }

    private static boolean hasRole(JsonObject entry, int roleId) {
        for (JsonElement e : entry.getAsJsonArray("roles")) if (num(e.getAsJsonObject(), "value") == roleId) return true;
        return false;
    }

    /** The login answer: one LoginTeacher record per school of the teacher (its first role), or 10002 with none. */
    private JsonObject records(JsonObject t, int roleId, int award) {
        if (t == null) return err(10101, "用户不存在");
        if (!t.has("_schools") || t.getAsJsonArray("_schools").size() == 0) return err(10002, "教职工档案信息不全");
        List<JsonObject> recs = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("_schools")) recs.add(record(t, e.getAsJsonObject(), roleId, award));
        JsonObject env = ok(recs.toArray());
        String token = "tk" + num(t, "iTeacherId") + "-" + Long.toHexString(System.nanoTime());
        t.addProperty("_token", token);
        env.addProperty("token", token);
        env.addProperty("sessionid", token);
        env.addProperty("vStoryPath", "{base}lbt-client-server/share");
        env.add("attUserIds", t.has("_follows") ? t.get("_follows").deepCopy() : new JsonArray());
        JsonObject school = school(num(recs.get(0), "iSchoolId"));
        if (school != null && school.has("group")) env.add("group", school.get("group").deepCopy());
        return env;
    }

    private JsonObject record(JsonObject t, JsonObject entry, int roleId, int award) {
        int schoolId = num(entry, "iSchoolId");
        JsonObject role = null;
        for (JsonElement e : entry.getAsJsonArray("roles")) {
            if (role == null || num(e.getAsJsonObject(), "value") == roleId) role = e.getAsJsonObject();
        }
        int rid = num(role, "value");
        JsonObject school = school(schoolId);
        JsonObject dept = s.row("depts", "deptid", num(entry, "iDepartId"));
        JsonObject o = new JsonObject();
        for (String f : new String[]{"iTeacherId", "vTeacherName", "headLogo", "sex", "phone", "bean", "nickName"}) {
            if (t.has(f)) o.add(f, t.get(f).deepCopy());
        }
        o.addProperty("iSchoolId", schoolId);
        o.addProperty("vSchoolName", str(school, "name"));
        o.addProperty("vSchoolLogo", str(school, "logo"));
        o.addProperty("roleId", rid);
        o.addProperty("roleName", str(role, "text"));
        o.addProperty("iDepartId", num(entry, "iDepartId"));
        o.addProperty("vDepartName", str(dept, "deptname"));
        o.addProperty("loginFlowerNum", award);
        o.addProperty("groupId", num(school, "groupId"));
        if (school != null && school.has("openBusMap")) o.add("openBusMap", school.get("openBusMap").deepCopy());
        o.add("roles", entry.get("roles").deepCopy());
        o.add("attUserIds", t.has("_follows") ? t.get("_follows").deepCopy() : new JsonArray());
        if (school != null && school.has("group")) o.add("group", school.get("group").deepCopy());
        List<JsonObject> modules = new ArrayList<>();
        for (JsonObject m : s.table("modules")) if (!m.has("_roles") || has(m, "_roles", rid)) modules.add(pub(m));
        o.add("modules", GSON.toJsonTree(modules));
        JsonArray units = new JsonArray();
        for (int id : unitIds(t, schoolId, rid)) {
            JsonObject u = unit(id);
            if (u == null) continue;
            JsonObject pu = pub(u);
            pu.addProperty("stuNum", s.where("students", st -> num(st, "_eduUnitId") == id).size());
            units.add(pu);
        }
        o.add("units", units);
        return o;
    }

    private Object depts(Req r) {
        int schoolId = r.i(0, "schoolId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.where("depts", d -> num(d, "_schoolId") == schoolId)) {
            JsonObject o = pub(d);
            int deptId = num(d, "deptid");
            o.addProperty("teaNum", s.where("teachers", t -> {
                for (JsonElement e : t.has("_schools") ? t.getAsJsonArray("_schools") : new JsonArray()) {
                    if (num(e.getAsJsonObject(), "iDepartId") == deptId) return true;
                }
                return false;
            }).size());
            out.add(o);
        }
        return list(out);
    }

    private JsonObject byPhoneOrName(String key) {
        for (JsonObject t : s.table("teachers")) {
            if (key != null && (key.equals(str(t, "phone")) || key.equalsIgnoreCase(str(t, "_loginName")))) return t;
        }
        return null;
    }

    private Object sendCode(Req r) {
        String phone = r.s("phone");
        if (byPhoneOrName(phone) == null) return err(10101, "手机号格式错误或不存在");
        String code = String.format("%06d", (246810 + 13579 * s.nextId("smscodes", "n")) % 1000000);
        s.table("smscodes").removeIf(c -> phone.equals(str(c, "phone")));
        s.table("smscodes").add(obj("n", s.nextId("smscodes", "n"), "phone", phone, "code", code, "time", System.currentTimeMillis()));
        return ok();
    }

    private Object resetPassword(Req r) {
        String phone = r.s("phone");
        JsonObject t = byPhoneOrName(phone);
        JsonObject c = s.row("smscodes", "phone", phone);
        if (t == null) return err(10001, "用户不存在");
        if (c == null || System.currentTimeMillis() - c.get("time").getAsLong() > 10 * 60 * 1000) return err(10002, "验证码过期");
        if (!str(c, "code").equals(r.s("code"))) return err(10101, "验证码输入错误");
        t.addProperty("_password", r.s("passWord"));
        s.table("smscodes").remove(c);
        return ok();
    }

    private Object changePassword(Req r) {
        JsonObject t = teacher(r.i(0, "usersId"));
        if (t == null) return err(10001, "用户不存在");
        if (!str(t, "_password").equals(r.s("oldPassword"))) return err(10101, "旧密码错误");
        t.addProperty("_password", r.s("newPassword"));
        return ok();
    }
}
