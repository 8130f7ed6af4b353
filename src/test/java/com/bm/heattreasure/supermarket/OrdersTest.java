/*
 * Exercises the shop's order screens against the running test server and cross-checks every UI
 * step with what the server stored. The helpers create orders through spm/saveOrder, pay them with
 * the two-step addPayRecord then payNotify sequence, and read state back through
 * spm/myOrderDetail. The first test walks from the shop home to the order tabs, then to all
 * orders, then to an order's detail, and cancels, deletes and confirms receipt along the way. The
 * second test opens the detail screen for an unpaid, a paid and a finished order and checks which
 * action groups each one shows. It then checks that trying to pay an already paid order is
 * refused. Every helper and screen assumes user "1", logged in by setUp.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.GoodsOrder;
import com.bm.heattreasure.adapter.UserOrdersAdapter;
import com.bm.heattreasure.bean.OrderShops;
import com.bm.heattreasure.fragment.UserOrdersFragment;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My shop orders: the tabs by state, all orders, the detail; cancel, delete, confirm receipt on the server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server and logs in user "1". Every query below hard-codes userId=1, so the
        // two must stay in step.
        Shop.logIn("1");
    }

    /** A new unpaid order of one of the goods, made by the server as checkout does; its id. */
    private static String order(int goodsId) throws Exception {
        // Address 1, storage 0 and a count of 1 are fixed. Each call makes a fresh unpaid order,
        // so tests never change an order another step relies on. Only data.orderId is returned.
        return Shop.call("spm/saveOrder", "userId=1&addressId=1&storageId=0&goodsCount=1&goodsId=" + goodsId)
                .getJSONObject("data").getString("orderId");
    }

    /** Pays the order as the provider would (its notify call). */
    private static void pay(String orderId, String amount) throws Exception {
        // The pay record comes first because payNotify needs the serialCode this reply carries.
        // The amount goes through as text, for example "459.0" for goods 6.
        JSONObject record = Shop.call("spm/addPayRecord", "payWay=3&orderId=" + orderId + "&payAmount=" + amount);
        // The notify call is the step that moves the order to paid. A record alone leaves it
        // unpaid.
        Shop.call("spm/payNotify", "serialCode=" + record.getJSONObject("data").getString("serialCode"));
    }

    private static JSONObject detail(String orderId) throws Exception {
        // Returns the whole envelope. Callers read data.order.orderStatus or the top-level code
        // from it.
        return Shop.call("spm/myOrderDetail", "userId=1&orderId=" + orderId);
    }

    /**
     * A one-element array carries the result out of the lambda, since a lambda can only capture
     * locals that are effectively final.
     */
    private static RecyclerView tab(GoodsOrderActivity orders, int index) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        AppTest.waitFor(() -> {
            // Lays the pager out on every poll so that it creates the fragment views for the
            // selected tab.
            Shop.layout(orders.findViewById(R.id.heat_pager));
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                // Several UserOrdersFragment instances can exist at once, so the "index" argument
                // picks the tab. A fragment whose view is still null is skipped until the next
                // poll.
                if (f instanceof UserOrdersFragment && f.getArguments().getInt("index") == index && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerview);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** The row of the order in the list, or null. */
    private static View row(RecyclerView list, String orderId) {
        // The list is laid out before its view holders are looked up. Matching uses the adapter's
        // orderId, not the row text.
        List<OrderShops> shown = ((UserOrdersAdapter) Shop.layout(list).getAdapter()).getOrderShops();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getOrderId().equals(orderId)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Returns null when the adapter data has no such order, which lets callers wait for a row
        // to vanish.
        return null;
    }

    @Test
    public void tabsByStateAndActionsChangeTheOrdersOnTheServer() throws Exception {
        // Goods 4 stays unpaid, while goods 6 is paid at 459.0, so each state tab should hold
        // exactly one of the two orders.
        String unpaid = order(4);
        String paid = order(6);
        pay(paid, "459.0");
        HeatSuperMarketActivity home = Shop.home();
        home.findViewById(R.id.goods_frost_dd).performClick();
        GoodsOrderActivity orders = Shop.next(home, GoodsOrderActivity.class);

        TabLayout tabs = orders.findViewById(R.id.heat_super_tabs);
        // Tab 1 must list the paid order and not the unpaid one. Tab 0, checked next, must do the
        // opposite.
        tabs.getTabAt(1).select();
        RecyclerView toShip = tab(orders, 1);
        AppTest.waitFor(() -> row(toShip, paid) != null);
        assertNull(row(toShip, unpaid));
        tabs.getTabAt(0).select();
        RecyclerView toPay = tab(orders, 0);
        AppTest.waitFor(() -> row(toPay, unpaid) != null);
        assertNull(row(toPay, paid));

        // cancel the unpaid order (after asking)
        row(toPay, unpaid).findViewById(R.id.cancel_order).performClick();
        // Cancelling asks first. Without the positive button no cancel request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> row(toPay, unpaid) == null);
        // The test expects the server to record orderStatus 6 after the cancel.
        assertEquals(6, detail(unpaid).getJSONObject("data").getJSONObject("order").getInt("orderStatus"));

        // all orders: the cancelled one can be deleted
        orders.findViewById(R.id.all_order).performClick();
        AllUserOrderActivity all = Shop.next(orders, AllUserOrderActivity.class);
        RecyclerView list = all.findViewById(R.id.recyclerview);
        AppTest.waitFor(() -> row(list, unpaid) != null);
        View cancelled = row(list, unpaid);
        // A cancelled row shows the order_option_complete group, which holds the delete button.
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.order_option_complete).getVisibility());
        cancelled.findViewById(R.id.delete_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTest.waitFor(() -> row(list, unpaid) == null);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        // After the delete, the detail call is expected to reply with code 0.
        assertEquals(0, detail(unpaid).getInt("code"));

        // the detail of an order on its way: confirm receipt
        row(list, "1").findViewById(R.id.view_order_detail).performClick();
        OrderDetailActivity received = Shop.next(all, OrderDetailActivity.class);
        TextView state = received.findViewById(R.id.order_status);
        AppTest.waitFor(() -> "待收货确认".equals(state.getText().toString()));
        received.findViewById(R.id.confirm_order).performClick();
        // Confirming finishes the detail screen. The server then records orderStatus 5.
        AppTest.waitFor(() -> received.isFinishing());
        assertEquals(5, detail("1").getJSONObject("data").getJSONObject("order").getInt("orderStatus"));
    }

    @Test
    public void detailOffersWhatTheOrderStateAllows() throws Exception {
        JSONObject made = Shop.call("spm/saveOrder", "userId=1&addressId=1&storageId=0&goodsCount=1&goodsId=3");
        // The saveOrder data is parsed into GoodsOrder so the same order can later go into the pay
        // screen's "Order" extra.
        GoodsOrder paid = new Gson().fromJson(made.getString("data"), GoodsOrder.class);
        pay(paid.getOrderId(), "49.9");
        // the pay, confirm-receipt and delete groups shown for an unpaid, a paid and a done order
        String[][] cases = {{order(3), "+--"}, {paid.getOrderId(), "---"}, {"2", "--+"}};
        for (String[] c : cases) {
            OrderDetailActivity detail = Shop.start(OrderDetailActivity.class, new Intent().putExtra("orderID", c[0]));
            TextView code = detail.findViewById(R.id.order_code);
            // A filled order code means the detail has loaded, so the visibilities are read only
            // after that.
            AppTest.waitFor(() -> code.getText().length() > 0);
            String shown = "";
            for (int id : new int[]{R.id.order_nopay, R.id.order_received, R.id.order_compelte}) {
                shown += detail.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
            }
            assertEquals(c[1], shown);
        }

        // paying an order that is paid already: the server's refusal is shown, no payment starts
        UserPayCenterActivity pay = Shop.start(UserPayCenterActivity.class,
                new Intent().putExtra("Order", paid).putExtra("pay_type", "supermarket_pay"));
        // ck_ali picks a pay way before pay is clicked.
        pay.findViewById(R.id.ck_ali).performClick();
        pay.findViewById(R.id.pay).performClick();
        AppTest.waitFor(() -> "订单不存在或不是待付款状态".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast, no payment screen may have been started.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
