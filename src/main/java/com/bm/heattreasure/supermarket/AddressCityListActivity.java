/*
 * Lets the user pick a city inside a province chosen earlier, as one step of adding or editing a
 * consignee address. On creation it reads the address-form values and the province from the Intent
 * and requests that province's cities. Each city becomes a SortModel with a pinyin initial; the
 * list is sorted and shown with a side letter index and a text filter. Tapping a city opens the
 * area list with the city and the carried values; back returns to the add or update address
 * screen. Whether a ConsigneeLocationBean arrived under "receiverLocation" decides which of the
 * two flows every exit path takes.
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
import com.bm.heattreasure.bean.LocationBean;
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
 * 城市列表
 *
 */
@ContentView(R.layout.activity_address_city_list)
public class AddressCityListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Province name and id arrive in the Intent and are passed on to whichever screen opens next;
     * the id is also the regionId of the city request.
     */
    private String proviceName = "";

    /**
     * Must hold a decimal integer string when the bean is present, because the back paths parse it
     * with Integer.parseInt and would throw otherwise.
     */
    private String proviceID = "";

    /**
     * Add-address form values kept only to hand them forward to the area list or back to the add
     * screen; message is forwarded only when it is not null.
     */
    private String consigneeID;
    private String consigneeName;
    private String consigneePhone;
    private String message;
    private String consigneeLocation;
    private String consigneeLocationDetail;
    /**
     * toolBar
     */
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;// 标题栏
    /**
     * <<返回
     */
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    /**
     * 地址
     */
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    /**
     * 显示所有城市
     */
    @ViewInject(R.id.country_lvcountry)
    private ListView countryLvcountry;
    /**
     * 首字母
     */
    @ViewInject(R.id.dialog)
    private TextView dialog;
    /**
     * 筛选框
     */
    @ViewInject(R.id.filter_edit)
    private ClearEditText filterEdit;
    /**
     * 侧边字母索引栏
     */
    @ViewInject(R.id.sidrbar)
    private SideBarHot sidrbar;
    /**
     * Stays null until the first successful city response, so the side bar and the filter check it
     * before using it.
     */
    private SortAdapter adapter;
    private PinyinComparator pinyinComparator;

    /**
     * All cities of the province in sorted order, appended in callBackSuccess; filterDateList is
     * the list the ListView currently shows.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * 筛选的城市列表
     */
    private List<SortModel> filterDateList = new ArrayList<SortModel>();
    /**
     * Non-null means an existing address is being edited; null means a new address is being added.
     */
    private ConsigneeLocationBean consigneeLocationBean = null;
    /**
     * Reused by every navigation path; each path assigns a new Intent before filling it.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 加入Activity栈
         */
        XAtyTask.getInstance().addAty(this);
        // Views must be injected before the toolbar and the other annotated fields are touched,
        // since they are null until this call.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        /**
         * 加载View
         */
        initView();

        /**
         * 设置监听
         */
        initEvent();

    }

    private void initView() {

        tvTitle.setText(R.string.title_activity_address_city_list);

        // Edit flow passes the whole location bean; add flow passes the separate form fields read
        // below, so usually only one group is filled.
        consigneeLocationBean = (ConsigneeLocationBean) getIntent().getSerializableExtra("receiverLocation");
        message = getIntent().getStringExtra("message");
        consigneeID = getIntent().getStringExtra("consigneeID");
        consigneeName = getIntent().getStringExtra("consigneeName");
        consigneePhone = getIntent().getStringExtra("consigneePhone");
        consigneeLocation = getIntent().getStringExtra("consigneeLocation");
        consigneeLocationDetail = getIntent().getStringExtra("consigneeLocationDetail");

        proviceName = getIntent().getStringExtra("provinceName");
        proviceID = getIntent().getStringExtra("provinceID");
        // Started last so that every value it and the later callbacks need has already been read
        // from the Intent.
        getRegionList();

    }

    /**
     * 请求地址列表
     */
    private void getRegionList() {
        // Request code 1 routes the reply to the matching case in callBackSuccess; the 60 * 1000
        // cache age is 60000 ms, one minute.
        RequestParams requestParams = new RequestParams(Configs.getSpmRequestUrl("getCity"));
        requestParams.addBodyParameter("regionId", proviceID);
        // 设置缓存过期时间, 单位: 毫秒
        requestParams.setCacheMaxAge(60 * 1000);

        httpGet(this, requestParams, 1, false);

    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        // callBackSuccess sorts with this comparator, so it has to exist before that callback
        // runs.
        pinyinComparator = new PinyinComparator();
        //设置首字母的触摸监听器
        sidrbar.setTextView(dialog);
        sidrbar.setOnTouchingLetterChangedListener(new SideBarHot.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (s.length() > 0 && adapter != null) {
                    // The adapter is null until the city list has loaded, so touches on the side
                    // bar before that are ignored. A result of -1 means no city starts with that
                    // letter, and the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        countryLvcountry.setSelection(position);
                    }
                }

            }
        });

        //ListView的item点击监听
        countryLvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list currently shown: filterDateList when it has entries,
                // otherwise SourceDateList.
                intent = new Intent(AddressCityListActivity.this, AddressAreaListActivity.class);
                // 更新
                if (consigneeLocationBean != null) {
                    Bundle bundle = new Bundle();
                    // 取当前列表中显示的数据
                    List<SortModel> shownList = filterDateList.size() > 0 ? filterDateList : SourceDateList;
                    // City ids were stored as strings in filledData, so they are parsed back to
                    // int for the bean and then turned into a string again for the extra.
                    consigneeLocationBean.setCityId(Integer.parseInt(shownList.get(position).getId()));
                    consigneeLocationBean.setCityName(shownList.get(position).getName());
                    bundle.putSerializable("receiverLocation", consigneeLocationBean);
                    intent.putExtras(bundle);
                    intent.putExtra("cityID", String.valueOf(consigneeLocationBean.getCityId()));
                    intent.putExtra("cityName", consigneeLocationBean.getCityName());
                    intent.putExtra("provinceName", proviceName);
                    intent.putExtra("provinceID", String.valueOf(proviceID));
                    // 新增
                } else {
                    // Add flow does not touch a bean; it only forwards the chosen city together
                    // with the province and the form values.
                    if (filterDateList.size() > 0) {
                        intent.putExtra("cityID", filterDateList.get(position).getId());
                        intent.putExtra("cityName", filterDateList.get(position).getName());
                    } else {
                        intent.putExtra("cityID", SourceDateList.get(position).getId());
                        intent.putExtra("cityName", SourceDateList.get(position).getName());
                    }
                    intent.putExtra("provinceName", proviceName);
                    intent.putExtra("consigneeID", consigneeID);
                    intent.putExtra("provinceID", String.valueOf(proviceID));

                    if (message != null) {
                        intent.putExtra("message", message);
                    }
                    intent.putExtra("consigneeName", consigneeName);
                    intent.putExtra("consigneePhone", consigneePhone);
                    intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
                }

                // This activity is removed from the activity stack right after the next screen
                // starts, so going back from the area list does not return here.
                startActivity(intent);
                XAtyTask.getInstance().killAty(AddressCityListActivity.this);
                innerAnimation();
            }
        });

        //根据输入框输入值的改变来过滤搜索
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Rebuilds the shown list from SourceDateList on every keystroke rather than narrowing the
        // previous result, so deleting characters widens the match again.
        filterDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(SourceDateList);
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        } else {
            // A city matches if its name contains the typed text or its joined pinyin begins with
            // it; both checks are case-sensitive String comparisons.
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || Pinyin4j.makeStringByStringSet(Pinyin4j
                        .getPinyin(name)).startsWith(filterStr.toString())) {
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
        // Back icon does the same as the system back key: it hides the keyboard and reopens the
        // add or update screen with the carried values.
        switch (v.getId()) {
            case R.id.ic_back:
                downInputWindow();
                if (consigneeLocationBean == null) {
                    intent = new Intent(this, GoodsAddAddressActivity.class);
                    intent.putExtra("consigneeID", consigneeID);
                    intent.putExtra("consigneeName", consigneeName);
                    intent.putExtra("consigneePhone", consigneePhone);
                    if (message != null) {
                        intent.putExtra("message", message);
                    }

                    intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
                    startActivity(intent);
                    XAtyTask.getInstance().killAty(this);
                    outAnimation();
                } else {
                    intent = new Intent(this, GoodsUpdateAddressActivity.class);
                    Bundle bundle = new Bundle();
                    // Writes the province back into the bean so the update screen receives the
                    // province chosen earlier along with the rest of the location.
                    consigneeLocationBean.setProvinceId(Integer.parseInt(proviceID));
                    consigneeLocationBean.setProvinceName(proviceName);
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
     * 为ListView填充数据
     *
     * @return
     */
    private List<SortModel> filledData(LocationsBean locationsBean) {
        // Builds one SortModel for each LocationBean, in server order; sorting happens later in
        // callBackSuccess.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < locationsBean.getList().size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(((LocationBean) locationsBean.getList().get(i)).getRegionName());
            sortModel.setId(String.valueOf(((LocationBean) locationsBean.getList().get(i)).getRegionId()));
            //汉字转换成拼音
            String pinyin = Pinyin4j.makeStringByStringSet(Pinyin4j
                    .getPinyin(((LocationBean) locationsBean.getList().get(i)).getRegionName()));
            // Takes the first pinyin character, upper-cased, so a name whose pinyin is "shanghai"
            // gets "S"; an empty pinyin string would make substring throw.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        super.callBackSuccess(entry, requestCode);
        switch (requestCode) {
            case 1:
                // Only code 200 fills the list; any other code shows the server message as a toast
                // when there is one and leaves the list empty.
                if (200 == entry.getCode()) {
                    LocationsBean locationsBeen = new Gson().fromJson(entry.getData(), LocationsBean.class);
                    List<SortModel> SourceDateLists = filledData(locationsBeen);

                    // 根据a-z进行排序源数据
                    Collections.sort(SourceDateLists, pinyinComparator);
                    // Appends rather than replaces, so each successful reply adds its cities to
                    // any already held.
                    SourceDateList.addAll(SourceDateLists);

                    // Both lists start with the full set, so an item click before any typing
                    // indexes into filterDateList with the same order as the adapter.
                    filterDateList.addAll(SourceDateList);
                    // The adapter is built on SourceDateList, and filterData later swaps in
                    // filterDateList through updateListView.
                    adapter = new SortAdapter(this, SourceDateList);
                    countryLvcountry.setAdapter(adapter);
                } else {
                    if (entry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), entry.getMsg());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        downInputWindow();
        if (consigneeLocationBean == null) {
            intent = new Intent(this, GoodsAddAddressActivity.class);
            intent.putExtra("consigneeID", consigneeID);
            intent.putExtra("consigneeName", consigneeName);
            intent.putExtra("consigneePhone", consigneePhone);
            if (message != null) {
                intent.putExtra("message", message);
            }

            intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
            startActivity(intent);
            XAtyTask.getInstance().killAty(this);
            outAnimation();
        } else {
            intent = new Intent(this, GoodsUpdateAddressActivity.class);
            Bundle bundle = new Bundle();
            consigneeLocationBean.setProvinceId(Integer.parseInt(proviceID));
            consigneeLocationBean.setProvinceName(proviceName);
            bundle.putSerializable("receiverLocation", consigneeLocationBean);
            intent.putExtras(bundle);
            startActivity(intent);
            XAtyTask.getInstance().killAty(this);
            outAnimation();
        }
        // Called last, after the next screen is started and this activity is removed from the
        // stack, so the default back handling runs only after the replacement screen is open.
        super.onBackPressed();
    }

    /**
     * 关闭输入法键盘
     */
    private void downInputWindow() {
        // peekDecorView returns null while the window has no decor view yet, and in that case
        // there is no token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 asks the input method manager to hide the soft keyboard without any extra
            // hide conditions.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

}
