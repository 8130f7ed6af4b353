package com.bm.heattreasure.bean;

/**
 * One entry of CompanyAgioBean.list (a heat company's discount). No screen reads the entries, so the
 * class declares no fields of its own.
 */
public class CompanyAgioData extends BaseBean {
}
