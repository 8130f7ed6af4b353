/*
 * Lists news items in a pull-to-refresh RecyclerView. MVCUltraHelper ties the
 * PtrClassicFrameLayout to MoreNews_AsyncDataSource and MoreNewsAdapter. Tapping an item opens its
 * news_url in CostumWebActivity. onCreate injects views, then sets the title, the back handler and
 * the list. onDestroy releases the helper.
 */
package com.bm.heattreasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.adapter.MoreNewsAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.MoreNewsBean;
import com.bm.heattreasure.datasources.MoreNews_AsyncDataSource;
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

@ContentView(R.layout.activity_heat_news)
public class HeatNewsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.rotate_header_list_view_frame)
    private PtrClassicFrameLayout mPtrFrameLayout;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Created in initRecyclerView and destroyed in onDestroy, so it is assumed non-null by then.
     */
    private MVCHelper<List<MoreNewsBean>> mvcHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        //设置标题可修改
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        XAtyTask.getInstance().addAty(this);
        initView();
        initEvent();
        initRecyclerView();
    }

    private void initView() {
        //设置标题
        tvTitle.setText(R.string.title_activity_heat_news);
        // Makes sure the refresh frame is shown.
        mPtrFrameLayout.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置item分割线 int orientation,0横向 1竖向
        recyclerView.addItemDecoration(new DividerItemDecoration(this,0,R.mipmap.list_divider));

        final MaterialHeader header = new MaterialHeader(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the width at its own
        // height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, Tools.dipToPix(this,15), 0, Tools.dipToPix(this,10));
        header.setPtrFrameLayout(mPtrFrameLayout);

        // Keeps the loading header visible at least 800 ms and closes it over 800 ms, so fast
        // loads do not flicker.
        mPtrFrameLayout.setLoadingMinTime(800);
        mPtrFrameLayout.setDurationToCloseHeader(800);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);

        // The helper drives refresh from the frame's pull gesture and loads data through the data
        // source set next.
        mvcHelper = new MVCUltraHelper<>(mPtrFrameLayout);
        mvcHelper.setDataSource(new MoreNews_AsyncDataSource());
        final MoreNewsAdapter moreNewsAdapter = new MoreNewsAdapter(this);
        moreNewsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the adapter's data at tap time, so the position indexes the currently
                // loaded list.
                List<MoreNewsBean> moreNewsBeans  = moreNewsAdapter.getData();
                Intent intent = new Intent(HeatNewsActivity.this,CostumWebActivity.class);
                intent.putExtra("htmlTitle","热力资讯");
                intent.putExtra("htmlURL",moreNewsBeans.get(position).getNews_url());
                startActivity(intent);
                // Base-class transition animation, run right after starting the web page.
                innerAnimation();
            }

            @Override
            public void onItemEvent(View view, int type, int position) {

            }
        });
        mvcHelper.setAdapter(moreNewsAdapter);   //适配器adapter,只用这个
        // Triggers the first load without a pull gesture.
        mvcHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called without a null check, relying on initRecyclerView having run in onCreate.
        mvcHelper.destory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon only calls the base class's closeSoftKeyboard.
                closeSoftKeyboard();
                break;
        }
    }
}
