/*
 * Gives the supermarket tests shared steps: logging in, raw GET calls to the test server, and
 * reading or setting up a cart there. It also starts screens and follows the intent the previous
 * screen recorded. Finally it forces layout on a tall canvas and finds views by their text. logIn
 * must run first, because it starts the server whose base URL call reads from the
 * heattreasure.server system property. Screens are built with Robolectric's buildActivity and
 * setup, and next consumes the started-activity intent that each screen records.
 */
package com.bm.heattreasure.supermarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.fragment.DaliyGoodsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Shop test support: a user logged in as the app does after login, direct calls to the server
 * (to set up a cart or to play the payment provider), and walking from screen to screen.
 */
final class Shop {

    private Shop() {
    }

    /** Starts the server and logs the user in: the profile from getUserInfoById, the id kept. */
    static void logIn(String userId) throws Exception {
        AppTest.startServer();
        TestUsers.logIn(userId);
    }

    /** GET server path ("spm/name") with the query; the reply envelope. */
    static JSONObject call(String path, String query) throws Exception {
        // Query values are joined in without URL encoding, so callers pass only plain ids, numbers
        // and short words.
        URL url = new URL(System.getProperty("heattreasure.server") + "/" + path + "?" + query);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        try (InputStream in = con.getInputStream()) {
            // The body is decoded as UTF-8 and parsed as the reply envelope. With
            // HttpURLConnection, a non-2xx status makes getInputStream throw instead.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The user's cart lines as the server keeps them. */
    static List<JSONObject> lines(String userId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Flattens data.list[].goodsList[] across all shops into one list, in the server's order.
        JSONArray shops = call("spm/shopStorageList", "userId=" + userId).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < shops.length(); i++) {
            JSONArray goods = shops.getJSONObject(i).getJSONArray("goodsList");
            for (int j = 0; j < goods.length(); j++) {
                out.add(goods.getJSONObject(j));
            }
        }
        return out;
    }

    /** The user's cart line of the goods, or null. */
    static JSONObject line(String userId, int goodsId) throws Exception {
        // Returns the first line with the goods id, or null when that goods is not in the cart.
        for (JSONObject line : lines(userId)) {
            if (line.getInt("goodsId") == goodsId) {
                return line;
            }
        }
        return null;
    }

    /** Empties the user's cart and puts the goods in it, one each (checked). */
    static void cart(String userId, int... goodsIds) throws Exception {
        // Deletes every existing line by storageId before joining anything. Each given goods id is
        // then joined with a count of 1.
        for (JSONObject line : lines(userId)) {
            call("spm/deleteShopStorage", "userId=" + userId + "&storageId=" + line.getInt("storageId"));
        }
        for (int id : goodsIds) {
            call("spm/joinShopStorage", "userId=" + userId + "&goodsId=" + id + "&goodsCount=1");
        }
    }

    /** The shop's home, as the app's home screen opens it. */
    static HeatSuperMarketActivity home() {
        return start(HeatSuperMarketActivity.class, new Intent(RuntimeEnvironment.getApplication(), HeatSuperMarketActivity.class));
    }

    /** The home's today's-picks list. */
    static RecyclerView picks(HeatSuperMarketActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DaliyGoodsFragment) {
                // The DaliyGoodsFragment's root view is itself the RecyclerView. Null is returned
                // when no such fragment is attached yet.
                return (RecyclerView) f.getView();
            }
        }
        return null;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views are
        // ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the activity started last (asserting it is the given one). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Waits until the list shows at least n rows, laid out. */
    static void rows(RecyclerView list, int n) throws Exception {
        // Layout runs first, because children only exist after layout. An adapter count alone can
        // be reached before any row is made.
        AppTest.waitFor(() -> layout(list).getAdapter() != null && list.getAdapter().getItemCount() >= n
                && list.getChildCount() >= n);
    }

    /** Lays the view out on a tall screen, so that its lists make all their rows. */
    static <V extends View> V layout(V view) {
        // Both measure specs are EXACTLY, at 1080 by 5000, so the view is forced to that size
        // whatever it asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view;
    }

    /** The row of the list that shows text. */
    static View row(ViewGroup list, String text) {
        // Only direct children count as rows. A missing row raises an AssertionError naming the
        // text rather than returning null.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first view under root whose text is text, or null. */
    static View withText(View root, String text) {
        // Searches depth-first, parent before children, and needs the whole text to match exactly.
        // TextView subclasses such as buttons also match.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
