// Stand-in for com.shizhefei.mvc (shizhefei MVCHelper), written for this project, called members only.
package com.shizhefei.mvc;

/**
 * Receives the outcome of one refresh or loadMore request; called on the main thread.
 */
public interface ResponseSender<DATA> {

    void sendData(DATA data);

    void sendError(Exception exception);
}
