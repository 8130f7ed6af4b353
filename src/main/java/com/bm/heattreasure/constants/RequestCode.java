/*
 * Distinct codes letting a caller tell which request a result answers.
 */
package com.bm.heattreasure.constants;

public interface RequestCode {
    int REQUEST_CAPTURE = 0;
    int REQUEST_COMPANY = 1;
}
