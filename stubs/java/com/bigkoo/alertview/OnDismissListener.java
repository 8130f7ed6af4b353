// Stand-in for com.bigkoo.alertview (AlertView), written for this project, called members only.
package com.bigkoo.alertview;

/**
 * Told when an AlertView has closed, for whatever reason.
 */
public interface OnDismissListener {

    void onDismiss(Object o);
}
