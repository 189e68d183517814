/*
 * Shows an about screen with the app's version name and a phone number; tapping the number opens a
 * confirm dialog, and confirming hands the number to Utility.callPhone.
 */
package com.lornera.passengersystem.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.ky.R;

/**
 * @Description： 关于页面
 * 
 */
public class AboutActivity extends BaseActivity {

	/** 当前版本号 **/
	private TextView tv_version;
	/** 当前电话 **/
	private TextView tv_tel;
 
	@Override
	protected void initView() {
		setContentView(R.layout.activity_about);
		
		tv_version = (TextView) findViewById(R.id.about_tv_version);
		tv_tel = (TextView) findViewById(R.id.about_tv_tel);
		// The activity itself is the click listener, so taps on the number arrive in onClick
		// below.
		tv_tel.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
		//设置返回图标
		this.showBack();
		//设置标题
		this.setTitle("关于");
		//显示版本号
		tv_version.setText("当前版本号：v" + Utility.getCurrentVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.about_tv_tel: //拨打电话
			// The number dialed is whatever text the view currently shows, trimmed of surrounding
			// spaces.
			dialogCallUs(tv_tel.getText().toString().trim());
			break;	
		}
	}
	/** 弹出拨打电话 **/
    protected void dialogCallUs(final String tell) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("拨打电话：" + tell);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons dismiss the dialog; only the positive one places the call.
				Utility.callPhone(AboutActivity.this, tell );
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
