/*
 * Holds the name and phone of the company serving an address, both read-only. Test telephone with
 * isEmpty, since "" rather than null marks a missing company.
 */
package com.bm.heattreasure.bean;

/**
 * The heat company serving an address (getRepairTel).
 */
public class ThermoticsInc extends BaseBean {

    private String name;
    /** "" when no company serves the address. */
    private String telephone;

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }
}
