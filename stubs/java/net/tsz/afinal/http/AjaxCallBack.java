// Stand-in for net.tsz.afinal (afinal), written for this project, called members only.
package net.tsz.afinal.http;

/**
 * Result of a FinalHttp request, called on the main thread: onSuccess with the response body, or
 * onFailure with the error, the HTTP status (0 when no response arrived) and a message.
 */
public abstract class AjaxCallBack<T> {

    /**
     * This stub's FinalHttp never calls it; afinal's client reports transfer progress here.
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
