/*
 * Stand-in for the outside services that the app's "more services" call, written for this project: the apiplus
 * lottery feeds (/apiplus/<code>-<rows>.json) and the kuaidi100 express search (/kuaidi100/autonumber/autoComNum
 * ?text=<number>, /kuaidi100/query?type=<company>&postid=<number>). They answer in those services' own JSON (no
 * envelope), from outside.json next to this class.
 */
package com.bm.heattreasure.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static com.bm.heattreasure.server.Store.str;

final class OutsideHandlers {

    private static JsonObject data;

    private OutsideHandlers() {
    }

    /** The answer to an outside-service path with its query parameters; null for an unknown path or feed. */
    static String answer(String path, Map<String, String> query) throws IOException {
        if (path.startsWith("/apiplus/") && path.endsWith(".json")) {
            return lottery(path.substring("/apiplus/".length(), path.length() - ".json".length()));
        }
        if (path.equals("/kuaidi100/autonumber/autoComNum")) {
            return autoComNum(query.getOrDefault("text", "").trim());
        }
        if (path.equals("/kuaidi100/query")) {
            return query(query.getOrDefault("type", ""), query.getOrDefault("postid", "").trim());
        }
        return null;
    }

    /**
     * The data is read once and then kept for the life of the process, so every call sees the same
     * draws and the same parcel traces, unlike the live services, whose draws and traces change
     * over time.
     */
    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            try (InputStream in = OutsideHandlers.class.getResourceAsStream("outside.json")) {
                if (in == null) {
                    throw new IOException("outside.json not on the class path next to " + OutsideHandlers.class.getName());
                }
                data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        return data;
    }

    /** "ssq-30": the latest 30 (at most) draws of that lottery, newest first: {rows, code, data:[{expect, opencode, opentime}]}. */
    private static String lottery(String feed) throws IOException {
        int dash = feed.lastIndexOf('-');
        JsonArray draws = dash < 0 ? null : data().getAsJsonObject("lottery").getAsJsonArray(feed.substring(0, dash));
        int rows;
        try {
            rows = Integer.parseInt(feed.substring(dash + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (draws == null || rows < 1) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < draws.size() && i < rows; i++) {
            list.add(draws.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("rows", list.size());
        o.addProperty("code", feed.substring(0, dash));
        o.add("data", list);
        return HeatServer.GSON.toJson(o);
    }

    /** The companies whose numbers start like this one: {num, auto:[{comCode, noPre}]}. */
    private static String autoComNum(String number) throws IOException {
        JsonArray auto = new JsonArray();
        for (JsonElement e : data().getAsJsonObject("express").getAsJsonArray("companies")) {
            String prefix = str(e.getAsJsonObject(), "noPre");
            if (!number.isEmpty() && number.toUpperCase().startsWith(prefix)) {
                auto.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("num", number);
        o.add("auto", auto);
        return HeatServer.GSON.toJson(o);
    }

    /** The trace of a parcel of that company, newest first: status "200", or "201" when there is no such parcel. */
    private static String query(String company, String number) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("nu", number);
        o.addProperty("com", company);
        for (JsonElement e : data().getAsJsonObject("express").getAsJsonArray("parcels")) {
            JsonObject parcel = e.getAsJsonObject();
            if (str(parcel, "num").equals(number) && str(parcel, "comCode").equals(company)) {
                o.addProperty("status", "200");
                o.addProperty("message", "ok");
                o.add("data", parcel.get("data"));
                return HeatServer.GSON.toJson(o);
            }
        }
        o.addProperty("status", "201");
        o.addProperty("message", "快递公司参数异常：单号不存在或者已经过期");
        o.add("data", new JsonArray());
        return HeatServer.GSON.toJson(o);
    }
}
