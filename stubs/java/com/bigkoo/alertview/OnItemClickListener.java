// Stand-in for com.bigkoo.alertview (AlertView), written for this project, called members only.
package com.bigkoo.alertview;

/**
 * Told which button of an AlertView was pressed: the destructive buttons come first (from 0), then
 * the other buttons; the cancel button is -1.
 */
public interface OnItemClickListener {

    void onItemClick(Object o, int position);
}
