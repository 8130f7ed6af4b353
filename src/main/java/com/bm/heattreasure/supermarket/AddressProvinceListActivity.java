/*
 * Shows a list of provinces for a consignee address form. The list is loaded from the getProvince
 * service, sorted by pinyin initial and narrowed by typed text. onCreate injects views, reads the
 * caller's extras and starts the request in initView, then wires the listeners in initEvent.
 * callBackSuccess later fills SourceDateList and filterDateList and creates the adapter. Whether a
 * consigneeLocationBean arrived decides both where a click goes and where back returns: with it,
 * the bean travels on with the province set and back goes to GoodsUpdateAddressActivity; without
 * it, the separate consignee extras are forwarded and back goes to GoodsAddAddressActivity.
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

@ContentView(R.layout.activity_address_province_list)
public class AddressProvinceListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    //省份列表
    @ViewInject(R.id.country_lvcountry)
    private ListView countryLvcountry;
    //快速选择
    @ViewInject(R.id.sidrbar)
    private SideBarHot sidrbar;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    private SortAdapter adapter;
    @ViewInject(R.id.filter_edit)
    private ClearEditText filterEdit;
    /**
     * 按拼音排序的比较器
     */
    private PinyinComparator pinyinComparator;

    /**
     * Full sorted province list from the server; callBackSuccess appends to it and nothing in this
     * class clears it, so filterData always searches the complete set.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    /**
     * Rows that match the current filter; it starts as a copy of SourceDateList and filterData
     * rebuilds it. Item clicks index into it whenever it is non-empty, so its order must match
     * what the adapter displays.
     */
    private List<SortModel> filterDateList = new ArrayList<SortModel>();

    private String consigneeID;
    private String consigneeName;
    private String consigneePhone;
    private String message;
    private String consigneeLocation;
    private String consigneeLocationDetail;
    /**
     * Non-null only when the caller passed a receiverLocation extra; that presence selects the
     * edit-address path in the click and back handlers.
     */
    private ConsigneeLocationBean consigneeLocationBean = null;

    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Binds the @ContentView layout and the @ViewInject fields, so it must run before toolbar,
        // initView or initEvent touch any view.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_address_province_list);
        message = getIntent().getStringExtra("message");
        consigneeLocationBean = (ConsigneeLocationBean) getIntent().getSerializableExtra("receiverLocation");
        consigneeID = getIntent().getStringExtra("consigneeID");
        consigneeName = getIntent().getStringExtra("consigneeName");
        consigneePhone = getIntent().getStringExtra("consigneePhone");
        consigneeLocation = getIntent().getStringExtra("consigneeLocation");
        consigneeLocationDetail = getIntent().getStringExtra("consigneeLocationDetail");
        // The list stays empty until the request sent with code 1 comes back to callBackSuccess.
        getProvinces();
    }

    private void initEvent() {
        icBack.setOnClickListener(this);

        // 实例化拼音比较器
        pinyinComparator = new PinyinComparator();

        sidrbar.setTextView(dialog);

        // 设置右侧触摸监听
        sidrbar.setOnTouchingLetterChangedListener(new SideBarHot.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (s.length() > 0 && adapter != null) {
                    // getPositionForSection receives the letter's char code and returns the first
                    // row with that sort letter, or -1 when no province has it; on -1 the list
                    // does not scroll.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        countryLvcountry.setSelection(position);
                    }
                }
            }
        });

        countryLvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                intent = new Intent(AddressProvinceListActivity.this, AddressCityListActivity.class);

                // Edit path: the caller's ConsigneeLocationBean is updated with the chosen
                // province and passed on whole. The province is also sent as separate provinceID
                // and provinceName extras.
                if (consigneeLocationBean != null) {
                    Bundle bundle = new Bundle();
                    // 有过滤结果时，点击位置对应过滤后的列表
                    SortModel selected = filterDateList.size() > 0 ? filterDateList.get(position) : SourceDateList.get(position);
                    // filledData made each id with String.valueOf(getRegionId()), so parsing it
                    // back to an int restores the server value.
                    consigneeLocationBean.setProvinceId(Integer.parseInt(selected.getId()));
                    consigneeLocationBean.setProvinceName(selected.getName());
                    bundle.putSerializable("receiverLocation", consigneeLocationBean);
                    intent.putExtras(bundle);
                    intent.putExtra("provinceID", String.valueOf(consigneeLocationBean.getProvinceId()));
                    intent.putExtra("provinceName", consigneeLocationBean.getProvinceName());
                } else {
                    // Add path: the consignee fields read in initView are forwarded so later
                    // screens can rebuild the add form. message is only added when the caller
                    // supplied one.
                    intent.putExtra("consigneeID", consigneeID);
                    intent.putExtra("consigneeName", consigneeName);
                    intent.putExtra("consigneePhone", consigneePhone);
                    if (message != null) {
                        intent.putExtra("message", message);
                    }
                    intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);
                    if (filterDateList.size() > 0) {
                        intent.putExtra("provinceID", (filterDateList.get(position).getId()));
                        intent.putExtra("provinceName", (filterDateList.get(position).getName()));
                    } else {
                        intent.putExtra("provinceID", (SourceDateList.get(position).getId()));
                        intent.putExtra("provinceName", (SourceDateList.get(position).getName()));
                    }
                }

                // The next screen is started before killAty is called for this activity.
                startActivity(intent);
                XAtyTask.getInstance().killAty(AddressProvinceListActivity.this);
                innerAnimation();
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {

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

    private void getProvinces() {
        // Request code 1 routes the response to the matching case in callBackSuccess. The cache
        // max age is 1000 * 60 ms, which is one minute.
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("getProvince"));
        params.setCacheMaxAge(1000 * 60);
        httpGet(AddressProvinceListActivity.this, params, 1, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The keyboard is hidden first because the filter field may still hold focus when
                // the screen is left.
                downInputWindow();
                // Mirrors onBackPressed. Without a receiverLocation bean the add-address form is
                // reopened with the forwarded consignee extras; otherwise the update form gets the
                // bean back, unchanged by this screen.
                if (consigneeLocationBean == null) {
                    intent = new Intent(AddressProvinceListActivity.this, GoodsAddAddressActivity.class);

                    intent.putExtra("consigneeID", consigneeID);
                    intent.putExtra("consigneeName", consigneeName);
                    intent.putExtra("consigneePhone", consigneePhone);
                    if (message != null) {
                        intent.putExtra("message", message);
                    }
                    intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);

                    startActivity(intent);
                    XAtyTask.getInstance().killAty(AddressProvinceListActivity.this);
                    outAnimation();
                } else {
                    intent = new Intent(AddressProvinceListActivity.this, GoodsUpdateAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("receiverLocation", consigneeLocationBean);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    XAtyTask.getInstance().killAty(AddressProvinceListActivity.this);
                    outAnimation();
                }
                break;
        }
    }

    /*********************************
     * 隐藏输入法
     */
    private void downInputWindow() {
        // peekDecorView returns null when the window has no decor view yet; there is then no
        // window token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(LocationsBean locationsBean) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        // Each region becomes one SortModel holding its name, its id as a string and a single sort
        // letter.
        for (int i = 0; i < locationsBean.getList().size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(locationsBean.getList().get(i).getRegionName());
            sortModel.setId(String.valueOf(locationsBean.getList().get(i).getRegionId()));

            // The letter is the first character of the name's pinyin string, upper-cased; for
            // example, a name whose pinyin begins with "b" gets "B". The pinyin string needs at
            // least one character for substring(0, 1).
            String str = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(locationsBean.getList().get(i).getRegionName())).substring(0, 1).toUpperCase();

            // Anything that is not a plain A–Z letter after upper-casing, such as a digit, is
            // grouped under "#".
            if (str.matches("[A-Z]")) {
                sortModel.setSortLetters(str.toUpperCase());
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
        // Cleared first so each call starts from an empty result. An empty filter restores every
        // row of SourceDateList.
        filterDateList.clear();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(SourceDateList);
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        } else {
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches when the typed text appears anywhere in the name, or when the
                // name's pinyin string starts with it. Typing the first pinyin syllable of a name
                // therefore keeps that row.
                if (name.indexOf(filterStr.toString()) != -1 || Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(name)).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            // adapter stays null until the first successful response, so typing before then only
            // updates filterDateList and the screen does not change.
            if (filterDateList != null && adapter != null) {
                adapter.updateListView(filterDateList);
            }
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        switch (requestCode) {
            case 1:
                // Only code 200 fills the lists. Any other code passes the server message, when
                // present, to T.showToastShort and leaves the list empty.
                if (200 == responseEntry.getCode()) {
                    Gson gson = new Gson();
                    List<SortModel> sortModels = filledData(gson.fromJson(responseEntry.getData(), LocationsBean.class));
                    // 根据a-z进行排序源数据
                    Collections.sort(sortModels, pinyinComparator);
                    SourceDateList.addAll(sortModels);

                    filterDateList.addAll(SourceDateList);
                    // The adapter is only created here, after the data arrives. Until then the
                    // side bar and filter paths must tolerate a null adapter; both check for it.
                    adapter = new SortAdapter(AddressProvinceListActivity.this, SourceDateList);
                    countryLvcountry.setAdapter(adapter);
                } else {
                    if (responseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        downInputWindow();
        if (consigneeLocationBean == null) {
            intent = new Intent(AddressProvinceListActivity.this, GoodsAddAddressActivity.class);

            intent.putExtra("consigneeID", consigneeID);
            intent.putExtra("consigneeName", consigneeName);
            intent.putExtra("consigneePhone", consigneePhone);
            if (message != null) {
                intent.putExtra("message", message);
            }
            intent.putExtra("consigneeLocationDetail", consigneeLocationDetail);

            startActivity(intent);
            XAtyTask.getInstance().killAty(AddressProvinceListActivity.this);
            outAnimation();
        } else {
            intent = new Intent(AddressProvinceListActivity.this, GoodsUpdateAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("receiverLocation", consigneeLocationBean);
            intent.putExtras(bundle);

            startActivity(intent);
            XAtyTask.getInstance().killAty(AddressProvinceListActivity.this);
            outAnimation();
        }
        // super.onBackPressed runs after the chosen form has been started and this activity has
        // been passed to killAty.
        super.onBackPressed();
    }
}
