/*
 * Holds one draw as three strings exactly as the feed sends them; splitting opencode into numbers
 * is left to the caller.
 */
package com.bm.heattreasure.bean;

/**
 * One lottery draw.
 */
public class LotteryBean {

    /** Draw number. */
    private String expect;
    /** Winning numbers, e.g. "01,02,03+04". */
    private String opencode;
    private String opentime;

    public String getExpect() {
        return expect;
    }

    public String getOpencode() {
        return opencode;
    }

    public String getOpentime() {
        return opentime;
    }
}
