/*
 * Shows the heat-pay residential quarters of one region as an alphabetised, searchable list and
 * returns the tapped entry to the caller. onCreate reads the region and mode from the Intent
 * extras and requests the list. callBackSuccess turns the response into SortModel items with
 * pinyin initials, sorts them, and builds the adapter. The side letter bar, the search box and
 * item taps all work on the same adapter and list fields, so they do nothing useful until that
 * response has arrived. A tap puts the chosen SortModel into the result Intent under "sortModel".
 */
package com.bm.heattreasure.heatpay;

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
import com.bm.heattreasure.utils.PinyinUtils;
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

/**
 * 热费小区列表
 *
 */
@ContentView(R.layout.activity_residential_quarters_list)
public class ResidentialQuartersListActivity extends BaseActivity implements View.OnClickListener {

    //    工具栏
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    //    返回按钮
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    //    标题
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * Request mode from the "datatype" extra; it must be present, because getPlotList calls equals
     * on it without a null check.
     */
    private String datatype;

    /**
     * These defaults are replaced in initView by the matching Intent extras, which may be null
     * when an extra is missing.
     */
    private String region_id = "";
    private String type = "1";
    private String cityname = "";
    private String regionNsame = "";


    //    分组的显示字母
    @ViewInject(R.id.dialog)
    private TextView dialog;
    //    右侧的触摸列表
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    //    小区列表
    @ViewInject(R.id.country_lvcountry)
    private ListView sortListView;
    //    搜索框
    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;

    //    小区列表适配器
    private SortAdapter adapter;
    //    源数据列表
    private List<SortModel> SourceDateList = new ArrayList<>();
    //    过滤后的列表
    private List<SortModel> filterDateList = new ArrayList<>();

    //    根据拼音来排列的类
    private PinyinComparator pinyinComparator;

    /**
     * Result Intent built on each item tap; a later tap replaces the earlier one.
     */
    private Intent i = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Views must be injected before the toolbar and the other @ViewInject fields are used on
        // the next lines.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // initView comes first so that the comparator and the SideBar's letter TextView are set
        // before any listener can fire.
        initView();
        initEvent();
    }


    /**
     * 初始化控件
     */
    private void initView() {
//        设置标题
        tvTitle.setText(R.string.title_activity_residential_quarters_list);
        // Every screen parameter comes from the launching Intent's extras.
        this.datatype = this.getIntent().getStringExtra("datatype");
        this.type = this.getIntent().getStringExtra("type");
        this.region_id = this.getIntent().getStringExtra("region_id");
        this.cityname = this.getIntent().getStringExtra("cityname");
        this.regionNsame = this.getIntent().getStringExtra("regionNsame");

        pinyinComparator = new PinyinComparator();
//        为SideBar设置显示当前字母的TextView
        sideBar.setTextView(dialog);

        // The only network request on this screen; its answer arrives in callBackSuccess as
        // request type 1.
        getPlotList(this.region_id);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        icBack.setOnClickListener(this);

//        为SideBar设置触摸字母的监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
//                该字母首次出现的位置
                if (adapter == null) {
                    return;
                }
                // Finds the first row whose sort letter matches the touched letter, for example
                // 'H' for the first quarter filed under H.
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 leaves the scroll position as it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

//        ListView的点击事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                i = new Intent();
                // Reads from filterDateList so that, after a search, the tapped row's position
                // maps to the filtered item and not to the full list.
                i.putExtra("sortModel", (Serializable) filterDateList.get(position));
                setResult(RESULT_OK, i);
                closeSoftKeyboard();
            }
        });

        // Filtering runs on every keystroke, so the list is rebuilt as the text changes.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
//              当输入框里面的值发生变化的时候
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

    private void getPlotList(String region_id) {
        // Datatype "2" sends only region_id; every other value also sends fromType=1.
        if (this.datatype.equals("2")) {
            RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getVillageList"));
            params.addQueryStringParameter("region_id", region_id);
            // 1000 * 60 = 60,000 ms, so a response for the same URL may be served from cache for
            // up to one minute.
            params.setCacheMaxAge(1000 * 60);
            httpGet(this, params, 1, false);
        } else {
            RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getVillageList"));
            params.addQueryStringParameter("region_id", region_id);
            params.addQueryStringParameter("fromType", "1");
            params.setCacheMaxAge(1000 * 60);
            httpGet(this, params, 1, false);
        }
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
     * 将小区数据转换为带排序字母的列表
     *
     * @param date 小区数据
     * @return 排序用的列表
     */
    private List<SortModel> filledData(List<ResidentialQuartersBean> date) {
        // Copies name, id and company id from each bean and adds a one-letter sort key; an empty
        // input gives an empty list.
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getName());
            sortModel.setId(date.get(i).getId());
            sortModel.setCompanyid(date.get(i).getCompanyid());
//            汉字转换成拼音
            String pinyin = PinyinUtils.getPinyin(date.get(i).getName());
            // Takes the first pinyin character and upper-cases it, so a name whose pinyin starts
            // with "z" gets "Z".
            String sortString = pinyin.substring(0, 1).toUpperCase();
//            正则表达式，判断首字符是否是字母
            if (sortString.matches("[A-Z]")) {
                // Letters A to Z become the section key; anything else, such as a leading digit,
                // is grouped under "#".
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }

        return mSortList;
    }

    /**
     * 根据输入框去滤列表
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Cleared first so that each call rebuilds the filtered list from the full source, never
        // from an earlier filter result.
        filterDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            // Empty text restores every item in sorted order.
            filterDateList.addAll(SourceDateList);
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        } else {
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // An item is kept if its name contains the typed text or if its joined pinyin
                // starts with it. The pinyin test is a prefix match and is case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(name)).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestType) {
        super.callBackSuccess(responseEntry, requestType);
        switch (requestType) {
            case 1:
                // This endpoint reports success with code 1.
                if (1 == responseEntry.getCode()) {
                    // An empty JSON array, sent as the literal text "[]", shows a "no quarters"
                    // toast and hides the letter bar, because there are no sections to jump to.
                    if ("[]".equals(responseEntry.getData())) {
                        T.showToastShort(getApplicationContext(), getString(R.string.no_plot));
                        sideBar.setVisibility(View.GONE);
                    } else {
                        // Parses the JSON array into ResidentialQuartersBean objects, then maps
                        // them to SortModel items with sort letters.
                        List<SortModel> mSortList = filledData(new Gson().fromJson(responseEntry.getData(), new TypeToken<ArrayList<ResidentialQuartersBean>>() {
                        }.getType()));
                        // Sorting must happen before the adapter is built, because section
                        // positions depend on the order of the list.
                        Collections.sort(mSortList, pinyinComparator);
                        // Items are appended, not replaced, so a second successful response would
                        // add its items after the first set.
                        SourceDateList.addAll(mSortList);
                        // Filled as well so that taps made before any search index into the same
                        // items the adapter shows.
                        filterDateList.addAll(SourceDateList);
                        adapter = new SortAdapter(this, SourceDateList);
                        sortListView.setAdapter(adapter);
                    }
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }
}
