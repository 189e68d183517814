/*
 * Marks one alarm as handled with a remark: confirm posts userId, the alarm id, status 1 and the
 * typed remark to the alarmHandle route. A success code sets RESULT_OK so the detail page reloads.
 * Any non-null reply closes the page, while a null reply leaves it open for another try.
 */
package com.lornera.passengersystem.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.domain.BaseParseBean;
import com.lornera.passengersystem.ky.R;

import java.util.LinkedHashMap;

/**
 * @Description: 报警处理结果提交页面
 * 
 */
public class AlarmResultActivity extends BaseActivity {

	private Button cancel;// 取消按钮
	private Button confirm;// 确定按钮
	private TextView state;// 状态
	private TextView number;// 编号
	private TextView titleTV;
	private EditText content;
	private int userId;
	private String Id;
	private int status;

	@Override
	protected void initView() {
		// The theme is set before setContentView so the transparent style applies to the inflated
		// layout.
		setTheme(R.style.Transparent);
		setContentView(R.layout.activity_alarm_result);
		cancel = (Button) findViewById(R.id.alarm_result_cancel);
		confirm = (Button) findViewById(R.id.alarm_result_confirm);
		state = (TextView) findViewById(R.id.alarm_result_pw);
		content = (EditText) findViewById(R.id.value_content_edit);
		number = (TextView) findViewById(R.id.alarm_result_number);
		userId = this.getIntent().getExtras().getInt("userId");
		// Expects id and number as String extras and userId as an int, as the detail page sends
		// them.
		Id = this.getIntent().getExtras().getString("id");
		number.setText(this.getIntent().getExtras().getString("number"));
	}

	@Override
	protected void initData() {
		cancel.setOnClickListener(this);
		state.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_result_cancel:
			back();
			break;
		case R.id.alarm_result_confirm:
			doAlarmResult();
			break;
		}
	}

	private void doAlarmResult() {
		try {

			// 请求封装类
			RequestBean bean = new RequestBean();
			// 参数
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			map.put("id", Id);
			// Status is fixed at 1, marking the alarm handled.
			map.put("status", 1);
			// The remark is sent exactly as typed, untrimmed and possibly empty.
			map.put("remark", content.getText().toString());

			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("alarmHandle"); // 请求的路由地址
			bean.setParseClass(BaseParseBean.class); // 解析的class名称
			// 设置无需加密
			bean.setNeedEncrypting(false);
			// 发起请求
			serverDataManager.getDataFromServer(bean,
					new DataCallback<BaseParseBean>() {
						@Override
						public void processData(BaseParseBean response,
								String extra, boolean cached) {
							try {

								if (response != null) {
									if (response.getCode() == 0) {
										setResult(RESULT_OK);
										showToastShort("处理成功");

									} else {
										showToastShort(response.getMsg());
									}
									// Runs for both success and error codes, so a rejected request
									// also closes the page after its toast.
									back();
								} else {
									// 提示
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

}
