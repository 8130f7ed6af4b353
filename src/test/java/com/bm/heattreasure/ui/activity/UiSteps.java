/*
 * Static helpers the ui tests share. They register and log in a user, post form calls straight to
 * the server, and answer a picker started for a result. They also read a screen's text fields and
 * its next started activity. Everything runs on the test thread against the Robolectric shadows of
 * the given activity.
 */
package com.bm.heattreasure.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.widget.city.SortModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test support for the ui version's screens: users with an address, the server's ui calls, picker results. */
final class UiSteps {

    private UiSteps() {
    }

    /** A new user logged in, with this address (city, district, village, building, room, area) when vid is given. */
    static String user(String cid, String aid, String vid, String mansion, String room, String area) throws Exception {
        String userId = TestUsers.register(TestUsers.freshPhone(), "123456");
        // With vid null the account gets no address, and the other address arguments are ignored.
        if (vid != null) {
            call("updateUserInfo", "user_id", userId, "cid", cid, "aid", aid, "vid", vid, "mansion_no", mansion,
                    "room_no", room, "area", area, "name", "测试户主", "isNo", "0");
        }
        TestUsers.logIn(userId);
        return userId;
    }

    /** A ui call to the server (POST), its reply envelope. */
    static JsonObject call(String name, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues alternates name and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a null value throws NullPointerException in URLEncoder. Values are URL-encoded as
        // UTF-8 and names are sent as given: ("a", "1", "b", "x y") gives a=1&b=x+y.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(Configs.SERVER + "/rlb/interfacte/InterfacteAction/" + name).openConnection();
        // Writing a body with doOutput set turns HttpURLConnection's default GET into a POST.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so only a successful reply is
        // parsed, and its body must be a JSON object.
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Clicks a picker button and answers the picker it starts with this row. */
    static void pick(Activity screen, int button, String id, String name) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        SortModel row = new SortModel();
        row.setId(id);
        row.setName(name);
        row.setRemark("");
        // The chosen row travels under the extra key sortModel. Idling the main looper lets the
        // screen handle the result before the caller reads it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("sortModel", row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Null when nothing was started, the class name for an explicit intent, otherwise the
        // action and the data separated by a space.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }
}
