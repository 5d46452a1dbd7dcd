// Part of the backend stand-in (see LbtServer): Homeland — topics and productions (votes,
// comments, views, sharing to the class circle) and the community articles (types, lists,
// search, collect, comments).
package com.telvorix.lbt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.telvorix.lbt.server.LbtServer.*;

class TopicRoutes extends Routes {

    /** Votes a user may give per day over all productions. */
    static final int DAILY_VOTES = 5;

    TopicRoutes(LbtServer s) {
        super(s);
        s.on("interface/topic/getTopicInfoAD.do", r -> list(topics(t -> flag(t, "_ad"))));
        s.on("interface/topic/getTopicInfoTP.do", r -> list(topics(t -> flag(t, "_promo"))));
        s.on("interface/topic/getTopicInfoAll.do", r -> page(topics(t -> !"on".equals(r.s("type")) || num(t, "isGq") == 0), r, 0));
        s.on("interface/topic/getTopicInfo.do", r -> list(topics(t -> num(t, "topicID") == r.i(0, "topicInfoId"))));
        s.on("interface/topic/getTopicProductions.do", r -> page(productions(r, p -> true, false), r, 0));
        s.on("interface/topic/getNewTopicProductionsRank.do", r -> page(productions(r, p -> num(p, "topicId") == r.i(0, "topicId"),
                "more".equals(r.s("type"))), r, 0));
        s.on("interface/topic/getTopicProductionByName.do", r -> page(productions(r, p -> num(p, "topicId") == r.i(0, "topicId")
                && String.valueOf(str(p, "nickName")).contains(String.valueOf(r.s("nickname"))), "more".equals(r.s("type"))), r, 0));
        s.on("interface/parent/user/MyTopic.do", r -> page(productions(r, p -> num(p, "userID") == r.i(0, "userId"), false), r, 0));
        s.on("interface/topic/getTopicProductionMessages.do", r -> {
            List<JsonObject> rows = productions(r, p -> num(p, "productionID") == r.i(0, "productionId"), false);
            if (rows.isEmpty()) return err(10002, "作品不存在");
            JsonArray voters = new JsonArray();
            for (JsonObject v : s.where("votes", v -> num(v, "productionID") == r.i(0, "productionId"))) voters.add(pub(v));
            rows.get(0).add("voteList", voters);
            return list(rows);
        });
        s.on("interface/topic/UpdateProductionViews.do", r -> {
            JsonObject p = production(r.i(0, "productionId"));
            if (p == null) return err(10002, "作品不存在");
            p.addProperty("pageviews", num(p, "pageviews") + 1);
            JsonObject t = s.row("topics", "topicID", num(p, "topicId"));
            if (t != null) t.addProperty("pageviews", num(t, "pageviews") + 1);
            return ok();
        });
        s.on("interface/topic/saveProductionVotes.do", this::vote);
        s.on("interface/topic/getProductionCommentByPid.do", r -> page(pub(s.where("productioncomments",
                c -> num(c, "_productionID") == r.i(0, "productionId"))), r, 0));
        s.on("interface/topic/saveProductionComment.do", this::comment);
        s.on("interface/topic/deleteComment.do", r -> {
            boolean removed = s.table("productioncomments").removeIf(c -> num(c, "commentID") == r.i(0, "commentId"));
            return removed ? ok() : err(10001, "删除失败");
        });
        s.on("interface/topic/deleteProduction.do", r -> {
            boolean removed = s.table("productions").removeIf(p -> num(p, "productionID") == r.i(0, "productionId"));
            return removed ? ok() : err(10001, "删除失败");
        });
        s.on("interface/topic/teacher/publicProduction.do", this::publish);
        s.on("interface/topic/parent/shareTopicToEduunit.do", r -> share(r, 14, r.s("topicID"), r.s("title"), r.s("cover"), "eduunitId"));
        s.on("interface/topic/parent/shareProductionToEduunit.do", r -> share(r, 15, r.s("productionID"), r.s("topicTitle"), r.s("cover"), "eduunitID"));
        s.on("interface/teacher/live/shareToEduunit.do", r -> share(r, 12, r.s("correlationId"), r.s("title"), r.s("cover"), "eduUnitIdStr"));
        // community
        s.on("discover/discoverIndex.do", r -> page(articles(a -> true, r), r, 1));
        s.on("discover/findType.do", r -> list(pub(s.table("discovertypes"))));
        s.on("discover/findByTypeAndPage.do", r -> page(articles(a -> (r.i(0, "typeId") == 0 || num(a, "_typeId") == r.i(0, "typeId"))
                && (r.s("keyword") == null || String.valueOf(str(a, "title")).contains(r.s("keyword"))), r), r, 1));
        s.on("discover/findCollectStatus.do", r -> {
            JsonObject c = collect(r.i(0, "usersid"), r.i(0, "discoverid"));
            return ok(c == null ? 0 : num(c, "collectid"));
        });
        s.on("discover/updateCollectStatus.do", r -> {
            JsonObject c = collect(r.i(0, "usersid"), r.i(0, "discoverid"));
            if (c != null) {
                s.table("collects").remove(c);
                return ok(0);
            }
            int id = s.nextId("collects", "collectid");
            s.table("collects").add(obj("collectid", id, "_userId", r.i(0, "usersid"), "_discoverid", r.i(0, "discoverid"), "_time", now()));
            return ok(id);
        });
        s.on("discover/findMyDCollect.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("collects", c -> num(c, "_userId") == r.i(0, "userId"))) {
                JsonObject a = s.row("articles", "id", num(c, "_discoverid"));
                if (a == null) continue;
                JsonObject o = article(a);
                o.addProperty("collectid", num(c, "collectid"));
                out.add(o);
            }
            return page(out, r, 1);
        });
        s.on("discover/discoverDetailShare.do", r -> s.row("articles", "id", r.i(0, "id")) == null ? err(10002, "文章不存在") : ok());
        s.on("discoverComment/findDiscoverComment.do", r -> {
            List<JsonObject> out = pub(s.where("articlecomments", c -> num(c, "discoverid") == r.i(0, "discoverId")));
            for (JsonObject c : out) { // the list shows the commenter as name / photoPath
                c.addProperty("name", nameOf(num(c, "usersid")));
                c.addProperty("photoPath", photoOf(num(c, "usersid")));
            }
            return page(out, r, 1);
        });
        s.on("Teacher/DiscoverComment/Comment.do", this::articleComment);
        // pages
        s.on("mobile/topicShare.do", r -> {
            JsonObject t = s.row("topics", "topicID", r.i(0, "topicId"));
            return t == null ? html("话题不存在", "") : html(str(t, "title"), "<p>" + esc(str(t, "tooltip")) + "</p><p>"
                    + esc(str(t, "begintime")) + " - " + esc(str(t, "endtime")) + "</p><p>" + esc(str(t, "_intro")) + "</p>");
        });
        s.on("discover/detailInfo.do", r -> {
            JsonObject a = s.row("articles", "id", r.i(0, "id"));
            return a == null ? html("文章不存在", "") : html(str(a, "title"), "<p>" + esc(str(a, "name")) + "</p><div>" + esc(str(a, "_content")) + "</div>");
        });
    }

    private List<JsonObject> topics(Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.where("topics", p)) {
            JsonObject o = pub(t);
            int id = num(t, "topicID");
            o.addProperty("joins", s.where("productions", x -> num(x, "topicId") == id).size());
            o.addProperty("pageviews", num(t, "pageviews"));
            out.add(o);
        }
        return out;
    }

    JsonObject production(int id) {
        return s.row("productions", "productionID", id);
    }

    private int votes(int productionId) {
        return s.where("votes", v -> num(v, "productionID") == productionId).size();
    }

    private boolean votedToday(int userId, int productionId) {
        return !s.where("votes", v -> num(v, "userId") == userId && num(v, "productionID") == productionId
                && str(v, "voteTime").startsWith(today())).isEmpty();
    }

    /** Productions as TopicInfoBean: newest first, or by votes ("more"), with votes, comments, rank and the viewer's vote mark. */
    private List<JsonObject> productions(Req r, Predicate<JsonObject> p, boolean byVotes) {
        int viewer = r.i(0, "userId", "myId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : s.where("productions", p)) {
            JsonObject o = pub(x);
            int id = num(x, "productionID");
            o.addProperty("topicID", num(x, "topicId"));
            o.addProperty("votes", votes(id));
            o.addProperty("isTp", votedToday(viewer, id) ? 1 : 0);
            int comments = s.where("productioncomments", c -> num(c, "_productionID") == id).size();
            o.addProperty("productionPlzs", comments);
            o.addProperty("pls", comments);
            JsonObject t = s.row("topics", "topicID", num(x, "topicId"));
            if (t != null) o.addProperty("topicTitle", str(t, "title"));
            out.add(o);
        }
        out.sort(byVotes ? Comparator.comparing((JsonObject o) -> num(o, "votes")).reversed()
                : Comparator.comparing((JsonObject o) -> str(o, "addTime")).reversed());
        List<JsonObject> byRank = new ArrayList<>(out);
        byRank.sort(Comparator.comparing((JsonObject o) -> num(o, "votes")).reversed());
        for (JsonObject o : out) o.addProperty("rank", byRank.indexOf(o) + 1);
        return out;
    }

    private Object vote(Req r) {
        int user = r.i(0, "userId"), id = r.i(0, "productionID");
        JsonObject p = production(id);
        if (p == null) return err(10003, "作品不存在");
        if (votedToday(user, id)) return err(10001, "今天已投过");
        if (s.where("votes", v -> num(v, "userId") == user && str(v, "voteTime").startsWith(today())).size() >= DAILY_VOTES) {
            return err(10002, "今天投票次数已用完");
        }
        s.table("votes").add(obj("productionID", id, "userId", user, "userName", r.s("userName"), "userPhoto", r.s("userPhoto"),
                "voteTime", now(), "voteSource", r.i(1, "voteSource"), "topicId", num(p, "topicId")));
        if (num(p, "userID") != user) {
            message(num(p, "userID"), 4, "投了您一票", null, obj("senderid", user, "senderName", nameOf(user), "senderPath", photoOf(user),
                    "pushlisherName", str(p, "nickName"), "themeid", id, "themetype", "2", "themecontent", str(p, "dnamicInfo"),
                    "themecover", r.s("themeCover")));
        }
        return ok(votes(id));
    }

    private Object comment(Req r) {
        JsonObject p = production(r.i(0, "productionID"));
        if (p == null) return err(10002, "作品不存在");
        int from = r.i(0, "publisherID");
        JsonObject t = teacher(from);
        if (t != null) {
            JsonObject entry = t.getAsJsonArray("_schools").size() > 0 ? t.getAsJsonArray("_schools").get(0).getAsJsonObject() : null;
            List<String> words = badWords(r.s("content"), num(entry, "iSchoolId"));
            if (!words.isEmpty()) return err(10006, "内容包含敏感词");
        }
        int id = s.nextId("productioncomments", "commentID");
        int up = r.i(0, "upCommentID");
        JsonObject parent = up > 0 ? s.row("productioncomments", "commentID", up) : null;
        JsonObject c = obj("commentID", id, "commentCode", parent == null ? String.valueOf(id) : str(parent, "commentCode"),
                "publisherID", from, "sender", nameOf(from), "senderPhoto", photoOf(from), "content", r.s("content"), "addTime", now(),
                "_productionID", num(p, "productionID"));
        if (parent != null) {
            c.addProperty("replyer", str(parent, "sender"));
            c.addProperty("replyerContent", str(parent, "content"));
        }
        JsonArray photos = new JsonArray();
        for (JsonElement e : CircleRoutes.arr(r.j("photoProductionList"))) {
            JsonObject ph = e.getAsJsonObject();
            String url = CircleRoutes.fileUrl(ph.has("name") ? str(ph, "name") : str(ph, "url"));
            photos.add(obj("resType", 1, "path", url, "thumbpath", url));
        }
        if (photos.size() > 0) c.add("photoProductionList", photos);
        s.table("productioncomments").add(c);
        return ok(id);
    }

    private Object publish(Req r) {
        int user = r.i(0, "userID", "userId");
        JsonObject topic = s.row("topics", "topicID", r.i(0, "topicID", "topicId"));
        if (topic == null) return err(10002, "话题不存在");
        if (num(topic, "isGq") == 1) return err(10001, "话题已结束");
        int id = s.nextId("productions", "productionID");
        JsonObject p = obj("productionID", id, "topicId", num(topic, "topicID"), "userID", user, "nickName", nameOf(user),
                "userphotoPath", photoOf(user), "dnamicInfo", r.s("dnamicInfo", "content"), "addTime", now(), "pageviews", 0);
        JsonArray photos = new JsonArray();
        for (JsonElement e : CircleRoutes.arr(r.j("photoList", "photos"))) {
            String url = CircleRoutes.fileUrl(e.isJsonObject() ? str(e.getAsJsonObject(), "name") : e.getAsString());
            photos.add(obj("resType", 1, "path", url, "thumbpath", url));
        }
        p.add("photoList", photos);
        JsonArray videos = new JsonArray();
        for (JsonElement e : CircleRoutes.arr(r.j("vidioList"))) {
            JsonObject v = e.getAsJsonObject();
            videos.add(obj("resType", 2, "path", CircleRoutes.fileUrl(str(v, "name")), "thumbpath", str(v, "thumbpath")));
        }
        p.add("vidioList", videos);
        s.table("productions").add(p);
        return ok(id);
    }

    /** Shares a topic (14), production (15) or live (12) into the class circle as a link dynamic. */
    private Object share(Req r, int type, String refId, String title, String cover, String unitField) {
        int user = r.i(0, "userId", "userID");
        JsonObject t = teacher(user);
        if (t == null || refId == null) return err(10001, "分享失败");
        List<Integer> units = idList(r.s(unitField));
        JsonObject d = obj("dynamicid", s.nextId("dynamics", "dynamicid"), "type", type, "content", r.s("content"),
                "senderId", user, "sender", str(t, "vTeacherName"), "senderPhoto", str(t, "headLogo"), "senderUserType", 1,
                "roleId", r.i(0, "roleId"), "stime", now(), "refId", refId, "refTitle", title, "refCover", cover,
                "_schoolId", r.i(0, "schoolId"));
        d.add("_eduUnitIds", GSON.toJsonTree(units));
        s.table("dynamics").add(d);
        return ok(award(user, "分享")); // rtnData[0]: flowers awarded (ShareTopicPruActivity)
    }

    // ---------------------------------------------------------------- community

    private JsonObject article(JsonObject a) {
        JsonObject o = pub(a);
        int id = num(a, "id");
        o.addProperty("commentCount", s.where("articlecomments", c -> num(c, "discoverid") == id).size());
        return o;
    }

    private List<JsonObject> articles(Predicate<JsonObject> p, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.where("articles", p)) out.add(article(a));
        out.sort(Comparator.comparing((JsonObject o) -> num(o, "id")).reversed());
        return out;
    }

    private JsonObject collect(int user, int discoverId) {
        for (JsonObject c : s.table("collects")) if (num(c, "_userId") == user && num(c, "_discoverid") == discoverId) return c;
        return null;
    }

    private Object articleComment(Req r) {
        JsonObject a = s.row("articles", "id", r.i(0, "discoverid"));
        if (a == null) return err(10002, "文章不存在");
        int from = r.i(0, "usersid"), to = r.i(0, "receiverid");
        JsonObject t = teacher(from);
        JsonObject entry = t != null && t.getAsJsonArray("_schools").size() > 0 ? t.getAsJsonArray("_schools").get(0).getAsJsonObject() : null;
        if (!badWords(r.s("content"), num(entry, "iSchoolId")).isEmpty()) return err(10006, "内容包含敏感词");
        int id = s.nextId("articlecomments", "commentid");
        JsonObject c = obj("commentid", id, "discoverid", r.i(0, "discoverid"), "content", r.s("content"), "usersid", from,
                "usertype", r.i(1, "usertype"), "senderId", from, "sender", nameOf(from), "senderPhoto", photoOf(from),
                "level", r.i(1, "level"), "stime", now(), "addTimes", now(), "receiverid", to);
        if (to != 0) {
            c.addProperty("replyer", nameOf(to));
            c.addProperty("replyerId", to);
            c.addProperty("receiverName", nameOf(to));
        }
        s.table("articlecomments").add(c);
        return ok(id);
    }
}
