/*
 * Default implementation of ServerClientListener that the request tasks extend; it does nothing or
 * only logs. Subclasses override only the callbacks whose outcome they pass on.
 */
package com.nearme.wappay.task;

import com.nearme.wappay.client.ServerClient;
import com.nearme.wappay.client.ServerClientListener;
import com.nearme.wappay.util.LogUtility;

/**
 * Base of the request tasks: passed to SessionManager as the listener. Subclasses override what
 * they handle; the defaults only log.
 */
public class BaseTask implements ServerClientListener {

    /**
     * Nothing happens when a request starts; no subclass shown overrides this.
     */
    @Override
    public void clientDidStart(ServerClient client, int op) {
    }

    @Override
    public void clientDidFailWithError(ServerClient client, int op, int status, String errorInfo) {
        LogUtility.i("com.nearme.wappay", "request " + op + " failed: status=" + status + " " + errorInfo);
    }

    @Override
    public void clientDidResponse(ServerClient client, String response) {
        LogUtility.i("com.nearme.wappay", "response=" + response);
    }
}
