// Part of the backend stand-in (see LbtServer): school side — class and children's albums,
// child records with service packages, receiver pickers, photo-book statistics, the school
// micro-site pages and the other plain pages the app opens in a WebView.
package com.telvorix.lbt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.telvorix.lbt.server.LbtServer.*;

class SchoolRoutes extends Routes {

    SchoolRoutes(LbtServer s) {
        super(s);
        // class album
        s.on("interface/album/selectPhotoInfo.do", r -> page(album(false, a -> num(a, "_eduUnitId") == r.i(0, "eduunitid")), r, 0));
        s.on("interface/album/selectVideoInfo.do", r -> page(album(true, a -> num(a, "_eduUnitId") == r.i(0, "eduunitid")), r, 0));
        s.on("interface/album/updateClassAlbumDesc.do", r -> {
            s.table("albumdesc").removeIf(d -> num(d, "_eduUnitId") == r.i(0, "eduunitId") && String.valueOf(r.s("date")).equals(str(d, "date"))
                    && num(d, "type") == r.i(1, "type"));
            s.table("albumdesc").add(obj("_eduUnitId", r.i(0, "eduunitId"), "date", r.s("date"), "type", r.i(1, "type"), "desc", r.s("desc")));
            return ok();
        });
        s.on("interface/album/selectPhotoSource.do", r -> {
            JsonObject a = albumItem(r.i(1, "pvType") == 2, r.i(0, "pvid"));
            if (a == null) return err(10002, "no data");
            if (a.has("_productionID")) return ok(obj("text", "2", "value", num(a, "_productionID")));
            return a.has("_dynamicid") ? ok(obj("text", "1", "value", num(a, "_dynamicid"))) : err(10002, "no data");
        });
        s.on("interface/album/insertAlubmComment.do", this::albumComment);
        s.on("interface/album/batchInsertPersonAlbum.do", r -> {
            boolean video = r.i(1, "pvType") == 2;
            List<Integer> pvids = idList(r.s("pvid")), kids = idList(r.s("userId"));
            if (pvids.isEmpty() || kids.isEmpty()) return err(10001, "标记失败");
            for (int pv : pvids) if (albumItem(video, pv) == null) return err(10001, "标记失败");
            for (int pv : pvids) {
                for (int kid : kids) {
                    if (s.where("personalbum", p -> num(p, "_studentId") == kid && num(p, "_id") == pv && flag(p, "_video") == video).isEmpty()) {
                        s.table("personalbum").add(obj("_studentId", kid, "_video", video, "_id", pv));
                    }
                }
            }
            return ok();
        });
        s.on("interface/album/selectPersonAlbumInfo.do", r -> page(personAlbum(false, r.i(0, "studentId")), r, 0));
        s.on("interface/album/selectPersonAlbumVideoInfo.do", r -> page(personAlbum(true, r.i(0, "studentId")), r, 0));
        s.on("interface/album/batchDeletetCollect.do", r -> {
            boolean video = r.i(1, "type") == 2;
            List<Integer> ids = idList(r.s("pvid"));
            s.table(video ? "albumvideos" : "albumphotos").removeIf(a -> ids.contains(num(a, video ? "videoId" : "photoid")));
            return ok();
        });
        s.on("interface/album/batchDeleteByPvidAndStuId.do", r -> {
            boolean video = r.i(1, "pvType") == 2;
            List<Integer> ids = idList(r.s("pvid"));
            s.table("personalbum").removeIf(p -> num(p, "_studentId") == r.i(0, "studentId") && flag(p, "_video") == video && ids.contains(num(p, "_id")));
            return ok();
        });
        s.on("interface/teacher/user/selectStudentsInfoByEduId.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : s.where("students", st -> num(st, "_eduUnitId") == r.i(0, "eduUnitId"))) {
                out.add(obj("userId", num(st, "userId"), "name", str(st, "name"), "photoPath", str(st, "photoPath"), "check", false));
            }
            return list(out);
        });
        // receiver pickers
        s.on("interface/teacher/dynamic/selectOrdStudentsByEduunit.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : s.where("students", st -> num(st, "_eduUnitId") == r.i(0, "eduunitid"))) {
                out.add(obj("userId", num(st, "userId"), "name", str(st, "name"), "phone", str(st, "phone"), "photoPath", str(st, "photoPath"),
                        "ord", ordered(num(st, "userId")) ? 1 : 0, "ischecked", false));
            }
            return list(out);
        });
        s.on("interface/teacher/dynamic/selectOrdTeacherByDept.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.table("teachers")) {
                for (com.google.gson.JsonElement e : t.getAsJsonArray("_schools")) {
                    if (num(e.getAsJsonObject(), "iDepartId") == r.i(0, "deptid")) {
                        out.add(obj("userId", num(t, "iTeacherId"), "name", str(t, "vTeacherName"), "phone", str(t, "phone"),
                                "photoPath", str(t, "headLogo"), "ord", 1, "ischecked", false));
                    }
                }
            }
            return list(out);
        });
        // child records
        s.on("interface/teacher/user/queryStudentBySchoolIdOrEduunitIds.do", r -> {
            List<Integer> wanted = idList(r.s("eduunitIds"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : s.where("eduunits", u -> num(u, "_schoolId") == r.i(0, "schoolid") && (wanted.isEmpty() || wanted.contains(num(u, "value"))))) {
                int id = num(u, "value");
                out.add(obj("eduunitId", id, "eduunitName", str(u, "text"), "stuNum", s.where("students", st -> num(st, "_eduUnitId") == id).size()));
            }
            return list(out);
        });
        s.on("interface/teacher/user/queryStudentByCondition.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            String name = r.s("name"), service = r.s("servicetype");
            for (JsonObject st : s.where("students", st -> num(st, "_schoolId") == r.i(0, "schoolid")
                    && (idList(r.s("classid")).isEmpty() || idList(r.s("classid")).contains(num(st, "_eduUnitId")))
                    && (name == null || name.isEmpty() || str(st, "name").contains(name))
                    && (service == null || service.isEmpty() || !s.where("studentorders", o -> num(o, "_studentId") == num(st, "userId")
                    && service.equals(str(o, "priceCode"))).isEmpty()))) {
                out.add(obj("userId", num(st, "userId"), "name", str(st, "name"), "photoPath", str(st, "photoPath"), "ord", ordered(num(st, "userId")) ? 1 : 0));
            }
            return page(out, r, 0);
        });
        s.on("interface/teacher/user/findStudentByUsersId.do", r -> {
            JsonObject st = student(r.i(0, "userId"));
            if (st == null) return err(10002, "no data");
            int id = num(st, "userId");
            return ok(obj("studentName", str(st, "name"), "sex", num(st, "sex"), "birthday", str(st, "birthday"),
                    "classId", num(st, "_eduUnitId"), "className", str(unit(num(st, "_eduUnitId")), "text"),
                    "firstPhone", str(st, "phone"), "firstKeep", str(st, "_relation"), "firstIsOrder", ordered(id) ? "1" : "",
                    "secondPhone", str(st, "secondPhone"), "secondKeep", str(st, "_secondRelation"), "secondIsOrder", ""));
        });
        s.on("interface/teacher/user/insertStudentInfo.do", r -> {
            if (r.s("secondPhone") != null && !r.s("secondPhone").isEmpty() && r.s("secondPhone").equals(r.s("firstPhone"))) {
                return err(10101, "第一第二联系人手机号不能相同");
            }
            if (!s.where("students", st -> num(st, "_eduUnitId") == r.i(0, "classId") && str(st, "name").equals(r.s("name"))).isEmpty()) {
                return err(10008, "该班级已有同名幼儿");
            }
            JsonObject st = obj("userId", s.nextId("students", "userId"), "photoPath", "", "_addBy", r.i(0, "addBy"));
            fillStudent(st, r);
            s.table("students").add(st);
            return ok(obj());
        });
        s.on("interface/teacher/user/updateStudent.do", r -> {
            JsonObject st = student(r.i(0, "usersId", "userId"));
            if (st == null) return err(10002, "修改失败");
            if (ordered(num(st, "userId")) && r.s("firstPhone") != null && !r.s("firstPhone").equals(str(st, "phone"))) {
                return err(10008, "已订购套餐的联系人不能修改手机号");
            }
            fillStudent(st, r);
            return ok(obj());
        });
        s.on("interface/teacher/user/findOrdpriceByUserId.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.table("ordprices")) {
                JsonObject o = pub(p);
                JsonObject order = order(r.i(0, "studentId"), str(p, "price"));
                o.addProperty("status", order == null ? "0" : str(order, "status"));
                out.add(o);
            }
            return list(out);
        });
        s.on("interface/teacher/user/singleOrder.do", r -> {
            JsonObject st = student(r.i(0, "studentId"));
            JsonObject plan = s.row("ordprices", "price", r.s("priceCode"));
            if (st == null || plan == null) return err(10001, "订购预约失败");
            JsonObject order = order(num(st, "userId"), r.s("priceCode"));
            if (order != null) return "1".equals(str(order, "status")) ? err(10008, "用户已订购过该套餐") : err(10002, "该套餐正在处理中");
            if (flag(plan, "_needSecond") && (str(st, "secondPhone") == null || str(st, "secondPhone").isEmpty())) return err(10102, "没有第二联系人");
            s.table("studentorders").add(obj("_studentId", num(st, "userId"), "priceCode", r.s("priceCode"), "status", "2",
                    "snCode", r.s("snCode"), "_teacherId", r.i(0, "teacherId"), "time", now()));
            return ok("reserved");
        });
        // photo books
        s.on("interface/teacher/photobook/selectPhotoBookType.do", r -> ok(obj("type", pub(s.table("photobooktypes")))));
        s.on("interface/teacher/photobook/findPBookPayCountAndPrice.do", r -> {
            int count = 0;
            double sum = 0;
            for (JsonObject b : books(r)) {
                count += num(b, "months");
                sum += Double.parseDouble(str(b, "price"));
            }
            return ok(obj("months", count, "price", String.format("%.2f", sum), "name", "合计"));
        });
        s.on("interface/teacher/photobook/findPBookPayDetail.do", r -> page(books(r), r, 0));
        // school site
        s.on("cschoolimg/findBySchoolId.do", r -> {
            JsonObject school = school(r.i(0, "schoolId"));
            List<JsonObject> out = new ArrayList<>();
            if (school != null && school.has("_banners")) for (com.google.gson.JsonElement e : school.getAsJsonArray("_banners")) out.add(obj("img", e.getAsString()));
            return list(out);
        });
        sitePage("school/findBySchoolId.do", "学校简介", "intro");
        sitePage("schoolnews/toSchoolNews.do", "学校新闻", "_news");
        sitePage("schoolnews/findSchoolEduNews.do", "特色教育", "_eduNews");
        sitePage("faculty/toFaculty.do", "师资力量", null);
        sitePage("schoolnews/findSchoolActivities.do", "校园活动", "_activities");
        sitePage("school/findRecruit.do", "招生信息", "_recruit");
        s.on("discover/FlowerDetails.do", r -> html("小红花规则", "<p>每天可赠送" + s.dailyFlowers + "朵小红花，每条内容只能送一次，不能送给自己。</p>"
                + "<p>每天首次登录、发布动态、评论各得1朵小红花。</p>"));
        s.on("html/live/liveIntro.html", r -> html("直播介绍", "<p>认证主播可发起公开直播。</p>"
                + ("0".equals(r.s("auth")) ? "<p><a href=\"javascript:applyLive.moduleClick()\">申请认证</a></p>" : "")));
        s.on("html/live/liveProtocol.html", r -> html("直播协议", "<p>发起直播须遵守平台直播协议。</p>"));
        s.on("html/ad/", r -> {
            JsonObject ad = s.row("ads", "id", r.route.replaceAll("\\D", ""));
            return ad == null ? html("活动不存在", "") : html(str(ad, "title"), "<p>" + esc(str(ad, "tooltip")) + "</p>");
        });
        s.on("html/", r -> html("乐贝通", "<p>" + esc(r.route) + "</p>"));
        s.on("share/", r -> {
            String[] p = r.route.split("/");
            String kind = p.length > 1 ? p[1] : "", id = p.length > 2 ? p[2].replace(".html", "") : "";
            JsonObject row = "dynamic".equals(kind) ? s.row("dynamics", "dynamicid", id) : "live".equals(kind) ? s.row("lives", "liveid", id)
                    : "topic".equals(kind) ? s.row("topics", "topicID", id) : "production".equals(kind) ? s.row("productions", "productionID", id) : null;
            if (row == null) return html("内容不存在", "");
            String title = str(row, row.has("livename") ? "livename" : row.has("title") ? "title" : "sender");
            String text = str(row, row.has("content") ? "content" : row.has("liveinfo") ? "liveinfo" : row.has("tooltip") ? "tooltip" : "dnamicInfo");
            return html(title, "<p>" + esc(text) + "</p>");
        });
    }

    private void sitePage(String route, String title, String field) {
        s.on(route, r -> {
            JsonObject school = school(r.i(0, "schoolId"));
            if (school == null) return html(title, "<p>学校不存在</p>");
            StringBuilder body = new StringBuilder("<h2>" + esc(str(school, "name")) + "</h2>");
            if (field == null) {
                for (JsonObject t : s.table("teachers")) {
                    if (schoolEntry(t, num(school, "id")) != null) body.append("<p>").append(esc(str(t, "vTeacherName"))).append("</p>");
                }
            } else {
                body.append("<p>").append(esc(str(school, field) == null ? "暂无内容" : str(school, field))).append("</p>");
            }
            return html(title, body.toString());
        });
    }

    private boolean ordered(int studentId) {
        return !s.where("studentorders", o -> num(o, "_studentId") == studentId && "1".equals(str(o, "status"))).isEmpty();
    }

    private JsonObject order(int studentId, String priceCode) {
        for (JsonObject o : s.table("studentorders")) {
            if (num(o, "_studentId") == studentId && String.valueOf(priceCode).equals(str(o, "priceCode"))) return o;
        }
        return null;
    }

    private void fillStudent(JsonObject st, Req r) {
        st.addProperty("name", r.s("name"));
        st.addProperty("sex", r.i(0, "sex"));
        st.addProperty("birthday", r.s("birthday"));
        st.addProperty("_eduUnitId", r.i(0, "classId"));
        st.addProperty("_schoolId", r.i(0, "schoolId"));
        st.addProperty("phone", r.s("firstPhone"));
        st.addProperty("_relation", r.s("firster"));
        st.addProperty("secondPhone", r.s("secondPhone"));
        st.addProperty("_secondRelation", r.s("seconder"));
    }

    // ---------------------------------------------------------------- albums

    private JsonObject albumItem(boolean video, int id) {
        return s.row(video ? "albumvideos" : "albumphotos", video ? "videoId" : "photoid", id);
    }

    /** Album rows as CPhotoBean / CVideoBean, newest first, with the description of their day. */
    private List<JsonObject> album(boolean video, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.where(video ? "albumvideos" : "albumphotos", p)) {
            JsonObject o = pub(a);
            String day = str(a, "newDate");
            for (JsonObject d : s.table("albumdesc")) {
                if (num(d, "_eduUnitId") == num(a, "_eduUnitId") && String.valueOf(day).equals(str(d, "date")) && num(d, "type") == (video ? 2 : 1)) {
                    o.addProperty(video ? "description" : "photoDesc", str(d, "desc"));
                    o.addProperty("description", str(d, "desc"));
                }
            }
            if (video) {
                o.addProperty("eduUnitId", num(a, "_eduUnitId"));
                o.addProperty("schoolId", num(a, "_schoolId"));
            } else {
                o.addProperty("pvid", num(a, "photoid"));
                o.addProperty("photoId", num(a, "photoid"));
                o.addProperty("thumbPath", str(a, "thumbpath"));
                o.addProperty("resType", 1);
            }
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "uploadTime"))).reversed());
        return out;
    }

    private List<JsonObject> personAlbum(boolean video, int studentId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject p : s.where("personalbum", p -> num(p, "_studentId") == studentId && flag(p, "_video") == video)) ids.add(num(p, "_id"));
        return album(video, a -> ids.contains(num(a, video ? "videoId" : "photoid")));
    }

    /** A comment on an album item goes to the dynamic it came from; total = flowers awarded. */
    private Object albumComment(Req r) {
        JsonObject a = albumItem(r.i(1, "pvType") == 2, r.i(0, "pvid"));
        if (a == null || !a.has("_dynamicid") || s.row("dynamics", "dynamicid", num(a, "_dynamicid")) == null) {
            JsonObject env = err(10001, "评论失败");
            env.addProperty("total", 0);
            return env;
        }
        int from = r.i(0, "publisherid");
        JsonObject c = obj("commentid", s.nextId("comments", "commentid"), "dynamicid", num(a, "_dynamicid"), "content", r.s("content"),
                "senderId", from, "usersid", from, "sender", nameOf(from), "senderPhoto", photoOf(from), "type", 0, "usertype", 1,
                "level", 1, "stime", now(), "addTimes", now(), "_schoolId", r.i(0, "schoolId"));
        c.addProperty("commentCode", String.valueOf(num(c, "commentid")));
        JsonArray res = new JsonArray();
        if (r.s("pic") != null) res.add(obj("resType", 1, "path", r.s("pic"), "thumbpath", r.s("pic")));
        c.add("res", res);
        s.table("comments").add(c);
        JsonObject env = ok();
        env.addProperty("total", award(from, "评论"));
        return env;
    }

    private List<JsonObject> books(Req r) {
        List<JsonObject> out = new ArrayList<>();
        String date = r.s("date"), key = r.s("keyWord");
        for (JsonObject b : s.table("photobooks")) {
            JsonObject st = student(num(b, "_studentId"));
            if (st == null || num(st, "_schoolId") != r.i(0, "schoolId")) continue;
            if (r.i(0, "eduUnitId") != 0 && num(st, "_eduUnitId") != r.i(0, "eduUnitId")) continue;
            if (r.i(0, "type") != 0 && num(b, "photoBookType") != r.i(0, "type")) continue;
            if (date != null && !date.isEmpty() && !String.valueOf(str(b, "payMentDate")).startsWith(date)) continue;
            if (key != null && !key.isEmpty() && !str(st, "name").contains(key)) continue;
            JsonObject o = pub(b);
            o.addProperty("userName", str(st, "name"));
            o.addProperty("photoPath", str(st, "photoPath"));
            JsonObject type = s.row("photobooktypes", "photoBookType", num(b, "photoBookType"));
            o.addProperty("name", str(type, "name"));
            out.add(o);
        }
        return out;
    }
}
