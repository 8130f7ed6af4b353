/*
 * Lists the buildings of one village and returns the chosen one to the caller. The id arrives in
 * the quartersId extra and is posted as villageId to getVillageBuilding under request code 2. The
 * JSON array in the reply is parsed into banlists and shown through BANListAdapter. Tapping a row
 * sends buildingName and buildingNo back with RESULT_OK and finishes the activity.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.BANListAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.BanlistBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.binding.Bind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class BANListActivity extends BaseActivity  implements View.OnClickListener{

	@Bind(R.id.toolbar)
    Toolbar toolbar;
	@Bind(R.id.title_image_text)
	RelativeLayout titleImageText ;
	@Bind(R.id.tv_title)
	TextView tvTitle ;
	@Bind(R.id.banlist_lv)
	ListView banlistLv ;
	@Bind(R.id.ic_back)
	ImageView icBack ;

	private Intent intent ;
	
	/**
	 * Null until the reply arrives. Rows exist only after the adapter is set, so a tap cannot read
	 * the list earlier.
	 */
	private List<BanlistBean> banlists;
	
	Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banlist_activity);
		ButterKnife.bind(this);
		toolbar.setTitle("");
        setSupportActionBar(toolbar);
		tvTitle.setText("楼栋选择");
		icBack.setOnClickListener(this);
		String quartersId = getIntent().getStringExtra("quartersId");
		 // initData only starts the request; the list fills in later, in callBackSuccess.
		 initData(quartersId);
		 initView();
	}
	
	private void initView(){
		
		banlistLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 intent = new Intent();
				// position indexes banlists directly because the adapter is built over the same
				// list.
				intent.putExtra("buildingName", banlists.get(position).getBuildingName());
				intent.putExtra("buildingNo", banlists.get(position).getBuildingNo());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	
	private void initData(String VillageId) {

		RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getVillageBuilding"));
		params.addParameter("villageId", VillageId);
		httpPost(BANListActivity.this, params, 2, false);
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int requestCode) {
		super.callBackSuccess(entry, requestCode);
		switch (requestCode) {
		case 2:
			if (1 == entry.getCode()) {
				// TypeToken keeps the generic element type so that Gson builds BanlistBean objects
				// rather than maps.
				banlists = gson.fromJson(entry.getData(),new TypeToken<ArrayList<BanlistBean>>(){}.getType());
				BANListAdapter adapter = new BANListAdapter(BANListActivity.this,banlists);
				banlistLv.setAdapter(adapter);
			} else {
				if (entry.getMsg() != null) {
					T.showToastShort(getApplicationContext(), entry.getMsg());
				}
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ic_back:
			// Finishing without setResult gives the caller RESULT_CANCELED and no extras.
			finish();
			break;
			
		default:
			break;
		}
		
	}
	
}
