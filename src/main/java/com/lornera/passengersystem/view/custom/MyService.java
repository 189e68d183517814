/*
 * Background service that, once per creation, checks the server for a new inspection message and
 * raises a notification if one exists. onCreate queues a message on its handler, which runs a
 * two-step request chain: first the business license for ComParams.userId, then the platform
 * message for that user and license. Each step continues only when the previous response holds
 * usable data. A found message produces a notification that opens ChaGangActivity with the raw
 * response text.
 */
package com.lornera.passengersystem.view.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.model.ServerDataManager;
import com.lornera.passengersystem.common.ComParams;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.BusinessLicenseBean;
import com.lornera.passengersystem.domain.PlatformMsgInfo;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.activity.ChaGangActivity;

import java.util.LinkedHashMap;

public class MyService extends Service {
	private ServerDataManager serverDataManager;

	private Notification notification;
	private NotificationManager mManager;

	/**
	 * Built while the service is created, so it uses that thread's looper; only message 1 is acted
	 * on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getChaGang();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and only works as a started service.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		serverDataManager = new ServerDataManager(this, getResources().getString(R.string.host_url),null, null);
			// The queued message runs only after onCreate returns, so mManager, assigned on the
			// next line, is already set when the chain reaches the notification.
			handler.sendEmptyMessage(1);
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// No query happens here, so starting a service that is already running does not check
		// again.
		super.onStart(intent, startId);
	}

	/**
	 * 获取查岗信息
	 */
	private void getChaGang() {
		RequestBean bean=new RequestBean();
		LinkedHashMap<String, Object> map=new LinkedHashMap<String, Object>();
		map.put("userId", ComParams.userId);
		bean.setRequestDataMap(map);
		bean.setContext(this);
		bean.setRequestUrl("GetBusinessLicense");
		bean.setParseClass(BusinessLicenseBean.class);
		bean.setNeedEncrypting(false);
		serverDataManager.getDataFromServer(bean, new DataCallback<BusinessLicenseBean>(){

			@Override
			public void processData(BusinessLicenseBean result, String data, boolean fromCache) {
				// A null result or a license that Utility.isNotNull rejects ends the chain without
				// a notification.
				if(result!=null){
					if (Utility.isNotNull(result.getBusinessLicense())) {
						ChaGangStep2(result.getBusinessLicense());
					}
				}
			}}, true);
	}

	/**
	 * Second step; it sends the license from the first response together with the same user id.
	 */
	protected void ChaGangStep2(String business) {
		RequestBean bean=new RequestBean();
		LinkedHashMap<String, Object> map=new LinkedHashMap<String, Object>();
		map.put("userId", ComParams.userId);
		map.put("businessLicense", business);
		bean.setRequestDataMap(map);
		bean.setContext(this);
		bean.setRequestUrl("GetPlatformMsgInfo");
		bean.setParseClass(PlatformMsgInfo.class);
		bean.setNeedEncrypting(false);
		serverDataManager.getDataFromServer(bean, new DataCallback<PlatformMsgInfo>(){

			@Override
			public void processData(PlatformMsgInfo result, String data, boolean fromCache) {
				// The notification content is the raw response string, not the parsed object; only
				// the unique ID comes from the parsed message.
				if (result != null && result.getMessage() != null && result.getMessage().getMessage() != null)
					showNotifition(data, result.getMessage().getMessage().getUniqueID());
			}}, true);
	}


	private void showNotifition(String content,String unitId) {
		// 定义Notification的各种属性
		notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name)+"提醒", System.currentTimeMillis());
		// Tapping removes the notification, and it plays the default sound.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;

		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
		// and not from an activity.
		Intent intent= new Intent(MyService.this, ChaGangActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("KEY_CONTENT", content).putExtra("KEY_USERID",ComParams.userId).putExtra("KEY_UNIDEID",unitId);
		// A fixed request code combined with FLAG_UPDATE_CURRENT means each new notification
		// overwrites the extras of the same pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(MyService.this, R.string.app_name,intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(MyService.this, "警示", "您有新查岗信息",contentIntent);
		// A fixed id of 0 means a newer notification replaces the previous one and they do not
		// pile up.
		mManager.notify(0, notification);
	}

}
