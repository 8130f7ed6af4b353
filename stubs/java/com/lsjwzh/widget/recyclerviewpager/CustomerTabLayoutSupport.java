// Stand-in for com.lsjwzh.widget.recyclerviewpager (RecyclerViewPager), written for this project, called members only.
package com.lsjwzh.widget.recyclerviewpager;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayoutSupport with an icon above each tab title.
 */
public class CustomerTabLayoutSupport {

    public interface CustomerViewPagerTabLayoutAdapter {
        int getPageTitleIcon(int position);

        CharSequence getPageTitle(int position);

        int getItemCount();
    }

    public static void setupWithViewPager(TabLayout tabLayout, LoopRecyclerViewPager viewPager,
                                          CustomerViewPagerTabLayoutAdapter adapter) {
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            tabLayout.addTab(tabLayout.newTab()
                    .setIcon(adapter.getPageTitleIcon(i))
                    .setText(adapter.getPageTitle(i)), false);
        }
        TabLayoutSupport.link(tabLayout, viewPager);
    }
}
