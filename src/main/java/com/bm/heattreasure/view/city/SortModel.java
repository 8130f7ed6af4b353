/*
 * Holds one picker row: its id, its display name, the section letter that the comparator and
 * adapter sort and group by, and the remark, companyid and paymenttypeid values that travel with
 * the row when it is passed back. Every field is a String, null until set.
 */
package com.bm.heattreasure.view.city;

import java.io.Serializable;

/**
 * One row of the city / region / residential-quarters pickers. The picked row is handed back to
 * the calling screen as a Serializable extra ("sortModel").
 */
public class SortModel implements Serializable {

    /**
     * A fixed serialVersionUID lets a row serialized into an Intent extra be read back as long as
     * the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** Section letter: "A"-"Z", "#", or "热" for hot cities. */
    private String sortLetters;
    /** City notice text shown on the pay screens. */
    private String remark;
    private String companyid;
    private String paymenttypeid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getPaymenttypeid() {
        return paymenttypeid;
    }

    public void setPaymenttypeid(String paymenttypeid) {
        this.paymenttypeid = paymenttypeid;
    }
}
