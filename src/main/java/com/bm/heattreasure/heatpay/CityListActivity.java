/*
 * Shows a searchable, letter-indexed list of cities fetched from the heat-pay getCityList endpoint
 * and hands the tapped city back to the caller as an activity result. onCreate builds the views
 * and listeners and fires the request. callBackSuccess turns the response into SortModel rows: hot
 * cities come first under the label 热, then every city sorted by pinyin. It fills both
 * SourceDateList and filterDateList with these rows. Typing in the search box rebuilds
 * filterDateList from SourceDateList and pushes it to the adapter. A tap reads the row from
 * filterDateList by position, so the two lists and the adapter must stay in the same order.
 */
package com.bm.heattreasure.heatpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.CitysBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.city.ClearEditText;
import com.bm.heattreasure.view.city.Pinyin4j;
import com.bm.heattreasure.view.city.PinyinComparator;
import com.bm.heattreasure.view.city.SideBarHot;
import com.bm.heattreasure.view.city.SortAdapter;
import com.bm.heattreasure.view.city.SortModel;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.nillith.pinyin.Pinyin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_city_list)
public class CityListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    @ViewInject(R.id.sidrbar)
    private SideBarHot sideBarHot;
    @ViewInject(R.id.country_lvcountry)
    private ListView sortListView;
    /**
     * Orders rows by their sort letters; used for both the hot list and the full list before they
     * are joined.
     */
    private PinyinComparator pinyinComparator;
    private String type = "1";

    private SortAdapter adapter;

    /**
     * Every city row in display order, sorted hot cities followed by the sorted full list. It is
     * filled only in callBackSuccess and is the source that filterData filters from.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * Rows currently shown. Clicks index into this list, so it must match what the adapter
     * displays row for row.
     */
    private List<SortModel> filterDateList = new ArrayList<SortModel>();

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
        tvTitle.setText(R.string.title_activity_city_list);
        pinyinComparator = new PinyinComparator();
        sideBarHot.setTextView(dialog);
        // The list stays empty until the request answers. The adapter is created only in
        // callBackSuccess, which is why the other handlers check adapter for null.
        getCityList();

    }

    private void getCityList() {
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getCityList"));
        // Lets xUtils serve a cached response up to one minute old (60 × 1000 ms).
        params.setCacheMaxAge(60 * 1000);
        // Request code 1 is the case callBackSuccess handles for this response.
        httpGet(CityListActivity.this, params, 1, false);
    }

    private void initEvent() {
        // 设置右侧[A-Z]快速导航栏触摸监听
        icBack.setOnClickListener(this);
        sideBarHot.setOnTouchingLetterChangedListener(new SideBarHot.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (s.length() > 0) {
                    // 该字母首次出现的位置
                    if (s.length() > 0 && adapter != null) {
                        // Jumps to the first row whose section matches the touched letter's first
                        // character. getPositionForSection gives -1 when no row has that section,
                        // and then the list is left where it is. Before data arrives adapter is
                        // null and touches do nothing.
                        int position = adapter.getPositionForSection(s
                                .charAt(0));
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }
                    }
                }

            }
        });


        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                i = new Intent();
                // The row is looked up in filterDateList, not SourceDateList, so while a search is
                // active position refers to the filtered rows. The SortModel travels as a
                // Serializable extra under "sortModel".
                i.putExtra("sortModel", (Serializable)
                        filterDateList.get(position));
                setResult(Activity.RESULT_OK, i);
                closeSoftKeyboard();
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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

    private void downInputWindow() {
        // 隐藏虚拟键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Builds rows for the hot cities. The first pinyin initial of the name, uppercased, becomes
     * the sort letter, or "#" when it is not A–Z. A name for which Pinyin.getPinyin returns an
     * empty array is left out. The letter only serves to sort these rows, since callBackSuccess
     * then overwrites it with 热.
     */
    private List<SortModel> filledHotCityData(CitysBean citysBean) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < citysBean.getHotCity().size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(citysBean.getHotCity().get(i).getRegion_name());
            sortModel.setId(citysBean.getHotCity().get(i).getRegion_id());
            sortModel.setRemark(citysBean.getHotCity().get(i).getRemark());
            Pinyin[] pinyins = Pinyin.getPinyin(citysBean.getHotCity().get(i).getRegion_name());
            if (pinyins.length > 0) {
                String sortString = pinyins[0].getInitial().toUpperCase();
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
     * Builds rows for all cities, taking the sort letter from the first character of the Pinyin4j
     * string for the name. For example, a first character "b" becomes "B", while a character such
     * as "1" fails the [A-Z] test and the row is filed under "#". Unlike the hot list, no row is
     * skipped here.
     */
    private List<SortModel> filledData(CitysBean citysBean) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < citysBean.getAllCity().size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(citysBean.getAllCity().get(i).getRegion_name());
            sortModel.setId(citysBean.getAllCity().get(i).getRegion_id());
            sortModel.setRemark(citysBean.getAllCity().get(i).getRemark());
            String sortString = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(citysBean.getAllCity().get(i)
                    .getRegion_name())).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {

        filterDateList.clear();

        // An empty query restores the full list in its original order.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(SourceDateList);
            if (filterDateList != null && adapter != null)
                adapter.updateListView(filterDateList);
        } else {
            for (SortModel sm : SourceDateList) {
                String name = sm.getName();
                // A row matches when the raw name contains the query or its Pinyin4j string starts
                // with it. Both tests are case-sensitive, so the query has to match the case of
                // that string.
                if (name.indexOf(filterStr.toString()) != -1 || Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(name)).startsWith(filterStr.toString())) {
                    filterDateList.add(sm);
                }
            }
            // While the response is still pending adapter is null; filterDateList is still
            // rebuilt, but nothing is redrawn.
            if (filterDateList != null && adapter != null)
                adapter.updateListView(filterDateList);
        }

    }


    @Override
    protected void callBackSuccess(ResponseEntry entry, int what) {
        super.callBackSuccess(entry, what);
        switch (what) {
            case 1:
                // A code of 1 means success; otherwise the server message, if any, is shown as a
                // toast and the list stays empty.
                if (1 == entry.getCode()) {
                    CitysBean citysBean = new Gson().fromJson(entry.getData(), CitysBean.class);
                    List<SortModel> mSortHotList = filledHotCityData(citysBean);
                    // Hot cities are sorted first, while they still carry their real initials, and
                    // only then relabelled 热, so they keep alphabetical order inside the top
                    // section.
                    Collections.sort(mSortHotList, pinyinComparator);
                    // 将首字符替换成热，添加到列表最前边
                    for (int i = 0; i < mSortHotList.size(); i++) {
                        mSortHotList.get(i).setSortLetters("热");
                    }
                    List<SortModel> mSortList = filledData(citysBean);
                    // 根据a-z进行排序源数据
                    Collections.sort(mSortList, pinyinComparator);

                    // Hot rows go before the alphabetical rows, giving the 热 section at the top.
                    // Both lists are appended to what SourceDateList already holds, not swapped
                    // in.
                    SourceDateList.addAll(mSortHotList);
                    SourceDateList.addAll(mSortList);
                    filterDateList.addAll(SourceDateList);

                    // 设置数据
                    adapter = new SortAdapter(CityListActivity.this, SourceDateList);
                    sortListView.setAdapter(adapter);

                } else {
                    if (null != entry.getMsg()) {
                        T.showToastShort(getApplicationContext(), entry.getMsg());
                        return;
                    }
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon gets the same handling as choosing a city, but without setting a
                // result.
                closeSoftKeyboard();
                break;
            default:
                break;
        }

    }


}
