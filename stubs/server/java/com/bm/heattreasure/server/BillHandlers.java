// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.bm.heattreasure.server.Store.str;

/**
 * Heating bills: city / region / village / building / room lookups, the amount owed, pay orders and records.
 * A room owes the current season (area x company price, unless a paid bill row exists) plus every unpaid older
 * bill row, each older one with a late fee of lateRate per season overdue. Orders start unpaid ("0"); only the
 * payment provider's notify call (payNotify, i.e. a test) marks one paid ("2") and settles its bills.
 */
final class BillHandlers {

    private static final String UNPAID = "0", CANCELLED = "1", PAID = "2";

    private BillHandlers() {
    }

    static void register() {
        HeatServer.on("pay", "getCityList", BillHandlers::getCityList);
        HeatServer.on("pay", "getRegionList", BillHandlers::getRegionList);
        HeatServer.on("pay", "getVillageList", BillHandlers::getVillageList);
        HeatServer.on("pay", "getVillageBuilding", BillHandlers::getVillageBuilding);
        HeatServer.on("pay", "getVillageData", BillHandlers::getVillageData);
        HeatServer.on("pay", "getRepairTel", BillHandlers::getRepairTel);
        HeatServer.on("payment", "getRoomInfo", BillHandlers::getRoomInfo);
        HeatServer.on("payment", "getPayAmount", BillHandlers::getPayAmount);
        HeatServer.on("pay", "addOrderRecord", BillHandlers::addOrderRecord);
        HeatServer.on("pay", "getOrderList", BillHandlers::getOrderList);
        HeatServer.on("pay", "getOrderInfoList", BillHandlers::getOrderInfoList);
        HeatServer.on("pay", "deletePayRecord", BillHandlers::deletePayRecord);
        HeatServer.on("pay", "cancelPay", BillHandlers::cancelPay);
        HeatServer.on("pay", "payNotify", BillHandlers::payNotify);
        HeatServer.on("wechat", "unifiedorder", BillHandlers::unifiedOrder);
        HeatServer.on("spm", "UpdateCashCount", BillHandlers::updateCashCount);
    }

    private static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String text(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(row, k));
        }
        return o;
    }

    // ---- lookups

    private static HeatServer.Reply getCityList(HeatServer.Call c) {
        JsonArray hot = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonObject city : c.store.where("cities", r -> true)) {
            JsonObject o = pick(city, "region_id", "region_name", "remark", "hot_city");
            all.add(o);
            if ("1".equals(str(city, "hot_city"))) {
                hot.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("hotCity", hot);
        data.add("allCity", all);
        return c.ok(data);
    }

    private static HeatServer.Reply getRegionList(HeatServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject r : c.store.where("regions", r -> str(r, "city_id").equals(c.p("region_id")))) {
            list.add(pick(r, "region_id", "region_name"));
        }
        return c.ok(list);
    }

    /** Villages of a region; fromType=1 (heat-pay pickers) keeps those whose company takes payments online. */
    private static HeatServer.Reply getVillageList(HeatServer.Call c) {
        boolean payOnly = "1".equals(c.p("fromType"));
        JsonArray list = new JsonArray();
        for (JsonObject v : c.store.where("villages", r -> str(r, "region_id").equals(c.p("region_id")))) {
            if (!payOnly || "1".equals(str(c.store.find("companies", "companyId", str(v, "companyid")), "payOnline"))) {
                list.add(pick(v, "id", "name", "companyid", "paymenttypeid"));
            }
        }
        return c.ok(list);
    }

    private static HeatServer.Reply getVillageBuilding(HeatServer.Call c) {
        Set<String> seen = new LinkedHashSet<>();
        JsonArray list = new JsonArray();
        for (JsonObject room : rooms(c, c.p("villageId"))) {
            if (seen.add(str(room, "mansion"))) {
                JsonObject b = new JsonObject();
                b.addProperty("buildingNo", str(room, "mansion"));
                b.addProperty("buildingName", str(room, "buildingName"));
                list.add(b);
            }
        }
        return c.ok(list);
    }

    /** Units of a building, floors of a unit, or rooms of a floor (type = unit | floorNo | roomNo; unit is sent for floorNo only). */
    private static HeatServer.Reply getVillageData(HeatServer.Call c) {
        String type = c.p("type");
        String field = "unit".equals(type) ? "unit" : "floorNo".equals(type) ? "floor" : "roomNo".equals(type) ? "roomNo" : null;
        if (field == null) {
            return c.fail("查询类型错误");
        }
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject room : rooms(c, c.p("villageId"))) {
            if (str(room, "mansion").equals(c.p("buildingNo"))
                    && (field.equals("unit") || c.p("unit").isEmpty() || str(room, "unit").equals(c.p("unit")))
                    && (!field.equals("roomNo") || str(room, "floor").equals(c.p("floorNo")))) {
                values.add(str(room, field));
            }
        }
        JsonArray list = new JsonArray();
        for (String v : values) {
            JsonObject o = new JsonObject();
            o.addProperty(type, v);
            list.add(o);
        }
        return c.ok(list);
    }

    private static List<JsonObject> rooms(HeatServer.Call c, String villageId) {
        List<JsonObject> rooms = c.store.where("rooms", r -> str(r, "villageId").equals(villageId));
        rooms.sort(Comparator.comparing((JsonObject r) -> str(r, "mansion")).thenComparing(r -> str(r, "unit"))
                .thenComparing(r -> str(r, "floor")).thenComparing(r -> str(r, "roomNo")));
        return rooms;
    }

    /** The heating company of a village (by city, region and village ids). */
    private static HeatServer.Reply getRepairTel(HeatServer.Call c) {
        JsonObject v = c.store.find("villages", "id", c.p("vid"));
        JsonObject region = v == null ? null : c.store.find("regions", "region_id", str(v, "region_id"));
        JsonObject company = new JsonObject();
        company.addProperty("name", "");
        company.addProperty("telephone", "");
        if (region != null && str(region, "region_id").equals(c.p("aid")) && str(region, "city_id").equals(c.p("cid"))) {
            JsonObject co = c.store.find("companies", "companyId", str(v, "companyid"));
            company.addProperty("name", str(co, "name"));
            company.addProperty("telephone", str(co, "telephone"));
        }
        return c.ok(company);
    }

    /** Rooms of a village by heat card (type 1), owner and building (2) or address (3): {list:[RoomInfo]}. */
    private static HeatServer.Reply getRoomInfo(HeatServer.Call c) {
        String type = c.p("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rooms(c, c.p("villageId"))) {
            boolean match;
            if ("1".equals(type)) {
                match = str(r, "cardNo").equalsIgnoreCase(c.p("cardNo"));
            } else if ("2".equals(type)) {
                match = str(r, "ownerName").equals(c.p("ownerName")) && str(r, "mansion").equals(c.p("mansion"));
            } else if ("3".equals(type)) {
                match = str(r, "mansion").equals(c.p("mansion")) && str(r, "unit").equals(c.p("unit"))
                        && str(r, "floor").equals(c.p("floor")) && str(r, "roomNo").equals(c.p("roomNo"));
            } else {
                return c.fail("查询类型错误");
            }
            if (match) {
                found.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : found) {
            list.add(roomInfo(c, r));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return c.ok(data, found.isEmpty() ? "查询无数据" : "查询成功");
    }

    private static final String[] IS_NO_NAMES = {"", "正常", "拆网", "停热", "空户3", "空户5"};

    private static JsonObject roomInfo(HeatServer.Call c, JsonObject r) {
        JsonObject v = c.store.find("villages", "id", str(r, "villageId"));
        JsonObject region = c.store.find("regions", "region_id", str(v, "region_id"));
        JsonObject city = c.store.find("cities", "region_id", str(region, "city_id"));
        JsonObject o = Store.without(r, "buildingName");
        o.addProperty("mansionNo", str(r, "mansion"));
        o.addProperty("villageName", str(v, "name"));
        o.addProperty("companyId", str(v, "companyid"));
        o.addProperty("areaId", Integer.parseInt(str(region, "region_id")));
        o.addProperty("areaName", str(region, "region_name"));
        o.addProperty("cityId", Integer.parseInt(str(city, "region_id")));
        o.addProperty("cityName", str(city, "region_name"));
        o.addProperty("provinceId", Integer.parseInt(str(city, "provinceId")));
        o.addProperty("provinceName", str(city, "provinceName"));
        int isNo = Integer.parseInt(str(r, "isNo"));
        o.addProperty("isNoName", isNo > 0 && isNo < IS_NO_NAMES.length ? IS_NO_NAMES[isNo] : "");
        o.addProperty("address", str(city, "provinceName") + str(city, "region_name") + str(region, "region_name") + str(v, "name")
                + str(r, "buildingName") + str(r, "unit") + "单元" + str(r, "roomNo") + "室");
        return o;
    }

    // ---- amounts

    /** What a room owes now: {payAmount, benefitMoney, oweRemark, curMoney, refund_money, oweId, historyList, lateList}. */
    private static JsonObject amount(HeatServer.Call c, JsonObject room, boolean vacancy) {
        JsonObject v = c.store.find("villages", "id", str(room, "villageId"));
        JsonObject co = c.store.find("companies", "companyId", str(v, "companyid"));
        String year = str(c.store.object("heating"), "currentYear");
        String roomId = str(room, "roomId");
        List<JsonObject> bills = c.store.where("bills", b -> str(b, "roomId").equals(roomId));
        double cur = money(room.get("area").getAsDouble() * co.get("price").getAsDouble()
                * (vacancy ? co.get("vacancyRate").getAsDouble() : 1));
        JsonArray history = new JsonArray();
        JsonArray late = new JsonArray();
        StringBuilder oweId = new StringBuilder();
        double owed = 0;
        double lateSum = 0;
        bills.sort(Comparator.comparing(b -> str(b, "heating_year")));
        for (JsonObject b : bills) {
            if (str(b, "heating_year").equals(year)) {
                if (PAID.equals(paidState(b))) {
                    cur = 0;
                }
            } else if (!PAID.equals(paidState(b))) {
                double m = b.get("money").getAsDouble();
                double fee = money(m * co.get("lateRate").getAsDouble() * (Integer.parseInt(year) - Integer.parseInt(str(b, "heating_year"))));
                history.add(yearMoney(str(b, "heating_year"), m));
                late.add(yearMoney(str(b, "heating_year"), fee));
                owed += m;
                lateSum += fee;
                oweId.append(oweId.length() == 0 ? "" : ",").append(str(b, "id"));
            }
        }
        double total = cur + owed + lateSum;
        double benefit = money(total * co.get("benefitRate").getAsDouble());
        JsonObject data = new JsonObject();
        data.addProperty("payAmount", money(total - benefit));
        data.addProperty("benefitMoney", text(benefit));
        data.addProperty("oweRemark", owed > 0 ? "您有往年欠费" + text(owed) + "元及滞纳金" + text(lateSum) + "元，请一并缴纳。" : "");
        data.add("curMoney", yearMoney(year, cur));
        data.addProperty("refund_money", text(0));
        data.addProperty("oweId", oweId.toString());
        data.add("historyList", history);
        data.add("lateList", late);
        return data;
    }

    private static String paidState(JsonObject bill) {
        return "1".equals(str(bill, "paid")) ? PAID : UNPAID;
    }

    private static JsonObject yearMoney(String year, double m) {
        JsonObject o = new JsonObject();
        o.addProperty("heating_year", year);
        o.addProperty("money", money(m));
        return o;
    }

    private static HeatServer.Reply getPayAmount(HeatServer.Call c) {
        JsonObject room = c.store.find("rooms", "roomId", c.p("roomId"));
        if (room == null || !str(room, "villageId").equals(c.p("villageId"))) {
            return c.fail("房屋不存在");
        }
        if ("2".equals(str(room, "empty_status"))) {
            return c.fail("此房屋是拆网状态，不能缴费");
        }
        JsonObject data = amount(c, room, "1".equals(c.p("isVacancy")));
        return c.ok(data, data.get("payAmount").getAsDouble() > 0 ? "查询成功" : "当前无需缴费");
    }

    // ---- orders

    private static HeatServer.Reply addOrderRecord(HeatServer.Call c) {
        JsonObject user = AccountHandlers.user(c);
        JsonObject room = c.store.find("rooms", "roomId", c.p("roomId"));
        if (user == null) {
            return c.fail("用户不存在");
        }
        if (room == null || "2".equals(str(room, "empty_status"))) {
            return c.fail("房屋不存在或不能缴费");
        }
        String payType = c.p("payType");
        if (!payType.matches("[123]")) {
            return c.fail("不支持的支付方式");
        }
        double pay;
        try {
            pay = money(Double.parseDouble(c.p("userNeedPay")));
        } catch (NumberFormatException e) {
            return c.fail("缴费金额不正确");
        }
        JsonObject bill = amount(c, room, false);
        double due = bill.get("payAmount").getAsDouble();
        // the whole bill, or the bill less the user's coupon balance (the heat-card screen takes it off)
        if (pay <= 0 || pay > due || pay < money(due - (user.has("cash_count") ? user.get("cash_count").getAsDouble() : 0))) {
            return c.fail("缴费金额不正确");
        }
        JsonObject v = c.store.find("villages", "id", str(room, "villageId"));
        JsonObject co = c.store.find("companies", "companyId", str(v, "companyid"));
        int id = c.store.nextId("orders", "id");
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id));
        order.addProperty("orderNo", "HT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        order.addProperty("user_id", str(user, "user_id"));
        order.addProperty("roomId", str(room, "roomId"));
        order.addProperty("telephone", c.p("telephone"));
        order.addProperty("name", c.p("name"));
        order.addProperty("hot_cardNo", c.p("hot_cardNo"));
        order.addProperty("payType", payType);
        order.addProperty("money", text(pay));
        order.addProperty("benefitMoney", c.p("benefitMoney").isEmpty() ? text(0) : c.p("benefitMoney"));
        order.addProperty("status", UNPAID);
        order.addProperty("create_date", AccountHandlers.now());
        order.addProperty("vidName", str(v, "name"));
        order.addProperty("companyId", str(co, "companyId"));
        order.add("bill", bill);
        c.store.table("orders").add(order);
        return c.ok(orderInfo(c, order), "订单已生成");
    }

    /** The order with the merchant data of its company's channels, as OrderInfo and RecordListBean read it. */
    static JsonObject orderInfo(HeatServer.Call c, JsonObject order) {
        JsonObject co = c.store.find("companies", "companyId", str(order, "companyId"));
        JsonObject o = pick(order, "id", "orderNo", "money", "vidName", "status", "payType", "create_date");
        o.addProperty("userId", str(order, "user_id"));
        o.addProperty("hotCompanyName", str(co, "name"));
        o.addProperty("payBackUrl", c.url("/pay/payNotify"));
        for (String k : new String[]{"aliPayAccountNo", "aliPayAccount", "aliPayAccountKey", "weiXinPayAccount", "weiXinPayAccountNo",
                "weiXinPayAccountKey", "unopPayAccount", "unopPayAccountNo", "unopPayAccountKey"}) {
            o.addProperty(k, str(co, k));
        }
        boolean union = !str(co, "unopPayAccountNo").isEmpty();
        o.addProperty("unopPayOrderNo", union && "3".equals(str(order, "payType")) ? str(order, "orderNo") : "");
        return o;
    }

    static HeatServer.Reply getOrderList(HeatServer.Call c) {
        List<JsonObject> rows = c.store.where("orders", o -> str(o, "user_id").equals(c.p("user_id")));
        rows.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(str(o, "id"))).reversed());
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject order : rows) {
            JsonObject r = orderInfo(c, order);
            String status = str(order, "status");
            r.addProperty("statusName", UNPAID.equals(status) ? "待支付" : CANCELLED.equals(status) ? "已取消" : "已支付");
            r.addProperty("paymentNo", str(order, "orderNo"));
            r.addProperty("unopOrderNo", r.get("unopPayOrderNo").getAsString());
            r.addProperty("wxPayBackUrl", r.get("payBackUrl").getAsString());
            list.add(r);
        }
        return c.ok(Store.page(list, c.intP("pageIndex", 1), c.intP("pageSize", 10)));
    }

    /** The bill an order pays, as BillingDetailsBean reads it (success code 200). */
    private static HeatServer.Reply getOrderInfoList(HeatServer.Call c) {
        JsonObject order = c.store.find("orders", "orderNo", c.p("paymentNo"));
        if (order == null) {
            return c.fail("订单不存在");
        }
        JsonObject bill = order.getAsJsonObject("bill");
        JsonObject room = c.store.find("rooms", "roomId", str(order, "roomId"));
        JsonObject data = new JsonObject();
        data.addProperty("refund_money", str(bill, "refund_money"));
        data.addProperty("benefitMoney", str(order, "benefitMoney"));
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userName", str(order, "name"));
        userInfo.addProperty("phone", str(order, "telephone"));
        userInfo.addProperty("userCardNumber", str(order, "hot_cardNo").isEmpty() ? str(room, "cardNo") : str(order, "hot_cardNo"));
        data.add("userInfo", userInfo);
        data.add("curMoney", bill.get("curMoney"));
        data.add("historyList", bill.get("historyList"));
        data.add("lateList", bill.get("lateList"));
        return c.ok(data);
    }

    static JsonObject ownOrder(HeatServer.Call c) {
        JsonObject order = c.store.find("orders", "id", c.p("orderId"));
        return order != null && str(order, "user_id").equals(c.p("user_id")) ? order : null;
    }

    private static HeatServer.Reply deletePayRecord(HeatServer.Call c) {
        JsonObject order = ownOrder(c);
        if (order == null) {
            return c.fail("缴费记录不存在");
        }
        c.store.remove("orders", order);
        return c.ok(null, "删除成功");
    }

    private static HeatServer.Reply cancelPay(HeatServer.Call c) {
        JsonObject order = ownOrder(c);
        if (order == null) {
            return c.fail("缴费记录不存在");
        }
        if (!UNPAID.equals(str(order, "status"))) {
            return c.fail("该订单不能取消");
        }
        order.addProperty("status", CANCELLED);
        return c.ok(null, "已放弃支付");
    }

    /**
     * The merchant's WeChat unified-order proxy (outside the project): records the prepayment and answers
     * its id in msg, as the pay screens read it. No money moves until the provider's notify (payNotify).
     */
    private static HeatServer.Reply unifiedOrder(HeatServer.Call c) {
        if (c.p("appid").isEmpty() || c.p("mch_id").isEmpty() || c.p("out_trade_no").isEmpty() || !c.p("total_fee").matches("\\d+(\\.\\d+)?")) {
            return c.fail("下单参数错误");
        }
        int id = c.store.nextId("prepayments", "id");
        JsonObject prepay = new JsonObject();
        prepay.addProperty("id", id);
        prepay.addProperty("prepayId", "wx" + id + c.p("out_trade_no"));
        prepay.addProperty("outTradeNo", c.p("out_trade_no"));
        prepay.addProperty("totalFee", c.p("total_fee"));
        c.store.table("prepayments").add(prepay);
        return c.ok(prepay, prepay.get("prepayId").getAsString());
    }

    /**
     * The payment provider's notify call (out of the app; tests only): orderNo, or out_trade_no (WeChat's carries
     * "A" + 4 digits). Marks the order paid and settles the seasons it covered.
     */
    private static HeatServer.Reply payNotify(HeatServer.Call c) {
        String no = c.p("orderNo").isEmpty() ? c.p("out_trade_no").replaceAll("A\\d{4}$", "") : c.p("orderNo");
        JsonObject order = c.store.find("orders", "orderNo", no);
        if (order == null || !UNPAID.equals(str(order, "status"))) {
            return c.fail("订单不存在或不是待支付状态");
        }
        order.addProperty("status", PAID);
        order.addProperty("payment_date", AccountHandlers.now());
        JsonObject bill = order.getAsJsonObject("bill");
        List<String> years = new ArrayList<>();
        for (JsonElement h : bill.getAsJsonArray("historyList")) {
            years.add(str(h.getAsJsonObject(), "heating_year"));
        }
        JsonObject cur = bill.getAsJsonObject("curMoney");
        if (cur.get("money").getAsDouble() > 0) {
            years.add(str(cur, "heating_year"));
        }
        if (str(order, "roomId").isEmpty()) {
            years.clear(); // an ui order for an address the server has no room for settles no bill
        }
        for (String year : years) {
            List<JsonObject> rows = c.store.where("bills", b -> str(b, "roomId").equals(str(order, "roomId")) && str(b, "heating_year").equals(year));
            JsonObject row = rows.isEmpty() ? null : rows.get(0);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", c.store.nextId("bills", "id"));
                row.addProperty("roomId", str(order, "roomId"));
                row.addProperty("heating_year", year);
                row.addProperty("money", cur.get("money").getAsDouble());
                c.store.table("bills").add(row);
            }
            row.addProperty("paid", "1");
        }
        return c.ok(null, "支付成功");
    }

    /** After a heat payment that used the coupon: the user's coupon balance is spent (success code 1). */
    private static HeatServer.Reply updateCashCount(HeatServer.Call c) {
        JsonObject user = AccountHandlers.user(c);
        if (user == null) {
            return c.fail("用户不存在");
        }
        user.addProperty("cash_count", 0);
        return c.ok(null, "卡券已使用");
    }
}
