/*
 * Loads the quarters of one region from getVillageList and shows them as a list sorted by pinyin.
 * The list has a letter side bar and a search box. The server reply becomes SortModel items, each
 * with a section letter. These are kept in SourceDateList, and the adapter is built over that
 * list. Until the reply arrives the adapter is null, so letter touches and filtering do nothing.
 * Tapping an item either opens IndexActivity and sets App.cityName (type "0") or returns the item
 * as a result and closes.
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
import com.bm.heattreasure.app.App;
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

@InjectLayer(R.layout.activity_xiaoqu_list)
public class ResidentialQuartersActivity extends BaseActivity {
	 
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private ImageButton imbtn_fanhui;
	private PinyinComparator pinyinComparator;
	/**
	 * Overwritten from the launching intent in Init. getStringExtra gives null for a missing
	 * extra, and "0".equals(null) is false, so a missing type takes the return-result branch.
	 */
	String region_id="",type="1",cityname="",regionNsame="";
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private TextView tv_top;
	@InjectView(binders = { 
			  @InjectBinder(listeners = OnClick.class, method = "Click")
	})
	private View top_view;
	 
	private SideBar1 sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	
	/**
	 * The adapter is built over this same list object, and filterData reads from it.
	 */
	private List<SortModel> SourceDateList=new ArrayList<SortModel>();
	private ListView sortListView;
	@Override
	protected void Init() {
		 super.Init();
		 mContext=this;
		 
		 if(Tools.getVersion(this, true)==1){
	    		top_view.setVisibility(View.GONE);
	    	}

		 WidgetTools.setText(tv_top,"小区选择");
		 type=getIntent().getStringExtra("type");
		 region_id=getIntent().getStringExtra("region_id");
		 cityname=getIntent().getStringExtra("cityname");
		 regionNsame=getIntent().getStringExtra("regionNsame");
		 
	        initViews();
	        
	        // Sent after initViews, so the list view and side bar exist when callBackSuccess fills
	        // them.
	        AjaxParams ajaxParams = new AjaxParams();
	        ajaxParams.put("region_id", region_id);
			httpPost("/interfacte/InterfacteAction/getVillageList", ajaxParams, 1, true);
	        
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
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar1) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 列表尚未加载
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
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
				// Only the exact string "0" opens IndexActivity; this screen then stays open.
				if("0".equals(type)){
					Intent intent= new Intent(mContext, IndexActivity.class);
					 
					startActivity(intent);
					// The stored name is cityname, regionNsame and the tapped item's name joined
					// with no separator.
					App.cityName=cityname+regionNsame+((SortModel) adapter.getItem(position)).getName();
				}else{
					Intent intent = new Intent();
	    			// Sent as a Serializable extra under the key sortModel, which is the key
	    			// RepairActivity reads.
	    			intent.putExtra("sortModel", (SortModel) adapter.getItem(position));
	    			setResult(RESULT_OK, intent);
	    			XAtyTask.getInstance().killAty(ResidentialQuartersActivity.this);
				}
			}
		});
		 mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

	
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
	
	/**
	 * Copies name and id into a SortModel and derives the section letter from the first character
	 * of the name's pinyin string. For example, a pinyin starting with "h" gives "H", and one
	 * starting with a digit gives "#". Names whose pinyin string is empty are skipped, so the
	 * result can be shorter than the input.
	 */
	private List<SortModel> filledData(List<ResidentialQuartersBean> cityBeans) {
		List<SortModel> mSortList=new ArrayList<SortModel>();
		
		for (int i = 0; i < cityBeans.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(cityBeans.get(i).getName());
			sortModel.setId(cityBeans.get(i).getId());
			// 汉字转换成拼音
			String pinyin = Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(cityBeans.get(i).getName()));
			if(TextUtils.isEmpty(pinyin))
				continue;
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

		// An empty filter uses SourceDateList itself rather than a copy, so the sort below
		// reorders that list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// Keeps an item if the text appears anywhere in its name or is a prefix of its
				// pinyin string; both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| Pinyin4j.makeStringByStringSet(Pinyin4j.getPinyin(name)).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// 列表尚未加载时没有适配器
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}


	@Override
    protected void callBackSuccess(ResponseEntry responseEntry, int actionId) {
    	super.callBackSuccess(responseEntry, actionId);
    	
    	switch (actionId) {
		case 1:
			System.out.println(responseEntry);
			if(1==responseEntry.getCode()){
			  // An empty array is detected by exact string match. The side bar is hidden and no
			  // adapter is created, so touches and filtering stay no-ops.
			  if("[]".equals(responseEntry.getData())){
				  showToast("当前行政区下暂无小区信息", 0);
				  sideBar.setVisibility(View.GONE);
				  break;
			  }
				Gson gson=new Gson();
				// The TypeToken lets Gson build a list of beans rather than generic maps.
				List<ResidentialQuartersBean> cityBeans=gson.fromJson(responseEntry.getData(), new TypeToken<ArrayList<ResidentialQuartersBean>>(){}.getType());
	    		List<SortModel> citylist = filledData(cityBeans);
	    		
				// 根据a-z进行排序源数据
				Collections.sort(citylist, pinyinComparator);
				
				SourceDateList.addAll(citylist);
				// This is the only place the adapter is created, so nothing is shown until a
				// successful, non-empty reply.
				adapter = new SortAdapter(this, SourceDateList);
				sortListView.setAdapter(adapter);
				
			}else{
				showToast(responseEntry.getMsg(), 0);
			}
			break;

		default:
			break;
		}
    	
    }
	/**
	 * 小区
	 */
	public class ResidentialQuartersBean extends BaseBean{
		/**
		 * Filled by Gson from the JSON keys name and id.
		 */
		String name;
        String id;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
	}
}
