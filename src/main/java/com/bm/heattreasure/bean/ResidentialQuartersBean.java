/*
 * Holds one quarter's id, name, heat company id and payment type id. All are text, so the ids are
 * passed on exactly as sent.
 */
package com.bm.heattreasure.bean;

/**
 * A residential quarter (getVillageList).
 */
public class ResidentialQuartersBean extends BaseBean {

    private String id;
    private String name;
    /** Heat company id. */
    private String companyid;
    /**
     * Read-only and carried with the chosen quarter, alongside its company id.
     */
    private String paymenttypeid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getPaymenttypeid() {
        return paymenttypeid;
    }
}
