/*
 * Shows the residential quarters of one region as a letter-indexed, searchable list and returns
 * the tapped one to the caller. initView reads the launch extras and requests the list.
 * callBackSuccess turns the JSON reply into SortModel rows through filledData, sorts them with
 * PinyinComparator and binds a SortAdapter. SourceDateList holds every loaded row, while
 * filterDateList holds the rows currently shown; the search box rebuilds filterDateList through
 * filterData. A tap puts the chosen SortModel into the result Intent under "sortModel".
 */
package com.bm.heattreasure.heatrepair;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ResidentialQuartersBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.city.ClearEditText;
import com.bm.heattreasure.view.city.Pinyin4j;
import com.bm.heattreasure.view.city.PinyinComparator;
import com.bm.heattreasure.view.city.SideBar;
import com.bm.heattreasure.view.city.SortAdapter;
import com.bm.heattreasure.view.city.SortModel;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_residential_quarters_list)
public class RepairResidentialQuartersListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    /**
     * region_id, type, cityname and regionNsame are all replaced in initView by the launch
     * Intent's extras of the same keys, and getStringExtra yields null for an absent key, so these
     * initial values do not survive.
     */
    private String region_id = "";

    private String type = "1";

    private String cityname = "";

    private String regionNsame = "";

    @ViewInject(R.id.country_lvcountry)
    private ListView sortListView;

    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;

    @ViewInject(R.id.dialog)
    private TextView dialog;

    private SortAdapter adapter;

    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;

    private PinyinComparator pinyinComparator;

    /**
     * Every row loaded from the server, in sorted order; filterData always rebuilds the visible
     * list from this one.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();

    /**
     * Rows currently handed to the adapter; item clicks index into this list, so it must stay in
     * step with what the ListView shows.
     */
    private List<SortModel> filterDateList = new ArrayList<>();

    private Intent i = null;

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
        tvTitle.setText(R.string.title_activity_residential_quarters_list);
        type = getIntent().getStringExtra("type");
        region_id = getIntent().getStringExtra("region_id");
        cityname = getIntent().getStringExtra("cityname");
        regionNsame = getIntent().getStringExtra("regionNsame");
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);

        // Starts the only network request of this screen; its reply arrives in callBackSuccess.
        getPlotList(region_id);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar can be touched before the list has loaded, when no adapter exists
                // yet.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that sort letter, so the list is left where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                i = new Intent();
                // filterDateList is indexed rather than SourceDateList because, after a search,
                // the visible positions refer to the filtered rows; SortModel is cast to
                // Serializable so it can travel in the Intent.
                i.putExtra("sortModel", (Serializable) filterDateList.get(position));
                setResult(RESULT_OK, i);
                closeSoftKeyboard();
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including deletions back to an empty box, which
                // restores the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 获取小区列表
     */
    private void getPlotList(String region_id) {
        // Action 1 passed to httpGet is the case callBackSuccess handles, and setCacheMaxAge lets
        // a cached reply up to 60000 ms (one minute) old be reused for the same region.
        RequestParams rp = new RequestParams(Configs.getHeatPayRequestUrl("getVillageList"));
        rp.addQueryStringParameter("region_id", region_id);
        rp.setCacheMaxAge(60000L);
        httpGet(this, rp, 1, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
        }
    }

    /**
     * Copies name, id, payment type id and company id from each bean, then derives the sort letter
     * from the first character of the name's pinyin: a pinyin starting with "z" gives "Z", one
     * starting with a non-letter gives "#". Beans whose pinyin is empty are never added, so the
     * result can be shorter than the input.
     */
    private List<SortModel> filledData(List<ResidentialQuartersBean> result) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < result.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(result.get(i).getName());
            sortModel.setId(result.get(i).getId());
            sortModel.setPaymenttypeid(result.get(i).getPaymenttypeid());
            sortModel.setCompanyid(result.get(i).getCompanyid());
            //汉字转换成拼音
            String pinyin = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(result.get(i).getName()));
            if (!TextUtils.isEmpty(pinyin)) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Rebuilds the visible list from scratch each time. An empty query copies all rows back;
        // otherwise a row is kept when the query is a substring of its name or a prefix of its
        // pinyin string, and both tests are case-sensitive.
        filterDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(SourceDateList);
            // Before the first successful load there is no adapter to refresh.
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        } else {
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 ||
                        Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(name)).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        }

    }


    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int action) {
        super.callBackSuccess(responseEntry, action);
        switch (action) {
            case 1://小区
                if (1 == responseEntry.getCode()) {
                    // An empty array arrives as the literal string "[]"; in that case the side bar
                    // is hidden and no adapter is created.
                    if ("[]".equals(responseEntry.getData())) {
                        T.showToastShort(getApplicationContext(), getString(R.string.repair_no_plot));
                        sideBar.setVisibility(View.GONE);
                    } else {
                        ArrayList<ResidentialQuartersBean> result = new Gson().fromJson(responseEntry.getData(), new TypeToken<ArrayList<ResidentialQuartersBean>>() {
                        }.getType());
                        List<SortModel> mSortList = filledData(result);
                        // Rows are put in PinyinComparator order before being stored, so both
                        // lists and the adapter start in that order.
                        Collections.sort(mSortList, pinyinComparator);

                        // Appends rather than replaces, and filterDateList is filled to match so
                        // that clicks made before any search index the same rows the adapter
                        // shows.
                        SourceDateList.addAll(mSortList);
                        filterDateList.addAll(SourceDateList);
                        adapter = new SortAdapter(this, SourceDateList);
                        sortListView.setAdapter(adapter);

                    }
                } else {
                    // Any code other than 1 is a failure; the server's message is shown only when
                    // present.
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }
}
