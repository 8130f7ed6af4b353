// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.bm.heattreasure.server.Store.str;

/**
 * Property repair (service "estate"): orders reported like heating repairs (RepairHandlers' order code on the
 * table estateOrders), then paid by the customer once an engineer took them. States as the app's screens read
 * them, equal to the list tabs: 1 waiting, 2 accepted, 3 done (paid), 4 cancelled; tab 0 is all.
 * The fee is paid in cash to the engineer (orderCashPay, done at once) or online (orderLinePay makes an unpaid
 * payment with the merchant data of the village's heat company; only the provider's notify call marks it paid).
 * <p>
 * Engineer and payment-provider side, for tests (same envelope, success 200):
 * <ul>
 * <li>/estate/engineerAccept orderId [engineerId] [sign] [money]: 1 -> 2, as /repair/engineerAccept; money is the
 * fee the engineer quotes, which the payment must then match.</li>
 * <li>/estate/engineerPosition orderId lat lng: a point of the engineer's track while the order is 2.</li>
 * <li>/estate/payNotify serialCode (or out_trade_no, WeChat's with "A" + 4 digits): the online payment is paid,
 * its order done.</li>
 * </ul>
 */
final class EstateHandlers {

    static final int WAITING = 1, ACCEPTED = 2, COMPLETED = 3, CANCELLED = 4;
    private static final int[][] TABS = {{}, {WAITING}, {ACCEPTED}, {COMPLETED}, {CANCELLED}};
    private static final String TABLE = "estateOrders";
    private static final String CASH = "1", WECHAT = "2", ALIPAY = "3", UNIONPAY = "4";
    private static final String UNPAID = "0", PAID = "2";

    private EstateHandlers() {
    }

    static void register() {
        HeatServer.on("estate", "saveRepairOrder", c -> RepairHandlers.saveOrder(c, TABLE, "WX"));
        HeatServer.on("estate", "myRepairOrderList", c -> RepairHandlers.list(c, TABLE, TABS));
        HeatServer.on("estate", "myRepairOrderDetail", c -> RepairHandlers.detail(c, TABLE));
        HeatServer.on("estate", "cancelRepairOrder", EstateHandlers::cancelRepairOrder);
        HeatServer.on("estate", "deleteRepairOrder", c -> RepairHandlers.delete(c, TABLE, CANCELLED));
        HeatServer.on("estate", "orderCashPay", EstateHandlers::orderCashPay);
        HeatServer.on("estate", "orderLinePay", EstateHandlers::orderLinePay);
        HeatServer.on("estate", "engineerAccept", EstateHandlers::engineerAccept);
        HeatServer.on("estate", "engineerPosition", c -> RepairHandlers.engineerPosition(c, TABLE, ACCEPTED));
        HeatServer.on("estate", "payNotify", EstateHandlers::payNotify);
    }

    private static String text(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static HeatServer.Reply cancelRepairOrder(HeatServer.Call c) {
        JsonObject order = RepairHandlers.ownOrder(c, TABLE);
        if (order == null) {
            return c.fail("工单不存在");
        }
        if (RepairHandlers.status(order) != WAITING) {
            return c.fail("只有待接单的工单可以取消");
        }
        order.addProperty("orderStatus", CANCELLED);
        order.addProperty("cancelDate", AccountHandlers.now());
        return c.ok(null, "工单已取消");
    }

    /** The amount of a payment of an accepted order: a positive sum, equal to the quoted fee if there is one; null if wrong. */
    private static String amount(HeatServer.Call c, JsonObject order) {
        double m;
        try {
            m = Math.round(Double.parseDouble(c.p("money")) * 100) / 100.0;
        } catch (NumberFormatException e) {
            return null;
        }
        if (m <= 0 || order.has("money") && Math.abs(order.get("money").getAsDouble() - m) > 0.001) {
            return null;
        }
        return text(m);
    }

    private static String wrongAmount(JsonObject order) {
        return order.has("money") ? "支付金额应为维修费用" + str(order, "money") + "元" : "支付金额不正确";
    }

    private static void complete(JsonObject order, String money, String payWay) {
        order.addProperty("orderStatus", COMPLETED);
        order.addProperty("money", money);
        order.addProperty("payWay", payWay);
        order.addProperty("payDate", AccountHandlers.now());
    }

    /** The customer paid the engineer in cash: userId, orderId, money; the order is done. */
    private static HeatServer.Reply orderCashPay(HeatServer.Call c) {
        JsonObject order = RepairHandlers.ownOrder(c, TABLE);
        if (order == null) {
            return c.fail("工单不存在");
        }
        if (RepairHandlers.status(order) != ACCEPTED) {
            return c.fail("该工单不是待支付状态");
        }
        String money = amount(c, order);
        if (money == null) {
            return c.fail(wrongAmount(order));
        }
        complete(order, money, CASH);
        return c.ok(null, "支付成功");
    }

    /**
     * Online payment of an accepted order: orderCode, payWay (2 WeChat, 3 Alipay, 4 UnionPay), money. Replies the
     * PmfPayOrder {serialCode, money, mechantId, appId, apiKey, backUrl, payWay} with the channel's merchant data of
     * the village's heat company; the payment stays unpaid until payNotify.
     */
    private static HeatServer.Reply orderLinePay(HeatServer.Call c) {
        JsonObject order = c.store.find(TABLE, "orderCode", c.p("orderCode"));
        if (order == null) {
            return c.fail("工单不存在");
        }
        if (RepairHandlers.status(order) != ACCEPTED) {
            return c.fail("该工单不是待支付状态");
        }
        String money = amount(c, order);
        if (money == null) {
            return c.fail(wrongAmount(order));
        }
        String payWay = c.p("payWay");
        String[] keys = WECHAT.equals(payWay) ? new String[]{"weiXinPayAccountNo", "weiXinPayAccount", "weiXinPayAccountKey"}
                : ALIPAY.equals(payWay) ? new String[]{"aliPayAccountNo", "aliPayAccount", "aliPayAccountKey"}
                : UNIONPAY.equals(payWay) ? new String[]{"unopPayAccountNo", "unopPayAccount", "unopPayAccountKey"} : null;
        if (keys == null) {
            return c.fail("不支持的支付方式");
        }
        JsonObject village = c.store.find("villages", "id", str(order, "villageId"));
        JsonObject company = c.store.find("companies", "companyId", str(village, "companyid"));
        if (str(company, keys[0]).isEmpty()) {
            return c.fail("该小区暂不支持此支付方式");
        }
        int id = c.store.nextId("estatePayments", "id");
        JsonObject payment = new JsonObject();
        payment.addProperty("id", id);
        payment.addProperty("serialCode", "WXP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        payment.addProperty("orderId", order.get("orderId").getAsInt());
        payment.addProperty("money", money);
        payment.addProperty("payWay", payWay);
        payment.addProperty("status", UNPAID);
        payment.addProperty("create_date", AccountHandlers.now());
        c.store.table("estatePayments").add(payment);
        JsonObject data = new JsonObject();
        data.addProperty("serialCode", str(payment, "serialCode"));
        data.addProperty("money", money);
        data.addProperty("mechantId", str(company, keys[0]));
        data.addProperty("appId", str(company, keys[1]));
        data.addProperty("apiKey", str(company, keys[2]));
        data.addProperty("backUrl", "/estate/payNotify");
        data.addProperty("payWay", payWay);
        return c.ok(data, "订单已生成");
    }

    /** Payment provider side (tests): the online payment serialCode was paid; its order is done. */
    private static HeatServer.Reply payNotify(HeatServer.Call c) {
        String serial = c.p("serialCode").isEmpty() ? c.p("out_trade_no").replaceAll("A\\d{4}$", "") : c.p("serialCode");
        JsonObject payment = c.store.find("estatePayments", "serialCode", serial);
        if (payment == null || !UNPAID.equals(str(payment, "status"))) {
            return c.fail("支付记录不存在或不是待支付状态");
        }
        JsonObject order = c.store.find(TABLE, "orderId", str(payment, "orderId"));
        if (order == null || RepairHandlers.status(order) != ACCEPTED) {
            return c.fail("工单不是待支付状态");
        }
        payment.addProperty("status", PAID);
        complete(order, str(payment, "money"), str(payment, "payWay"));
        return c.ok(null, "支付成功");
    }

    /** Engineer side (tests): RepairHandlers.engineerAccept, and the quoted fee when money is given. */
    private static HeatServer.Reply engineerAccept(HeatServer.Call c) {
        double fee = 0;
        if (!c.p("money").isEmpty()) {
            try {
                fee = Double.parseDouble(c.p("money"));
            } catch (NumberFormatException e) {
                fee = -1;
            }
            if (fee <= 0) {
                return c.fail("维修费用不正确");
            }
        }
        HeatServer.Reply reply = RepairHandlers.engineerAccept(c, TABLE, WAITING, ACCEPTED);
        if (reply.ok && fee > 0) {
            JsonObject order = c.store.find(TABLE, "orderId", c.p("orderId"));
            order.addProperty("money", text(Math.round(fee * 100) / 100.0));
            return c.ok(RepairHandlers.view(c, order), reply.msg);
        }
        return reply;
    }
}
