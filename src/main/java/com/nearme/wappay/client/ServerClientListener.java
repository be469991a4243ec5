/*
 * Callbacks that ServerClient makes for a request: its start, a failure with status and message,
 * or the reply text.
 */
package com.nearme.wappay.client;

public interface ServerClientListener
{
	public void clientDidStart(ServerClient client, int op);

	public void clientDidFailWithError(ServerClient client, int op, int status, String errorInfo);

	public void clientDidResponse(ServerClient client, String response);

}
