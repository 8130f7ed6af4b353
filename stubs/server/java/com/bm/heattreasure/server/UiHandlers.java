// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.bm.heattreasure.server.Store.str;

/**
 * The old ui version's own calls (/rlb/interfacte/InterfacteAction/<name>, success code 1) where its parameters or
 * replies differ from the Pay calls of the same name; its other calls are answered by the Pay handlers. Its address
 * is city cid, district aid, village vid, building mansion_no, room room_no and area, kept on the user (lower-case
 * keys, as UserInfoBean reads them; getUserInfoById adds the names). Its heat bill is the area the user gives times
 * the village company's price; an order for an address that is a room of the store also follows that room (no
 * payment for a cut-off room or a paid season).
 * Its orders go to the same orders table; its pay types 0 WeChat, 1 Alipay, 2 UnionPay are kept there as the main
 * version's 1, 2, 3. Also the two calls of ui.activity.TestActivity under /YN/mobile/.
 */
final class UiHandlers {

    private UiHandlers() {
    }

    static void register() {
        HeatServer.on("ui", "getCityDescription", UiHandlers::getCityDescription);
        HeatServer.on("ui", "getHotCard", UiHandlers::getHotCard);
        HeatServer.on("ui", "getPayMoney", UiHandlers::getPayMoney);
        HeatServer.on("ui", "addOrderRecord", UiHandlers::addOrderRecord);
        HeatServer.on("ui", "getRecordList", UiHandlers::getRecordList);
        HeatServer.on("ui", "getRecordDetail", UiHandlers::getRecordDetail);
        HeatServer.on("ui", "modifyImg", UiHandlers::modifyImg);
        HeatServer.on("ui", "updateUserInfo", UiHandlers::updateUserInfo);
        HeatServer.on("yn", "Code/sendCheckNum", c -> {
            c.params.put("type", "0");
            return AccountHandlers.getCheckCode(c);
        });
        HeatServer.on("yn", "AppUser/register", c -> {
            c.params.put("name", c.p("real_name"));
            return AccountHandlers.userRegistered(c);
        });
    }

    /** The village vid when it lies in district aid of city cid, else null. */
    private static JsonObject village(HeatServer.Call c) {
        JsonObject v = c.store.find("villages", "id", c.p("vid"));
        JsonObject region = v == null ? null : c.store.find("regions", "region_id", str(v, "region_id"));
        return region != null && str(region, "region_id").equals(c.p("aid")) && str(region, "city_id").equals(c.p("cid"))
                ? v : null;
    }

    /** The store's room at village vid, building mansion_no, room room_no, or null. */
    private static JsonObject room(HeatServer.Call c) {
        List<JsonObject> rooms = c.store.where("rooms", r -> str(r, "villageId").equals(c.p("vid"))
                && str(r, "mansion").equals(c.p("mansion_no")) && str(r, "roomNo").equals(c.p("room_no")));
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    private static double area(HeatServer.Call c) {
        try {
            return Double.parseDouble(c.p("area"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The amount for the village and area of the call, or the refusal as its message (money stays null). */
    private static String quote(HeatServer.Call c, double[] money) {
        JsonObject v = village(c);
        if (!c.p("paymentTypeId").matches("[12]")) {
            return "缴费类型不正确";
        }
        if (v == null) {
            return "请选择正确的小区";
        }
        JsonObject co = c.store.find("companies", "companyId", str(v, "companyid"));
        if (!"1".equals(str(co, "payOnline"))) {
            return "该小区暂不支持线上缴费";
        }
        if (area(c) <= 0 || area(c) > 10000) {
            return "面积不正确";
        }
        money[0] = Math.round(area(c) * co.get("price").getAsDouble() * 100) / 100.0;
        return null;
    }

    /** Why the room at the order's address (if the store has one) takes no payment now, or null. */
    private static String roomRefusal(HeatServer.Call c, JsonObject room) {
        if (room != null && "2".equals(str(room, "empty_status"))) {
            return "此房屋是拆网状态，不能缴费";
        }
        String year = str(c.store.object("heating"), "currentYear");
        if (room != null && !c.store.where("bills", b -> str(b, "roomId").equals(str(room, "roomId"))
                && str(b, "heating_year").equals(year) && "1".equals(str(b, "paid"))).isEmpty()) {
            return "本供暖季已缴费";
        }
        return null;
    }

    private static String text(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static HeatServer.Reply getCityDescription(HeatServer.Call c) {
        JsonObject city = c.store.find("cities", "region_id", c.p("region_id"));
        if (city == null) {
            return c.fail("城市不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cidname", str(city, "region_name"));
        data.addProperty("region_id", str(city, "region_id"));
        data.addProperty("remark", str(city, "remark"));
        return c.ok(data);
    }

    /** The room of a heat card and its holder, as HotCardBean reads it. */
    private static HeatServer.Reply getHotCard(HeatServer.Call c) {
        List<JsonObject> rooms = c.store.where("rooms", r -> str(r, "cardNo").equalsIgnoreCase(c.p("hot_cardNo"))
                && str(r, "ownerName").equals(c.p("name")));
        if (rooms.isEmpty()) {
            return c.fail("热力卡号或持卡人不正确");
        }
        JsonObject r = rooms.get(0);
        JsonObject v = c.store.find("villages", "id", str(r, "villageId"));
        JsonObject region = c.store.find("regions", "region_id", str(v, "region_id"));
        JsonObject city = c.store.find("cities", "region_id", str(region, "city_id"));
        JsonObject card = new JsonObject();
        card.addProperty("pid", str(city, "provinceId"));
        card.addProperty("pidName", str(city, "provinceName"));
        card.addProperty("cid", str(city, "region_id"));
        card.addProperty("cidName", str(city, "region_name"));
        card.addProperty("aid", str(region, "region_id"));
        card.addProperty("aidName", str(region, "region_name"));
        card.addProperty("vid", str(v, "id"));
        card.addProperty("vidName", str(v, "name"));
        card.addProperty("companyid", str(v, "companyid"));
        card.addProperty("mansion_no", str(r, "mansion"));
        card.addProperty("room_no", str(r, "roomNo"));
        card.addProperty("area", str(r, "area"));
        card.addProperty("hot_cardNo", str(r, "cardNo"));
        card.addProperty("name", str(r, "ownerName"));
        card.addProperty("isNo", str(r, "isNo"));
        for (String k : new String[]{"mansion", "unit", "floor"}) {
            card.addProperty(k, str(r, k));
        }
        return c.ok(card);
    }

    private static HeatServer.Reply getPayMoney(HeatServer.Call c) {
        double[] money = {0};
        String refusal = quote(c, money);
        if (refusal != null) {
            return c.fail(refusal);
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", text(money[0]));
        return c.ok(data);
    }

    /** A new unpaid order for the address (or, with the orderId of the user's unpaid order, its new pay type). */
    private static HeatServer.Reply addOrderRecord(HeatServer.Call c) {
        JsonObject user = AccountHandlers.user(c);
        if (user == null) {
            return c.fail("用户不存在");
        }
        if (!c.p("payType").matches("[012]")) {
            return c.fail("不支持的支付方式");
        }
        String payType = String.valueOf(Integer.parseInt(c.p("payType")) + 1);
        if (!c.p("orderId").isEmpty()) {
            JsonObject order = BillHandlers.ownOrder(c);
            if (order == null || !"0".equals(str(order, "status"))) {
                return c.fail("订单不存在或不是待支付状态");
            }
            order.addProperty("payType", payType);
            return c.ok(BillHandlers.orderInfo(c, order), "订单已生成");
        }
        double[] money = {0};
        JsonObject room = room(c);
        String refusal = quote(c, money);
        refusal = refusal != null ? refusal : roomRefusal(c, room);
        if (refusal != null) {
            return c.fail(refusal);
        }
        JsonObject v = village(c);
        int id = c.store.nextId("orders", "id");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("orderNo", "HT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        order.addProperty("user_id", str(user, "user_id"));
        order.addProperty("roomId", room == null ? "" : str(room, "roomId"));
        order.addProperty("payType", payType);
        order.addProperty("money", text(money[0]));
        order.addProperty("benefitMoney", text(0));
        order.addProperty("status", "0");
        order.addProperty("create_date", AccountHandlers.now());
        order.addProperty("vidName", str(v, "name"));
        order.addProperty("companyId", str(v, "companyid"));
        for (String k : new String[]{"telephone", "name", "hot_cardNo", "paymentTypeId", "cid", "aid", "vid", "mansion_no",
                "room_no", "area", "master_name", "isNo", "invoice"}) {
            order.addProperty(k, c.p(k));
        }
        JsonObject bill = new JsonObject();
        JsonObject cur = new JsonObject();
        cur.addProperty("heating_year", str(c.store.object("heating"), "currentYear"));
        cur.addProperty("money", money[0]);
        bill.add("curMoney", cur);
        bill.add("historyList", new JsonArray());
        bill.add("lateList", new JsonArray());
        bill.addProperty("refund_money", text(0));
        order.add("bill", bill);
        c.store.table("orders").add(order);
        return c.ok(BillHandlers.orderInfo(c, order), "订单已生成");
    }

    private static String uiPayType(JsonObject o) {
        return str(o, "payType").matches("[123]") ? String.valueOf(Integer.parseInt(str(o, "payType")) - 1) : "";
    }

    /** The user's orders, newest first, as the main record list gives them but with the ui's pay types. */
    private static HeatServer.Reply getRecordList(HeatServer.Call c) {
        HeatServer.Reply reply = BillHandlers.getOrderList(c);
        for (JsonElement e : reply.data.getAsJsonObject().getAsJsonArray("list")) {
            e.getAsJsonObject().addProperty("payType", uiPayType(e.getAsJsonObject()));
        }
        return reply;
    }

    /** One order of the user, as BillingDetailsBean reads it (address from the order, or from its room). */
    private static HeatServer.Reply getRecordDetail(HeatServer.Call c) {
        JsonObject order = BillHandlers.ownOrder(c);
        if (order == null) {
            return c.fail("缴费记录不存在");
        }
        JsonObject room = c.store.find("rooms", "roomId", str(order, "roomId"));
        String vid = order.has("vid") ? str(order, "vid") : str(room, "villageId");
        JsonObject v = c.store.find("villages", "id", vid);
        JsonObject region = c.store.find("regions", "region_id", str(v, "region_id"));
        JsonObject d = new JsonObject();
        d.addProperty("paymentno", str(order, "orderNo"));
        d.addProperty("hot_cardno", str(order, "hot_cardNo"));
        d.addProperty("telephone", str(order, "telephone"));
        d.addProperty("cidname", str(c.store.find("cities", "region_id", str(region, "city_id")), "region_name"));
        d.addProperty("aidname", str(region, "region_name"));
        d.addProperty("vidname", str(v, "name"));
        d.addProperty("mansionno", order.has("mansion_no") ? str(order, "mansion_no") : str(room, "mansion"));
        d.addProperty("roomno", order.has("room_no") ? str(order, "room_no") : str(room, "roomNo"));
        d.addProperty("area", order.has("area") ? str(order, "area") : str(room, "area"));
        d.addProperty("isnoname", "1".equals(str(order, "isNo")) ? "是" : "否");
        d.addProperty("money", str(order, "money"));
        d.addProperty("create_date", str(order, "create_date"));
        d.addProperty("companyname", str(c.store.find("companies", "companyId", str(order, "companyId")), "name"));
        d.addProperty("paymentdate", str(order, "payment_date"));
        d.addProperty("status", str(order, "status"));
        d.addProperty("paymenttypeid", order.has("paymentTypeId") ? str(order, "paymentTypeId") : "1");
        d.addProperty("paytype", uiPayType(order));
        return c.ok(d);
    }

    /** The profile: name, ID card, heat card (a card of the store, of that holder) and, when sent, the photo. */
    private static HeatServer.Reply modifyImg(HeatServer.Call c) {
        JsonObject user = AccountHandlers.user(c);
        if (user == null) {
            return c.fail("用户不存在");
        }
        String name = c.p("user_name");
        if (name.isEmpty() || name.length() > 32) {
            return c.fail("姓名长度应为1-32个字符");
        }
        if (!c.p("id_card").matches("\\d{17}[\\dXx]|\\d{15}")) {
            return c.fail("身份证号格式不正确");
        }
        String card = c.p("hot_cardno");
        if (!card.isEmpty() && c.store.where("rooms", r -> str(r, "cardNo").equalsIgnoreCase(card)
                && str(r, "ownerName").equals(c.p("hot_cardname"))).isEmpty()) {
            return c.fail("热力卡号与持卡人不符");
        }
        byte[] photo = AccountHandlers.photoBytes(c);
        if (photo == null || photo.length > 0 && !AccountHandlers.isImage(photo)) {
            return c.fail("图片格式不正确");
        }
        if (photo.length > 0) {
            user.addProperty("image", AccountHandlers.savePhoto(c, str(user, "user_id"), photo));
        }
        user.addProperty("name", name);
        user.addProperty("id_card", c.p("id_card"));
        user.addProperty("hot_cardno", card.toUpperCase(Locale.ROOT));
        user.addProperty("hot_cardname", card.isEmpty() ? "" : c.p("hot_cardname"));
        return c.ok(null, "修改成功");
    }

    /** The user's address (the village must lie in the district and city given). */
    private static HeatServer.Reply updateUserInfo(HeatServer.Call c) {
        JsonObject user = AccountHandlers.user(c);
        JsonObject v = village(c);
        if (user == null) {
            return c.fail("用户不存在");
        }
        if (v == null) {
            return c.fail("请选择正确的小区");
        }
        if (c.p("mansion_no").isEmpty() || c.p("room_no").isEmpty()) {
            return c.fail("请填写楼号和房号");
        }
        if (area(c) <= 0 || area(c) > 10000) {
            return c.fail("面积不正确");
        }
        user.addProperty("cid", c.p("cid"));
        user.addProperty("aid", c.p("aid"));
        user.addProperty("vid", c.p("vid"));
        user.addProperty("mansion_no", c.p("mansion_no"));
        user.addProperty("room_no", c.p("room_no"));
        user.addProperty("area", c.p("area"));
        user.addProperty("master_name", c.p("name"));
        user.addProperty("isno", "1".equals(c.p("isNo")) ? "1" : "0");
        return c.ok(null, "住址修改成功");
    }
}
