/*
 * Lets ButterKnife bind any BaseActivity subclass by passing it to ViewBinder at run time; unbind
 * does nothing, so the bound fields keep their views.
 */
package com.bm.heattreasure.base;

import android.view.View;

import com.bm.heattreasure.utils.binding.ViewBinder;

import butterknife.Unbinder;

/**
 * Found by ButterKnife.bind(this) for every BaseActivity subclass that has no generated binding:
 * binds its @Bind fields and @OnClick methods at run time.
 */
public class BaseActivity_ViewBinding implements Unbinder {

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        ViewBinder.bind(target, source);
    }

    @Override
    public void unbind() {
    }
}
