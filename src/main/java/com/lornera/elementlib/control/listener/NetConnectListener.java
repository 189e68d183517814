/*
 * Told by ServerDataManager whether a network was connected before each request.
 */
package com.lornera.elementlib.control.listener;

public interface NetConnectListener {

	void onSuccess();

	void onFailure();
}
