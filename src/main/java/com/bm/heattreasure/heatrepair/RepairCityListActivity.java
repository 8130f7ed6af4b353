/*
 * Lets the user pick a city. initView requests the city list with request code 1. callBackSuccess
 * builds rows from the response's hot cities and from all cities, sorts each group, and relabels
 * every hot row with the index letter "热". It then puts the hot group first and fills
 * SourceDateList, filterDateList and the adapter. Search text filters the rows, and the side bar
 * scrolls to a letter's first row. Tapping a row returns its SortModel as the result, hides the
 * keyboard and passes this screen to XAtyTask.killAty, followed by the exit animation.
 */
package com.bm.heattreasure.heatrepair;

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
import com.bm.heattreasure.bean.CityBean;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：城市列表
 * */
@ContentView(R.layout.activity_city_list)
public class RepairCityListActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.ic_back)
	private ImageView icBack;
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	private String type = "1";
	private SortAdapter adapter;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	@ViewInject(R.id.sidrbar)  //A-Z数组
	private SideBarHot sideBarHot;
	@ViewInject(R.id.country_lvcountry)
	private ListView sortListView;
	@ViewInject(R.id.dialog)
	private TextView dialog;

	private PinyinComparator pinyinComparator;

	/**
	 * Hot cities followed by all cities. A city listed in both groups of the response appears
	 * twice, once in each group.
	 */
	private List<SortModel> SourceDateList = new ArrayList<>();

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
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
		tvTitle.setText(R.string.title_activity_city_list);

		pinyinComparator = new PinyinComparator();
		sideBarHot.setTextView(dialog);
		getCityList();
	}

	/**
	 * 获取城市列表
	 * */
	private void getCityList() {
		RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getCityList"));
		params.setCacheMaxAge(1000 * 60);
		httpGet(this, params, 1, false);
	}

	private void initEvent() {
		icBack.setOnClickListener(this);

		//A-Z，热点目录排序的索引
		sideBarHot.setOnTouchingLetterChangedListener(new SideBarHot.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				if (s.length() > 0) {
					if (s.length() > 0 && adapter != null) {
						// The adapter stays null until the list has loaded, so early touches do
						// nothing. A position of -1 means no row has that index letter, and the
						// list does not move.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
					}
				}
			}
		});

		//ListView子项点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				i = new Intent();
				// filterDateList is used so that, after a search, the tapped position refers to
				// the filtered row rather than to the full list.
				i.putExtra("sortModel", (Serializable) filterDateList.get(position));
				setResult(RESULT_OK, i);
				// The keyboard is hidden first, while the window still exists; after that the
				// screen goes to killAty and the exit animation runs.
				downInputWindow();
				XAtyTask.getInstance().killAty(RepairCityListActivity.this);
				outAnimation();
			}
		});

		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void downInputWindow() {
		// peekDecorView returns null while the window's decor view has not been created yet; in
		// that case there is nothing to hide from, and the call is skipped.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 为ListView填充数据(内置热点目录，热点城市定为 “热”)
	 * @param result
	 */
	private List<SortModel> filledHotCityData(CitysBean result) {
		SortModel sortModel = null;
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < result.getHotCity().size(); i++) {
			sortModel = new SortModel();
			sortModel.setName(result.getHotCity().get(i).getRegion_name());
			sortModel.setId(result.getHotCity().get(i).getRegion_id());
			sortModel.setRemark(result.getHotCity().get(i).getRemark());
			// Takes the first letter of the pinyin; for example, pinyin "beijing" gives "B". The
			// pinyin must be non-empty for substring(0, 1) to succeed.
			String sortString = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(result.getHotCity().get(i).getRegion_name()))
					.substring(0, 1).toUpperCase();
			// Non-letter initials go under "#". These letters only matter for sorting the hot
			// group, because callBackSuccess overwrites all of them with "热" afterwards.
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
	 * 为ListView填充数据
	 * @param result
	 */
	private List<SortModel> filledData(CitysBean result) {
		SortModel sortModel = null;
		List<SortModel> mSortList = new ArrayList<SortModel>();
		// Same mapping as the hot list, but applied to getAllCity. Unlike the region list, there
		// are no per-name letter overrides here.
		for (int i = 0; i < result.getAllCity().size(); i++) {
			sortModel = new SortModel();
			sortModel.setName(result.getAllCity().get(i).getRegion_name());
			sortModel.setId(result.getAllCity().get(i).getRegion_id());
			sortModel.setRemark(result.getAllCity().get(i).getRemark());
			String sortString = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(result.getAllCity().get(i).getRegion_name()))
					.substring(0, 1).toUpperCase();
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
		filterDateList.clear();//清空之前的数据
		// An empty query restores every row from SourceDateList, hot group first, into the
		// just-cleared filterDateList.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.addAll(SourceDateList);
			if (filterDateList != null && adapter != null) {
				adapter.updateListView(filterDateList);
			}
		} else {
            /*模糊匹配，首字母匹配
			   *模糊:输入  安 显示以 安 开头的汉字 安溪
			   *输入  x 显示以 x 开头的所有拼音
			   */
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches if the text occurs anywhere in the name, or if the full pinyin
				// starts with it. Matching hot rows are kept too, so a search can return the same
				// city twice.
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
	protected void callBackSuccess(ResponseEntry result, int requestCode) {
		super.callBackSuccess(result, requestCode);

		switch (requestCode) {
			case 1://获取城市列表
				// This endpoint reports success with code 1; other codes only show the server
				// message, if any.
				if (1 == result.getCode()) {
					CitysBean citysBean = new Gson().fromJson(result.getData(), CitysBean.class);
					List<SortModel> mDateList = filledHotCityData(citysBean);
					// The hot group is sorted while its rows still carry their pinyin initials.
					// The loop below then sets every one of them to "热", so all hot rows share one
					// index letter.
					Collections.sort(mDateList, pinyinComparator);//排序热点目录
					for (int i = 0; i < mDateList.size(); i++) {
						mDateList.get(i).setSortLetters("热");
					}
					List<SortModel> orderedList = filledData(citysBean);
					// 根据a-z进行排序源数据
					Collections.sort(orderedList, pinyinComparator);

					// Hot rows are added first so that the "热" group sits at the top, above the A
					// to Z groups.
					SourceDateList.addAll(mDateList);
					SourceDateList.addAll(orderedList);
					filterDateList.addAll(SourceDateList);
					// The adapter receives SourceDateList itself; filterData later hands it
					// filterDateList through updateListView.
					adapter = new SortAdapter(this, SourceDateList);
					sortListView.setAdapter(adapter);
				} else {
					if (result.getMsg() != null)
						T.showToastShort(getApplicationContext(), result.getMsg());
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ic_back://返回
				closeSoftKeyboard();
				break;
		}
	}
}
