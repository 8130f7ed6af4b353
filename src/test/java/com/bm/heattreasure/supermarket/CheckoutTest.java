/*
 * Robolectric tests of checking out supermarket goods and paying with Alipay, with order states
 * read back from spm/myOrderDetail. Goods 3 and 5 go from the cart to the confirm screen.
 * Submitting makes the server create the orders and empty the cart, and passes a GoodsOrder to the
 * pay center. A successful payment is followed by the provider's notify call, which moves each
 * order from state 1 to state 2. Each screen is built from the intent the previous one started,
 * using Shop.start.
 */
package com.bm.heattreasure.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.GoodsOrder;
import com.bm.heattreasure.bean.PayOrder;
import com.bm.heattreasure.heatpay.UserPayCenterActivity;
import com.bm.heattreasure.personcenter.PaymentSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lazzy.payjar.alipay.I_AliPay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Check out and pay: orders made by the server from the chosen goods, paid, then the orders. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void setUp() throws Exception {
        // Log in as user 1 for both tests; the second test logs in again as user 2.
        Shop.logIn("1");
    }

    /** The order's state as the server keeps it. */
    private static int state(String orderId) throws Exception {
        // Reads orderStatus from the detail of one order of user 1.
        return Shop.call("spm/myOrderDetail", "userId=1&orderId=" + orderId)
                .getJSONObject("data").getJSONObject("order").getInt("orderStatus");
    }

    private static GoodsConfirmActivity confirm(Intent intent) throws Exception {
        GoodsConfirmActivity confirm = Shop.start(GoodsConfirmActivity.class, intent);
        TextView total = confirm.findViewById(R.id.total_price);
        // The total fills in after the server answers; both empty and "0.00" mean it has not
        // loaded yet.
        AppTest.waitFor(() -> !"".equals(total.getText().toString()) && !"0.00".equals(total.getText().toString()));
        return confirm;
    }

    @Test
    public void cartGoodsBecomeOrdersThatArePaid() throws Exception {
        // Goods 3 and 5 in user 1's cart: 49.9 + 89.0 = 138.9 on the cart screen, shown as
        // "138.90" on the confirm screen.
        Shop.cart("1", 3, 5);
        HeatSuperMarketActivity home = Shop.home();
        home.findViewById(R.id.shopcart_inner).performClick();
        ShopcartActivity cart = Shop.next(home, ShopcartActivity.class);
        TextView cartTotal = cart.findViewById(R.id.tv_total_price);
        AppTest.waitFor(() -> "138.9".equals(cartTotal.getText().toString()));
        cart.findViewById(R.id.tv_go_to_pay).performClick();
        Intent toConfirm = shadowOf(cart).getNextStartedActivity();
        GoodsConfirmActivity confirm = confirm(toConfirm);
        assertEquals("138.90", ((TextView) confirm.findViewById(R.id.total_price)).getText().toString());
        // The confirm screen fills the receiver from user 1's stored address.
        assertEquals("张三", ((TextView) confirm.findViewById(R.id.user_receiver_name)).getText().toString());

        confirm.findViewById(R.id.submit_order).performClick();
        AppTest.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        GoodsOrder order = (GoodsOrder) toPay.getSerializableExtra("Order");
        // The order ids come back comma-separated, and two orders are made from the two goods.
        String[] orderIds = order.getOrderId().split(",");
        assertEquals(2, orderIds.length);
        assertEquals(138.9, order.getPayAmount(), 0.001);
        assertEquals(1, state(orderIds[0]));
        // Submitting removes the bought lines from the cart on the server.
        assertEquals(0, Shop.lines("1").size());

        // pay with Alipay; the provider answers paid and notifies the server
        UserPayCenterActivity pay = Shop.start(UserPayCenterActivity.class, toPay);
        pay.findViewById(R.id.ck_ali).performClick();
        // Sets the result of the next Alipay attempt before the pay tap, so the pay center starts
        // the success screen.
        I_AliPay.setNextResultForTest(0);
        pay.findViewById(R.id.pay).performClick();
        AppTest.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent paid = shadowOf(pay).getNextStartedActivity();
        PayOrder payOrder = (PayOrder) paid.getSerializableExtra("payOrderInfo");
        // The test sends the provider's notify with the payment's serial code, and both orders
        // then report state 2.
        assertEquals(200, Shop.call("spm/payNotify", "serialCode=" + payOrder.getSerialCode()).getInt("code"));
        assertEquals(2, state(orderIds[0]));
        assertEquals(2, state(orderIds[1]));

        PaymentSuccessActivity success = Shop.start(PaymentSuccessActivity.class, paid);
        assertEquals(Shop.text(R.string.ali_pay), ((TextView) success.findViewById(R.id.pay_type)).getText().toString());
        success.findViewById(R.id.view_bills).performClick();
        // The success screen's bills button opens the goods orders list.
        assertEquals(GoodsOrderActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyNowWithoutAnAddressIsRefused() throws Exception {
        Shop.logIn("2");
        // Deletes every address of user 2 first, so the confirm screen has no receiver.
        org.json.JSONArray mine = Shop.call("spm/myAddressList", "userId=2").getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < mine.length(); i++) {
            Shop.call("spm/deleteAddress", "userId=2&addressId=" + mine.getJSONObject(i).getInt("addressId"));
        }
        // Buy-now intent with no cart: one of goods 3, which is 49.90.
        GoodsConfirmActivity confirm = confirm(new Intent().putExtra("typeID", "1").putExtra("goodsID", "3"));
        assertEquals("49.90", ((TextView) confirm.findViewById(R.id.total_price)).getText().toString());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.no_receiver_address).getVisibility());
        confirm.findViewById(R.id.submit_order).performClick();
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        // The empty-address toast is shown and no screen is started, so nothing is submitted.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // the address screen is opened to add one
        confirm.findViewById(R.id.receiver_location).performClick();
        // The extra tells the address screen that it was opened because no receiver address
        // exists.
        assertEquals("noReceiverLocation", shadowOf(confirm).getNextStartedActivity().getStringExtra("message"));
    }
}
