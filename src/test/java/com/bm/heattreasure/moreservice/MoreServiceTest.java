/*
 * Opens each screen reachable from more services the way a user would: it clicks the button,
 * captures the started intent, and builds the next activity from it. It then checks what the
 * screen shows once the test server has answered. The lottery screens turn draw codes into rows of
 * coloured balls, which balls() reads back as compact text. The weather screen gets its city from
 * a picker through an activity result, and the express search shows either traces or refusals. The
 * web, insurance and loan screens confirm through dialogs and finish, and the last test checks how
 * PermissionReq passes permission answers to its callback.
 */
package com.bm.heattreasure.moreservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.CostumWebActivity;
import com.bm.heattreasure.R;
import com.bm.heattreasure.SelectCityActivity;
import com.bm.heattreasure.utils.permission.PermissionReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * More services, started as Android starts MoreServiceActivity: lottery draws and express traces
 * from the outside services (answered on this machine), the weather, the web links and the
 * insurance and loan pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreServiceTest {

    /**
     * Built fresh before each test; every test that goes through the menu starts from it.
     */
    private MoreServiceActivity more;

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        // The server is started first so that screens opened from this one find it answering.
        more = Robolectric.buildActivity(MoreServiceActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // start. The assertion fails early if the click opened some other screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new screen the extras its opener put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The balls of a row as "R"/"B" (red/blue background) and their numbers, e.g. "R01 R02 B03". */
    private static String balls(ViewGroup row) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView ball = (TextView) row.getChildAt(i);
            // The shadow remembers which drawable resource the background was inflated from, and
            // that is how red and blue balls are told apart.
            int res = shadowOf(ball.getBackground()).getCreatedFromResId();
            // Any other background writes "?", so an unexpected ball makes the whole row differ
            // from the expected text. For example, a fc3d row of 3, 7 and 1 on red backgrounds
            // gives "R3 R7 R1".
            s.append(i == 0 ? "" : " ").append(res == R.drawable.circle_blue ? "B" : res == R.drawable.circle_red ? "R" : "?")
                    .append(ball.getText());
        }
        return s.toString();
    }

    @Test
    public void lotteryDrawsFromMoreServices() throws Exception {
        LotterySearchActivity search = open(more, R.id.lottery, LotterySearchActivity.class);
        LinearLayout ssq = search.findViewById(R.id.ssq_lettory_result);
        // The row stays empty until the draw arrives, so its first child marks the answer as
        // shown.
        AppTest.waitFor(() -> ssq.getChildCount() > 0);
        assertEquals("2024151期", text(search, R.id.ssq_expect));
        assertEquals("2024-12-31 21:15:00", text(search, R.id.ssq_opentime));

        SSQLotteryActivity draws = open(search, R.id.rl_ssq, SSQLotteryActivity.class);
        // Opening the ssq list finishes the search screen.
        assertTrue(search.isFinishing());
        ListView list = draws.findViewById(R.id.ssq_listview);
        AppTest.waitFor(() -> list.getAdapter() != null);
        // Three draws are listed; getView builds the row at position 2, the last one, without it
        // needing to be on screen.
        assertEquals(3, list.getAdapter().getCount());
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("2024149期", ((TextView) oldest.findViewById(R.id.expect_item)).getText().toString());
    }

    @Test
    public void lotteryCodesSplitIntoRedAndBlueBalls() throws Exception {
        LotterySearchActivity search = Robolectric.buildActivity(LotterySearchActivity.class).setup().get();
        int[] rows = {R.id.ssq_lettory_result, R.id.dlt_lettory_result, R.id.qlc_lettory_result,
                R.id.fc3d_lettory_result, R.id.qxc_lettory_result};
        // The rows need not fill at the same moment, so the wait holds until none of the five is
        // empty.
        AppTest.waitFor(() -> {
            for (int row : rows) {
                if (((ViewGroup) search.findViewById(row)).getChildCount() == 0) {
                    return false;
                }
            }
            return true;
        });
        // The expected strings show how each code splits: ssq into six red and one blue, dlt into
        // five red and two blue, qlc into seven red and one blue. The fc3d and qxc numbers are
        // single unpadded digits, all red.
        assertEquals("R02 R08 R15 R21 R27 R33 B06", balls(search.findViewById(R.id.ssq_lettory_result)));
        assertEquals("R04 R11 R18 R25 R33 B02 B09", balls(search.findViewById(R.id.dlt_lettory_result)));
        assertEquals("R03 R06 R11 R17 R20 R24 R29 B15", balls(search.findViewById(R.id.qlc_lettory_result)));
        assertEquals("R3 R7 R1", balls(search.findViewById(R.id.fc3d_lettory_result)));
        assertEquals("R1 R9 R4 R6 R0 R3 R8", balls(search.findViewById(R.id.qxc_lettory_result)));

        // the seven-star screen lists its own draws, each number a red ball
        QXCLotteryActivity qxc = Robolectric.buildActivity(QXCLotteryActivity.class).setup().get();
        ListView list = qxc.findViewById(R.id.qxc_listview);
        AppTest.waitFor(() -> list.getAdapter() != null);
        // getView(0) builds the first row; its detail box holds one ball per digit.
        View latest = list.getAdapter().getView(0, null, list);
        assertEquals("24151期", ((TextView) latest.findViewById(R.id.expect_item)).getText().toString());
        assertEquals("R1 R9 R4 R6 R0 R3 R8", balls(latest.findViewById(R.id.lottery_item_detail)));
    }

    @Test
    public void weatherOfTheChosenCity() throws Exception {
        WeatherActivity weather = open(more, R.id.weather, WeatherActivity.class);
        // Tapping the city starts the picker for a result, which the shadow records instead of
        // launching.
        weather.findViewById(R.id.weather_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(weather).getNextStartedActivityForResult();
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
        // Choosing the first city makes the picker set its result code and data intent.
        shadowOf((ListView) cities.findViewById(R.id.select_city_list)).performItemClick(0);
        // receiveResult hands these to the weather screen as onActivityResult would, matched to
        // the original request intent.
        shadowOf(weather).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        // The city is checked before any wait, so it is shown as soon as the result arrives; the
        // weather itself is fetched afterwards.
        assertEquals("北京", text(weather, R.id.weather_city));
        AppTest.waitFor(() -> text(weather, R.id.weather_desc).length() > 0);
        assertEquals("天气：多云", text(weather, R.id.weather_desc));
        assertEquals("温度：-6~4℃", text(weather, R.id.weather_temperature));
        assertEquals("风力：北风3级", text(weather, R.id.weather_wind));
    }

    @Test
    public void expressTraceFromMoreServices() throws Exception {
        ExSearchActivity express = open(more, R.id.express, ExSearchActivity.class);
        ((EditText) express.findViewById(R.id.et_post_id)).setText("YT8800000000001");
        express.findViewById(R.id.ex_search_go).performClick();
        ListView traces = express.findViewById(R.id.ex_trace_list);
        // The wait holds until the adapter has all three traces.
        AppTest.waitFor(() -> traces.getAdapter().getCount() == 3);
        assertEquals("快递公司：yuantong", text(express, R.id.ex_company));
        // Item 0 is a single string with the time and the place on separate lines.
        assertEquals("2024-12-30 15:20:11\n【西安市】快件已签收，签收人：本人", traces.getAdapter().getItem(0));
    }

    @Test
    public void expressSearchRefusals() throws Exception {
        ExSearchActivity express = Robolectric.buildActivity(ExSearchActivity.class).setup().get();
        EditText number = express.findViewById(R.id.et_post_id);
        // With no number, the refusal comes at once, with no wait.
        express.findViewById(R.id.ex_search_go).performClick();
        assertEquals(express.getString(R.string.ex_search_hint), ShadowToast.getTextOfLatestToast());

        number.setText("AB1234567");
        express.findViewById(R.id.ex_search_go).performClick();
        // Toast counts add up through the test, so a count of two means this search produced its
        // own toast; this refusal comes only after a wait.
        AppTest.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(express.getString(R.string.ex_search_no_company), ShadowToast.getTextOfLatestToast());

        number.setText("YT0000000000000");
        express.findViewById(R.id.ex_search_go).performClick();
        AppTest.waitFor(() -> ShadowToast.shownToastCount() == 3);
        // The server's own message is passed through unchanged; the company field and the trace
        // list are then left empty.
        assertEquals("快递公司参数异常：单号不存在或者已经过期", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(express, R.id.ex_company));
        assertEquals(0, ((ListView) express.findViewById(R.id.ex_trace_list)).getAdapter().getCount());
    }

    @Test
    public void linksInsuranceAndLoansFromMoreServices() throws Exception {
        CostumWebActivity web = open(more, R.id.traffic_violation, CostumWebActivity.class);
        assertEquals("交通违章", text(web, R.id.tv_title));
        // The shadow records the last URL the WebView was asked to load, alongside the title the
        // screen was opened with.
        assertEquals("http://m.cheshouye.com/", shadowOf((WebView) web.findViewById(R.id.costum_web_view)).getLastLoadedUrl());

        PropertyInsuranceAct insurance = open(more, R.id.property_insurance, PropertyInsuranceAct.class);
        insurance.findViewById(R.id.purchase_immediately).performClick();
        // Purchasing confirms through a dialog, and the screen finishes after its positive button
        // is pressed.
        confirm("购买成功!");
        assertTrue(insurance.isFinishing());

        LoansServiceActivity loans = open(more, R.id.loan_service, LoansServiceActivity.class);
        LoansServiceNetActivity net = open(loans, R.id.loans, LoansServiceNetActivity.class);
        // Moving on to the loan network screen finishes the loans screen.
        assertTrue(loans.isFinishing());
        LoansSubmitActivity submit = open(net, R.id.ok_not, LoansSubmitActivity.class);
        submit.findViewById(R.id.tijiao).performClick();
        confirm("购买成功!");
        assertTrue(submit.isFinishing());
    }

    private static void confirm(String message) {
        // Reads the newest AlertDialog, checks its message and presses its positive button. Idling
        // the main looper makes anything the click posted run before the caller asserts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionAnswersReachTheRequestersCallback() throws Exception {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        PermissionReq.Result result = new PermissionReq.Result() {
            @Override
            public void onGranted() {
                heard.append("granted;");
            }

            @Override
            public void onDenied() {
                heard.append("denied;");
            }
        };
        String[] call = {Manifest.permission.CALL_PHONE};
        // CALL_PHONE is not granted yet, so the request goes to the system and the shadow records
        // its code.
        PermissionReq.request(screen, call, result);
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        // The refusal reaches onDenied. The second answer, with the same code, is not passed on,
        // so the callback hears one answer per request.
        screen.onRequestPermissionsResult(code, call, new int[]{PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(code, call, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("denied;", heard.toString());

        // Once the permission is granted, a new request calls onGranted directly, and the last
        // recorded request still carries the old code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PermissionReq.request(screen, call, result);
        assertEquals("denied;granted;", heard.toString());
        assertEquals(code, shadowOf(screen).getLastRequestedPermission().requestCode);
    }
}
