// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.bm.heattreasure.server.Store.str;

/**
 * The heat supermarket (spm service) and the receiver addresses of the pay service: shops, goods in a three-level
 * category tree (plus each shop's own goods types), each user's cart, shop orders and delivery addresses.
 * saveOrder makes one order per shop (status 1 unpaid) and takes the goods out of stock; cancelling puts them back.
 * addPayRecord opens a payment for one or more unpaid orders; only the payment provider's notify call (payNotify,
 * i.e. a test) marks them paid (2, to ship). Shipping (3) is the merchant's side; receiverGoods completes (5).
 */
final class ShopHandlers {

    /** orderStatus as OrderDetailActivity reads it. */
    private static final int UNPAID = 1, TO_SHIP = 2, TO_RECEIVE = 3, TO_REVIEW = 4, DONE = 5, CANCELLED = 6, REFUNDED = 8;

    private ShopHandlers() {
    }

    static void register() {
        HeatServer.on("spm", "indexCycleImg", ShopHandlers::indexCycleImg);
        HeatServer.on("spm", "indexRecommendGoods", ShopHandlers::indexRecommendGoods);
        HeatServer.on("spm", "allShopList", ShopHandlers::allShopList);
        HeatServer.on("spm", "shopDetail", ShopHandlers::shopDetail);
        HeatServer.on("spm", "shopGoodsType", ShopHandlers::shopGoodsType);
        HeatServer.on("spm", "firstGoodsType", ShopHandlers::firstGoodsType);
        HeatServer.on("spm", "secondGoodsType", ShopHandlers::secondGoodsType);
        HeatServer.on("spm", "goodsListByType", ShopHandlers::goodsListByType);
        HeatServer.on("spm", "indexSearch", ShopHandlers::indexSearch);
        HeatServer.on("spm", "goodsDetail", ShopHandlers::goodsDetail);
        HeatServer.on("spm", "joinShopStorage", ShopHandlers::joinShopStorage);
        HeatServer.on("spm", "shopStorageList", ShopHandlers::shopStorageList);
        HeatServer.on("spm", "deleteShopStorage", ShopHandlers::deleteShopStorage);
        HeatServer.on("spm", "changeShopStorageCount", ShopHandlers::changeShopStorageCount);
        HeatServer.on("spm", "changeShopStorageChecked", ShopHandlers::changeShopStorageChecked);
        HeatServer.on("spm", "loadBuyGoods", ShopHandlers::loadBuyGoods);
        HeatServer.on("spm", "saveOrder", ShopHandlers::saveOrder);
        HeatServer.on("spm", "addPayRecord", ShopHandlers::addPayRecord);
        HeatServer.on("spm", "payNotify", ShopHandlers::payNotify);
        HeatServer.on("spm", "myOrderList", ShopHandlers::myOrderList);
        HeatServer.on("spm", "myOrderDetail", ShopHandlers::myOrderDetail);
        HeatServer.on("spm", "cancelOrder", ShopHandlers::cancelOrder);
        HeatServer.on("spm", "receiverGoods", ShopHandlers::receiverGoods);
        HeatServer.on("spm", "deleteOrder", ShopHandlers::deleteOrder);
        HeatServer.on("spm", "myAddressList", ShopHandlers::myAddressList);
        HeatServer.on("spm", "saveOrUpdateUserAddress", ShopHandlers::saveOrUpdateUserAddress);
        HeatServer.on("spm", "deleteAddress", ShopHandlers::deleteAddress);
        HeatServer.on("spm", "setDefaultAddress", ShopHandlers::setDefaultAddress);
        HeatServer.on("spm", "getProvince", c -> regions(c, "0"));
        HeatServer.on("spm", "getCity", c -> regions(c, c.p("regionId")));
        HeatServer.on("spm", "getArea", c -> regions(c, c.p("regionId")));
        HeatServer.on("pay", "getUserReceiverAddress", ShopHandlers::getUserReceiverAddress);
        HeatServer.on("pay", "addUserReceiverAddress", ShopHandlers::addUserReceiverAddress);
        HeatServer.on("pay", "updateReceiverAddress", ShopHandlers::updateReceiverAddress);
        HeatServer.on("pay", "deleteReceiverAddress", ShopHandlers::deleteReceiverAddress);
    }

    private static double money(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String text(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static int num(JsonObject row, String key) {
        return row.get(key).getAsInt();
    }

    /** The user named by userId, or null. */
    private static JsonObject user(HeatServer.Call c) {
        return c.store.find("users", "user_id", c.p("userId"));
    }

    /** A comma list of ids as sent by the app ("12,30"); blanks dropped. */
    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** An id parameter that the app may send as "", "null" or "0" when there is none. */
    private static boolean absent(String id) {
        return id.isEmpty() || "null".equals(id) || "0".equals(id);
    }

    // ---- shops and goods

    /** A goods entry as GoodsBean reads it. */
    private static JsonObject goodsBean(HeatServer.Call c, JsonObject g) {
        JsonObject shop = c.store.find("shops", "shopId", str(g, "shopId"));
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", num(g, "goodsId"));
        o.addProperty("goodsName", str(g, "goodsName"));
        o.addProperty("icon", c.url(str(g, "icon")));
        o.addProperty("newPrice", g.get("newPrice").getAsDouble());
        o.addProperty("oldPrice", g.get("oldPrice").getAsDouble());
        o.addProperty("shopAddress", str(shop, "shopAddress"));
        return o;
    }

    private static JsonObject listOf(List<? extends JsonElement> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static HeatServer.Reply indexCycleImg(HeatServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.store.where("spmCarousel", r -> true)) {
            JsonObject o = new JsonObject();
            o.addProperty("img", c.url(str(p, "img")));
            o.addProperty("url", c.url(str(p, "url")));
            o.addProperty("type", num(p, "type"));
            o.addProperty("goodsId", num(p, "goodsId"));
            out.add(o);
        }
        return c.ok(listOf(out));
    }

    /** Today's picks: the goods marked recommended that are in stock. */
    private static HeatServer.Reply indexRecommendGoods(HeatServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : c.store.where("goods", r -> "1".equals(str(r, "recommend")) && num(r, "stock") > 0)) {
            out.add(goodsBean(c, g));
        }
        return c.ok(listOf(out));
    }

    /** A shop as ShopDetailBean reads it. */
    private static JsonObject shopBean(HeatServer.Call c, JsonObject s) {
        JsonObject o = Store.without(s, "shopId");
        o.addProperty("shopId", num(s, "shopId"));
        o.addProperty("indexImg", c.url(str(s, "indexImg")));
        o.addProperty("icon", c.url(str(s, "icon")));
        o.addProperty("goodsCount", c.store.where("goods", g -> str(g, "shopId").equals(str(s, "shopId"))).size());
        return o;
    }

    private static HeatServer.Reply allShopList(HeatServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : c.store.where("shops", r -> true)) {
            out.add(shopBean(c, s));
        }
        return c.ok(Store.page(out, c.intP("pageNumber", 1), c.intP("pageSize", 10)));
    }

    private static HeatServer.Reply shopDetail(HeatServer.Call c) {
        JsonObject s = c.store.find("shops", "shopId", c.p("shopId"));
        return s == null ? c.fail("店铺不存在") : c.ok(shopBean(c, s));
    }

    /** The shop's own goods types; each typeId lists the shop's goods through goodsListByType. */
    private static HeatServer.Reply shopGoodsType(HeatServer.Call c) {
        if (c.store.find("shops", "shopId", c.p("shopId")) == null) {
            return c.fail("店铺不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : c.store.where("shopGoodsTypes", r -> str(r, "shopId").equals(c.p("shopId")))) {
            out.add(typeBean(c, t, false));
        }
        return c.ok(listOf(out));
    }

    private static JsonObject typeBean(HeatServer.Call c, JsonObject t, boolean icon) {
        JsonObject o = new JsonObject();
        o.addProperty("typeId", num(t, "typeId"));
        o.addProperty("typeName", str(t, "typeName"));
        if (icon) {
            o.addProperty("icon", c.url(str(t, "icon")));
        }
        return o;
    }

    private static List<JsonObject> childTypes(HeatServer.Call c, String parentId) {
        return c.store.where("goodsTypes", t -> str(t, "parentId").equals(parentId));
    }

    private static HeatServer.Reply firstGoodsType(HeatServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : childTypes(c, "0")) {
            out.add(typeBean(c, t, true));
        }
        return c.ok(listOf(out));
    }

    /** The second level under a first-level type, each with its third level (threeTypeList). */
    private static HeatServer.Reply secondGoodsType(HeatServer.Call c) {
        JsonObject first = c.store.find("goodsTypes", "typeId", c.p("typeId"));
        if (first == null || !"0".equals(str(first, "parentId"))) {
            return c.fail("分类不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : childTypes(c, c.p("typeId"))) {
            JsonObject o = typeBean(c, t, true);
            JsonArray three = new JsonArray();
            for (JsonObject t3 : childTypes(c, str(t, "typeId"))) {
                three.add(typeBean(c, t3, true));
            }
            o.add("threeTypeList", three);
            out.add(o);
        }
        return c.ok(listOf(out));
    }

    /** True when the goods' category is typeId or lies under it. */
    private static boolean inCategory(HeatServer.Call c, JsonObject g, String typeId) {
        JsonObject t = c.store.find("goodsTypes", "typeId", str(g, "typeId"));
        while (t != null) {
            if (str(t, "typeId").equals(typeId)) {
                return true;
            }
            t = c.store.find("goodsTypes", "typeId", str(t, "parentId"));
        }
        return false;
    }

    /** Goods of a category (any level) or of a shop's own goods type. */
    private static HeatServer.Reply goodsListByType(HeatServer.Call c) {
        String typeId = c.p("typeId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : c.store.where("goods", r -> str(r, "shopTypeId").equals(typeId) || inCategory(c, r, typeId))) {
            out.add(goodsBean(c, g));
        }
        return c.ok(Store.page(out, c.intP("pageIndex", 1), c.intP("pageSize", 10)));
    }

    /** Goods whose name, category or shop name contains the keyword (case ignored). */
    private static HeatServer.Reply indexSearch(HeatServer.Call c) {
        String key = c.p("keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : c.store.where("goods", r -> true)) {
            JsonObject type = c.store.find("goodsTypes", "typeId", str(g, "typeId"));
            JsonObject shop = c.store.find("shops", "shopId", str(g, "shopId"));
            if ((str(g, "goodsName") + "\n" + str(type, "typeName") + "\n" + str(shop, "shopName")).toLowerCase(Locale.ROOT).contains(key)) {
                out.add(goodsBean(c, g));
            }
        }
        return c.ok(Store.page(out, c.intP("pageNumber", 1), c.intP("pageSize", 10)));
    }

    private static HeatServer.Reply goodsDetail(HeatServer.Call c) {
        JsonObject g = c.store.find("goods", "goodsId", c.p("goodsId"));
        if (g == null) {
            return c.fail("商品不存在或已下架");
        }
        JsonObject shop = c.store.find("shops", "shopId", str(g, "shopId"));
        JsonObject goods = goodsBean(c, g);
        if (!str(g, "description").isEmpty()) {
            goods.addProperty("description", str(g, "description"));
        }
        goods.addProperty("shopId", num(g, "shopId"));
        goods.addProperty("shopTelephone", str(shop, "linkTelephone"));
        goods.addProperty("stock", num(g, "stock"));
        JsonArray images = new JsonArray();
        for (JsonObject i : c.store.where("goodsImages", r -> str(r, "goodsId").equals(str(g, "goodsId")))) {
            JsonObject img = new JsonObject();
            img.addProperty("img", c.url(str(i, "img")));
            images.add(img);
        }
        if (images.size() == 0) {
            JsonObject img = new JsonObject();
            img.addProperty("img", c.url(str(g, "icon")));
            images.add(img);
        }
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        data.add("goodsCycleImg", images);
        return c.ok(data);
    }

    // ---- cart

    private static List<JsonObject> cartOf(HeatServer.Call c) {
        return c.store.where("cart", r -> str(r, "userId").equals(c.p("userId")));
    }

    /** The user's cart rows named in storageId (a comma list); null if one is not theirs. */
    private static List<JsonObject> ownItems(HeatServer.Call c, String storageIds) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids(storageIds)) {
            JsonObject row = c.store.find("cart", "storageId", id);
            if (row == null || !str(row, "userId").equals(c.p("userId"))) {
                return null;
            }
            rows.add(row);
        }
        return rows;
    }

    /** A cart row or order line as ProductInfo / ConfirmGoods read it. */
    private static JsonObject item(HeatServer.Call c, JsonObject g, int storageId, int count) {
        JsonObject o = goodsBean(c, g);
        o.addProperty("storageId", storageId);
        o.addProperty("goodsCount", count);
        return o;
    }

    /** Rows grouped by shop in first-seen order: shopId -> rows. */
    private static Map<String, List<JsonObject>> byShop(HeatServer.Call c, List<JsonObject> rows) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject r : rows) {
            JsonObject g = c.store.find("goods", "goodsId", str(r, "goodsId"));
            groups.computeIfAbsent(str(g, "shopId"), k -> new ArrayList<>()).add(r);
        }
        return groups;
    }

    /** The whole cart as GroupInfoList: {list:[GroupInfo], isAllChecked, totalAmount} (checked goods only). */
    private static JsonObject cart(HeatServer.Call c) {
        JsonArray list = new JsonArray();
        double total = 0;
        boolean all = true;
        List<JsonObject> rows = cartOf(c);
        for (Map.Entry<String, List<JsonObject>> e : byShop(c, rows).entrySet()) {
            JsonObject shop = c.store.find("shops", "shopId", e.getKey());
            JsonArray goods = new JsonArray();
            boolean shopChecked = true;
            for (JsonObject r : e.getValue()) {
                JsonObject g = c.store.find("goods", "goodsId", str(r, "goodsId"));
                JsonObject p = item(c, g, num(r, "storageId"), num(r, "goodsCount"));
                p.addProperty("isChecked", num(r, "isChecked"));
                goods.add(p);
                if (num(r, "isChecked") == 1) {
                    total += g.get("newPrice").getAsDouble() * num(r, "goodsCount");
                } else {
                    shopChecked = false;
                }
            }
            all &= shopChecked;
            JsonObject group = new JsonObject();
            group.addProperty("shopId", num(shop, "shopId"));
            group.addProperty("shopName", str(shop, "shopName"));
            group.addProperty("isChecked", shopChecked ? 1 : 0);
            group.add("goodsList", goods);
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("isAllChecked", all && !rows.isEmpty() ? 1 : 0);
        data.addProperty("totalAmount", money(total));
        return data;
    }

    private static HeatServer.Reply joinShopStorage(HeatServer.Call c) {
        if (user(c) == null) {
            return c.fail("请先登录");
        }
        JsonObject g = c.store.find("goods", "goodsId", c.p("goodsId"));
        int count = c.intP("goodsCount", 1);
        if (g == null) {
            return c.fail("商品不存在或已下架");
        }
        if (count < 1) {
            return c.fail("商品数量不正确");
        }
        List<JsonObject> same = c.store.where("cart", r -> str(r, "userId").equals(c.p("userId")) && str(r, "goodsId").equals(c.p("goodsId")));
        int inCart = same.isEmpty() ? 0 : num(same.get(0), "goodsCount");
        if (inCart + count > num(g, "stock")) {
            return c.fail("库存不足");
        }
        if (same.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("storageId", c.store.nextId("cart", "storageId"));
            row.addProperty("userId", c.p("userId"));
            row.addProperty("goodsId", num(g, "goodsId"));
            row.addProperty("goodsCount", count);
            row.addProperty("isChecked", 1);
            c.store.table("cart").add(row);
        } else {
            same.get(0).addProperty("goodsCount", inCart + count);
        }
        return c.ok(null, "已加入购物车");
    }

    private static HeatServer.Reply shopStorageList(HeatServer.Call c) {
        return user(c) == null ? c.fail("请先登录") : c.ok(cart(c));
    }

    private static HeatServer.Reply deleteShopStorage(HeatServer.Call c) {
        List<JsonObject> rows = ownItems(c, c.p("storageId"));
        if (rows == null || rows.isEmpty()) {
            return c.fail("购物车中没有该商品");
        }
        rows.forEach(r -> c.store.remove("cart", r));
        return c.ok(cart(c), "删除成功");
    }

    /** type 1 adds one, type 2 takes one away (at least one stays). */
    private static HeatServer.Reply changeShopStorageCount(HeatServer.Call c) {
        List<JsonObject> rows = ownItems(c, c.p("storageId"));
        if (rows == null || rows.size() != 1) {
            return c.fail("购物车中没有该商品");
        }
        JsonObject row = rows.get(0);
        int count = num(row, "goodsCount") + ("1".equals(c.p("type")) ? 1 : "2".equals(c.p("type")) ? -1 : 0);
        JsonObject g = c.store.find("goods", "goodsId", str(row, "goodsId"));
        if (count < 1) {
            return c.fail("商品数量不能少于1件");
        }
        if (count > num(g, "stock")) {
            return c.fail("库存不足");
        }
        row.addProperty("goodsCount", count);
        return c.ok(cart(c));
    }

    /** Checks or unchecks the items in storageId, or the whole cart with allChecked=1. */
    private static HeatServer.Reply changeShopStorageChecked(HeatServer.Call c) {
        if (user(c) == null) {
            return c.fail("请先登录");
        }
        List<JsonObject> rows = "1".equals(c.p("allChecked")) ? cartOf(c) : ownItems(c, c.p("storageId"));
        if (rows == null) {
            return c.fail("购物车中没有该商品");
        }
        int checked = "1".equals(c.p("isChecked")) ? 1 : 0;
        rows.forEach(r -> r.addProperty("isChecked", checked));
        return c.ok(cart(c));
    }

    // ---- checkout

    /** The user's default address (else the first), as Address reads it; null if none. */
    private static JsonObject defaultAddress(HeatServer.Call c) {
        List<JsonObject> rows = addressesOf(c, c.p("userId"));
        rows.sort(Comparator.comparing((JsonObject a) -> num(a, "isDefault")).reversed());
        return rows.isEmpty() ? null : addressBean(c, rows.get(0));
    }

    /** What is about to be bought: type 1 one goodsId (count 1, storageId 0), type 2 the cart items in storageId. */
    private static HeatServer.Reply loadBuyGoods(HeatServer.Call c) {
        if (user(c) == null) {
            return c.fail("请先登录");
        }
        List<JsonObject> lines = new ArrayList<>();
        if ("1".equals(c.p("type"))) {
            JsonObject g = c.store.find("goods", "goodsId", c.p("goodsId"));
            if (g == null) {
                return c.fail("商品不存在或已下架");
            }
            JsonObject line = new JsonObject();
            line.addProperty("storageId", 0);
            line.addProperty("goodsId", num(g, "goodsId"));
            line.addProperty("goodsCount", 1);
            lines.add(line);
        } else if ("2".equals(c.p("type"))) {
            lines = ownItems(c, c.p("storageId"));
            if (lines == null || lines.isEmpty()) {
                return c.fail("请选择要结算的商品");
            }
        } else {
            return c.fail("参数错误");
        }
        JsonArray list = new JsonArray();
        double total = 0;
        for (Map.Entry<String, List<JsonObject>> e : byShop(c, lines).entrySet()) {
            JsonObject shop = c.store.find("shops", "shopId", e.getKey());
            JsonArray goods = new JsonArray();
            for (JsonObject r : e.getValue()) {
                JsonObject g = c.store.find("goods", "goodsId", str(r, "goodsId"));
                goods.add(item(c, g, num(r, "storageId"), num(r, "goodsCount")));
                total += g.get("newPrice").getAsDouble() * num(r, "goodsCount");
            }
            JsonObject group = new JsonObject();
            group.addProperty("shopId", num(shop, "shopId"));
            group.addProperty("shopName", str(shop, "shopName"));
            group.add("goodsList", goods);
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalAmount", money(total));
        data.add("address", defaultAddress(c));
        data.add("list", list);
        return c.ok(data);
    }

    private static String code(String prefix, int id) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id);
    }

    /**
     * Parallel comma lists storageId (0 = bought directly), goodsId, goodsCount, plus addressId: one unpaid order
     * per shop, stock taken, cart rows removed. Replies GoodsOrder {orderId, orderCode, payAmount, orderAmount};
     * with several shops orderId and orderCode are comma lists.
     */
    private static HeatServer.Reply saveOrder(HeatServer.Call c) {
        if (user(c) == null) {
            return c.fail("请先登录");
        }
        JsonObject address = c.store.find("addresses", "addressId", c.p("addressId"));
        if (address == null || !str(address, "userId").equals(c.p("userId"))) {
            return c.fail("请选择收货地址");
        }
        List<String> storageIds = ids(c.p("storageId"));
        List<String> goodsIds = ids(c.p("goodsId"));
        List<String> counts = ids(c.p("goodsCount"));
        if (goodsIds.isEmpty() || goodsIds.size() != counts.size() || goodsIds.size() != storageIds.size()) {
            return c.fail("订单商品不正确");
        }
        List<JsonObject> lines = new ArrayList<>();
        Map<String, Integer> wanted = new LinkedHashMap<>();
        for (int i = 0; i < goodsIds.size(); i++) {
            JsonObject line = new JsonObject();
            line.addProperty("storageId", storageIds.get(i));
            line.addProperty("goodsId", goodsIds.get(i));
            if (!"0".equals(storageIds.get(i))) {
                List<JsonObject> row = ownItems(c, storageIds.get(i));
                if (row == null || !str(row.get(0), "goodsId").equals(goodsIds.get(i))) {
                    return c.fail("购物车已变化，请重新结算");
                }
                line.addProperty("goodsCount", num(row.get(0), "goodsCount"));
            } else {
                try {
                    line.addProperty("goodsCount", Integer.parseInt(counts.get(i)));
                } catch (NumberFormatException e) {
                    return c.fail("商品数量不正确");
                }
            }
            JsonObject g = c.store.find("goods", "goodsId", goodsIds.get(i));
            if (g == null) {
                return c.fail("商品不存在或已下架");
            }
            if (num(line, "goodsCount") < 1) {
                return c.fail("商品数量不正确");
            }
            wanted.merge(goodsIds.get(i), num(line, "goodsCount"), Integer::sum);
            if (wanted.get(goodsIds.get(i)) > num(g, "stock")) {
                return c.fail(str(g, "goodsName") + " 库存不足");
            }
            lines.add(line);
        }
        List<String> orderIds = new ArrayList<>();
        List<String> orderCodes = new ArrayList<>();
        double total = 0;
        for (Map.Entry<String, List<JsonObject>> e : byShop(c, lines).entrySet()) {
            int id = c.store.nextId("shopOrders", "orderId");
            JsonArray goods = new JsonArray();
            double sum = 0;
            for (JsonObject line : e.getValue()) {
                JsonObject g = c.store.find("goods", "goodsId", str(line, "goodsId"));
                int n = num(line, "goodsCount");
                g.addProperty("stock", num(g, "stock") - n);
                JsonObject bought = new JsonObject();
                bought.addProperty("goodsId", num(g, "goodsId"));
                bought.addProperty("goodsName", str(g, "goodsName"));
                bought.addProperty("icon", str(g, "icon"));
                bought.addProperty("newPrice", g.get("newPrice").getAsDouble());
                bought.addProperty("oldPrice", g.get("oldPrice").getAsDouble());
                bought.addProperty("goodsCount", n);
                goods.add(bought);
                sum += g.get("newPrice").getAsDouble() * n;
                if (!"0".equals(str(line, "storageId"))) {
                    c.store.remove("cart", c.store.find("cart", "storageId", str(line, "storageId")));
                }
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderId", String.valueOf(id));
            order.addProperty("orderCode", code("SO", id));
            order.addProperty("userId", c.p("userId"));
            order.addProperty("shopId", Integer.parseInt(e.getKey()));
            order.addProperty("orderStatus", UNPAID);
            order.addProperty("receiverName", str(address, "receiverName"));
            order.addProperty("receiverTelephone", str(address, "receiverTelephone"));
            order.addProperty("address", str(addressBean(c, address), "fullAddress"));
            order.addProperty("totalAmount", money(sum));
            order.addProperty("payAmount", money(sum));
            order.addProperty("createDate", AccountHandlers.now());
            order.add("goods", goods);
            c.store.table("shopOrders").add(order);
            orderIds.add(str(order, "orderId"));
            orderCodes.add(str(order, "orderCode"));
            total += sum;
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", String.join(",", orderIds));
        data.addProperty("orderCode", String.join(",", orderCodes));
        data.addProperty("payAmount", money(total));
        data.addProperty("orderAmount", text(total));
        return c.ok(data, "订单已提交");
    }

    /**
     * Opens a payment (payWay 2 WeChat, 3 Alipay, 4 UnionPay) for the unpaid orders in orderId (comma list) and
     * replies PayOrder: serialCode (out_trade_no / UnionPay tn), the merchant account of the channel, the notify
     * path backUrl and orderIdList.
     */
    private static HeatServer.Reply addPayRecord(HeatServer.Call c) {
        JsonObject account = c.store.object("spmPayAccounts").getAsJsonObject(c.p("payWay"));
        if (account == null) {
            return c.fail("不支持的支付方式");
        }
        List<JsonObject> orders = new ArrayList<>();
        double sum = 0;
        for (String id : ids(c.p("orderId"))) {
            JsonObject order = c.store.find("shopOrders", "orderId", id);
            if (order == null || num(order, "orderStatus") != UNPAID
                    || !orders.isEmpty() && !str(order, "userId").equals(str(orders.get(0), "userId"))) {
                return c.fail("订单不存在或不是待付款状态");
            }
            orders.add(order);
            sum += order.get("payAmount").getAsDouble();
        }
        if (orders.isEmpty()) {
            return c.fail("订单不存在或不是待付款状态");
        }
        double pay;
        try {
            pay = Double.parseDouble(c.p("payAmount"));
        } catch (NumberFormatException e) {
            return c.fail("支付金额不正确");
        }
        if (Math.abs(pay - money(sum)) > 0.005) {
            return c.fail("支付金额与订单金额不符");
        }
        int id = c.store.nextId("spmPayRecords", "id");
        JsonArray orderIdList = new JsonArray();
        orders.forEach(o -> orderIdList.add(str(o, "orderId")));
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("serialCode", code("SP", id));
        record.addProperty("payWay", c.p("payWay"));
        record.addProperty("payAmount", text(sum));
        record.addProperty("status", "0");
        record.add("orderIdList", orderIdList);
        c.store.table("spmPayRecords").add(record);
        JsonObject data = new JsonObject();
        data.addProperty("serialCode", str(record, "serialCode"));
        data.addProperty("payAmount", text(sum));
        data.addProperty("money", text(sum));
        data.addProperty("mechantId", str(account, "mechantId"));
        data.addProperty("appId", str(account, "appId"));
        data.addProperty("apiKey", str(account, "apiKey"));
        data.addProperty("backUrl", "/spm/payNotify");
        data.addProperty("payWay", c.p("payWay"));
        data.add("orderIdList", orderIdList);
        return c.ok(data);
    }

    /**
     * The payment provider's notify call (out of the app; tests only): serialCode, or out_trade_no (WeChat's carries
     * "A" + 4 digits). Marks the payment's unpaid orders paid (to ship).
     */
    private static HeatServer.Reply payNotify(HeatServer.Call c) {
        String no = c.p("serialCode").isEmpty() ? c.p("out_trade_no").replaceAll("A\\d{4}$", "") : c.p("serialCode");
        JsonObject record = c.store.find("spmPayRecords", "serialCode", no);
        if (record == null || !"0".equals(str(record, "status"))) {
            return c.fail("支付记录不存在或已处理");
        }
        record.addProperty("status", "1");
        for (JsonElement id : record.getAsJsonArray("orderIdList")) {
            JsonObject order = c.store.find("shopOrders", "orderId", id.getAsString());
            if (order != null && num(order, "orderStatus") == UNPAID) {
                order.addProperty("orderStatus", TO_SHIP);
                order.addProperty("payDate", AccountHandlers.now());
            }
        }
        return c.ok(null, "支付成功");
    }

    // ---- my orders

    /** An order as OrderShops reads it. */
    private static JsonObject orderBean(HeatServer.Call c, JsonObject order) {
        JsonObject shop = c.store.find("shops", "shopId", str(order, "shopId"));
        JsonObject o = new JsonObject();
        o.addProperty("orderId", str(order, "orderId"));
        o.addProperty("orderCode", str(order, "orderCode"));
        o.addProperty("payAmount", order.get("payAmount").getAsDouble());
        o.addProperty("orderAmount", text(order.get("totalAmount").getAsDouble()));
        o.addProperty("shopId", num(order, "shopId"));
        o.addProperty("shopName", str(shop, "shopName"));
        o.addProperty("orderStatus", num(order, "orderStatus"));
        o.addProperty("createDate", str(order, "createDate"));
        o.add("goodsList", orderGoods(c, order));
        return o;
    }

    private static JsonArray orderGoods(HeatServer.Call c, JsonObject order) {
        JsonArray goods = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("icon", c.url(str(g, "icon")));
            g.addProperty("storageId", 0);
            goods.add(g);
        }
        return goods;
    }

    /** type 1 all, 2 unpaid, 3 to ship, 4 to receive, 5 done (to review or completed); newest first. */
    private static HeatServer.Reply myOrderList(HeatServer.Call c) {
        String type = c.p("type");
        List<JsonObject> rows = c.store.where("shopOrders", o -> {
            int s = num(o, "orderStatus");
            return str(o, "userId").equals(c.p("userId")) && ("1".equals(type) || "2".equals(type) && s == UNPAID
                    || "3".equals(type) && s == TO_SHIP || "4".equals(type) && s == TO_RECEIVE
                    || "5".equals(type) && (s == TO_REVIEW || s == DONE));
        });
        rows.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(str(o, "orderId"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            out.add(orderBean(c, o));
        }
        return c.ok(Store.page(out, c.intP("pageNumber", 1), c.intP("pageSize", 10)));
    }

    private static JsonObject ownOrder(HeatServer.Call c) {
        JsonObject order = c.store.find("shopOrders", "orderId", c.p("orderId"));
        return order != null && str(order, "userId").equals(c.p("userId")) ? order : null;
    }

    private static HeatServer.Reply myOrderDetail(HeatServer.Call c) {
        JsonObject order = ownOrder(c);
        if (order == null) {
            return c.fail("订单不存在");
        }
        JsonObject shop = c.store.find("shops", "shopId", str(order, "shopId"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"orderId", "orderCode", "receiverName", "receiverTelephone", "address", "createDate"}) {
            o.addProperty(k, str(order, k));
        }
        o.addProperty("orderStatus", num(order, "orderStatus"));
        o.addProperty("shopId", num(order, "shopId"));
        o.addProperty("shopName", str(shop, "shopName"));
        o.addProperty("totalAmount", order.get("totalAmount").getAsDouble());
        o.addProperty("payAmount", order.get("payAmount").getAsDouble());
        JsonObject data = new JsonObject();
        data.add("order", o);
        data.add("goodsList", orderGoods(c, order));
        return c.ok(data);
    }

    /** An unpaid order is cancelled and its goods go back into stock. */
    private static HeatServer.Reply cancelOrder(HeatServer.Call c) {
        JsonObject order = ownOrder(c);
        if (order == null) {
            return c.fail("订单不存在");
        }
        if (num(order, "orderStatus") != UNPAID) {
            return c.fail("只有待付款的订单可以取消");
        }
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject g = c.store.find("goods", "goodsId", str(e.getAsJsonObject(), "goodsId"));
            if (g != null) {
                g.addProperty("stock", num(g, "stock") + num(e.getAsJsonObject(), "goodsCount"));
            }
        }
        order.addProperty("orderStatus", CANCELLED);
        return c.ok(null, "订单已取消");
    }

    private static HeatServer.Reply receiverGoods(HeatServer.Call c) {
        JsonObject order = ownOrder(c);
        if (order == null) {
            return c.fail("订单不存在");
        }
        if (num(order, "orderStatus") != TO_RECEIVE) {
            return c.fail("该订单不是待收货状态");
        }
        order.addProperty("orderStatus", DONE);
        order.addProperty("receiveDate", AccountHandlers.now());
        return c.ok(null, "已确认收货");
    }

    /** Only finished orders (to review, done, cancelled, refunded) can be deleted. */
    private static HeatServer.Reply deleteOrder(HeatServer.Call c) {
        JsonObject order = ownOrder(c);
        if (order == null) {
            return c.fail("订单不存在");
        }
        int s = num(order, "orderStatus");
        if (s != TO_REVIEW && s != DONE && s != CANCELLED && s != REFUNDED) {
            return c.fail("进行中的订单不能删除");
        }
        c.store.remove("shopOrders", order);
        return c.ok(null, "订单已删除");
    }

    // ---- delivery addresses (spm) and receiver addresses (pay)

    private static List<JsonObject> addressesOf(HeatServer.Call c, String userId) {
        List<JsonObject> rows = c.store.where("addresses", a -> str(a, "userId").equals(userId));
        rows.sort(Comparator.comparing((JsonObject a) -> num(a, "addressId")));
        return rows;
    }

    private static String regionName(HeatServer.Call c, JsonObject a, String key) {
        return str(c.store.find("spmRegions", "regionId", str(a, key)), "regionName");
    }

    /** Region names of an address: from its ids, or the text it was saved with (pay service). */
    private static String areaText(HeatServer.Call c, JsonObject a) {
        return num(a, "areaId") == 0 ? str(a, "area")
                : regionName(c, a, "provinceId") + regionName(c, a, "cityId") + regionName(c, a, "areaId");
    }

    /** An address as ConsigneeLocationBean (and Address) reads it. */
    private static JsonObject addressBean(HeatServer.Call c, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("addressId", num(a, "addressId"));
        o.addProperty("receiverName", str(a, "receiverName"));
        o.addProperty("receiverTelephone", str(a, "receiverTelephone"));
        o.addProperty("fullAddress", areaText(c, a) + str(a, "address"));
        for (String k : new String[]{"province", "city", "area"}) {
            o.addProperty(k + "Id", num(a, k + "Id"));
            o.addProperty(k + "Name", regionName(c, a, k + "Id"));
        }
        o.addProperty("address", str(a, "address"));
        o.addProperty("area", areaText(c, a));
        o.addProperty("isDefault", num(a, "isDefault"));
        return o;
    }

    private static JsonObject addressList(HeatServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : addressesOf(c, c.p("userId"))) {
            out.add(addressBean(c, a));
        }
        return listOf(out);
    }

    private static HeatServer.Reply myAddressList(HeatServer.Call c) {
        return user(c) == null ? new HeatServer.Reply(false, "请先登录", listOf(new ArrayList<>()), null) : c.ok(addressList(c));
    }

    /** A receiver's name and phone as the app checks them; the error message, or null when fine. */
    private static String checkReceiver(String name, String phone, String address) {
        if (name.isEmpty() || name.length() > 20) {
            return "请填写收货人姓名";
        }
        if (!phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
            return "请填写正确的联系电话";
        }
        if (address.isEmpty() || address.length() > 100) {
            return "请填写详细地址";
        }
        return null;
    }

    private static JsonObject newAddress(HeatServer.Call c, String userId) {
        JsonObject a = new JsonObject();
        a.addProperty("addressId", c.store.nextId("addresses", "addressId"));
        a.addProperty("userId", userId);
        a.addProperty("isDefault", addressesOf(c, userId).isEmpty() ? 1 : 0);
        c.store.table("addresses").add(a);
        return a;
    }

    /** Adds an address, or updates the user's address addressId; province, city and area are region ids. */
    private static HeatServer.Reply saveOrUpdateUserAddress(HeatServer.Call c) {
        if (user(c) == null) {
            return c.fail("请先登录");
        }
        String error = checkReceiver(c.p("receiverName"), c.p("receiverTelephone"), c.p("address"));
        if (error != null) {
            return c.fail(error);
        }
        JsonObject province = c.store.find("spmRegions", "regionId", c.p("province"));
        JsonObject city = c.store.find("spmRegions", "regionId", c.p("city"));
        JsonObject area = c.store.find("spmRegions", "regionId", c.p("area"));
        if (province == null || !"0".equals(str(province, "parentId")) || city == null || !str(city, "parentId").equals(c.p("province"))
                || area == null || !str(area, "parentId").equals(c.p("city"))) {
            return c.fail("请选择所在地区");
        }
        JsonObject a;
        if (absent(c.p("addressId"))) {
            a = newAddress(c, c.p("userId"));
        } else {
            a = c.store.find("addresses", "addressId", c.p("addressId"));
            if (a == null || !str(a, "userId").equals(c.p("userId"))) {
                return c.fail("收货地址不存在");
            }
        }
        a.addProperty("receiverName", c.p("receiverName"));
        a.addProperty("receiverTelephone", c.p("receiverTelephone"));
        a.addProperty("provinceId", Integer.parseInt(c.p("province")));
        a.addProperty("cityId", Integer.parseInt(c.p("city")));
        a.addProperty("areaId", Integer.parseInt(c.p("area")));
        a.addProperty("area", "");
        a.addProperty("address", c.p("address"));
        return c.ok(null, absent(c.p("addressId")) ? "收货地址已添加" : "收货地址已修改");
    }

    /** Removes an address; when it was the default, the oldest remaining one becomes the default. */
    private static boolean removeAddress(HeatServer.Call c, String addressId, String userId) {
        JsonObject a = c.store.find("addresses", "addressId", addressId);
        if (a == null || !str(a, "userId").equals(userId)) {
            return false;
        }
        c.store.remove("addresses", a);
        List<JsonObject> rest = addressesOf(c, userId);
        if (num(a, "isDefault") == 1 && !rest.isEmpty()) {
            rest.get(0).addProperty("isDefault", 1);
        }
        return true;
    }

    private static HeatServer.Reply deleteAddress(HeatServer.Call c) {
        return removeAddress(c, c.p("addressId"), c.p("userId")) ? c.ok(null, "删除成功") : c.fail("收货地址不存在");
    }

    private static HeatServer.Reply setDefaultAddress(HeatServer.Call c) {
        JsonObject a = c.store.find("addresses", "addressId", c.p("addressId"));
        if (a == null || !str(a, "userId").equals(c.p("userId"))) {
            return new HeatServer.Reply(false, "收货地址不存在", addressList(c), null);
        }
        addressesOf(c, c.p("userId")).forEach(r -> r.addProperty("isDefault", r == a ? 1 : 0));
        return c.ok(addressList(c), "已设为默认地址");
    }

    /** Provinces (parent "0"), or the cities / areas under regionId: {list:[{regionId, regionName}]}. */
    private static HeatServer.Reply regions(HeatServer.Call c, String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : c.store.where("spmRegions", x -> str(x, "parentId").equals(parentId))) {
            JsonObject o = new JsonObject();
            o.addProperty("regionId", num(r, "regionId"));
            o.addProperty("regionName", str(r, "regionName"));
            out.add(o);
        }
        return c.ok(listOf(out));
    }

    /** The user's addresses, default first, paged: {list:[{id, receiver_name, receiver_phone, receiver_area, receiver_addr}]}. */
    private static HeatServer.Reply getUserReceiverAddress(HeatServer.Call c) {
        if (AccountHandlers.user(c) == null) {
            return c.fail("用户不存在");
        }
        List<JsonObject> rows = addressesOf(c, c.p("user_id"));
        rows.sort(Comparator.comparing((JsonObject a) -> num(a, "isDefault")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(a, "addressId"));
            o.addProperty("receiver_name", str(a, "receiverName"));
            o.addProperty("receiver_phone", str(a, "receiverTelephone"));
            o.addProperty("receiver_area", areaText(c, a));
            o.addProperty("receiver_addr", str(a, "address"));
            out.add(o);
        }
        return c.ok(Store.page(out, c.intP("pageIndex", 1), c.intP("pageSize", 10)));
    }

    /** Region text as picked in the pay screens: kept as region ids when it names a known area, else as text. */
    private static void setAreaText(HeatServer.Call c, JsonObject a, String text) {
        a.addProperty("provinceId", 0);
        a.addProperty("cityId", 0);
        a.addProperty("areaId", 0);
        a.addProperty("area", text);
        for (JsonObject area : c.store.where("spmRegions", r -> true)) {
            JsonObject city = c.store.find("spmRegions", "regionId", str(area, "parentId"));
            JsonObject province = c.store.find("spmRegions", "regionId", str(city, "parentId"));
            if (province != null && "0".equals(str(province, "parentId"))
                    && text.equals(str(province, "regionName") + str(city, "regionName") + str(area, "regionName"))) {
                a.addProperty("provinceId", num(province, "regionId"));
                a.addProperty("cityId", num(city, "regionId"));
                a.addProperty("areaId", num(area, "regionId"));
                a.addProperty("area", "");
            }
        }
    }

    private static HeatServer.Reply addUserReceiverAddress(HeatServer.Call c) {
        if (AccountHandlers.user(c) == null) {
            return c.fail("用户不存在");
        }
        String error = checkReceiver(c.p("receiver_name"), c.p("receiver_phone"), c.p("receiver_addr"));
        if (error != null || c.p("receiver_area").isEmpty()) {
            return c.fail(error != null ? error : "请选择所在地区");
        }
        JsonObject a = newAddress(c, c.p("user_id"));
        a.addProperty("receiverName", c.p("receiver_name"));
        a.addProperty("receiverTelephone", c.p("receiver_phone"));
        setAreaText(c, a, c.p("receiver_area"));
        a.addProperty("address", c.p("receiver_addr"));
        return c.ok(null, "收货地址已添加");
    }

    /** Edits address id (the app sends no user id here); the street part comes as receiver_address. */
    private static HeatServer.Reply updateReceiverAddress(HeatServer.Call c) {
        JsonObject a = c.store.find("addresses", "addressId", c.p("id"));
        if (a == null) {
            return c.fail("收货地址不存在");
        }
        String error = checkReceiver(c.p("receiver_name"), c.p("receiver_phone"), c.p("receiver_address"));
        if (error != null || c.p("receiver_area").isEmpty()) {
            return c.fail(error != null ? error : "请选择所在地区");
        }
        a.addProperty("receiverName", c.p("receiver_name"));
        a.addProperty("receiverTelephone", c.p("receiver_phone"));
        setAreaText(c, a, c.p("receiver_area"));
        a.addProperty("address", c.p("receiver_address"));
        return c.ok(null, "收货地址已修改");
    }

    /** The address id comes as orderId. */
    private static HeatServer.Reply deleteReceiverAddress(HeatServer.Call c) {
        return removeAddress(c, c.p("orderId"), c.p("user_id")) ? c.ok(null, "删除成功") : c.fail("收货地址不存在");
    }
}
