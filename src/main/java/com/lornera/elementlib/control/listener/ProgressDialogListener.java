/*
 * ServerDataManager shows it before a non-silent request and dismisses it afterwards.
 */
package com.lornera.elementlib.control.listener;

public interface ProgressDialogListener {

	void show(String message);

	void dismiss();
}
