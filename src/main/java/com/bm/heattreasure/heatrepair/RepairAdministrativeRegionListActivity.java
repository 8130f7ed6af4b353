/*
 * Lets the user pick an administrative region inside the city whose id arrives in the intent.
 * initView requests the region list with request code 1. callBackSuccess turns each region into a
 * SortModel with a pinyin index letter, sorts the list, and fills SourceDateList, filterDateList
 * and the adapter. Typing in the search box rebuilds filterDateList from SourceDateList and passes
 * it to the adapter. Touching a side-bar letter scrolls to the first row with that letter, and
 * tapping a row returns the matching SortModel as the activity result.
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
import com.bm.heattreasure.bean.AdministrativeRegionBean;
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

/**
 * 类描述：获取行政区列表
 * */
@ContentView(R.layout.activity_administrative_region_list)
public class RepairAdministrativeRegionListActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.ic_back)
	private ImageView icBack;
	@ViewInject(R.id.toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	private String region_id = "";//行政区域id

	private String type = "1";
	private String cityname = "";
	private String cityID = "";//当前城市级id
	private SortAdapter adapter;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	@ViewInject(R.id.sidrbar)  //A-Z数组
	private SideBar sideBar;
	@ViewInject(R.id.country_lvcountry)
	private ListView sortListView;
	@ViewInject(R.id.dialog)
	private TextView dialog;

	private PinyinComparator pinyinComparator;

	/**
	 * Full sorted region list, filled by callBackSuccess; filtering only reads it, so clearing the
	 * search brings every row back.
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
		tvTitle.setText(R.string.title_activity_administrative_region_list);

		type = getIntent().getStringExtra("type");
		cityname = getIntent().getStringExtra("cityname");
		// A missing "cityid" extra yields null, which is passed straight to getRegionList as the
		// region_id query value.
		cityID = getIntent().getStringExtra("cityid");
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);
		getRegionList(cityID);
	}

	private void initEvent() {
		icBack.setOnClickListener(this);

		//A-Z排序的索引
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				if (s.length() > 0 && adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1)
						sortListView.setSelection(position);
				}
			}
		});

		//ListView子项点击事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				i = new Intent();
				// filterDateList is used rather than SourceDateList because, after filtering, the
				// tapped position refers to the filtered rows. The cast relies on SortModel being
				// Serializable.
				i.putExtra("sortModel", (Serializable) filterDateList.get(position));
				// The chosen region goes back to the caller under the "sortModel" key with
				// RESULT_OK.
				setResult(RESULT_OK, i);
				closeSoftKeyboard();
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

	/**
	 * 获取行政区列表
	 *
	 * @param region_id 当前城市级id
	 */
	private void getRegionList(String region_id) {
		RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getRegionList"));
		params.addQueryStringParameter("region_id", region_id);
		// Responses are cached for 60,000 ms, one minute, per query.
		params.setCacheMaxAge(1000 * 60);
		httpGet(this, params, 1, false);
	}

	/**
	 * 为ListView填充数据
	 *
	 * @return
	 */
	private List<SortModel> filledData(List<AdministrativeRegionBean> result) {
		SortModel sortModel = null;
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < result.size(); i++) {
			sortModel = new SortModel();
			sortModel.setName(result.get(i).getRegion_name());
			sortModel.setId(result.get(i).getRegion_id());
			//简单的转换类，把汉字转成拼音
			String pinyin = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(result.get(i).getRegion_name()));
			// Takes the first letter of the pinyin; for example, a name whose pinyin is "anxi"
			// gives "A". The pinyin must be non-empty for substring(0, 1) to succeed.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			/**
			 * 拼音         Sortletters
			 * jitaqu       Q
			 * zhanganqu    C
			 * */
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
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		filterDateList.clear();//清空之前的数据
		// An empty query restores every row. filterDateList was cleared just above, so it is
		// refilled from SourceDateList in full.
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
				// A row matches if the typed text appears anywhere in the Chinese name, or if the
				// name's full pinyin starts with it. For example, "an" matches a name with pinyin
				// "anxi", but "xi" does not, because the pinyin test only checks the prefix.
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
			case 1://获取行政区列表
				// Unlike the complaint lookup, this endpoint reports success with code 1.
				if (1 == result.getCode()) {
					// Only the exact text "[]" counts as an empty list. In that case a toast is
					// shown, the side bar is hidden and no adapter is created, so side-bar touches
					// and filtering have no effect.
					if ("[]".equals(result.getData())) {
						T.showToastShort(getApplicationContext(), getString(R.string.repair_no_plot));
						sideBar.setVisibility(View.GONE);
					} else {
						List<SortModel> orderedList = filledData(new Gson().fromJson(result.getData(), new TypeToken<List<AdministrativeRegionBean>>() {
						}.getType()));
						// 根据a-z进行排序源数据
						Collections.sort(orderedList, pinyinComparator);
						SourceDateList.addAll(orderedList);
						filterDateList.addAll(SourceDateList);
						// The adapter receives SourceDateList itself; filterData later hands it
						// filterDateList through updateListView.
						adapter = new SortAdapter(this, SourceDateList);
						sortListView.setAdapter(adapter);
					}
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
