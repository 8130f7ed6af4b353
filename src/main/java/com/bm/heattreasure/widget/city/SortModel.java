/*
 * Gives the widget city pickers a row type that is the view package's SortModel unchanged, adding
 * only a serialVersionUID.
 */
package com.bm.heattreasure.widget.city;

/**
 * A row of the ui city / region / community pickers: the main version's
 * {@link com.bm.heattreasure.view.city.SortModel}.
 */
public class SortModel extends com.bm.heattreasure.view.city.SortModel {

    private static final long serialVersionUID = 1L;
}
