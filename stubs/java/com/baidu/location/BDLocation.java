// Stand-in for com.baidu.location (Baidu location SDK), written for this project, called members only.
package com.baidu.location;

/** One fix: its type (161 a fix, 62 none) and, when the option asked for it, the address text. */
public class BDLocation {

    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final String addrStr;

    /**
     * Package-private in this stub, unlike the SDK's public no-argument constructor, so only this
     * package can build a fix.
     */
    BDLocation(int locType, String addrStr) {
        this.locType = locType;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
