/*
 * Shows an incoming alert from the JSON extra KEY_CONTENT, either as a list of alarm rows or as a
 * question the user answers, and closes itself after 30 seconds unless a button is pressed first.
 * initView parses the payload, fills the views and wires both buttons, and initData starts a
 * looping alarm ringtone. Ok sends the typed answer, the message's unique ID and the stored user
 * ID through replyPlatformMsg, and the screen finishes when that reply returns. hulve_btn stops
 * the sound and goes back. The handler, the player and the Ok button's tag are the state these
 * steps share.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.BaseParseBean;
import com.lornera.passengersystem.domain.PlatformMsgInfo;
import com.lornera.passengersystem.domain.WarningParseBean;
import com.lornera.passengersystem.ky.R;

import java.io.IOException;

public class ChaGangActivity extends BaseActivity {
	private TextView title, titetype;
	private EditText content;
	private Button hulve_btn, Ok_btn;
	private MediaPlayer mMediaPlayer;
	private LinearLayout lay;

	/**
	 * Message 0 is posted with a 30 s delay at the end of initView and closes the screen unless a
	 * button removes it first.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ChaGangActivity.this.finish();
			}
		};
	};

	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		setTheme(R.style.Transparent);
		setContentView(R.layout.activity_chagang);
		Bundle data = getIntent().getExtras();
		// The one JSON string is parsed twice below, once for each shape, and either, both or
		// neither shape may match.
		String json = data.getString("KEY_CONTENT");
		title = (TextView) findViewById(R.id.title);
		titetype = (TextView) findViewById(R.id.titetype);
		content = (EditText) findViewById(R.id.content);
		hulve_btn = (Button) findViewById(R.id.hulve_btn);
		lay = (LinearLayout) findViewById(R.id.lay);
		Ok_btn = (Button) findViewById(R.id.Ok_btn);
		try {

			Gson gson = new Gson();
			WarningParseBean warn = gson.fromJson(json, WarningParseBean.class);
			PlatformMsgInfo cg = gson.fromJson(json, PlatformMsgInfo.class);
			// Alarm branch: each entry of the innermost list becomes one inflated row in lay,
			// showing its plate, alarm text and time. The answer field, title and Ok button are
			// hidden, so only the relabelled hulve_btn remains.
			if (warn != null) {
				if (warn.getMessage() != null) {
					if (warn.getMessage().getMessage() != null) {
						if (warn.getMessage().getMessage().getMessage() != null) {
							titetype.setText("报警");
							for (int i = 0; i < warn.getMessage().getMessage()
									.getMessage().size(); i++) {
								View view = View.inflate(this,
										R.layout.alarm_lv_item, null);
								TextView number = (TextView) view
										.findViewById(R.id.alarm_number);
								TextView result = (TextView) view
										.findViewById(R.id.alarm_result);
								TextView time = (TextView) view
										.findViewById(R.id.alarm_time);
								TextView tv_status = (TextView) view
										.findViewById(R.id.alarm_status);
								lay.addView(view);
								number.setText("车牌号："
										+ warn.getMessage().getMessage()
												.getMessage().get(i)
												.getLicensePlate());
								number.setTextSize(15);
								time.setText("报警内容"
										+ warn.getMessage().getMessage()
												.getMessage().get(i)
												.getAlarmMessage() + "\n报警时间"
										+ warn.getMessage().getMessage()
												.getMessage().get(i)
												.getAlarmTime());
								result.setVisibility(View.GONE);
							}
							title.setVisibility(View.GONE);
							content.setVisibility(View.GONE);
							Ok_btn.setVisibility(View.GONE);
							hulve_btn.setText("知道了");
						}
					}
				}
			}
			// This runs after the alarm branch, so when both shapes match it wins on the shared
			// views: lay is hidden and Ok is shown again. The parsed message is stored as Ok's tag
			// for the click handler to read back.
			if (cg != null) {
				if (cg != null) {
					if (cg.getMessage() != null) {
						if (cg.getMessage().getMessage() != null) {
							if (Utility.isNotNull(cg.getMessage().getMessage()
									.getInfoContent())) {
								titetype.setText("查岗");
								title.setVisibility(View.VISIBLE);
								title.setText(cg.getMessage().getMessage()
										.getInfoContent());
								Ok_btn.setVisibility(View.VISIBLE);
								Ok_btn.setTag(cg);
								lay.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// On a malformed payload, any playing alarm is stopped, a toast is shown and the
			// screen closes. The return skips the listener setup and the 30 s timer.
			LogTool.e(TAG, e);
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			showToastShort("数据格式异常");
			finish();
			return;
		}
		Ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty answer is rejected before anything is sent.
				if (Utility.isNull(content.getText().toString())) {
					showToastShort("请填写答案！");
				} else {
					PlatformMsgInfo json = (PlatformMsgInfo) v.getTag();

					// -1 is the default when no user id is stored, and that case is treated as not
					// logged in.
					int mUserId = Utility.getIntFromMainSP(ChaGangActivity.this,
							"KEY_USERID", -1);
					if (mUserId != -1) {
						// Cancelling the 30 s timer keeps the screen open while the reply is in
						// flight, and ChaGangStep3's callback finishes it instead.
						handler.removeMessages(0);
						ChaGangStep3(json.getMessage().getMessage()
								.getUniqueID(), content.getText().toString(),
								mUserId);
						if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
					} else {
						showToastShort("未登录成功！");
					}
				}
			}
		});

		hulve_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a playing player is stopped: with the alarm volume at zero it was never
				// prepared, and stop would throw.
				if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
				handler.removeMessages(0);
				back();
			}
		});
		handler.sendEmptyMessageDelayed(0, 30000);
	}

	@Override
	protected void initData() {
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// The looping ringtone on the alarm stream keeps sounding until a button or onDestroy
		// stops it. Errors from setDataSource or prepare are only printed, which leaves a player
		// that was never started.
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(this, alert);
			final AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
		// After release the player can no longer be used, so this must stay after the stop.
		mMediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * 报警查岗，应答
	 */
	protected void ChaGangStep3(String UniqueID, String content, int userId) {
		try {
			// The callback shows the server's message, or a fixed error when the result is null,
			// and then finishes the screen in both cases.
			replyPlatformMsg(UniqueID, content, userId,
					new DataCallback<BaseParseBean>() {

						@Override
						public void processData(BaseParseBean result,
								String json, boolean fromCache) {
							try {
								if (result != null) {
									showToastShort(result.getMsg());
								} else {
									showToastShort("服务器错误");
								}
								finish();
							} catch (Exception e) {
								LogTool.e(TAG, e);
							}
						}
					});
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}
}
