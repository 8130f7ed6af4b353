/*
 * Loads the repair types for the category given in the launch extra "type" and lets the user pick
 * one, returning it to the caller under "repairType". Unlike the base class's httpGet path, it
 * calls x.http().get with its own callback and treats code 200 as success. repairTypes is filled
 * and the adapter bound only when the reply holds at least one type, and item clicks read from
 * that same list.
 */
package com.bm.heattreasure.heatrepair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.RepairTypeAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.RepairType;
import com.bm.heattreasure.bean.RepairTypeList;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.view.CustomerToast;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_repair_type)
public class RepairTypeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.recyclerview)
    private ListView recyclerView;

    /**
     * Category given by the caller; it is sent as the "tp" request parameter.
     */
    private String type;

    /**
     * Null until a non-empty reply arrives; before then the ListView has no adapter and therefore
     * no rows to click.
     */
    private ArrayList<RepairType> repairTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        type = getIntent().getStringExtra("type");
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_repair_type);
        // Starts the request as soon as the view is set up; the list fills in asynchronously when
        // the reply comes.
        setupRecyclerView(recyclerView);
    }


    private void initEvent() {
        icBack.setOnClickListener(this);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes repairTypes directly because the adapter was built from that
                // list.
                intent.putExtra("repairType", (Serializable) repairTypes.get(position));
                setResult(RESULT_OK, intent);
                closeSoftKeyboard();
            }
        });
    }

    private void setupRecyclerView(final ListView recyclerView) {
        RequestParams params = new RequestParams(Configs.getHeatRepairRequestUrl("repairTypeList"));
        params.addParameter("tp", type);
        CommonCallback<String> commonCallback = new CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {

                    JSONObject resultObj = new JSONObject(response);
                    // The data field is read as a string and parsed by Gson separately; optString
                    // returns "" when the field is absent.
                    String data = resultObj.optString("data");
                    // Success here is code 200, not the 1 checked by the callBackSuccess handlers
                    // of the other screens in this package.
                    if (200 == resultObj.optInt("code")) {
                        RepairTypeList repairTypeList = new Gson().fromJson(data, RepairTypeList.class);
                        // An empty list leaves repairTypes and the ListView unchanged.
                        if (repairTypeList.getList().size() > 0) {
                            repairTypes = new ArrayList<>();
                            repairTypes.addAll(repairTypeList.getList());
                            RepairTypeAdapter adapter = new RepairTypeAdapter(RepairTypeActivity.this, repairTypes);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        if (resultObj.optString("msg") != null) {
                            CustomerToast.makeText(RepairTypeActivity.this, resultObj.optString("msg"), Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        x.http().get(params, commonCallback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
        }
    }
}
