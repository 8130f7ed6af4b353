/*
 * Drives the address list, add and edit screens against the test server for user 1, following each
 * change back to a reloaded list. next() takes the intent a screen started, checks its target
 * class and builds that screen from it, so extras such as the edited address pass along. loaded()
 * waits for the list's first load and returns the adapter's rows, and tapRow() lays out the list
 * so a row's buttons can be clicked. The second test checks that each form entry is refused before
 * saving and that an address unknown to the server is refused by it.
 */
package com.bm.heattreasure.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.TestUsers;
import com.bm.heattreasure.bean.ReceiverAddressBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The receiver-address book of the pay service, started as Android starts UserAddressActivity:
 * list, add, edit and delete for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAddressTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
        TestUsers.logIn("1");
    }

    /**
     * Fails with a clear class mismatch before the next screen is built, instead of later with a
     * wrong cast.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fill(Activity a, String name, String phone, String address) {
        ((EditText) a.findViewById(R.id.receiver_user_name)).setText(name);
        ((EditText) a.findViewById(R.id.receiver_user_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.receiver_user_address)).setText(address);
    }

    /** The loaded addresses of a list screen. */
    private static List<ReceiverAddressBean> loaded(UserAddressActivity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waits until the adapter has at least one row; an account with no addresses would never
        // pass this wait.
        AppTest.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return ((com.bm.heattreasure.adapter.ReceiverAddressAdapter) rows.getAdapter()).getData();
    }

    /**
     * Linear search by receiver name: the first match wins, and -1 means absent.
     */
    private static int indexOf(List<ReceiverAddressBean> rows, String name) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getReceiver_name().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a button of row pos, as laid out on screen. */
    private static void tapRow(UserAddressActivity list, int pos, int button) {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Measuring and laying out at a fixed 1080 by 5000 binds view holders for rows within that
        // height; a row beyond it has no holder and the click throws.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        rows.findViewHolderForAdapterPosition(pos).itemView.findViewById(button).performClick();
    }

    @Test
    public void addressBookAddsEditsAndDeletes() throws Exception {
        UserAddressActivity list = Robolectric.buildActivity(UserAddressActivity.class).setup().get();
        // Row count before the add, compared with the lists shown later.
        int before = loaded(list).size();

        list.findViewById(R.id.tv_right).performClick();
        // Opening the add screen finishes the list.
        assertTrue(list.isFinishing());
        AddUserAddressActivity add = next(list, AddUserAddressActivity.class);
        fill(add, "李四", "13900000002", "南门外1号");
        add.findViewById(R.id.receiver_user_location).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker areas = picker.findViewById(R.id.change_address_area);
        // The area names load asynchronously, so confirming earlier would give an empty location.
        AppTest.waitFor(() -> areas.getDisplayedValues() != null && areas.getDisplayedValues()[0].length() > 0);
        picker.findViewById(R.id.change_address_sure).performClick();
        // Confirming the default selection fills the location text.
        assertEquals("陕西省西安市雁塔区", ((TextView) add.findViewById(R.id.receiver_user_location)).getText().toString());
        add.findViewById(R.id.add_address_info).performClick();
        // The add screen finishes after the save and starts a new list.
        AppTest.waitFor(() -> add.isFinishing());

        list = next(add, UserAddressActivity.class);
        List<ReceiverAddressBean> rows = loaded(list);
        // Exactly one more row, carrying the area picked above.
        assertEquals(before + 1, rows.size());
        int added = indexOf(rows, "李四");
        assertEquals("陕西省西安市雁塔区", rows.get(added).getReceiver_area());

        tapRow(list, added, R.id.item_btn_edit);
        UpdateUserAddressActivity edit = next(list, UpdateUserAddressActivity.class);
        // The edit screen is prefilled from the row it was opened for.
        assertEquals("南门外1号", ((EditText) edit.findViewById(R.id.receiver_user_address)).getText().toString());
        ((EditText) edit.findViewById(R.id.receiver_user_name)).setText("李四海");
        edit.findViewById(R.id.update_address_info).performClick();
        AppTest.waitFor(() -> edit.isFinishing());

        UserAddressActivity edited = next(edit, UserAddressActivity.class);
        rows = loaded(edited);
        // The old name is gone, so the edit changed the row rather than adding one.
        assertEquals(-1, indexOf(rows, "李四"));
        int changed = indexOf(rows, "李四海");
        tapRow(edited, changed, R.id.item_btn_del);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The delete dialog is a custom layout, so its confirm button is found by id.
        ask.findViewById(R.id.alert_dialog_pos).performClick();
        final List<ReceiverAddressBean> shown = rows;
        // Waits for the rows of the edited list to drop back to the starting count; a new list
        // then confirms the server no longer returns the address.
        AppTest.waitFor(() -> shown.size() == before);
        assertEquals(-1, indexOf(loaded(Robolectric.buildActivity(UserAddressActivity.class).setup().get()), "李四海"));
    }

    @Test
    public void wrongEntriesAreRefusedBeforeSavingAndAGoneAddressByTheServer() throws Exception {
        AddUserAddressActivity add = Robolectric.buildActivity(AddUserAddressActivity.class).setup().get();
        // Each case breaks one entry in the order the screen checks them: empty name,
        // one-character name, ten-digit phone, empty address, and, with all text valid, no area
        // chosen.
        String[][] cases = {
                {"", "13900000002", "南门外1号", add.getString(R.string.receiver_user_name_is_null)},
                {"李", "13900000002", "南门外1号", add.getString(R.string.receiver_user_name_illegal)},
                {"李四", "1390000000", "南门外1号", add.getString(R.string.receiver_user_phone_illegal)},
                {"李四", "13900000002", "", add.getString(R.string.receiver_user_address_is_null)},
                {"李四", "13900000002", "南门外1号", add.getString(R.string.receiver_user_area_hint_is_null)},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            add.findViewById(R.id.add_address_info).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No screen was started, so every case was refused before saving.
        assertNull(shadowOf(add).getNextStartedActivity());

        // An address whose id 99999 the server does not hold.
        ReceiverAddressBean gone = new Gson().fromJson("{\"id\":99999,\"receiver_name\":\"王五\",\"receiver_phone\":\"13900000003\","
                + "\"receiver_area\":\"陕西省西安市长安区\",\"receiver_addr\":\"韦曲街1号\"}", ReceiverAddressBean.class);
        UpdateUserAddressActivity edit = Robolectric.buildActivity(UpdateUserAddressActivity.class,
                new Intent().putExtra("receiverAddress", gone)).setup().get();
        edit.findViewById(R.id.update_address_info).performClick();
        // The server refuses with an address-not-found toast and the edit screen stays open.
        AppTest.waitFor(() -> "收货地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
