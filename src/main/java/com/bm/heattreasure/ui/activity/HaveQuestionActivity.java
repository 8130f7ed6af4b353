/*
 * Shows a support phone number fetched from the server and lets the user call it after confirming
 * in a dialog. Init posts the request with action id 1 and no parameters. callBackSuccess parses
 * the reply with Gson into PhoneBean, stores the number in phone and shows it in tv_dianhua. Both
 * lay_dianhua and tv_dianhua open the confirmation dialog from callPhone, but only once phone is
 * non-empty, so taps before a successful reply do nothing.
 */
package com.bm.heattreasure.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.BaseBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.google.gson.Gson;

/**
 * 有疑问
 */
@InjectLayer(R.layout.activity_woyou_yiwen)
public class HaveQuestionActivity extends BaseActivity {
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private ImageButton imbtn_fanhui;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private View top_view;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private LinearLayout lay_dianhua;
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "Click")})
    private TextView tv_dianhua;

    /**
     * Empty until a successful reply. Click relies on this emptiness to avoid opening the dialog
     * with no number.
     */
    String phone = "";
    /**
     * Held as a field so both button listeners can dismiss it; each callPhone call replaces it
     * with a new Dialog.
     */
    Dialog dialog;

    @Override
    protected void Init() {
        super.Init();
        mContext = this;

        int verNum = Tools.getVersion(this, true);
        if(verNum == 1){
            top_view.setVisibility(View.GONE);
        }

        // Sent on every Init with action id 1; the result arrives in callBackSuccess case 1.
        httpPost("/interfacte/InterfacteAction/getQuestionTel",null,1,true);
    }

    @Override
    protected void Click(View v) {
        super.Click(v);
        switch (v.getId()) {
            case R.id.imbtn_fanhui:
                XAtyTask.getInstance().killAty(this);
                break;
            case R.id.lay_dianhua:
                // The same guard and action apply to both the layout row and the number text, so
                // either one starts the call flow.
                if(!TextUtils.isEmpty(phone))
                callPhone(phone);
                break;
            case R.id.tv_dianhua:
                if(!TextUtils.isEmpty(phone))
                callPhone(phone);
                break;
        }
    }

    /**
     * Builds a titleless custom dialog from R.layout.activity_dialog. The message is the dialing
     * prompt string followed by the number, and the two buttons get the yes and no labels.
     */
    private void callPhone(final String phone) {
        dialog = new Dialog(mContext,
                R.style.Dialog_image);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dialog);
        // The window attributes are read before show and written back after it; the gravity is set
        // to center before showing.
        final WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        TextView textView = (TextView) dialog.findViewById(R.id.text_message);
        WidgetTools.setText(textView, getString(R.string.one_click_dialing)
                + phone);
        Button btn_queding = (Button) dialog.findViewById(R.id.btn_queding);
        WidgetTools.setText(btn_queding, getString(R.string.yes));
        Button btn_quxiao = (Button) dialog.findViewById(R.id.btn_quxiao);
        WidgetTools.setText(btn_quxiao, getString(R.string.no));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.getWindow().setAttributes(params);
        btn_queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_CALL with a tel: URI asks the system to place the call directly, and the
                // dialog is dismissed after the intent starts.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phone));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        btn_quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void callBackSuccess(ResponseEntry response, int actionId) {
        super.callBackSuccess(response, actionId);
        switch (actionId) {
            case 1:
                // Only code 1 updates phone. Any other code leaves it empty, so the call entries
                // stay inactive.
                if (1 == response.getCode()) {
                    System.out.println(response.getData());
                    Gson gson = new Gson();
                    // Expects getData to hold a JSON object with a telephone field. If the field
                    // is missing, phone becomes null, which TextUtils.isEmpty also treats as
                    // empty.
                    PhoneBean bean = gson.fromJson(response.getData(), PhoneBean.class);
                    phone = bean.getTelephone();
                    WidgetTools.setText(tv_dianhua,phone);
                }
                break;
        }
    }

    /**
     * Gson target for the reply; only telephone is read from it.
     */
    class PhoneBean extends BaseBean{
        String telephone;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
