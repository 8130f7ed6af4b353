/*
 * Shows recommended goods in a two-column grid and opens a goods' detail page on tap. The view is
 * built with an adapter given recommendGoodBeans, and then one request for the recommendations
 * starts. Its success callback replaces the contents of that list and notifies the adapter. The
 * pending request is kept so it can be cancelled when the view is destroyed.
 */
package com.bm.heattreasure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.DaliyGoodsAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.RecommendGoodBean;
import com.bm.heattreasure.bean.RecommendGoodList;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.supermarket.GoodsDetailActivity;
import com.bm.heattreasure.utils.T;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 热力超市首页的"今日推荐"页签：两列显示推荐商品，点击进入商品详情。
 */
public class DaliyGoodsFragment extends Fragment {

    /**
     * Filled only by the request callback and empty at first, so the grid shows nothing until a
     * successful response arrives.
     */
    private final List<RecommendGoodBean> recommendGoodBeans = new ArrayList<>();
    private DaliyGoodsAdapter daliyGoodsAdapter;
    private Callback.Cancelable request;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so it is cast and returned directly with
        // no wrapper view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_daliy_goods, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        daliyGoodsAdapter = new DaliyGoodsAdapter(getActivity(), recommendGoodBeans);
        daliyGoodsAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // position indexes the adapter's list, and that row's goods id is sent as the
                // extra goodsID.
                intent.putExtra("goodsID", daliyGoodsAdapter.getRecommendGoodBeans().get(position).getGoodsId());
                startActivity(intent);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).innerAnimation();
                }
            }

            @Override
            public void onItemEvent(View v, int action, int position) {

            }
        });
        recyclerView.setAdapter(daliyGoodsAdapter);
        // Loading starts only after the adapter is set, so the callback always has an adapter to
        // notify.
        getRecommendGoods();
        return recyclerView;
    }

    /**
     * 获取今日推荐商品，返回 data = {"list":[商品]}。
     */
    private void getRecommendGoods() {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("indexRecommendGoods"));
        // A cached response may be reused for up to 1000 * 60 = 60000 ms, that is, one minute.
        params.setCacheMaxAge(1000 * 60);
        request = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        RecommendGoodList goodList = new Gson().fromJson(jsonObject.optString("data"), RecommendGoodList.class);
                        // The list is cleared before adding, so a reply without a list empties the
                        // grid instead of keeping the old goods.
                        recommendGoodBeans.clear();
                        if (goodList != null && goodList.getList() != null) {
                            recommendGoodBeans.addAll(goodList.getList());
                        }
                        daliyGoodsAdapter.notifyDataSetChanged();
                    } else if (jsonObject.has("msg") && getActivity() != null) {
                        T.showToastShort(getActivity(), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // getString needs an attached fragment, so the toast is skipped once the fragment
                // has left its activity.
                if (getActivity() != null) {
                    T.showToastShort(getActivity(), getString(R.string.request_error));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the callback from reaching the adapter after the view is gone;
        // null means no request is pending.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
