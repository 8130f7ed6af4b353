/*
 * Shows the districts of a city picked earlier in an address flow and hands the chosen one to the
 * next address screen. onCreate injects the views and reads the intent extras, then fires the
 * district request keyed by the city ID. callBackSuccess with request code 1 turns the reply into
 * pinyin-sorted SortModel rows, fills SourceDateList and filterDateList, and creates the adapter.
 * Typing filters the rows, the side bar jumps to a letter, and picking a row or going back starts
 * GoodsUpdateAddressActivity when a ConsigneeLocationBean extra was passed, or
 * GoodsAddAddressActivity otherwise, then removes this activity through XAtyTask.
 */
package com.bm.heattreasure.supermarket;

import android.content.Context;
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
import com.bm.heattreasure.bean.ConsigneeLocationBean;
import com.bm.heattreasure.bean.LocationsBean;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 区县
 */

@ContentView(R.layout.activity_address_area_list)
public class AddressAreaListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.country_lvcountry)
    private ListView countryLvcountry;
    @ViewInject(R.id.filter_edit)
    private ClearEditText filterEdit;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    @ViewInject(R.id.sidrbar)
    private SideBarHot sidrbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * Stays null until a reply with code 200 arrives, and the side bar listener and filterData
     * check for that.
     */
    private SortAdapter adapter;
    /**
     * These empty defaults are overwritten in initView with getStringExtra results, which are null
     * when the caller did not put the key.
     */
    private String cityName = "";
    private String cityID = "";
    private String proviceName = "";
    private String proviceID = "";
    //根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;
    /**
     * SourceDateList holds every district in sorted order, while filterDateList holds the rows
     * currently passed to the adapter; the click handler reads whichever list the list view is
     * showing.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    private List<SortModel> filterDateList = new ArrayList<>();
    //订单收货信息
    private ConsigneeLocationBean consigneeLocationBean = null;
    /**
     * Reused by every navigation branch; each branch assigns a fresh Intent before using it.
     */
    private Intent intent = null;
    private String message;
    private String consigneeID;
    private String consigneeName;
    private String consigneePhone;
    private String consigneeLocation;
    private String consigneeLocationDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with XAtyTask so the navigation branches can later close it with
        // killAty.
        XAtyTask.getInstance().addAty(this);
        // Injection must run before the toolbar and other @ViewInject fields are touched, or they
        // are still null.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_address_area_list);
        // A present receiverLocation extra means an existing address is being edited; whether it
        // is null selects the update or add branch in every navigation path.
        consigneeLocationBean = (ConsigneeLocationBean) getIntent().getSerializableExtra("receiverLocation");
        if (getIntent().getStringExtra("message") != null) {
            message = getIntent().getStringExtra("message");
        }

        consigneeID = getIntent().getStringExtra("consigneeID");
        consigneeName = getIntent().getStringExtra("consigneeName");
        consigneePhone = getIntent().getStringExtra("consigneePhone");
        consigneeLocation = getIntent().getStringExtra("consigneeLocation");
        consigneeLocationDetail = getIntent().getStringExtra("consigneeLocationDetail");
        cityName = getIntent().getStringExtra("cityName");
        cityID = getIntent().getStringExtra("cityID");
        // The extra keys are spelled "provinceName" and "provinceID", while the fields keep the
        // proviceName and proviceID spelling.
        proviceName = getIntent().getStringExtra("provinceName");
        proviceID = getIntent().getStringExtra("provinceID");

        // Runs last so cityID is already read when it is sent as regionId.
        getAreaList();
    }

    private void getAreaList() {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("getArea"));
        params.addBodyParameter("regionId", cityID);

        // 1000 * 60 gives a cache lifetime of 60000 ms, so a repeat request within one minute may
        // be answered from the cache.
        params.setCacheMaxAge(1000 * 60);
        // Request code 1 is the value callBackSuccess switches on to handle this reply.
        httpGet(this, params, 1, false);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);

        pinyinComparator = new PinyinComparator();

        sidrbar.setTextView(dialog);

        // 设置右侧触摸监听
        sidrbar.setOnTouchingLetterChangedListener(new SideBarHot.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (s.length() > 0 && adapter != null) {
                    // Looks up the first row whose sort letter matches the touched letter; -1
                    // means no district starts with it, so the selection is left unchanged.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        countryLvcountry.setSelection(position);
                    }
                }
            }
        });

        countryLvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (consigneeLocationBean != null) {
                    intent = new Intent(AddressAreaListActivity.this, GoodsUpdateAddressActivity.class);
                    Bundle bundle = new Bundle();
                    // 列表当前显示的数据（过滤后或原始数据）
                    List<SortModel> shownList = filterDateList.size() > 0 ? filterDateList : SourceDateList;
                    // The id was built with String.valueOf of an integer region ID in filledData,
                    // so parseInt turns it back into the same number.
                    consigneeLocationBean.setAreaId(Integer.parseInt(shownList.get(position)
                            .getId()));
                    consigneeLocationBean.setAreaName(shownList.get(position).getName());
                    bundle.putSerializable("receiverLocation", consigneeLocationBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The activity is closed after the next screen is started, so back from there
                    // does not return here.
                    XAtyTask.getInstance().killAty(AddressAreaListActivity.this);
                    innerAnimation();
                } else {
                    intent = new Intent(AddressAreaListActivity.this, GoodsAddAddressActivity.class);
                    intent.putExtra("cityID", cityID);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("provinceName", proviceName);
                    intent.putExtra("provinceID", proviceID);
                    if (message != null)
                        intent.putExtra("message", message);
                    // After a successful load filterDateList is a full copy of SourceDateList, so
                    // both lists give the same row for a position until the user filters.
                    if (filterDateList.size() > 0) {
                        intent.putExtra("areaID", filterDateList.get(position).getId());
                        intent.putExtra("areaName", filterDateList.get(position).getName());
                    } else {
                        intent.putExtra("areaID", SourceDateList.get(position).getId());
                        intent.putExtra("areaName", SourceDateList.get(position).getName());
                    }
                    // Unlike the update branch, consigneeLocation is read in initView but not
                    // forwarded here.
                    intent.putExtra("consigneeID", consigneeID);
                    intent.putExtra("consigneeName", consigneeName);
                    intent.putExtra("consigneePhone", consigneePhone);
                    intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
                    startActivity(intent);
                    XAtyTask.getInstance().killAty(AddressAreaListActivity.this);
                    innerAnimation();
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(LocationsBean obj) {
        // Builds one SortModel per region in reply order, with its name, its ID as a string and a
        // sort letter taken from the name's pinyin.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < obj.getList().size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(obj.getList().get(i).getRegionName());
            sortModel.setId(String.valueOf(obj.getList().get(i).getRegionId()));
            // 汉字转换成拼音
            String pinyin = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(obj.getList().get(i).getRegionName()));
            // Takes the first pinyin character in upper case; for example, pinyin "haidianqu"
            // gives "H".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if ("jitaqu".equals(pinyin)) {
                sortModel.setSortLetters("Q");
            } else if ("zhanganqu".equals(pinyin)) {
                sortModel.setSortLetters("C");
            } else if (sortString.matches("[A-Z]")) {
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
        // The list is rebuilt from SourceDateList on every text change rather than narrowed from
        // the previous result.
        filterDateList.clear();
        // Empty input restores every district, so the shown list matches the source again.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(SourceDateList);
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        } else {
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A district is kept if the typed text occurs anywhere in its name or if its
                // pinyin starts with the text; both checks are case-sensitive, so "hai" matches
                // pinyin "haidianqu" but "Hai" does not.
                if (name.indexOf(filterStr.toString()) != -1
                        || Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(name)).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it repeats the onBackPressed
        // navigation without calling super.
        switch (v.getId()) {
            case R.id.ic_back:
                downInputWindow();
                if (consigneeLocationBean == null) {
                    intent = new Intent(this, GoodsAddAddressActivity.class);
                    intent.putExtra("consigneeID", consigneeID);
                    intent.putExtra("consigneeName", consigneeName);
                    intent.putExtra("consigneePhone", consigneePhone);
                    if (message != null)
                        intent.putExtra("message", message);
                    intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
                    startActivity(intent);
                    XAtyTask.getInstance().killAty(this);
                    outAnimation();
                } else {
                    intent = new Intent(this, GoodsUpdateAddressActivity.class);
                    Bundle bundle = new Bundle();
                    // The provinceID and cityID extras must hold integer strings, since parseInt
                    // throws on null or non-numeric text.
                    consigneeLocationBean.setProvinceId(Integer.parseInt(proviceID));
                    consigneeLocationBean.setProvinceName(proviceName);
                    consigneeLocationBean.setCityId(Integer.parseInt(cityID));
                    consigneeLocationBean.setCityName(cityName);
                    bundle.putSerializable("receiverLocation", consigneeLocationBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    XAtyTask.getInstance().killAty(this);
                    outAnimation();
                }
                break;
        }
    }

    /**
     * 重写onBackPressed
     */
    @Override
    public void onBackPressed() {
        // Hides the keyboard first so it does not stay open over the next screen.
        downInputWindow();
        if (consigneeLocationBean == null) {
            // When adding a new address, only the consignee fields and message are passed back;
            // province, city and district are not.
            intent = new Intent(this, GoodsAddAddressActivity.class);
            intent.putExtra("consigneeID", consigneeID);
            intent.putExtra("consigneeName", consigneeName);
            intent.putExtra("consigneePhone", consigneePhone);
            if (message != null)
                intent.putExtra("message", message);
            intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
            startActivity(intent);
            XAtyTask.getInstance().killAty(this);
            outAnimation();
        } else {
            intent = new Intent(this, GoodsUpdateAddressActivity.class);
            Bundle bundle = new Bundle();
            consigneeLocationBean.setProvinceId(Integer.parseInt(proviceID));
            consigneeLocationBean.setProvinceName(proviceName);
            consigneeLocationBean.setCityId(Integer.parseInt(cityID));
            consigneeLocationBean.setCityName(cityName);
            bundle.putSerializable("receiverLocation", consigneeLocationBean);
            intent.putExtras(bundle);
            startActivity(intent);
            XAtyTask.getInstance().killAty(this);
            outAnimation();
        }
        // Called after the next screen is started, so this activity finishes after the navigation
        // above.
        super.onBackPressed();
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // Only code 200 fills the list; any other code leaves both lists empty and the
                // adapter null.
                if (200 == responseEntry.getCode()) {
                    LocationsBean cityAreaList = new Gson()
                            .fromJson(responseEntry.getData(), LocationsBean.class);

                    // Rows are sorted by PinyinComparator before being added, so the side bar
                    // lookup finds each letter's rows together.
                    List<SortModel> listTemp = filledData(cityAreaList);
                    // 根据a-z进行排序源数据
                    Collections.sort(listTemp, pinyinComparator);
                    // Each successful reply appends to both lists instead of replacing their
                    // contents.
                    SourceDateList.addAll(listTemp);
                    filterDateList.addAll(SourceDateList);
                    // The adapter is built here, only on a successful reply. Before that it is
                    // null, so the side bar listener ignores touches and filterData skips
                    // the list update.
                    adapter = new SortAdapter(AddressAreaListActivity.this, SourceDateList);
                    countryLvcountry.setAdapter(adapter);
                } else {
                    // The toast is shown only when the server sent a message; otherwise the
                    // failure passes silently.
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }

    /**
     * 收起键盘
     */
    private void downInputWindow() {
        // 隐藏输入法
        View view = getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor view yet, in which case there is
        // no window token and nothing to hide.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
