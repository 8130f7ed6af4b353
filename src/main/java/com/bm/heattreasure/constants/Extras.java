/*
 * String keys shared by code that stores and reads extra values.
 */
package com.bm.heattreasure.constants;

public interface Extras {
    String SCAN_RESULT = "scan_result";
    String ONLY_ONE_D = "only_one_d";
    String SEARCH_INFO = "search_info";
}
