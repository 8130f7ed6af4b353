/*
 * Lists the goods of one category as a paged list with dividers and opens a goods' detail page
 * when a row is tapped. The category comes from the typeId argument and feeds the data source; the
 * base class does the loading and refreshing.
 */
package com.bm.heattreasure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.CategoryProductsAdapter;
import com.bm.heattreasure.bean.GoodsBean;
import com.bm.heattreasure.datasources.CategoryProducts_AsyncDataSource;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.supermarket.GoodsDetailActivity;
import com.bm.heattreasure.view.DividerItemDecoration;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.IDataAdapter;

import java.util.List;

/**
 * 商家详情页的一个商品类别页签，参数 "typeId" 是该商家的商品类别，点击商品进入商品详情。
 */
public class ShopGoodsFragment extends MvcListFragment<GoodsBean> {

    /**
     * Kept so the click listener can read the tapped row.
     */
    private CategoryProductsAdapter adapter;

    @Override
    protected IAsyncDataSource<List<GoodsBean>> createDataSource(Bundle args) {
        // A missing typeId gives 0.
        return new CategoryProducts_AsyncDataSource(args.getInt("typeId", 0));
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        // super sets the vertical layout manager first, and the divider is added on top of it.
        super.initRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, R.mipmap.list_divider));
    }

    @Override
    protected IDataAdapter<List<GoodsBean>> createAdapter() {
        adapter = new CategoryProductsAdapter(getActivity());
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The tapped row's goods id is passed as the extra goodsID, and open also plays
                // the enter animation.
                intent.putExtra("goodsID", adapter.getData().get(position).getGoodsId());
                open(intent);
            }

            @Override
            public void onItemEvent(View v, int action, int position) {

            }
        });
        return adapter;
    }
}
