/*
 * Shows the districts of one city as a list sorted by pinyin initial, with a side letter bar to
 * jump and a search box to filter. Init reads the extras, wires the views, then posts a request;
 * callBackSuccess parses the JSON into AdministrativeRegionBean items, converts them to SortModel
 * with sort letters, sorts them and installs the adapter. filterData swaps the adapter's rows and
 * keeps shownList pointing at the same list, so a tap reads the entry actually on screen. A tap
 * with type "0" opens ResidentialQuartersActivity; any other type returns the chosen SortModel as
 * the result and closes.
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
import com.bm.heattreasure.bean.BaseBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.utils.WidgetTools;
import com.bm.heattreasure.widget.city.ClearEditText;
import com.bm.heattreasure.widget.city.Pinyin4j;
import com.bm.heattreasure.widget.city.PinyinComparator;
import com.bm.heattreasure.widget.city.SideBar1;
import com.bm.heattreasure.widget.city.SortAdapter;
import com.bm.heattreasure.widget.city.SortModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 显示行政区列表，支持按拼音索引和过滤
 * 
 */

@InjectLayer(R.layout.activity_xiaoqu_list)
public class AdministrativeRegionActivity extends BaseActivity {
	String region_id = "";
	/**
	 * Init overwrites this default with the "type" extra; if that extra is absent it becomes null,
	 * which the click handler treats like any value other than "0".
	 */
	String type = "1";
	String cityname = "";
	String cityID = "";

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private ImageButton imbtn_fanhui;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private TextView tv_top;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "Click"))
	private View top_view;
	private ClearEditText mClearEditText;

	private ListView sortListView;
	private TextView dialog;
	private SortAdapter adapter;
	private SideBar1 sideBar;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void Init() {
		super.Init();
		mContext = this;
		WidgetTools.setText(tv_top, "行政区选择");
		type = getIntent().getStringExtra("type");
		cityname = getIntent().getStringExtra("cityname");
		cityID = getIntent().getStringExtra("cityid");
		// Views and listeners are set up before the request is sent, so sortListView and sideBar
		// exist when the response arrives.
		initViews();
		getRegionList();
		if (Tools.getVersion(this, true) == 1) {
			top_view.setVisibility(View.GONE);
		}
	}

	/**
	 * SourceDateList holds the full sorted district list and is filled only in callBackSuccess;
	 * shownList starts out as this same list.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	// 当前ListView中显示的列表
	private List<SortModel> shownList = SourceDateList;

	// 获取区县列表
	private void getRegionList() {
		AjaxParams params = new AjaxParams();
		// The city id is sent under the key region_id, and action id 1 routes the reply to case 1
		// of callBackSuccess.
		params.put("region_id", cityID);
		httpPost("/interfacte/InterfacteAction/getRegionList", params, 1, true);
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

	private void initViews() {
		// 实例化拼音排序类
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar1) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					// Touching the letter bar before any data has loaded does nothing.
					return;
				}
				// The first character of the touched letter selects the section; -1 means no row
				// has that letter, so the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("0".equals(type)) {
					Intent intent = new Intent(mContext, ResidentialQuartersActivity.class);
					// position is an index into shownList, not SourceDateList, because the rows on
					// screen may be a filtered subset.
					intent.putExtra("region_id", shownList.get(position).getId());
					intent.putExtra("type", "0");
					intent.putExtra("regionNsame", shownList.get(position).getName());
					intent.putExtra("cityname", cityname);
					startActivity(intent);
				} else {
					// 从当前显示的列表中取position所对应的对象
					Intent intent = new Intent();
					intent.putExtra("sortModel", shownList.get(position));
					// The result is set before the activity is closed so the caller receives the
					// chosen model.
					setResult(RESULT_OK, intent);
					XAtyTask.getInstance().killAty(AdministrativeRegionActivity.this);
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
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

	/**
	 * 为ListView填充数据
	 * 
	 * @param ps
	 * @return
	 */
	private List<SortModel> filledData(List<AdministrativeRegionBean> ps) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < ps.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(ps.get(i).getRegion_name());
			sortModel.setId(ps.get(i).getRegion_id());
			// 汉字转换成拼音
			String pinyin = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(ps.get(i).getRegion_name()));
			// The uppercased first pinyin letter becomes the sort letter, e.g. pinyin "chaoyangqu"
			// gives "C".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// Two exact pinyin strings get fixed letters, "Q" and "C", instead of their own first
			// letter.
			if ("jitaqu".equals(pinyin)) {
				sortModel.setSortLetters("Q");
			} else if ("zhanganqu".equals(pinyin)) {
				sortModel.setSortLetters("C");
			} else {
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					// Names whose pinyin does not start with A–Z are grouped under "#".
					sortModel.setSortLetters("#");
				}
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
			// This assigns the source list itself, so the sort below reorders SourceDateList in
			// place rather than a copy.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A district matches if its name contains the input or its pinyin starts with it,
				// e.g. input "chao" keeps a name whose pinyin is "chaoyangqu".
				if (name.indexOf(filterStr.toString()) != -1 || Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(name)).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// adapter is created only after a non-empty response, so before that, or after an
		// empty result, there is no list view to update.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
		// shownList is updated even without an adapter, so it always reflects the latest filter.
		shownList = filterDateList;
	}

	/**
	 * Gson fills these fields by matching the JSON keys region_name and region_id to the field
	 * names.
	 */
	public class AdministrativeRegionBean extends BaseBean {
		String region_name;
		String region_id;

		public String getRegion_name() {
			return region_name;
		}

		public void setRegion_name(String region_name) {
			this.region_name = region_name;
		}

		public String getRegion_id() {
			return region_id;
		}

		public void setRegion_id(String region_id) {
			this.region_id = region_id;
		}

	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case 1:
			System.out.println(entry);
			// Only code 1 counts as success; any other code shows the server's message.
			if (1 == entry.getCode()) {
				// An empty result is recognised only by the exact string "[]"; the side bar is
				// hidden and no adapter is created, so filtering and letter touches have nothing
				// to update.
				if ("[]".equals(entry.getData())) {
					showToast("当前行政区下暂无小区信息", 0);
					sideBar.setVisibility(View.GONE);
				} else {
					Gson gson = new Gson();
					List<AdministrativeRegionBean> ps = gson.fromJson(entry.getData(), new TypeToken<List<AdministrativeRegionBean>>() {
					}.getType());
					List<SortModel> citylist = filledData(ps);
					// 根据a-z进行排序源数据
					Collections.sort(citylist, pinyinComparator);
					// The parsed rows are appended to the source list, and the adapter is built
					// over that same list, which shownList still points to until a filter runs.
					SourceDateList.addAll(citylist);
					adapter = new SortAdapter(this, SourceDateList);
					sortListView.setAdapter(adapter);
				}
			} else {
				showToast(entry.getMsg(), 0);
			}
			break;
		default:
			break;
		}
	}
}
