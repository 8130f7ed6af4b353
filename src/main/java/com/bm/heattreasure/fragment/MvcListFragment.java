/*
 * A base for paged list tabs with pull-to-refresh. onCreateView inflates the list, lets the
 * subclass set up the RecyclerView and fits a Material header into the refresh frame. It then
 * gives that frame to an MVCUltraHelper, which takes the subclass's data source and adapter and
 * loads the first page. Subclasses also get helpers that open pages with the enter animation, ask
 * for confirmation, and send an order action whose success refreshes the list. The helper exists
 * only between onCreateView and onDestroyView.
 */
package com.bm.heattreasure.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * 订单、商品等页签的公共部分：下拉刷新、上拉分页的列表，数据源和适配器由子类根据参数给出。
 */
public abstract class MvcListFragment<D> extends Fragment {

    /**
     * Null before the view exists and after it is destroyed; requestAction checks it before
     * refreshing.
     */
    protected MVCHelper<List<D>> mvcHelper;

    /**
     * Called once per view and before createAdapter, with the fragment's arguments or an empty
     * Bundle, never null.
     */
    protected abstract IAsyncDataSource<List<D>> createDataSource(Bundle args);

    /**
     * Subclasses keep the adapter they return in a field, because their click listeners read rows
     * from it.
     */
    protected abstract IDataAdapter<List<D>> createAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ptr_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        PtrClassicFrameLayout ptrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        initRecyclerView(recyclerView);

        MaterialHeader header = new MaterialHeader(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, Tools.dipToPix(getActivity(), 15), 0, Tools.dipToPix(getActivity(), 10));
        header.setPtrFrameLayout(ptrFrameLayout);
        // The header shows for at least 800 ms and takes 800 ms to close, so even a fast reply
        // gives a visible refresh.
        ptrFrameLayout.setLoadingMinTime(800);
        ptrFrameLayout.setDurationToCloseHeader(800);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        mvcHelper = new MVCUltraHelper<>(ptrFrameLayout);
        // The source and adapter are given to the helper before refresh, which starts loading the
        // first page through them.
        mvcHelper.setDataSource(createDataSource(getArguments() != null ? getArguments() : new Bundle()));
        mvcHelper.setAdapter(createAdapter());
        mvcHelper.refresh();
        return view;
    }

    /**
     * 设置列表的布局管理器（竖直列表），子类可再加分割线。
     */
    protected void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mvcHelper != null) {
            // The helper is torn down with the view and the field cleared, so a response that
            // arrives later does not refresh a list that is gone.
            mvcHelper.destory();
            mvcHelper = null;
        }
    }

    protected String getUserId() {
        // Read from the application singleton at each call, so it gives whatever user id is held
        // at that moment.
        return HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id();
    }

    /**
     * 打开新页面并播放进入动画。
     */
    protected void open(Intent intent) {
        startActivity(intent);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).innerAnimation();
        }
    }

    /**
     * 弹出确认框，确定后执行 onSure。
     */
    protected void confirm(int titleRes, int messageRes, final Runnable onSure) {
        new AlertDialog.Builder(getActivity())
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first; onSure then runs inside the click handler
                        // on the main thread.
                        dialog.dismiss();
                        onSure.run();
                    }
                })
                .setNegativeButton(R.string.give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 发送对订单的操作（取消、删除、确认收货等）。返回 code 200 时刷新列表并打开 next（可为 null），
     * 否则提示服务器的 msg。
     */
    protected void requestAction(RequestParams params, final Intent next) {
        // The callback may run after the view or activity is gone, so each branch checks
        // getActivity or mvcHelper first.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On 200 the list reloads first and then next opens; for example, a finish
                    // action refreshes the tab and then opens the completed-order page.
                    if (jsonObject.optInt("code") == 200) {
                        if (mvcHelper != null) {
                            mvcHelper.refresh();
                        }
                        if (next != null) {
                            open(next);
                        }
                    } else if (jsonObject.has("msg")) {
                        T.showToastShort(getActivity(), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
}
