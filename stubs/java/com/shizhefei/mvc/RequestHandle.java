// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc;

/**
 * A running data request, as returned by IAsyncDataSource.refresh/loadMore.
 */
public interface RequestHandle {

    void cancel();

    boolean isRunning();
}
