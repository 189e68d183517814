/*
 * Shows a two-button prompt dialog built from the app's own layout and style, and returns it so
 * the caller can dismiss it. The dialog, context and TAG it uses are inherited from ElementDialog.
 */
package com.lornera.passengersystem.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.view.custom.ElementDialog;
import com.lornera.passengersystem.ky.R;

/**
 * @功能描述 自定义的提示框
 */
public class CustomDialog extends ElementDialog {

	public CustomDialog(Context context) {
		super(context);
	}
	@Override
	public Dialog showNormalDialog(String title,
			String leftBtnText, String rightBtnText,
			View.OnClickListener leftBtnOnClickListener,
			View.OnClickListener rightBtnOnClickListener) {
		try{
			// Stored in the inherited field, which is what gets returned.
			dialog = new Dialog(context,R.style.custom_dialog);
			dialog.setContentView(R.layout.net_fail_dialog);
			dialog.setCanceledOnTouchOutside(true);
			// Wrap-content sizing makes the window fit the layout instead of the style's size.
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(attributes);
			TextView decribe_tv=(TextView) dialog.findViewById(R.id.decribe_tv);
			decribe_tv.setText(title);
			Button cancel_btn=(Button) dialog.findViewById(R.id.cancel_btn);
			Button sure_btn=(Button) dialog.findViewById(R.id.sure_btn);
			sure_btn.setText(rightBtnText);
			cancel_btn.setText(leftBtnText);
			// The buttons do not dismiss the dialog themselves; the listeners passed in must do
			// it.
			sure_btn.setOnClickListener(rightBtnOnClickListener);
			cancel_btn.setOnClickListener(leftBtnOnClickListener);
			dialog.show();
		}catch(Exception e){
			LogTool.e(TAG, e);
			return null;
		}
		return dialog;
	}
}
