// Part of the backend stand-in (see LbtServer): the Mine tab — personal info and avatar, the
// personal home page, wallet (balance, bean rules, orders that a test's payment call settles,
// records, income), feedback, the Mine notice text and the points-mall login link.
package com.telvorix.lbt.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static com.telvorix.lbt.server.LbtServer.*;

class MineRoutes extends Routes {

    MineRoutes(LbtServer s) {
        super(s);
        s.on("interface/parent/user/updateUserInfo.do", r -> {
            JsonObject t = teacher(r.i(0, "userId"));
            if (t == null) return err(10001, "修改失败");
            if (r.s("nickName") != null) t.addProperty("nickName", r.s("nickName"));
            if (r.s("sex") != null) t.addProperty("sex", r.i(0, "sex"));
            return ok(0);
        });
        s.on("interface/parent/user/upLoadFile/uploadheadPhoto.do", r -> {
            JsonObject t = teacher(r.i(0, "usersid"));
            Req.Part file = r.parts.get("file");
            if (t == null || file == null) return err(10001, "上传失败");
            String key = "head-" + num(t, "iTeacherId") + "-" + (s.files.size() + 1) + ".png";
            s.files.put(key, file.data);
            String url = "{base}lbt-client-server/files/" + key;
            t.addProperty("headLogo", url);
            int award = r.i(0, "isFlower") == 1 && !flag(t, "_headAwarded") ? 1 : 0;
            if (award > 0) {
                t.addProperty("_headAwarded", true);
                s.table("flowerlog").add(obj("_userId", num(t, "iTeacherId"), "addtime", now(), "flowernum", 1, "taskname", "上传头像"));
            }
            return ok(url, String.valueOf(award));
        });
        s.on("interface/flower/selectUserUpdateInfoCount.do", r -> ok(flag(teacher(r.i(0, "usersid")), "_headAwarded") ? 1 : 0));
        s.on("interface/parent/user/findTAMessageInfo.do", r -> {
            int id = r.i(0, "userId");
            JsonObject t = teacher(id), me = teacher(r.i(0, "myId"));
            if (t == null && student(id) == null) return err(10002, "no data");
            JsonObject anchor = s.row("anchors", "_userId", id);
            int followers = s.where("teachers", x -> has(x, "_follows", id)).size();
            return ok(obj("name", nameOf(id), "photoPath", photoOf(id), "num", String.valueOf(followers), "userType", userTypeOf(id),
                    "isAuthentication", anchor != null && "1".equals(str(anchor, "value")) ? 1 : 0, "isFollow", has(me, "_follows", id) ? 1 : 0));
        });
        s.on("interface/parent/user/insertUserFeedBack.do", r -> {
            if (r.s("content") == null || r.s("content").trim().isEmpty()) return err(10001, "反馈内容不能为空");
            s.table("feedback").add(obj("_userId", r.i(0, "userId"), "content", r.s("content"), "email", r.s("email"),
                    "phoneModel", r.s("phoneModel"), "osVersion", r.s("osVersion"), "appVersion", r.s("appVersion"), "time", now()));
            return ok();
        });
        s.on("interface/app/queryTags.do", r -> list(pub(s.table("tags"))));
        s.on("interface/duiba/autoLoginAdnRedirect.do", r -> new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody(r.s("uid") == null ? "" : s.url() + "lbt-client-server/html/mall/index.html?uid=" + r.s("uid")));
        s.on("interface/wallet/test.do", r -> ok());
        // wallet
        s.on("interface/wallet/getRemainBeanByUserId.do", r -> {
            JsonObject t = teacher(r.i(0, "userId"));
            return t == null ? err(10002, "no data") : ok(obj("remainbean", num(t, "bean")));
        });
        s.on("interface/wallet/selectAllBeanrule.do", r -> list(pub(s.table("beanrules"))));
        s.on("interface/wallet/payBean.do", this::payBean);
        s.on("interface/parent/user/deleteOrder.do", r -> {
            JsonObject o = s.row("beanorders", "orderId", r.s("orderId"));
            if (o == null || num(o, "status") == 1) return err(10001, "删除订单失败");
            s.table("beanorders").remove(o);
            return ok();
        });
        s.on("interface/wallet/findBeanOrderByUserId.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.where("beanorders", o -> num(o, "_userId") == r.i(0, "userId") && num(o, "status") == 1)) {
                // times as the backend's timestamps print ("… 09:01:00.0"); the app cuts the ".0"
                out.add(obj("amount", num(o, "price"), "buybean", num(o, "beans"), "paytime", str(o, "paytime") + ".0"));
            }
            out.sort(Comparator.comparing((JsonObject o) -> str(o, "paytime")).reversed());
            return page(out, r, 0);
        });
        s.on("interface/wallet/findBeanExpenseByUserId.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            int sum = 0;
            for (JsonObject e : s.where("beanexpense", e -> num(e, "_userId") == r.i(0, "userId"))) {
                out.add(obj("expensetype", 1, "consumebean", num(e, "consumebean"), "description", str(e, "description"), "addtime", str(e, "addtime") + ".0"));
                sum += num(e, "consumebean");
            }
            out.sort(Comparator.comparing((JsonObject o) -> str(o, "addtime")).reversed());
            JsonObject env = page(out, r, 0);
            env.addProperty("sumExpenseBean", sum);
            return env;
        });
        s.on("interface/wallet/selectAwardReportInfoByUserId.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.where("beanorders", o -> num(o, "_userId") == r.i(0, "userId") && num(o, "status") == 1)) {
                out.add(obj("submittime", str(o, "paytime"), "fee", (double) num(o, "price"), "beans", num(o, "price")));
            }
            return page(out, r, 0);
        });
        s.on("interface/wallet/selectSumYieldByUserId.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            int sum = 0;
            for (JsonObject l : s.where("lives", l -> num(l, "userid") == r.i(0, "userId") && num(l, "_income") > 0)) {
                out.add(obj("liveid", num(l, "liveid"), "livename", str(l, "livename"), "begintime", str(l, "begintime"), "consumebeans", num(l, "_income")));
                sum += num(l, "_income");
            }
            JsonObject env = page(out, r, 0);
            env.addProperty("sumyield", sum);
            return env;
        });
        s.on("interface/wallet/selectSignYieldByLiveId.do", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : s.where("beanexpense", e -> num(e, "liveid") == r.i(0, "liveId"))) {
                // 1 watched the live, 2 watched the replay (charged by time), 3 bought the video
                boolean bought = String.valueOf(str(e, "description")).startsWith("购买");
                JsonObject l = s.row("lives", "liveid", num(e, "liveid"));
                out.add(obj("type", bought ? 3 : l != null && num(l, "status") == 2 ? 2 : 1, "name", nameOf(num(e, "_userId")), "consumerbeans", num(e, "consumebean"), "durationtime", 0));
            }
            return page(out, r, 0);
        });
    }

    /** Creates an unpaid bean order with the payment parameters; beans arrive when LbtServer.payOrder settles it. */
    private Object payBean(Req r) {
        JsonObject t = teacher(r.i(0, "userId"));
        if (t == null) return err(10001, "下单失败");
        int beans = r.i(0, "beannum");
        String orderId = "LBT" + System.currentTimeMillis() + s.table("beanorders").size();
        s.table("beanorders").add(obj("orderId", orderId, "_userId", num(t, "iTeacherId"), "beans", beans, "price", r.i(0, "price"),
                "payStyle", r.i(0, "payStyle"), "status", 0, "time", now()));
        return ok(obj("orderId", orderId, "appid", "wx-stand-in-app", "partnerid", "stand-in-partner", "prepayid", "prepay-" + orderId,
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", "order=" + orderId));
    }
}
