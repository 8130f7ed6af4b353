/*
 * Provides the steps the heat-pay tests share. call makes direct server calls and reads the reply
 * envelope. logIn logs a user in through TestUsers once the server is up. next and started consume
 * a screen start and open it. pick and village handle the list pickers that screens start for a
 * result. find, clickRow, text and type work on views. pick builds the picker screen named by the
 * start request, then finds its first ListView and waits for rows. It clicks the row whose text
 * matches and passes the picker's result back to the screen that started it.
 */
package com.bm.heattreasure.heatpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.bean.UserInfoBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Steps the heat-pay tests share: the logged-in user, the server's answers, the pickers. */
public final class PaySteps {

    private PaySteps() {
    }

    /** A server call as the app makes it (name/value pairs), returning the envelope. */
    public static JsonObject call(String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        // Needs an even number of params; an odd count fails when the loop reads params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("heattreasure.server") + path + q).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs the seed user in as the app does after login: the profile in the application, the id in the preferences. */
    public static UserInfoBean logIn(String userId) throws Exception {
        // Starts the server first, because TestUsers.logIn fetches the profile from it.
        AppTest.startServer();
        return TestUsers.logIn(userId);
    }

    /** The screen the activity started, checked and brought up with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The intent of the next screen the activity started, checked to be of that screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        // Consumes the next start; if nothing was started, reading its component throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks the row showing text in the list screen the activity started for a result, and hands the result back. */
    public static void pick(Activity from, String text) throws Exception {
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        // Consuming this start too keeps a later next or started from getting the picker instead
        // of the screen that follows.
        shadowOf(from).getNextStartedActivity(); // the same start, in the list of all starts
        // Builds the picker class named in the request with that same intent, so it gets the
        // extras the screen passed.
        Activity picker = Robolectric.buildActivity(Class.forName(req.intent.getComponent().getClassName())
                .asSubclass(Activity.class), req.intent).setup().get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // The picker's rows may load asynchronously, so clicking waits until the adapter has at
        // least one row.
        AppTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        clickRow(list, text);
        // Passes the picker's result to the starting screen, which then handles the choice as an
        // activity result.
        shadowOf(from).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Chooses city, region and residential quarters through the three pickers of a pay screen. */
    public static void village(Activity screen, int[] pickers, String city, String region, String village) throws Exception {
        String[] names = {city, region, village};
        for (int i = 0; i < 3; i++) {
            screen.findViewById(pickers[i]).performClick();
            pick(screen, names[i]);
        }
    }

    public static void clickRow(ListView list, int i) {
        // Builds a fresh row view for position i and passes it with the item id, as a real tap on
        // the list would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    public static void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Clicks only the first row containing a TextView whose whole text equals the given
            // text; if no row has it, the test fails.
            if (find(adapter.getView(i, null, list), text) != null) {
                clickRow(list, i);
                return;
            }
        }
        fail("no row " + text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Searches depth-first, starting with the view itself, and returns the first view of the type
     * or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView find(View v, String text) {
        // Matches exact text only, so the same name inside a longer text does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
