// Stand-in for com.umeng.update (Umeng update SDK), written for this project, called members only.
package com.umeng.update;

/** A newer version offered by the update service. */
public class UpdateResponse {
    public String version;
    public String updateLog;
    public String path;
}
