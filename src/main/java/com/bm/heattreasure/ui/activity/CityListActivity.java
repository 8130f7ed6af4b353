/*
 * Shows a city list grouped by pinyin initial, with a side letter bar and a search box. Init reads
 * the "type" extra, wires the views and requests the city list as action 1. The response is turned
 * into hot cities (all grouped under one header) followed by all cities, each part sorted by
 * pinyin. SourceDateList and adapter hold this data for the side bar, the search filter and item
 * taps. Tapping a city either opens AdministrativeRegionActivity for it when type is "0" or
 * returns it to the caller.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.CityBean;
import com.bm.heattreasure.bean.CitysBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.widget.city.ClearEditText;
import com.bm.heattreasure.widget.city.Pinyin4j;
import com.bm.heattreasure.widget.city.PinyinComparator;
import com.bm.heattreasure.widget.city.SideBar;
import com.bm.heattreasure.widget.city.SortAdapter;
import com.bm.heattreasure.widget.city.SortModel;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@InjectLayer(R.layout.activity_citylist_)
public class CityListActivity extends BaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private View top_view;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "Click") })
	private ImageButton imbtn_fanhui;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	/**
	 * Holds the list built from the city response, hot cities first; filterData builds what is
	 * shown from it.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Replaced in Init by the "type" extra, which is null when the extra is absent; only "0"
	 * selects the region-opening branch.
	 */
	String type = "1";

	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		if (Tools.getVersion(this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}
		type = getIntent().getStringExtra("type");

		initViews();
		// Sent after initViews so the listeners already exist; adapter stays null until this reply
		// arrives.
		httpPost("/interfacte/InterfacteAction/getCityList", null, 1, true);
	}

	@Override
	protected void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.imbtn_fanhui:
			XAtyTask.getInstance().killAty(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initViews() {

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				// A result of -1 leaves the list where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Type "0" passes the city's id and name on to the region screen and keeps this
				// screen open.
				if ("0".equals(type)) {
					Intent inten = new Intent(mContext,
							AdministrativeRegionActivity.class);
					inten.putExtra("cityid", ((SortModel) adapter.getItem(position))
							.getId());
					inten.putExtra("cityname", ((SortModel) adapter.getItem(position))
							.getName());
					inten.putExtra("type", "0");
					startActivity(inten);
				} else {
					Intent intent = new Intent();
					intent.putExtra("sortModel", (Serializable) adapter
							.getItem(position));
					// The caller receives the chosen SortModel under "sortModel".
					setResult(RESULT_OK, intent);
					XAtyTask.getInstance().killAty(CityListActivity.this);
				}

			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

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
	 * 为ListView填充热门城市数据
	 */
	private List<SortModel> filledHotCityData(CitysBean beans) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < beans.getHotCity().size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel
					.setName(beans.getHotCity().get(i).getRegion_name());
			sortModel.setId(beans.getHotCity().get(i).getRegion_id());
			sortModel.setRemark(beans.getHotCity().get(i).getRemark());
			// 汉字转换成拼音
			String pinyin = Pinyin4j
					.makeStringByStringSet(Pinyin4j
							.getPinyin(beans.getHotCity().get(i).getRegion_name()));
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

	/**
	 * Applies the same conversion as filledHotCityData to the full city list.
	 */
	private List<SortModel> filledData(CitysBean bean) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < bean.getAllCity().size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(bean.getAllCity().get(i).getRegion_name());
			sortModel.setId(bean.getAllCity().get(i).getRegion_id());
			sortModel
					.setRemark(bean.getAllCity().get(i).getRemark());
			// 汉字转换成拼音
			String pinyin = Pinyin4j
					.makeStringByStringSet(Pinyin4j
							.getPinyin(bean.getAllCity().get(i).getRegion_name()));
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

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| Pinyin4j
								.makeStringByStringSet(Pinyin4j.getPinyin(name))
								.startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Typing before the list has loaded changes nothing on screen.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case 1:
			System.out.println(entry);

			if (1 == entry.getCode()) {
				Gson gson = new Gson();
				CitysBean beans = gson.fromJson(entry.getData(),
						CitysBean.class);
				List<SortModel> hotcitylist = filledHotCityData(beans);
				// The hot cities are sorted before their letters are overwritten, so they keep
				// pinyin order inside the single "热" group.
				Collections.sort(hotcitylist, pinyinComparator);

				for (int i = 0; i < hotcitylist.size(); i++) {
					hotcitylist.get(i).setSortLetters("热");
				}
				List<SortModel> citylist = filledData(beans);
				Collections.sort(citylist, pinyinComparator);
				// Adding the hot cities first puts the "热" group at the top, ahead of the lettered
				// groups.
				SourceDateList.addAll(hotcitylist);
				SourceDateList.addAll(citylist);

				adapter = new SortAdapter(this, SourceDateList);
				sortListView.setAdapter(adapter);
			} else {
				showToast(entry.getMsg(), 0);
			}

			break;

		default:
			break;
		}
	}

}
