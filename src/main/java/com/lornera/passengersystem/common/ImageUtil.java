/*
 * position and the ImageView pass through unchanged, so the listener can match the bitmap to the
 * row that asked for it. Each call starts its own thread and shares no state except the cache
 * file. Any exception is logged and the listener is not called.
 */
package com.lornera.passengersystem.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.passengersystem.control.listener.OnMyFileLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片下载：保存到缓存目录下的fileName，解码后在主线程回调 **/
public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    public static void loadImage(final Context context, final int position, final String url,
            final String fileName, final ImageView imageView, final OnMyFileLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calling again with the same fileName overwrites the earlier file, so each
                    // call downloads the image again.
                    File file = new File(context.getCacheDir(), fileName);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        out.close();
                        in.close();
                    } finally {
                        conn.disconnect();
                    }
                    // Decodes from disk rather than from the stream; null means the saved bytes
                    // are not a decodable image.
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    // No callback runs when decoding fails or when no listener is given.
                    if (bitmap != null && listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onfileLoad(position, imageView, bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogTool.e(TAG, e);
                }
            }
        }).start();
    }
}
