// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.bm.heattreasure.server.Store.str;

/**
 * Heating repair (service "repair"): repair types, orders reported with 1-4 photos, the engineer who takes them,
 * his track, the customer's confirmations, complaints and the evaluation. Order states as the app's list and
 * detail screens read them: 1 waiting, 2 accepted (engineer on the way), 3 engineer arrived, 4 done not evaluated,
 * 5 done, 6 cancelled; the list tabs (type) are 0 all, 1 waiting, 2 accepted (2 and 3), 3 done (4 and 5),
 * 4 cancelled. A waiting order older than ACCEPT_TIMEOUT_HOURS shows as timed out.
 * <p>
 * The engineer and the heat company are not in the app; tests drive their side with these calls (same envelope,
 * success 200; the estate service has the first two as well, on its own orders):
 * <ul>
 * <li>/repair/engineerAccept orderId [engineerId] [sign]: 1 -> 2; without engineerId the first engineer of the
 * order's engineerType (1 the village's heat company, 2 the village's district) is sent; sign is the note shown
 * on the accepted order.</li>
 * <li>/repair/engineerPosition orderId lat lng: a point of the engineer's track, while the order is 2 or 3.</li>
 * <li>/repair/replyComplain orderId replyContent: the company's reply to the order's complaint.</li>
 * </ul>
 * The order code and methods shared with EstateHandlers take the orders table as a parameter.
 */
final class RepairHandlers {

    static final int WAITING = 1, ACCEPTED = 2, ARRIVED = 3, UNEVALUATED = 4, COMPLETED = 5, CANCELLED = 6;
    private static final int[][] TABS = {{}, {WAITING}, {ACCEPTED, ARRIVED}, {UNEVALUATED, COMPLETED}, {CANCELLED}};
    private static final String TABLE = "repairOrders";
    private static final int ACCEPT_TIMEOUT_HOURS = 2;
    private static final int MAX_IMAGES = 4;

    private RepairHandlers() {
    }

    static void register() {
        HeatServer.on("repair", "repairTypeList", RepairHandlers::repairTypeList);
        HeatServer.on("repair", "saveRepairOrder", c -> saveOrder(c, TABLE, "RX"));
        HeatServer.on("repair", "myRepairOrderList", c -> list(c, TABLE, TABS));
        HeatServer.on("repair", "myRepairOrderDetail", c -> detail(c, TABLE));
        HeatServer.on("repair", "cancelRepairOrder", c -> move(c, WAITING, CANCELLED, "只有待接单的工单可以取消", "工单已取消"));
        HeatServer.on("repair", "deleteRepairOrder", RepairHandlers::deleteRepairOrder);
        HeatServer.on("repair", "repairEngineerArrive", c -> move(c, ACCEPTED, ARRIVED, "工单不是待工程师到达状态", "已确认工程师到达"));
        HeatServer.on("repair", "repairOrderFinish", c -> move(c, ARRIVED, UNEVALUATED, "工程师到达后才能确认维修完成", "维修已完成"));
        HeatServer.on("repair", "saveRepairOrderComment", RepairHandlers::saveRepairOrderComment);
        HeatServer.on("repair", "loadRepairOrderComplain", RepairHandlers::loadRepairOrderComplain);
        HeatServer.on("repair", "saveRepairOrderComplain", RepairHandlers::saveRepairOrderComplain);
        HeatServer.on("repair", "myRepairOrderComplain", RepairHandlers::myRepairOrderComplain);
        HeatServer.on("repair", "engineerAccept", c -> engineerAccept(c, TABLE, WAITING, ACCEPTED));
        HeatServer.on("repair", "engineerPosition", c -> engineerPosition(c, TABLE, ACCEPTED, ARRIVED));
        HeatServer.on("repair", "replyComplain", RepairHandlers::replyComplain);
    }

    /** Repair types for the caller's tp (all types when tp is empty): {list:[{typeId, name}]}. */
    private static HeatServer.Reply repairTypeList(HeatServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject t : c.store.where("repairTypes", r -> c.p("tp").isEmpty() || str(r, "tp").equals(c.p("tp")))) {
            JsonObject o = new JsonObject();
            o.addProperty("typeId", t.get("typeId").getAsInt());
            o.addProperty("name", str(t, "name"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return c.ok(data);
    }

    // ---- orders (shared with EstateHandlers)

    static int status(JsonObject order) {
        return order.get("orderStatus").getAsInt();
    }

    /** The order of table named by orderId, when it belongs to userId; null otherwise. */
    static JsonObject ownOrder(HeatServer.Call c, String table) {
        JsonObject order = c.store.find(table, "orderId", c.p("orderId"));
        return order != null && str(order, "userId").equals(c.p("userId")) ? order : null;
    }

    /** PNG or JPEG, by their first bytes. */
    private static boolean isImage(byte[] b) {
        return b.length > 4 && ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8);
    }

    /**
     * A new order from the report form (multipart: userId, linkName, linkTelephone, city, area, villageId, mansion,
     * unit, floor, room, typeId, description, engineerType, photos imgs0..imgs3); it starts waiting.
     */
    static HeatServer.Reply saveOrder(HeatServer.Call c, String table, String codePrefix) {
        if (c.store.find("users", "user_id", c.p("userId")) == null) {
            return c.fail("用户不存在");
        }
        if (c.p("linkName").isEmpty() || c.p("linkName").length() > 20) {
            return c.fail("请填写联系人");
        }
        if (!c.p("linkTelephone").matches("1\\d{10}")) {
            return c.fail("联系电话格式不正确");
        }
        JsonObject village = c.store.find("villages", "id", c.p("villageId"));
        JsonObject region = c.store.find("regions", "region_id", str(village, "region_id"));
        JsonObject city = c.store.find("cities", "region_id", str(region, "city_id"));
        if (village == null || !str(region, "region_id").equals(c.p("area")) || !str(city, "region_id").equals(c.p("city"))) {
            return c.fail("请选择正确的小区");
        }
        if (c.p("mansion").isEmpty() || c.p("unit").isEmpty() || c.p("floor").isEmpty() || c.p("room").isEmpty()) {
            return c.fail("请填写完整的维修地址");
        }
        JsonObject type = c.store.find("repairTypes", "typeId", c.p("typeId"));
        if (type == null) {
            return c.fail("请选择维修类型");
        }
        if (c.p("description").length() < 10 || c.p("description").length() > 200) {
            return c.fail("故障描述应为10-200个字");
        }
        if (!c.p("engineerType").matches("[12]")) {
            return c.fail("请选择维修方");
        }
        List<byte[]> photos = new ArrayList<>();
        for (String key : c.files.keySet()) {
            if (key.startsWith("imgs")) {
                photos.add(c.files.get(key));
            }
        }
        if (photos.isEmpty() || photos.size() > MAX_IMAGES) {
            return c.fail("请上传1-" + MAX_IMAGES + "张故障照片");
        }
        for (byte[] p : photos) {
            if (!isImage(p)) {
                return c.fail("图片格式不正确");
            }
        }
        int id = c.store.nextId(table, "orderId");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("orderCode", codePrefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        order.addProperty("userId", c.p("userId"));
        order.addProperty("orderStatus", WAITING);
        order.addProperty("createDate", AccountHandlers.now());
        order.addProperty("typeId", type.get("typeId").getAsInt());
        order.addProperty("repairTypeName", str(type, "name"));
        order.addProperty("description", c.p("description"));
        order.addProperty("linkName", c.p("linkName"));
        order.addProperty("linkTelephone", c.p("linkTelephone"));
        order.addProperty("city", c.p("city"));
        order.addProperty("area", c.p("area"));
        order.addProperty("villageId", c.p("villageId"));
        order.addProperty("villageName", str(village, "name"));
        order.addProperty("mansion", c.p("mansion"));
        order.addProperty("unit", c.p("unit"));
        order.addProperty("floor", c.p("floor"));
        order.addProperty("room", c.p("room"));
        order.addProperty("address", str(city, "region_name") + str(region, "region_name") + str(village, "name")
                + c.p("mansion") + "号楼" + c.p("unit") + "单元" + c.p("room") + "室");
        order.addProperty("lat", village.has("lat") ? village.get("lat").getAsDouble() : 0);
        order.addProperty("lng", village.has("lng") ? village.get("lng").getAsDouble() : 0);
        order.addProperty("engineerType", Integer.parseInt(c.p("engineerType")));
        order.addProperty("engineerId", 0);
        order.addProperty("engineerArriveSign", "");
        JsonArray imgs = new JsonArray();
        for (int i = 0; i < photos.size(); i++) {
            byte[] p = photos.get(i);
            String name = table + id + "_" + i + ((p[0] & 0xff) == 0xff ? ".jpg" : ".png");
            c.store.putFile(name, p);
            imgs.add("/files/" + name);
        }
        order.add("imgs", imgs);
        order.add("positions", new JsonArray());
        c.store.table(table).add(order);
        return c.ok(null, "报修成功");
    }

    static JsonObject engineer(HeatServer.Call c, JsonObject order) {
        return c.store.find("engineers", "engineerId", str(order, "engineerId"));
    }

    /** The engineer's rating: the rounded mean of the stars his orders were given, 0 before any. */
    private static int stars(JsonObject engineer) {
        int count = engineer.get("commentCount").getAsInt();
        return count == 0 ? 0 : Math.round(engineer.get("commentTotal").getAsFloat() / count);
    }

    private static boolean timedOut(JsonObject order) {
        if (status(order) != WAITING) {
            return false;
        }
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(order, "createDate")).getTime();
            return System.currentTimeMillis() - created > ACCEPT_TIMEOUT_HOURS * 3600_000L;
        } catch (ParseException e) {
            return false;
        }
    }

    /** An order as RepairOrder / PmfRepairOrder read it: the stored fields plus engineer, complaint and time-out. */
    static JsonObject view(HeatServer.Call c, JsonObject order) {
        JsonObject o = Store.without(order, "imgs", "positions", "complaint");
        o.addProperty("userId", Integer.parseInt(str(order, "userId")));
        JsonObject e = engineer(c, order);
        JsonArray track = order.getAsJsonArray("positions");
        JsonObject last = track.size() > 0 ? track.get(track.size() - 1).getAsJsonObject() : e;
        o.addProperty("engineerName", str(e, "engineerName"));
        o.addProperty("engineerHeadImg", c.url(str(e, "engineerHeadImg")));
        o.addProperty("jobTypeName", str(e, "jobTypeName"));
        o.addProperty("engineerTelephone", str(e, "engineerTelephone"));
        o.addProperty("engineerCommentStar", e == null ? 0 : stars(e));
        o.addProperty("engineerLat", last == null ? 0 : last.get("lat").getAsDouble());
        o.addProperty("engineerLng", last == null ? 0 : last.get("lng").getAsDouble());
        o.addProperty("isComplain", order.has("complaint") ? 1 : 0);
        o.addProperty("isTimeout", timedOut(order) ? 1 : 0);
        return o;
    }

    /** The user's orders of a tab (its statuses; tab 0 all), newest first: {list, pageNumber, totalPage}. */
    static HeatServer.Reply list(HeatServer.Call c, String table, int[][] tabs) {
        int tab = c.intP("type", 0);
        int[] states = tab >= 0 && tab < tabs.length ? tabs[tab] : new int[]{-1};
        List<JsonObject> rows = c.store.where(table, o -> str(o, "userId").equals(c.p("userId"))
                && (states.length == 0 || Arrays.stream(states).anyMatch(s -> s == status(o))));
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("orderId").getAsInt()).reversed());
        JsonObject page = Store.page(rows, c.intP("pageNumber", 1), c.intP("pageSize", 10));
        JsonArray list = new JsonArray();
        for (JsonElement o : page.getAsJsonArray("list")) {
            list.add(view(c, o.getAsJsonObject()));
        }
        page.add("list", list);
        return c.ok(page);
    }

    /** {order, engineerPositionList:[{lat, lng}], imgList:[{img}]}; both lists always present. */
    static HeatServer.Reply detail(HeatServer.Call c, String table) {
        JsonObject order = ownOrder(c, table);
        if (order == null) {
            return c.fail("工单不存在");
        }
        JsonArray positions = new JsonArray();
        for (JsonElement p : order.getAsJsonArray("positions")) {
            JsonObject point = new JsonObject();
            point.add("lat", p.getAsJsonObject().get("lat"));
            point.add("lng", p.getAsJsonObject().get("lng"));
            positions.add(point);
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement path : order.getAsJsonArray("imgs")) {
            JsonObject img = new JsonObject();
            img.addProperty("img", c.url(path.getAsString()));
            imgs.add(img);
        }
        JsonObject data = new JsonObject();
        data.add("order", view(c, order));
        data.add("engineerPositionList", positions);
        data.add("imgList", imgs);
        return c.ok(data);
    }

    /** The customer moves his order from one state to the next. */
    private static HeatServer.Reply move(HeatServer.Call c, int from, int to, String wrongState, String done) {
        JsonObject order = ownOrder(c, TABLE);
        if (order == null) {
            return c.fail("工单不存在");
        }
        if (status(order) != from) {
            return c.fail(wrongState);
        }
        order.addProperty("orderStatus", to);
        order.addProperty(to == CANCELLED ? "cancelDate" : to == ARRIVED ? "arriveDate" : "finishDate", AccountHandlers.now());
        return c.ok(null, done);
    }

    /** Removes an own order in the given state (the cancelled one). */
    static HeatServer.Reply delete(HeatServer.Call c, String table, int state) {
        JsonObject order = ownOrder(c, table);
        if (order == null) {
            return c.fail("工单不存在");
        }
        if (status(order) != state) {
            return c.fail("只有已取消的工单可以删除");
        }
        c.store.remove(table, order);
        return c.ok(null, "删除成功");
    }

    private static HeatServer.Reply deleteRepairOrder(HeatServer.Call c) {
        return delete(c, TABLE, CANCELLED);
    }

    /** Engineer side (tests): an engineer takes a waiting order. */
    static HeatServer.Reply engineerAccept(HeatServer.Call c, String table, int waiting, int accepted) {
        JsonObject order = c.store.find(table, "orderId", c.p("orderId"));
        if (order == null || status(order) != waiting) {
            return c.fail("工单不存在或不是待接单状态");
        }
        JsonObject engineer;
        if (!c.p("engineerId").isEmpty()) {
            engineer = c.store.find("engineers", "engineerId", c.p("engineerId"));
        } else {
            JsonObject village = c.store.find("villages", "id", str(order, "villageId"));
            List<JsonObject> fit = c.store.where("engineers", e -> str(e, "engineerType").equals(str(order, "engineerType"))
                    && ("1".equals(str(e, "engineerType")) ? str(e, "companyId").equals(str(village, "companyid"))
                    : str(e, "region_id").equals(str(village, "region_id"))));
            engineer = fit.isEmpty() ? null : fit.get(0);
        }
        if (engineer == null) {
            return c.fail("没有可派的工程师");
        }
        order.addProperty("engineerId", engineer.get("engineerId").getAsInt());
        order.addProperty("engineerArriveSign", c.p("sign"));
        order.addProperty("orderStatus", accepted);
        order.addProperty("acceptDate", AccountHandlers.now());
        return c.ok(view(c, order), "已接单");
    }

    /** Engineer side (tests): one point of the engineer's track while he works on the order. */
    static HeatServer.Reply engineerPosition(HeatServer.Call c, String table, int... states) {
        JsonObject order = c.store.find(table, "orderId", c.p("orderId"));
        if (order == null || Arrays.stream(states).noneMatch(s -> s == status(order))) {
            return c.fail("工单不存在或不在维修中");
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(c.p("lat"));
            lng = Double.parseDouble(c.p("lng"));
        } catch (NumberFormatException e) {
            return c.fail("坐标不正确");
        }
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        point.addProperty("date", AccountHandlers.now());
        order.getAsJsonArray("positions").add(point);
        return c.ok(null, "位置已上报");
    }

    // ---- evaluation and complaints

    /** Evaluation of a done order: commentStar 1-5, commentContent up to 200 characters; 4 -> 5. */
    private static HeatServer.Reply saveRepairOrderComment(HeatServer.Call c) {
        JsonObject order = ownOrder(c, TABLE);
        if (order == null) {
            return c.fail("工单不存在");
        }
        if (status(order) != UNEVALUATED) {
            return c.fail("该工单不能评价");
        }
        int star = c.intP("commentStar", 0);
        if (star < 1 || star > 5) {
            return c.fail("请选择评价星级");
        }
        if (c.p("commentContent").length() > 200) {
            return c.fail("评价内容不能超过200个字");
        }
        order.addProperty("commentStar", star);
        order.addProperty("commentContent", c.p("commentContent"));
        order.addProperty("orderStatus", COMPLETED);
        JsonObject e = engineer(c, order);
        e.addProperty("commentTotal", e.get("commentTotal").getAsInt() + star);
        e.addProperty("commentCount", e.get("commentCount").getAsInt() + 1);
        return c.ok(null, "评价成功");
    }

    /** An own order that has an engineer (accepted up to done), or null. */
    private static JsonObject servedOrder(HeatServer.Call c) {
        JsonObject order = ownOrder(c, TABLE);
        return order != null && status(order) >= ACCEPTED && status(order) <= COMPLETED ? order : null;
    }

    /** The engineer of the order, for the complaint form: {engineer: Engineer}. */
    private static HeatServer.Reply loadRepairOrderComplain(HeatServer.Call c) {
        JsonObject order = servedOrder(c);
        if (order == null) {
            return c.fail("该工单没有维修工程师");
        }
        JsonObject v = view(c, order);
        JsonObject engineer = new JsonObject();
        for (String k : new String[]{"orderId", "engineerId", "orderStatus", "orderCode", "engineerName", "engineerHeadImg",
                "jobTypeName", "engineerTelephone", "engineerCommentStar"}) {
            engineer.add(k, v.get(k));
        }
        JsonObject data = new JsonObject();
        data.add("engineer", engineer);
        return c.ok(data);
    }

    /** One complaint per order, 10-200 characters. */
    private static HeatServer.Reply saveRepairOrderComplain(HeatServer.Call c) {
        JsonObject order = servedOrder(c);
        if (order == null) {
            return c.fail("该工单不能投诉");
        }
        if (order.has("complaint")) {
            return c.fail("该工单已投诉");
        }
        String content = c.p("content");
        if (content.length() < 10 || content.length() > 200) {
            return c.fail("投诉内容应为10-200个字");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("createDate", AccountHandlers.now());
        complaint.addProperty("content", content);
        complaint.addProperty("isReply", 0);
        complaint.addProperty("replyDate", "");
        complaint.addProperty("replyContent", "");
        order.add("complaint", complaint);
        return c.ok(null, "投诉已提交");
    }

    /** The order's complaint and its reply: ComplaintContent {createDate, content, isReply, replyDate, replyContent}. */
    private static HeatServer.Reply myRepairOrderComplain(HeatServer.Call c) {
        JsonObject order = ownOrder(c, TABLE);
        if (order == null || !order.has("complaint")) {
            return c.fail("该工单没有投诉");
        }
        return c.ok(order.getAsJsonObject("complaint"));
    }

    /** Company side (tests): the reply to an order's complaint. */
    private static HeatServer.Reply replyComplain(HeatServer.Call c) {
        JsonObject order = c.store.find(TABLE, "orderId", c.p("orderId"));
        if (order == null || !order.has("complaint")) {
            return c.fail("该工单没有投诉");
        }
        if (c.p("replyContent").isEmpty()) {
            return c.fail("请填写回复内容");
        }
        JsonObject complaint = order.getAsJsonObject("complaint");
        complaint.addProperty("isReply", 1);
        complaint.addProperty("replyDate", AccountHandlers.now());
        complaint.addProperty("replyContent", c.p("replyContent"));
        return c.ok(null, "已回复");
    }
}
