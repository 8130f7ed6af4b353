/*
 * A plain holder filled through setters. Nothing here checks or converts values, so strings that
 * were never set stay null and versionCode stays 0.
 */
package com.bm.heattreasure.updateversion;

/**
 * The newest app version as read from getAPPVersion.
 */
public class VersionInfo {

    private int versionCode;
    private String versionName;
    /** Size in bytes, as text. */
    private String versionSize;
    private String versionDesc;
    /**
     * Where the new APK is fetched from. If this reaches the download service as null or empty,
     * the service stops with a failure toast.
     */
    private String downloadUrl;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
