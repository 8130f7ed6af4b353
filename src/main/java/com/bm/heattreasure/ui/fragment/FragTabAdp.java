/*
 * Switches the visible fragment whenever the radio group's checked button changes. Each fragment
 * stays attached once it has been shown, and only its visibility is toggled, so a tab keeps its
 * state. The constructor adds the first fragment and then registers itself as the group's
 * listener. onCheckedChanged turns the button into its child index, showTab runs one transaction
 * that shows that fragment and hides the others, and then the optional extra listener is told. The
 * order of the fragments list must match the order of the buttons in the group.
 */
package com.bm.heattreasure.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;

import java.util.List;

/**
 * Tabs of IndexActivity: the i-th radio button of the group shows the i-th fragment in the
 * content view (fragments are added when first shown, then hidden and shown). The personal center
 * tab (tab_rb_4) needs a logged-in user: without one the login screen opens over it, and
 * IndexActivity goes back to the previous tab when it resumes.
 */
public class FragTabAdp implements RadioGroup.OnCheckedChangeListener {

    /** The login screen (the main version's; the ui twin is not built), named like BaseActivity.goHome names the home screen. */
    private static final String LOGIN_ACTIVITY = "com.bm.heattreasure.login.LoginActivity";

    private final Context context;
    private final FragmentActivity fragmentActivity;
    private final List<Fragment> fragments;
    private final int fragmentContentId;
    private final RadioGroup rgs;
    /**
     * Optional: it stays null until the setter is called, and while it is null nobody is notified.
     */
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragTabAdp(Context context, FragmentActivity fragmentActivity, List<Fragment> fragments,
                      int fragmentContentId, RadioGroup rgs) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        // Only the first fragment is added here and nothing is hidden, so fragments.get(0) must
        // belong to the button the group starts checked on. An empty list throws here.
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .add(fragmentContentId, fragments.get(0)).commit();
        // The listener is registered after the first add, so a check made before construction
        // never reaches showTab.
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The child index doubles as the fragment index, so any child of the group that is not a
        // tab button shifts the mapping. A cleared group (checkedId -1) matches no child and does
        // nothing.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                // The tab is shown before the login screen starts, so the personal center is what
                // lies under the login screen.
                showTab(i);
                if (checkedId == R.id.tab_rb_4 && App.getInstance().getInfoBean() == null) {
                    context.startActivity(new Intent().setClassName(context, LOGIN_ACTIVITY));
                }
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                }
                break;
            }
        }
    }

    private void showTab(int idx) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        // isAdded must see the earlier commits
        fm.executePendingTransactions();
        // A single transaction covers every fragment, so the show and the hides are committed
        // together.
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == idx) {
                // Fragments are added lazily the first time they are shown. After that they stay
                // added and are only hidden and shown.
                if (!fragment.isAdded()) {
                    ft.add(fragmentContentId, fragment);
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // commit is asynchronous, which is why showTab starts by running the pending transactions.
        ft.commit();
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    /** Called after a tab is shown: the checked button's id and its index in the group. */
    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }
}
