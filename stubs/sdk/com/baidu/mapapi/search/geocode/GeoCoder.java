// Stand-in for the Baidu map SDK's GeoCoder: asks the vendor's web geocoder (api.map.baidu.com/geocoder) off the main thread and posts the reply on it.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(() -> {
            final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
            r.location = option.location;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://api.map.baidu.com/geocoder?location="
                        + option.location.latitude + "," + option.location.longitude + "&output=json").openConnection();
                try (InputStream in = c.getInputStream()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    r.address = new JSONObject(body).getJSONObject("result").getString("formatted_address");
                }
            } catch (Exception e) {
                // Every failure here, whether network, HTTP or JSON, becomes RESULT_NOT_FOUND,
                // while the SDK's error codes also tell network trouble apart, for example
                // NETWORK_ERROR.
                r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
            handler.post(() -> {
                if (listener != null) listener.onGetReverseGeoCodeResult(r);
            });
        }).start();
        // This always returns true, even for a lookup that will fail, whereas the SDK's method
        // returns false when it cannot start the request.
        return true;
    }

    /** Drops the listener: a reply still under way then reaches no one. */
    public void destroy() {
        listener = null;
    }
}
