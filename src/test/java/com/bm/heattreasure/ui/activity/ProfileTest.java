/*
 * Exercises the personal data and address screens with a user seeded through UiSteps.user. Fields
 * are filled with UiSteps.type, and pickers are set with UiSteps.pick by id and name. A save
 * counts as done once the screen finishes; App.getInstance().getInfoBean() then holds the reloaded
 * profile. The fields are joined into one string so a single assertion checks them all. Refusals
 * come either from local checks, read at once from the latest toast, or from server replies,
 * awaited with toast, and in both cases the screen stays open.
 */
package com.bm.heattreasure.ui.activity;

import static com.bm.heattreasure.ui.activity.UiSteps.pick;
import static com.bm.heattreasure.ui.activity.UiSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;

import com.bm.heattreasure.AppTest;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.bean.UserInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ui personal data (name, ID card, heat card) and address screens, saved on the server and reloaded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startServer();
    }

    private static void toast(String text) throws Exception {
        // Server replies arrive after the click returns, so the toast is polled, unlike the
        // results of the form's own checks.
        AppTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveUserData() throws Exception {
        UiSteps.user(null, null, null, null, null, null);
        ChangeUserMsgActivity data = Robolectric.buildActivity(ChangeUserMsgActivity.class, new Intent()).setup().get();
        type(data, R.id.et_xingming, "张三");
        type(data, R.id.et_shenfenzheng, "61011319900101123X");
        type(data, R.id.et_reli_kahao, "HC10010101");
        type(data, R.id.et_chikaren, "张三");
        data.findViewById(R.id.btn_baocun).performClick();
        // Finishing is the sign that the save went through, so the user info is read only after
        // it.
        AppTest.waitFor(data::isFinishing);
        UserInfoBean user = App.getInstance().getInfoBean();
        assertEquals("张三 61011319900101123X HC10010101 张三",
                user.getName() + " " + user.getId_card() + " " + user.getHot_cardno() + " " + user.getHot_cardname());
    }

    /** The screen asks for an ID card; the server refuses a malformed one and a card of another holder. */
    @Test
    public void userDataRefusals() throws Exception {
        UiSteps.user(null, null, null, null, null, null);
        ChangeUserMsgActivity data = Robolectric.buildActivity(ChangeUserMsgActivity.class, new Intent()).setup().get();
        type(data, R.id.et_shenfenzheng, "");
        data.findViewById(R.id.btn_baocun).performClick();
        // An empty ID card is caught before any request, so the toast is already there right after
        // the click.
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // A ten-character ID card passes the empty check and is refused for its format instead.
        type(data, R.id.et_shenfenzheng, "6101131990");
        data.findViewById(R.id.btn_baocun).performClick();
        toast("身份证号格式不正确");
        type(data, R.id.et_shenfenzheng, "610113199001011234");
        type(data, R.id.et_reli_kahao, "HC10010101");
        type(data, R.id.et_chikaren, "李四");
        data.findViewById(R.id.btn_baocun).performClick();
        // A valid ID card paired with a card whose holder differs is refused, and the screen does
        // not finish.
        toast("热力卡号与持卡人不符");
        assertFalse(data.isFinishing());
    }

    @Test
    public void saveAddress() throws Exception {
        UiSteps.user(null, null, null, null, null, null);
        MyAddressActivity address = Robolectric.buildActivity(MyAddressActivity.class, new Intent()).setup().get();
        pick(address, R.id.btn_city, "610100", "西安市");
        pick(address, R.id.btn_xingzhengqu, "610113", "雁塔区");
        pick(address, R.id.btn_xiaoqu, "1001", "曲江花园");
        type(address, R.id.et_louhao, "1");
        type(address, R.id.et_fanghao, "302");
        type(address, R.id.ed_mianji, "92.5");
        type(address, R.id.et_huzhu, "王五");
        ((CheckBox) address.findViewById(R.id.ck_shifou_kongzhi)).setChecked(true);
        address.findViewById(R.id.btn_baocun).performClick();
        AppTest.waitFor(address::isFinishing);
        // The success toast is still the latest one after finishing is seen, so it is read without
        // waiting.
        assertEquals("住址修改成功", ShadowToast.getTextOfLatestToast());
        UserInfoBean user = App.getInstance().getInfoBean();
        assertEquals("西安市/雁塔区/曲江花园 1-302 92.5 王五 1", user.getCidname() + "/" + user.getAidname() + "/" + user.getVidname()
                + " " + user.getMansion_no() + "-" + user.getRoom_no() + " " + user.getArea() + " " + user.getMaster_name() + " " + user.getIsno());
    }

    /** The screen asks for the area; a new district with the old community left in place is refused by the server. */
    @Test
    public void addressRefusals() throws Exception {
        UiSteps.user("610100", "610113", "1001", "1", "302", "92");
        MyAddressActivity address = Robolectric.buildActivity(MyAddressActivity.class, new Intent()).setup().get();
        type(address, R.id.ed_mianji, "");
        address.findViewById(R.id.btn_baocun).performClick();
        assertEquals("请输入面积", ShadowToast.getTextOfLatestToast());
        type(address, R.id.ed_mianji, "92");
        // After a new district is picked, saving shows the community toast at once, with no wait.
        // The stored community name is checked below as unchanged.
        pick(address, R.id.btn_xingzhengqu, "610116", "长安区");
        address.findViewById(R.id.btn_baocun).performClick();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
        assertEquals("曲江花园", App.getInstance().getInfoBean().getVidname());
    }
}
