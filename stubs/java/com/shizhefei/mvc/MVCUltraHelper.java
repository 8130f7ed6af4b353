// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc;

import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * MVCHelper over an ultra-ptr frame: pulling the header down refreshes, and the header closes when
 * the load ends.
 */
public class MVCUltraHelper<DATA> extends MVCHelper<DATA> {
    private final PtrClassicFrameLayout ptrFrameLayout;

    public MVCUltraHelper(PtrClassicFrameLayout ptrFrameLayout) {
        super(ptrFrameLayout.getContentView());
        this.ptrFrameLayout = ptrFrameLayout;
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    protected void onLoadEnd() {
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }
}
