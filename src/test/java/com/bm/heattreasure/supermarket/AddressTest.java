/*
 * Robolectric tests of user "2"'s delivery addresses, driving the supermarket screens and checking
 * results through the spm/myAddressList API. An address is added by filling the form and walking
 * the province, city and area list screens, which return to the form with the region chosen. The
 * tests then edit it, make it the default and delete it. Each step is compared to the server's
 * list by size and by receiver name. The form checks must refuse bad input before any request,
 * which is shown by the list size staying the same.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.view.city.SortModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: listed, added through the province/city/area lists, edited, made default, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        // The helpers query userId=2, which relies on this login.
        Shop.logIn("2");
    }

    private static JSONArray addresses() throws Exception {
        // Reads the whole list fresh from the server on every call, so the counts reflect each
        // request as it lands.
        return Shop.call("spm/myAddressList", "userId=2").getJSONObject("data").getJSONArray("list");
    }

    private static JSONObject address(String receiver) throws Exception {
        // Re-fetches the list each time it is read, and returns the first address whose receiver
        // matches, or null when none does.
        for (int i = 0; i < addresses().length(); i++) {
            if (receiver.equals(addresses().getJSONObject(i).getString("receiverName"))) {
                return addresses().getJSONObject(i);
            }
        }
        return null;
    }

    /** Picks the region by name in a province, city or area list; the screen it opens. */
    private static <T extends Activity> T pick(Activity list, String name, Class<T> next) throws Exception {
        ListView regions = list.findViewById(R.id.country_lvcountry);
        // The region list loads asynchronously, so it is awaited until it has rows before the name
        // is searched.
        AppTest.waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 0);
        for (int i = 0; i < regions.getAdapter().getCount(); i++) {
            if (name.equals(((SortModel) regions.getAdapter().getItem(i)).getName())) {
                // Every item with a matching name is clicked; the screen that opens is then taken
                // by Shop.next.
                shadowOf(regions).performItemClick(i);
            }
        }
        return Shop.next(list, next);
    }

    private static void fill(Activity form, String name, String phone, String detail) {
        ((EditText) form.findViewById(R.id.consignee_name)).setText(name);
        ((EditText) form.findViewById(R.id.consignee_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.consignee_location_detail)).setText(detail);
    }

    private static UserLocationActivity list() throws Exception {
        HeatSuperMarketActivity home = Shop.home();
        // Reaches the address list from the supermarket home screen, as a user would.
        home.findViewById(R.id.goods_frost_dz).performClick();
        return Shop.next(home, UserLocationActivity.class);
    }

    @Test
    public void addEditDefaultAndDeleteOnTheServer() throws Exception {
        // Server count before the test, so the add and delete steps can be checked as one up and
        // back down.
        int before = addresses().length();
        UserLocationActivity list = list();
        list.findViewById(R.id.tv_right).performClick();
        GoodsAddAddressActivity add = Shop.next(list, GoodsAddAddressActivity.class);
        fill(add, "王五", "13912345678", "文苑路1号");
        add.findViewById(R.id.consignee_locat).performClick();
        AddressProvinceListActivity provinces = Shop.next(add, AddressProvinceListActivity.class);
        AddressCityListActivity cities = pick(provinces, "陕西省", AddressCityListActivity.class);
        AddressAreaListActivity areas = pick(cities, "西安市", AddressAreaListActivity.class);
        // Choosing the area returns to a new add form, whose region text joins province, city and
        // area, and which still holds the typed name.
        add = pick(areas, "长安区", GoodsAddAddressActivity.class);
        assertEquals("陕西省西安市长安区", ((TextView) add.findViewById(R.id.consignee_location)).getText().toString());
        assertEquals("王五", ((EditText) add.findViewById(R.id.consignee_name)).getText().toString());
        add.findViewById(R.id.consignee_submit).performClick();
        GoodsAddAddressActivity added = add;
        // A successful submit starts the address list again; waiting for that start means the
        // server has stored the address.
        AppTest.waitFor(() -> shadowOf(added).peekNextStartedActivity() != null);
        assertEquals(before + 1, addresses().length());
        // The server's full address is the region text followed by the detail typed on the form.
        assertEquals("陕西省西安市长安区文苑路1号", address("王五").getString("fullAddress"));

        // edit it: a new receiver, another area
        list = Shop.next(add, UserLocationActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Waits until the list shows the new row before looking it up by receiver name.
        Shop.rows(rows, before + 1);
        Shop.row(rows, "王五").findViewById(R.id.item_btn_edit).performClick();
        GoodsUpdateAddressActivity edit = Shop.next(list, GoodsUpdateAddressActivity.class);
        assertEquals("陕西省西安市长安区", ((TextView) edit.findViewById(R.id.consignee_location)).getText().toString());
        fill(edit, "赵六", "13912345679", "文苑路2号");
        edit.findViewById(R.id.consignee_submit).performClick();
        GoodsUpdateAddressActivity edited = edit;
        AppTest.waitFor(() -> shadowOf(edited).peekNextStartedActivity() != null);
        // Editing changes the address in place, so the count stays at one more than before.
        assertEquals(before + 1, addresses().length());
        assertEquals("陕西省西安市长安区文苑路2号", address("赵六").getString("fullAddress"));
        assertEquals("13912345679", address("赵六").getString("receiverTelephone"));

        // make it the default, then delete it
        list = Shop.next(edit, UserLocationActivity.class);
        RecyclerView again = list.findViewById(R.id.recyclerview);
        Shop.rows(again, before + 1);
        Shop.row(again, "赵六").findViewById(R.id.set_default).performClick();
        // Setting the default is a server request, so the flag is polled until it becomes 1.
        AppTest.waitFor(() -> address("赵六").getInt("isDefault") == 1);
        Shop.row(again, "赵六").findViewById(R.id.item_btn_del).performClick();
        // Confirms the delete on the app's own dialog, via its positive view.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_pos).performClick();
        // The list returning to its original size shows that the delete has been applied.
        AppTest.waitFor(() -> Shop.layout(again).getAdapter().getItemCount() == before);
        assertEquals(null, address("赵六"));
    }

    @Test
    public void formChecksRefuseBeforeAnyRequest() throws Exception {
        int before = addresses().length();
        // Extras preset a province, city and area with names, so the form has a region without
        // walking the lists.
        GoodsAddAddressActivity add = Shop.start(GoodsAddAddressActivity.class, new Intent()
                .putExtra("provinceID", "610000").putExtra("cityID", "610100").putExtra("areaID", "610113")
                .putExtra("provinceName", "陕西省").putExtra("cityName", "西安市").putExtra("areaName", "雁塔区"));
        // Each case leaves one field empty or bad, and gives the toast expected: empty name, a
        // ten-digit phone, and an empty detail.
        String[][] cases = {
                {"", "13912345678", "文苑路1号", Shop.text(R.string.receiver_user_name_is_null)},
                {"王五", "1391234567", "文苑路1号", Shop.text(R.string.receiver_user_phone_illegal)},
                {"王五", "13912345678", "", Shop.text(R.string.receiver_user_address_is_null)},
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            add.findViewById(R.id.consignee_submit).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // no area chosen: refused too
        GoodsAddAddressActivity noArea = Shop.start(GoodsAddAddressActivity.class, new Intent());
        fill(noArea, "王五", "13912345678", "文苑路1号");
        noArea.findViewById(R.id.consignee_submit).performClick();
        assertEquals(Shop.text(R.string.receiver_user_area_hint_is_null),
                ShadowToast.getTextOfLatestToast());
        // Gives any request that was wrongly sent time to land before the server's count is
        // compared.
        Thread.sleep(300);
        assertEquals(before, addresses().length());
    }
}
