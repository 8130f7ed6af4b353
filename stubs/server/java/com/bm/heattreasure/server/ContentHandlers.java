// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static com.bm.heattreasure.server.Store.str;

/** Home content (carousel pictures, news, app version) and the message center. */
final class ContentHandlers {

    private ContentHandlers() {
    }

    static void register() {
        HeatServer.on("pay", "getPictureList", ContentHandlers::getPictureList);
        HeatServer.on("pay", "getHeatNews", ContentHandlers::getHeatNews);
        HeatServer.on("pay", "getAPPVersion", ContentHandlers::getAPPVersion);
        HeatServer.on("pay", "myMessageList", ContentHandlers::myMessageList);
        HeatServer.on("repair", "deleteMessage", ContentHandlers::deleteMessage);
        HeatServer.on("pay", "getWeather", ContentHandlers::getWeather);
        HeatServer.on("pay", "getQuestionTel", ContentHandlers::getQuestionTel);
    }

    /** The service hotline that the ui version's "有疑问" screen dials: {telephone}. */
    private static HeatServer.Reply getQuestionTel(HeatServer.Call c) {
        return c.ok(c.store.object("questionTel").deepCopy());
    }

    /** Today's weather of a city (name with or without "市"): {weather, temperature, wind}. */
    private static HeatServer.Reply getWeather(HeatServer.Call c) {
        JsonObject w = c.store.find("weather", "city", c.p("city").replaceAll("市$", ""));
        return w == null ? c.fail("暂无该城市的天气信息") : c.ok(Store.without(w, "city"));
    }

    /** Pictures of a carousel (type 1 home, 2 service, 3 entertainment); imagepath is the old ui version's key. */
    private static HeatServer.Reply getPictureList(HeatServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject p : c.store.where("pictures", r -> str(r, "type").equals(c.p("type")))) {
            JsonObject item = new JsonObject();
            String url = c.url(str(p, "imagePath"));
            item.addProperty("imagePath", url);
            item.addProperty("imagepath", url);
            item.addProperty("url", str(p, "url"));
            list.add(item);
        }
        return c.ok(list);
    }

    /** News, newest first, one page: {list, pageNumber, totalPage}. */
    private static HeatServer.Reply getHeatNews(HeatServer.Call c) {
        List<JsonObject> rows = c.store.where("news", r -> true);
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "news_createdate")).reversed());
        for (int i = 0; i < rows.size(); i++) {
            JsonObject n = rows.get(i).deepCopy();
            n.addProperty("news_imgPath", c.url(str(n, "news_imgPath")));
            n.addProperty("news_url", c.url(str(n, "news_url").isEmpty() ? "/news/" + str(n, "news_id") : str(n, "news_url")));
            rows.set(i, n);
        }
        return c.ok(Store.page(rows, c.intP("pageIndex", 1), c.intP("pageSize", 10)));
    }

    /** The article page a news item's news_url opens; null for an unknown id. */
    static String newsPage(Store store, String id) {
        JsonObject n;
        synchronized (store) {
            n = store.find("news", "news_id", id);
        }
        if (n == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(n, "news_title")) + "</title></head><body><h2>"
                + esc(str(n, "news_title")) + "</h2><p>" + esc(str(n, "news_owner")) + " " + esc(str(n, "news_createdate"))
                + "</p><p>" + esc(str(n, "news_content")) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The published Android version; url points at the APK served under /download/. */
    private static HeatServer.Reply getAPPVersion(HeatServer.Call c) {
        if (!"android".equalsIgnoreCase(c.p("type")) && !c.p("type").isEmpty()) {
            return c.fail("不支持的客户端类型");
        }
        JsonObject v = c.store.object("appVersion");
        byte[] apk = c.store.file(str(v, "file"));
        JsonObject data = new JsonObject();
        data.addProperty("versionCode", str(v, "versionCode"));
        data.addProperty("versionName", str(v, "versionName"));
        data.addProperty("url", c.url("/download/" + str(v, "file")));
        data.addProperty("size", String.valueOf(apk == null ? 0 : apk.length));
        data.addProperty("updateContent", str(v, "updateContent"));
        return c.ok(data);
    }

    /** A user's messages, newest first; listing a page marks its messages read. */
    private static HeatServer.Reply myMessageList(HeatServer.Call c) {
        String userId = c.p("engineerId");
        List<JsonObject> rows = c.store.where("messages", m -> str(m, "userId").equals(userId));
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "createDate")).reversed());
        JsonObject page = Store.page(rows, c.intP("pageNumber", 1), c.intP("pageSize", 10));
        JsonArray list = new JsonArray();
        for (int i = 0; i < page.getAsJsonArray("list").size(); i++) {
            JsonObject m = page.getAsJsonArray("list").get(i).getAsJsonObject();
            list.add(Store.without(m, "userId"));
            m.addProperty("isRead", "1");
        }
        page.add("list", list);
        return c.ok(page);
    }

    private static HeatServer.Reply deleteMessage(HeatServer.Call c) {
        JsonObject m = c.store.find("messages", "messageId", c.p("messageId"));
        if (m == null) {
            return c.fail("消息不存在");
        }
        c.store.remove("messages", m);
        return c.ok(null, "删除成功");
    }
}
