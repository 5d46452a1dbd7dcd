// Part of the backend stand-in (see LbtServer): the lookups over the seeded tables that the route
// groups share (people, classes, schools, message rows).
package com.telvorix.lbt.server;

import com.google.gson.JsonObject;

import java.util.List;

abstract class Routes {

    final LbtServer s;

    Routes(LbtServer s) {
        this.s = s;
    }

    JsonObject teacher(int id) {
        return s.row("teachers", "iTeacherId", id);
    }

    JsonObject student(int id) {
        return s.row("students", "userId", id);
    }

    JsonObject unit(int id) {
        return s.row("eduunits", "value", id);
    }

    JsonObject school(int id) {
        return s.row("schools", "id", id);
    }

    /** The teacher's entry for one school ({iSchoolId, iDepartId, roles, _units}), or null. */
    JsonObject schoolEntry(JsonObject teacher, int schoolId) {
        if (teacher == null || !teacher.has("_schools")) return null;
        for (com.google.gson.JsonElement e : teacher.getAsJsonArray("_schools")) {
            if (LbtServer.num(e.getAsJsonObject(), "iSchoolId") == schoolId) return e.getAsJsonObject();
        }
        return null;
    }

    /** Class ids a teacher sees in a school: every class of the school for the principal and the admin (roles 1, 2), else the own ones. */
    List<Integer> unitIds(JsonObject teacher, int schoolId, int roleId) {
        JsonObject entry = schoolEntry(teacher, schoolId);
        if (roleId == 1 || roleId == 2) {
            List<Integer> all = new java.util.ArrayList<>();
            for (JsonObject u : s.where("eduunits", u -> LbtServer.num(u, "_schoolId") == schoolId)) all.add(LbtServer.num(u, "value"));
            return all;
        }
        return LbtServer.ints(entry, "_units");
    }

    /** Display name of a user: a teacher's name, or a child's name with the parent relation ("小明妈妈"). */
    String nameOf(int userId) {
        JsonObject t = teacher(userId);
        if (t != null) return LbtServer.str(t, "vTeacherName");
        JsonObject st = student(userId);
        return st == null ? "" : LbtServer.str(st, "name") + LbtServer.str(st, "_relation");
    }

    String photoOf(int userId) {
        JsonObject t = teacher(userId);
        if (t != null) return LbtServer.str(t, "headLogo");
        JsonObject st = student(userId);
        return st == null ? "" : LbtServer.str(st, "photoPath");
    }

    /** 1 for a teacher, 2 for a parent (child account). */
    int userTypeOf(int userId) {
        return teacher(userId) != null ? 1 : 2;
    }

    /** Adds an unread message-centre row for a user (type as NoticeListFragment reads it: 1-4 about me, 5 notice, 6 system, 7 monitor, 12 live, 13 care). */
    JsonObject message(int toUserId, int type, String content, String remark, JsonObject extra) {
        JsonObject m = extra == null ? new JsonObject() : extra;
        m.addProperty("id", s.nextId("messages", "id"));
        m.addProperty("_userId", toUserId);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("remark", remark);
        m.addProperty("date", LbtServer.now());
        m.addProperty("status", "0");
        s.table("messages").add(m);
        return m;
    }

    /** The first publication of a kind on a day earns the user one flower; returns the flowers awarded. */
    int award(int userId, String task) {
        for (JsonObject f : s.table("flowerlog")) {
            if (LbtServer.num(f, "_userId") == userId && task.equals(LbtServer.str(f, "taskname")) && LbtServer.str(f, "addtime").startsWith(LbtServer.today())) return 0;
        }
        s.table("flowerlog").add(LbtServer.obj("_userId", userId, "addtime", LbtServer.now(), "flowernum", 1, "taskname", task));
        return 1;
    }

    /** Sensitive words of the school found in a text. */
    java.util.List<String> badWords(String text, int schoolId) {
        java.util.List<String> found = new java.util.ArrayList<>();
        for (JsonObject k : s.table("keywords")) {
            String w = LbtServer.str(k, "keywordsname");
            if (text != null && w != null && !w.isEmpty() && LbtServer.num(k, "_schoolId") == schoolId && text.contains(w)) found.add(w);
        }
        return found;
    }
}
