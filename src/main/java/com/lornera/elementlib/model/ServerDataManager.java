/*
 * getDataFromServer checks connectivity first and reports the result to the network listener, then
 * may show progress and starts one new thread per request to run post and Gson parsing. The
 * outcome is posted back through the main-looper handler, which dismisses progress before it
 * invokes the callback. There is no queue or cancellation, so concurrent calls run in parallel and
 * can finish in any order.
 */
package com.lornera.elementlib.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.control.listener.NetConnectListener;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** 服务器数据访问：表单POST到hostUrl+requestUrl，JSON回复用Gson解析，主线程回调 **/
public class ServerDataManager {

	private static final String TAG = ServerDataManager.class.getSimpleName();

	private Context context;
	private String hostUrl;
	private ProgressDialogListener progressDialogListener;
	private NetConnectListener netConnectListener;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ServerDataManager(Context context, String hostUrl,
			ProgressDialogListener progressDialogListener, NetConnectListener netConnectListener) {
		this.context = context;
		this.hostUrl = hostUrl;
		this.progressDialogListener = progressDialogListener;
		this.netConnectListener = netConnectListener;
	}

	public <T> void getDataFromServer(final RequestBean requestBean, final DataCallback<T> callback, final boolean silent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Without a connected network only onFailure runs; the data callback is not called and no
		// progress is shown.
		if (info == null || !info.isConnected()) {
			if (netConnectListener != null) {
				netConnectListener.onFailure();
			}
			return;
		}
		if (netConnectListener != null) {
			netConnectListener.onSuccess();
		}
		// silent skips both show and the matching dismiss, so the two always pair up.
		if (!silent && progressDialogListener != null) {
			progressDialogListener.show("正在加载");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = null;
				T bean = null;
				try {
					// If post throws, json stays null; if parsing throws, json keeps the reply
					// text; in both cases bean is null.
					json = post(hostUrl + requestBean.getRequestUrl(), requestBean.getRequestDataMap());
					@SuppressWarnings("unchecked")
					T parsed = (T) new Gson().fromJson(json, requestBean.getParseClass());
					bean = parsed;
				} catch (Exception e) {
					LogTool.e(TAG, e);
				}
				final String fJson = json;
				final T fBean = bean;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!silent && progressDialogListener != null) {
							progressDialogListener.dismiss();
						}
						// fromCache is always false here because this manager reads no cache.
						callback.processData(fBean, fJson, false);
					}
				});
			}
		}).start();
	}

	private String post(String url, Map<String, Object> map) throws Exception {
		StringBuilder body = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				// Null values are skipped, so {a=1, b=null, c="x y"} becomes a=1&c=x+y.
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status getInputStream throws, and the caller treats that as a
			// failed request.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
