/*
 * Shows a pull-to-refresh list of shops supplied by HeatShops_AsyncDataSource. onCreate injects
 * the views, sets the title and the visibility of the list and the empty label, wires the back
 * icon, then builds the list. The list is a MaterialHeader attached to the PtrClassicFrameLayout,
 * with an MVCUltraHelper that binds the data source to the adapter and starts the first load.
 * Tapping a row opens ShopsDetailActivity with that shop's ID, and onDestroy releases the helper.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.HeatShopsAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ShopsBean;
import com.bm.heattreasure.datasources.HeatShops_AsyncDataSource;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.view.DividerItemDecoration;
import com.bm.heattreasure.x.XAtyTask;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_heat_shops)
public class HeatShopsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initRecyclerView and released in onDestroy; it drives refreshes through the
     * pull-to-refresh frame.
     */
    private MVCHelper<List<ShopsBean>> mvcHelper;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.no_heat_shops)
    private TextView noHeatShops;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rotate_header_list_view_frame)
    private PtrClassicFrameLayout mPtrFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");    //设置Toolbar标题
        setSupportActionBar(toolbar);

        initView();
        initEvent();
        initRecyclerView();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_heat_shops);
        // Starts with the list visible and the empty-state label hidden; nothing here switches
        // them back.
        mPtrFrameLayout.setVisibility(View.VISIBLE);
        noHeatShops.setVisibility(View.GONE);

    }

    private void initEvent() {

        icBack.setOnClickListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {


        recyclerView.setLayoutManager(new LinearLayoutManager(HeatShopsActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(HeatShopsActivity.this, 0, R.mipmap.list_divider));

        MaterialHeader header = new MaterialHeader(HeatShopsActivity.this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the header's
        // content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // Adds 15dp of top padding and 10dp of bottom padding, converted to pixels for the current
        // screen density.
        header.setPadding(0, Tools.dipToPix(this, 15), 0, Tools.dipToPix(this, 10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        // Keeps the loading state for at least 800 ms and closes the header over 800 ms, so a
        // quick reply does not make it flicker.
        mPtrFrameLayout.setLoadingMinTime(800);
        mPtrFrameLayout.setDurationToCloseHeader(800);
        mPtrFrameLayout.setHeaderView(header);
        // The header is both the frame's header view and a UI handler, so it receives the pull and
        // refresh events it animates.
        mPtrFrameLayout.addPtrUIHandler(header);


        mvcHelper = new MVCUltraHelper<>(mPtrFrameLayout);
        HeatShops_AsyncDataSource dataSource = new HeatShops_AsyncDataSource();
        mvcHelper.setDataSource(dataSource);


        final HeatShopsAdapter heatShopsAdapter = new HeatShopsAdapter(HeatShopsActivity.this);
        heatShopsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data list, so it picks the shop shown
                // in the tapped row.
                List<ShopsBean> shopsBeen = heatShopsAdapter.getData();
                Intent intent = new Intent(HeatShopsActivity.this, ShopsDetailActivity.class);
                intent.putExtra("shopID", shopsBeen.get(position).getShopId());
                startActivity(intent);
                innerAnimation();
            }

            @Override
            public void onItemEvent(View view, int event, int position) {

            }
        });

        mvcHelper.setAdapter(heatShopsAdapter);
        // Starts the first load as soon as the helper has both its data source and its adapter.
        mvcHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mvcHelper.destory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            default:
                break;
        }
    }
}
