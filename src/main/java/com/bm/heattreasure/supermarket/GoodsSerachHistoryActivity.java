/*
 * Shows the products that match a keyword passed in the "keyWord" extra, in a RecyclerView wrapped
 * by a pull-to-refresh frame. The keyword is read in initView and handed to
 * SearchProducts_AsyncDataSource in initRecyclerView, so that order in onCreate matters.
 * MVCUltraHelper then ties the data source, the adapter and the refresh frame together, and
 * refresh() starts the first load. Tapping an item opens GoodsDetailActivity with that item's
 * goods id, and the helper is released in onDestroy.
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
import com.bm.heattreasure.adapter.SearchProductsAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.GoodsBean;
import com.bm.heattreasure.datasources.SearchProducts_AsyncDataSource;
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

/**
 * 代表搜索结果商品页
 */
@ContentView(R.layout.activity_goods_serach_history)
public class GoodsSerachHistoryActivity extends BaseActivity implements View
        .OnClickListener {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    /**
     * Drives loading for the list; it is created in initRecyclerView and released in onDestroy.
     */
    private MVCHelper<List<GoodsBean>> mvcHelper;
    @ViewInject(R.id.rotate_header_list_view_frame)
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * 没有热销商品
     */
    @ViewInject(R.id.no_heat_products)
    private TextView noHeatProducts;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);
        initView();
        initEvent();
        initRecyclerView();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_goods_serach_history);
        // Null when the activity is started without this extra; it is passed unchanged to the data
        // source.
        keyWord = getIntent().getStringExtra("keyWord");
        //默认显示刷新列表
        mPtrFrameLayout.setVisibility(View.VISIBLE);
        //默认隐藏没有热销商品的文本提示
        noHeatProducts.setVisibility(View.GONE);

    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager
                .HORIZONTAL, R.mipmap
                .list_divider));
        //下拉刷新设置
        MaterialHeader header = new MaterialHeader(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width and sizes to
        // its content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        int rotate_height = Tools.dipToPix(this, 15);
        int rotate_height_buttom = Tools.dipToPix(this, 10);
        header.setPadding(0, rotate_height, 0, rotate_height_buttom);
        header.setPtrFrameLayout(mPtrFrameLayout);
        // Both values are in milliseconds: a refresh shows for at least 800 ms, and the header
        // then takes 800 ms to close.
        mPtrFrameLayout.setLoadingMinTime(800);
        mPtrFrameLayout.setDurationToCloseHeader(800);
        mPtrFrameLayout.setHeaderView(header);
        // The header is both the view shown and a UI handler, so it receives the pull and refresh
        // state changes that drive its animation.
        mPtrFrameLayout.addPtrUIHandler(header);
        // Wraps the frame configured above, so pulling it down reloads through the data source set
        // next.
        mvcHelper = new MVCUltraHelper<>(mPtrFrameLayout);
        //设置数据源
        mvcHelper.setDataSource(new SearchProducts_AsyncDataSource(keyWord));
        final SearchProductsAdapter searchProductsAdapter = new SearchProductsAdapter(this);
        searchProductsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the adapter's current data at click time, so position indexes the list as
                // loaded at that moment.
                List<GoodsBean> goodsBeanList = searchProductsAdapter.getData();
                Intent intent = new Intent();
                intent.setClass(GoodsSerachHistoryActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goodsID", goodsBeanList.get(position).getGoodsId());
                startActivity(intent);
            }

            @Override
            public void onItemEvent(View view, int eventType, int position) {

            }
        });
        mvcHelper.setAdapter(searchProductsAdapter);
        //加载
        mvcHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mvcHelper is set during onCreate through initRecyclerView, so it is non-null by the time
        // this runs.
        mvcHelper.destory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
        }
    }
}
