/*
 * Keeps the context and the Dialog a subclass shows, so the shared dismiss can close it.
 */
package com.lornera.elementlib.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** 提示框基类，子类提供布局 **/
public abstract class ElementDialog {

	protected static final String TAG = ElementDialog.class.getSimpleName();

	protected Context context;
	protected Dialog dialog;

	public ElementDialog(Context context) {
		this.context = context;
	}

	public abstract Dialog showNormalDialog(String title,
			String leftBtnText, String rightBtnText,
			View.OnClickListener leftBtnOnClickListener,
			View.OnClickListener rightBtnOnClickListener);

	public void dismiss() {
		// Until a subclass has stored a dialog, dismiss does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
