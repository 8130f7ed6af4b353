/*
 * Helpers the repair tests share, working on two sides. On the app side they log user 1 in through
 * the splash screen, finish list screens started for a result, fill both report steps, and read
 * the tabs and rows of record screens. On the server side they send plain HTTP requests to the
 * test server, whose base address comes from the heattreasure.server system property, to create
 * and read orders as other parties would. Waits go through AppTest.waitFor, and started screens
 * are taken off the shadows' started lists by hand. login must run first, because it also starts
 * the server.
 */
package com.bm.heattreasure.heatrepair;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.SplashActivity;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.utils.PreferenceUtils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.shizhefei.mvc.IDataAdapter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Shared steps of the repair tests: logging in, the address pickers, the server's other side. */
public final class RepairFlow {

    private RepairFlow() {
    }

    /** Seed user 1 logged in, as the app restores a stored login on start. */
    public static void login() throws Exception {
        // Starts the server before anything reads the server property.
        AppTest.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Sets isFirstIn to false before the splash is built; commit writes it synchronously, so
        // the splash reads the new value.
        context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        // Stores user 1 as the saved login that the splash restores.
        PreferenceUtils.setPrefString(context, PreferenceUtils.USER_ID, "1");
        // Drops any user info an earlier test left in the application singleton, so the login
        // comes only from the stored id.
        HeatTreasureApplication.getInstance().setUserInfoBean(null);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has started its next screen, which marks the start as finished.
        AppTest.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity removes one intent per call and returns null once the list is
        // empty, so this empty loop drains the list.
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the started screens are kept application-wide: forget those of the start
        }
    }

    /** A call to the server as the engineer, the company or the payment provider makes it: service/method, key, value... */
    public static JSONObject call(String path, String... keyValues) throws Exception {
        // Builds a GET query. For example, call("repair/myRepairOrderDetail", "userId", "1",
        // "orderId", "7") gives <server>/repair/myRepairOrderDetail?userId=1&orderId=7&, with a
        // trailing & left on.
        StringBuilder url = new StringBuilder(System.getProperty("heattreasure.server")).append('/').append(path).append('?');
        // Keys and values alternate; an odd count makes the last key's value lookup throw. Values
        // are URL-encoded as UTF-8, but keys are not.
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        }
        // The request is sent when read opens the input stream, and an HTTP error status makes
        // getInputStream throw, so the calling test fails there.
        return read((HttpURLConnection) new URL(url.toString()).openConnection());
    }

    /**
     * Reads the whole body into memory and parses it as one JSON object decoded as UTF-8;
     * try-with-resources closes the stream.
     */
    private static JSONObject read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read never returns 0, so the loop ends only at -1, the end
            // of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** A new waiting order of user 1 in the seed village 1001, sent as the report screen sends it; its id. */
    public static int newOrder(String service, String engineerType) throws Exception {
        // Form fields with keys and values alternating; room 302 sets these orders apart from the
        // room 301 that fillAddress picks.
        String[] fields = {"userId", "1", "linkName", "张三", "linkTelephone", "13800000001", "city", "610100", "area", "610113",
                "villageId", "1001", "mansion", "1", "unit", "1", "floor", "3", "room", "302", "typeId", "1",
                "description", "暖气片不热，阀门也打不开了", "engineerType", engineerType};
        // Builds the multipart body by hand: each part is --boundary, its header, a blank line and
        // the value, all with CRLF line ends.
        String boundary = "----repairtest";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        // One image part named imgs0, with a JPEG file name and content type.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"imgs0\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        // Encodes a 20 by 20 JPEG in memory, straight into the body.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", body);
        // The CRLF ends the image bytes, and --boundary-- closes the body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("heattreasure.server") + "/" + service
                + "/saveRepairOrder").openConnection();
        // setDoOutput(true) makes HttpURLConnection send a body, and it then uses POST in place of
        // its default GET.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.getOutputStream().write(body.toByteArray());
        // The save counts only with a JSON code of 200; a missing code reads as 0 and fails too.
        if (read(connection).optInt("code") != 200) {
            throw new AssertionError("order not saved");
        }
        // Takes the first entry of a one-row page as the order just saved, which relies on the
        // list putting the newest first.
        JSONObject list = call(service + "/myRepairOrderList", "userId", "1", "type", "1", "pageNumber", "1", "pageSize", "1");
        return list.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("orderId");
    }

    /** The user's order of the service (repair / estate) as its detail endpoint answers it; null when gone. */
    public static JSONObject order(String service, int orderId) throws Exception {
        // Any code other than 200 counts as the order being gone and yields null, so callers can
        // assert that an order was removed.
        JSONObject reply = call(service + "/myRepairOrderDetail", "userId", "1", "orderId", String.valueOf(orderId));
        return reply.optInt("code") == 200 ? reply.getJSONObject("data").getJSONObject("order") : null;
    }

    /** Opens the list screen the parent started for a result, taps the row showing text and hands the choice back. */
    public static void pick(Activity parent, final String text) throws Exception {
        // Takes the picker that the parent's last click started for a result.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        // The same start also sits on the plain started list; taking it off keeps later next or
        // started calls from seeing the picker.
        shadowOf(parent).getNextStartedActivity();
        // The picker class comes from the intent's component, so any list screen works; building
        // it with that intent passes the parent's extras on.
        Activity picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        // Finds the first ListView in the picker's view tree, searched depth first.
        final ListView list = findList(picker.getWindow().getDecorView());
        final int[] row = {-1};
        // Rows may arrive from the server later, so the wait repeats the search; the one-element
        // array carries the found row out of the lambda.
        AppTest.waitFor(() -> (row[0] = find(list, text)) >= 0);
        list.performItemClick(null, row[0], row[0]);
        // Feeds the picker's result code and intent back to the parent, matched by the original
        // intent.
        shadowOf(parent).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Fills the first report step: seed village 曲江花园, building 1, unit 1, floor 3, room 301, and the contact. */
    public static void fillAddress(Activity step) throws Exception {
        // Picks run top down, from city to room, each through its own picker screen; the contact
        // fields are plain text and are set directly.
        click(step, R.id.repair_city);
        pick(step, "西安市");
        click(step, R.id.repair_region);
        pick(step, "雁塔区");
        click(step, R.id.repair_house_estate);
        pick(step, "曲江花园");
        click(step, R.id.rl_loudong);
        pick(step, "1号楼");
        click(step, R.id.repair_unit_no);
        pick(step, "1");
        click(step, R.id.repair_floor_no);
        pick(step, "3");
        click(step, R.id.repair_room_no);
        pick(step, "301");
        ((TextView) step.findViewById(R.id.contacts_name)).setText("张三");
        ((TextView) step.findViewById(R.id.contacts_phone)).setText("13800000001");
    }

    /** Step two of a report: the repair type (null: kept), count more photos from the picker, the description; commit. */
    public static void report(Activity two, String type, int photos, String description) throws Exception {
        // A null type keeps whatever repair type the screen already shows.
        if (type != null) {
            click(two, R.id.repair_type);
            pick(two, type);
        }
        if (photos > 0) {
            // Grants storage and camera before the add tile is tapped.
            shadowOf(two.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            BGASortableNinePhotoLayout layout = two.findViewById(R.id.snpl_moment_add_photos);
            // Runs pending main looper work so the photo layout has its children before the last
            // one is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The last child of the photo layout is tapped as the add tile.
            layout.getChildAt(layout.getChildCount() - 1).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(two).getNextStartedActivityForResult();
            // The same double bookkeeping as in pick: this removes the plain copy of the
            // for-result start.
            shadowOf(two).getNextStartedActivity();
            ArrayList<String> chosen = new ArrayList<>();
            // Writes the requested number of fresh 40 by 30 JPEG temp files, and their paths
            // become the selection.
            for (int i = 0; i < photos; i++) {
                File jpeg = File.createTempFile("photo", ".jpg");
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
                chosen.add(jpeg.getPath());
            }
            // Returns RESULT_OK with the file paths under EXTRA_SELECTED_IMAGES, as the photo
            // picker hands back its choice.
            shadowOf(two).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", chosen));
        }
        ((TextView) two.findViewById(R.id.et_diagnosis)).setText(description);
        click(two, R.id.repair_complete);
    }

    /** The screen the activity starts next (waiting for it), by class name. */
    public static String started(Activity from) throws Exception {
        // peek waits without removing the intent; get then removes it, so a second call waits for
        // a further screen.
        AppTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Selects the tab of a record screen and returns the list of its page once it shows orderId (-1: once loaded). */
    public static RecyclerView tab(FragmentActivity record, int tab, int orderId) throws Exception {
        ((TabLayout) record.findViewById(R.id.heat_repair_tabs)).getTabAt(tab).select();
        // Pages are matched to tabs by the type argument each page fragment carries, which must
        // equal the tab index.
        final RecyclerView[] list = {null};
        AppTest.waitFor(() -> {
            for (Fragment f : record.getSupportFragmentManager().getFragments()) {
                // Only the page whose view is shown counts, because fragments of other tabs may be
                // held as well.
                if (f.getArguments().getInt("type") == tab && f.getView() != null && f.getView().isShown()) {
                    list[0] = f.getView().findViewById(R.id.recyclerview);
                }
            }
            // The list is ready once it has an adapter; for an orderId of 0 or more, the order
            // must also be in its data, while -1 waits only for the adapter.
            return list[0] != null && list[0].getAdapter() != null && (orderId < 0 || position(list[0], orderId) >= 0);
        });
        return list[0];
    }

    /** The position of the order in a list page, -1 if not listed. */
    public static int position(RecyclerView list, int orderId) throws Exception {
        // Reads the adapter's backing list through IDataAdapter; the element class differs per
        // service, so getOrderId is called by reflection.
        List<?> orders = ((IDataAdapter<List<?>>) list.getAdapter()).getData();
        for (int i = 0; i < orders.size(); i++) {
            // invoke returns a boxed Integer when getOrderId returns int, and equals then compares
            // it with the autoboxed orderId by value.
            if (orders.get(i).getClass().getMethod("getOrderId").invoke(orders.get(i)).equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the button of the order's row (laid out at the top of its list). */
    public static void clickRow(RecyclerView list, int orderId, int button) throws Exception {
        // Callers must pass an order that is listed; position returns -1 otherwise.
        int position = position(list, orderId);
        list.scrollToPosition(position);
        // Idling the looper lays out the scrolled list, so a view holder exists at that position.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
    }

    /** The started screen, built with its intent (as Android starts it). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Fails with the started intent in the message when nothing, or a different screen, was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
        }
        // Built with the started intent, so the new screen receives its extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Searches the view tree depth first and returns the first ListView met, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int find(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        // Builds each row's view fresh from the adapter, so rows off screen are found too; a null
        // adapter gives -1, and the wait in pick tries again.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String shown = ((TextView) view).getText().toString();
            // A visible TextView matches when its text equals the target. An all-digit target also
            // matches a text whose digits alone equal it, so "3" matches a row showing "3层" but
            // not "13层"; && binds before ||.
            if (shown.equals(text) || shown.replaceAll("[^0-9]", "").equals(text) && text.matches("[0-9]+")) {
                return true;
            }
        }
        // Children are searched as well, so a row laid out as a group matches when any visible
        // TextView inside it does.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
