// Part of the replacement for the app's backend, which is not in the project (see HeatServer).
package com.bm.heattreasure.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server's in-memory state: JSON tables loaded from seed.json (class path, next to this class),
 * files served under /files/ and /download/, and the check codes "sent" by the SMS gateway.
 */
public final class Store {

    private final JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not on the class path next to " + Store.class.getName());
            }
            Store s = new Store(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            s.seedFiles();
            return s;
        }
    }

    /** Seeded pictures get a small generated PNG each; the published APK is a small zip built here. */
    private void seedFiles() throws IOException {
        int i = 0;
        for (String table : new String[]{"pictures", "news", "spmCarousel", "shops", "goodsTypes", "goods", "goodsImages"}) {
            for (JsonElement e : table(table)) {
                for (String key : new String[]{"imagePath", "news_imgPath", "img", "icon", "indexImg"}) {
                    String path = str(e.getAsJsonObject(), key);
                    if (path.startsWith("/files/")) {
                        putFile(path.substring(7), png(Color.getHSBColor((i++ * 0.17f) % 1f, 0.5f, 0.9f)));
                    }
                }
            }
        }
        JsonObject version = data.getAsJsonObject("appVersion");
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + str(version, "versionName") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        putFile(str(version, "file"), apk.toByteArray());
    }

    static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- tables

    JsonArray table(String name) {
        JsonArray t = data.getAsJsonArray(name);
        if (t == null) {
            t = new JsonArray();
            data.add(name, t);
        }
        return t;
    }

    JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The first row whose key, read as text, equals value; null if none. */
    JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, r -> str(r, key).equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric value of key in the table. */
    int nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not take part
            }
        }
        return max + 1;
    }

    boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of a row without the given keys (e.g. the password). */
    static JsonObject without(JsonObject row, String... keys) {
        JsonObject copy = row.deepCopy();
        for (String k : keys) {
            copy.remove(k);
        }
        return copy;
    }

    /** {list, pageNumber, totalPage} for the 1-based page of rows, as the app's paged lists read it. */
    static JsonObject page(List<? extends JsonElement> rows, int pageNumber, int pageSize) {
        pageNumber = Math.max(1, pageNumber);
        pageSize = pageSize <= 0 ? 10 : pageSize;
        JsonArray list = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < rows.size() && i < pageNumber * pageSize; i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pageNumber", pageNumber);
        page.addProperty("totalPage", (rows.size() + pageSize - 1) / pageSize);
        return page;
    }

    // ---- files and check codes

    void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** Bytes of a stored file, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    void codeSent(String phone, String code) {
        lastCodes.put(phone, code);
    }

    /** The last check code the SMS gateway would have delivered to this phone, or null. */
    public String lastCheckCode(String phone) {
        return lastCodes.get(phone);
    }

    /** A user row as stored (password included), found by phone; for tests. */
    public JsonObject userByPhone(String phone) {
        return find("users", "login_name", phone);
    }

    /** Rows of a table whose key, read as text, equals value, as stored; for tests. */
    public synchronized List<JsonObject> rows(String table, String key, String value) {
        return where(table, r -> str(r, key).equals(value));
    }

    /** A new unread message to a user, as the back office sends one; returns its messageId. For tests. */
    public synchronized int addMessage(String userId, String title, String content) {
        JsonObject m = new JsonObject();
        int id = nextId("messages", "messageId");
        m.addProperty("messageId", id);
        m.addProperty("userId", userId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.addProperty("isRead", "0");
        table("messages").add(m);
        return id;
    }
}
