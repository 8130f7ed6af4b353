/*
 * Shows the products of one category in a pull-to-refresh list and opens a product's detail screen
 * when a row is tapped. onCreate reads the category ID in initView before initRecyclerView builds
 * the data source from it, so that call order matters. MVCUltraHelper ties together the refresh
 * layout, CategoryProducts_AsyncDataSource and CategoryProductsAdapter; its refresh() call starts
 * the first load, and onDestroy releases it.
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
import com.bm.heattreasure.adapter.CategoryProductsAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.GoodsBean;
import com.bm.heattreasure.datasources.CategoryProducts_AsyncDataSource;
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
 * 商品类目列表详情界面类
 */
@ContentView(R.layout.activity_goods_classify_list_detail)
public class GoodsClassifyListDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;// 头标题

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;// 返回按钮

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;// 导航栏

    @ViewInject(R.id.rotate_header_list_view_frame)
    private PtrClassicFrameLayout mPtrFrameLayout;// 下拉刷新

    @ViewInject(R.id.no_heat_products)
    private TextView noHeatProducts;

    /**
     * Read from the "typeID" extra in initView. If the extra is missing it stays 0, and the data
     * source is built with that value.
     */
    private int typeId = 0;

    /**
     * 下拉刷新
     */
    private MVCHelper<List<GoodsBean>> mvcHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        /** 顶部导航栏*/
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
        initRecyclerView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvTitle.setText(R.string.title_activity_goods_classify_list_detail);// 头文字
        // Must be set before initRecyclerView, because the data source receives typeId when it is
        // constructed and not afterwards.
        typeId = getIntent().getIntExtra("typeID", 0);// 类目对应的id
        mPtrFrameLayout.setVisibility(View.VISIBLE);
        noHeatProducts.setVisibility(View.GONE);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    /**
     * 初始化Recyclerview
     */
    private void initRecyclerView() {
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 加载分割线设置
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, R.mipmap.list_divider));

        final MaterialHeader header = new MaterialHeader(this);
        /**设置属性*/
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, Tools.dipToPix(this, 15), 0, Tools.dipToPix(this, 10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        // 配置刷新控件
        mPtrFrameLayout.setLoadingMinTime(800);
        mPtrFrameLayout.setDurationToCloseHeader(800);
        // The header is both the header view and a UI handler, so it draws the pull and refresh
        // progress that the layout reports.
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);

        mvcHelper = new MVCUltraHelper<>(mPtrFrameLayout);// 生成对象
        mvcHelper.setDataSource(new CategoryProducts_AsyncDataSource(typeId));// 生成数据源
        final CategoryProductsAdapter categoryProductsAdapter = new CategoryProductsAdapter(GoodsClassifyListDetailActivity.this);
        categoryProductsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads the adapter's data at click time, so position indexes the list as
                // currently shown after any refresh.
                List<GoodsBean> lists = categoryProductsAdapter.getData();
                Intent intent = new Intent();
                intent.setClass(GoodsClassifyListDetailActivity.this,GoodsDetailActivity.class);
                intent.putExtra("goodsID",lists.get(position).getGoodsId());
                startActivity(intent);
            }

            @Override
            public void onItemEvent(View v, int eventFlag, int position) {

            }
        });

        // The adapter must be attached before refresh() so loaded data has somewhere to go.
        mvcHelper.setAdapter(categoryProductsAdapter);
        mvcHelper.refresh();// 主动获取数据，请求数据
    }
    /**
     * 生命周期结束
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper created in onCreate; initRecyclerView always runs there, so
        // mvcHelper is non-null here.
        mvcHelper.destory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon only calls the inherited closeSoftKeyboard; this class makes no
                // finish call of its own.
                closeSoftKeyboard();
                break;
            default:
                break;
        }
    }
}
