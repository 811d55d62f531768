/*
 * Receives each server reply, keyed by its request's two-character code.
 */
package com.garmeto.mobile.cloud;

public interface ServerResponse {
	
	public void serverResponse(String command, String response);

	
}
