/*
 * Runs two chained requests for a tracking number and lists what comes back. The search click
 * trims the number, clears the company label and the trace list, and then calls queryCompany. That
 * request asks URL_COMPANY for matching companies and passes only the first suggestion's comCode
 * to querySearch. querySearch fills the URL_SEARCH template and, on status "200", refills traces
 * and notifies the adapter. Both requests send the Referer header and share ResultCallback, whose
 * onError shows a failure toast.
 */
package com.bm.heattreasure.moreservice;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.constants.Constants;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：快递查询 (kuaidi100)
 * The courier company is first recognised from the tracking number (URL_COMPANY), then the
 * number's trace is queried with that company (URL_SEARCH) and listed newest first, as returned.
 */
@ContentView(R.layout.activity_ex_search)
public class ExSearchActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.et_post_id)
    private EditText etPostId;
    @ViewInject(R.id.ex_search_go)
    private Button exSearchGo;
    @ViewInject(R.id.ex_company)
    private TextView exCompany;
    @ViewInject(R.id.ex_trace_list)
    private ListView exTraceList;

    /**
     * The adapter wraps this same list object, so it must be cleared and refilled in place and
     * then notified, never replaced.
     */
    private List<String> traces = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.ex_search_title);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, traces);
        exTraceList.setAdapter(adapter);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        exSearchGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.ex_search_go:
                String postId = etPostId.getText().toString().trim();
                if (postId.length() == 0) {
                    T.showToastShort(getApplicationContext(), getString(R.string.ex_search_hint));
                    return;
                }
                // Old results are cleared before the request, so a failed lookup leaves an empty
                // screen rather than the previous number's trace.
                exCompany.setText("");
                traces.clear();
                adapter.notifyDataSetChanged();
                queryCompany(postId);
                break;
        }
    }

    /**
     * 根据单号查询快递公司编号
     */
    private void queryCompany(final String postId) {
        RequestParams params = new RequestParams(Constants.URL_COMPANY);
        // The number travels as a query-string parameter of the GET.
        params.addQueryStringParameter(Constants.PARAM_POST_ID, postId);
        params.addHeader(Constants.HEADER_REFERER, Constants.REFERER);
        x.http().get(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONArray auto = null;
                try {
                    // A reply that is not JSON leaves auto null, and it is then treated like no
                    // match.
                    auto = new JSONObject(result).optJSONArray("auto");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Covers three cases: a missing "auto" array, an empty one, and a first entry that
                // is not an object.
                if (auto == null || auto.length() == 0 || auto.optJSONObject(0) == null) {
                    T.showToastShort(getApplicationContext(), getString(R.string.ex_search_no_company));
                    return;
                }
                // Only the first suggestion is tried; any later entries in "auto" are ignored.
                querySearch(auto.optJSONObject(0).optString("comCode"), postId);
            }
        });
    }

    /**
     * 查询物流信息
     */
    private void querySearch(final String comCode, String postId) {
        // The URL_SEARCH format string is filled in order, with the company code first and the
        // number second.
        RequestParams params = new RequestParams(String.format(Constants.URL_SEARCH, comCode, postId));
        params.addHeader(Constants.HEADER_REFERER, Constants.REFERER);
        x.http().get(params, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // The status is compared as text; optString turns a numeric 200 into "200", so
                    // that matches too.
                    if (!"200".equals(resultObj.optString("status"))) {
                        T.showToastShort(getApplicationContext(), resultObj.optString("message"));
                        return;
                    }
                    // The label shows the comCode itself as returned by the company lookup.
                    exCompany.setText(getString(R.string.ex_search_company, comCode));
                    JSONArray data = resultObj.optJSONArray("data");
                    traces.clear();
                    // The null check in the loop condition means a missing data array gives an
                    // empty list, not an exception.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        // An entry that is not an object throws here and ends in the failure toast
                        // below.
                        JSONObject trace = data.getJSONObject(i);
                        // Each row is two lines: for example, a time value, then a newline, then
                        // the context text.
                        traces.add(trace.optString("time") + "\n" + trace.optString("context"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showToastShort(getApplicationContext(), getString(R.string.base_request_failed));
                }
            }
        });
    }

    /** 请求失败时提示 */
    private abstract class ResultCallback implements CommonCallback<String> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ex.printStackTrace();
            // isOnCallback is true when the error came from inside onSuccess itself; in that case
            // no failure toast is shown.
            if (!isOnCallback) {
                T.showToastShort(getApplicationContext(), getString(R.string.base_request_failed));
            }
        }

        /**
         * Cancel and finish need no handling, so subclasses only have to supply onSuccess.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
