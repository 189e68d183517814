/*
 * ImageUtil calls it on the main thread with the row position and its view.
 */
package com.lornera.passengersystem.control.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** 图片下载完成 **/
public interface OnMyFileLoadListener {

    void onfileLoad(int position, ImageView imageView, Bitmap bitmap);
}
