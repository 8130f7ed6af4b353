/*
 * Reuses the property-repair second step and changes only where the order goes and what follows a
 * reply. httpPost points request code 1 at the heat-repair saveRepairOrder endpoint before handing
 * the params to the parent, so every other request of the parent keeps its own URL.
 * callBackSuccess handles only code 1: a 200 shows a success toast and opens the success page two
 * seconds later, and any other code shows the server message when there is one.
 */
package com.bm.heattreasure.heatrepair;

import android.content.Context;
import android.content.Intent;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.pmfrepair.PmfElectronicRepairTwo;
import com.bm.heattreasure.utils.T;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

/**
 * 类描述：热力报修第二步
 * The same form as the property-repair step two (repair type, diagnosis, photos, engineer target,
 * with the contact and address extras of ElectronicRepairOne), but the order goes to the
 * heat-repair service and a committed order leads to the heat-repair success page.
 */
public class ElectronicRepairTwo extends PmfElectronicRepairTwo {

    /** 提交报修单(请求码1)到热力报修服务 saveRepairOrder */
    @Override
    protected void httpPost(Context context, RequestParams params, int requestCode, boolean showLoading) {
        if (requestCode == 1) {
            // The parent builds the params, and only the URI is swapped here, so the form fields
            // it added are sent unchanged.
            params.setUri(Configs.getHeatRepairRequestUrl("saveRepairOrder"));
        }
        super.httpPost(context, params, requestCode, showLoading);
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        if (requestCode == 1) {
            if (200 == responseEntry.getCode()) {
                T.showToastShort(getApplicationContext(), getString(R.string.repair_report_seccuss));
                // 提示显示2秒后打开提交成功页面
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Intent i = new Intent(ElectronicRepairTwo.this, OrderCommitSuccessActivity.class);
                        startActivity(i);
                    }
                };
                Timer timer = new Timer();
                // The task runs on the Timer's own thread after 2000 ms, which leaves the success
                // toast visible before the next page opens.
                timer.schedule(task, 2000);
            } else {
                // A failed reply without a message shows nothing at all.
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
            }
        }
    }
}
