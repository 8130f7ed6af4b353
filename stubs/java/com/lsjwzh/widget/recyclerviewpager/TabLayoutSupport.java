// Stand-in for com.lsjwzh.widget.recyclerviewpager (RecyclerViewPager), written for this project, called members only.
package com.lsjwzh.widget.recyclerviewpager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

/**
 * Links a TabLayout with a LoopRecyclerViewPager: one tab per page titled by the adapter, a tab
 * tap shows that page, and the tab follows the page on screen.
 */
public class TabLayoutSupport {

    public interface ViewPagerTabLayoutAdapter {
        CharSequence getPageTitle(int position);

        int getItemCount();
    }

    public static void setupWithViewPager(TabLayout tabLayout, LoopRecyclerViewPager viewPager,
                                          ViewPagerTabLayoutAdapter adapter) {
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(adapter.getPageTitle(i)), false);
        }
        link(tabLayout, viewPager);
    }

    /** Selects the tab of the current page and keeps tabs and pages in step from then on. */
    static void link(final TabLayout tabLayout, final LoopRecyclerViewPager viewPager) {
        selectTabOfPage(tabLayout, viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int current = viewPager.getCurrentPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                int delta = tab.getPosition() - viewPager.transformToActualPosition(current);
                if (delta != 0) {
                    // A jump, so the pages in between are not created on the way.
                    viewPager.scrollToPosition(current + delta);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (viewPager.tabScrollListener != null) {
            viewPager.removeOnScrollListener(viewPager.tabScrollListener);
        }
        viewPager.tabScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This stub only selects the tab of the page nearest the middle, whereas the
                // library's version also slides the tab indicator along with the scroll offset.
                selectTabOfPage(tabLayout, viewPager);
            }
        };
        viewPager.addOnScrollListener(viewPager.tabScrollListener);
    }

    private static void selectTabOfPage(TabLayout tabLayout, LoopRecyclerViewPager viewPager) {
        int current = viewPager.getCurrentPosition();
        int index = current == RecyclerView.NO_POSITION ? 0 : viewPager.transformToActualPosition(current);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }
}
