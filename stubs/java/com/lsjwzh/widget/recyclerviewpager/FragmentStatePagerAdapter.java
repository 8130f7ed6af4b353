// Stand-in for com.lsjwzh.widget.recyclerviewpager (RecyclerViewPager), written for this project, called members only.
package com.lsjwzh.widget.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A pager adapter whose pages are fragments: each page is an empty container view, and while it is
 * on screen the fragment from getItem(position, savedState) is shown in it. When the page leaves
 * the screen its fragment's state is saved (and passed to getItem next time), the fragment is
 * removed and onDestroyItem is called.
 */
public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<FragmentStatePagerAdapter.FragmentViewHolder> {
    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    public abstract void onDestroyItem(int position, Fragment fragment);

    @Override
    public FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentViewHolder(container);
    }

    @Override
    public void onBindViewHolder(FragmentViewHolder holder, int position) {
        // The fragment is attached when the page comes on screen.
    }

    @Override
    public void onViewAttachedToWindow(FragmentViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (holder.fragment != null || position == RecyclerView.NO_POSITION || fragmentManager.isDestroyed()) {
            return;
        }
        Fragment fragment = getItem(position, savedStates.get(position));
        holder.fragment = fragment;
        holder.position = position;
        fragmentManager.beginTransaction()
                .replace(holder.itemView.getId(), fragment, "page:" + position)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onViewDetachedFromWindow(FragmentViewHolder holder) {
        Fragment fragment = holder.fragment;
        if (fragment == null) {
            return;
        }
        holder.fragment = null;
        if (!fragmentManager.isDestroyed() && fragment.isAdded()) {
            savedStates.put(holder.position, fragmentManager.saveFragmentInstanceState(fragment));
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        onDestroyItem(holder.position, fragment);
    }

    public static class FragmentViewHolder extends RecyclerView.ViewHolder {
        Fragment fragment;
        int position;

        FragmentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
