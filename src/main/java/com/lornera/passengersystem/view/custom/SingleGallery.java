/*
 * Makes each swipe move the Gallery by a single item: every fling is replayed as one left or right
 * directional key press instead of a free scroll.
 */
package com.lornera.passengersystem.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只翻一页的 Gallery
 */
public class SingleGallery extends Gallery {

    public SingleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 向左滑显示下一页，向右滑显示上一页
        int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        // Only the sign of velocityX matters: -1200 gives DPAD_RIGHT (next item). A velocity of
        // exactly 0 gives DPAD_LEFT (previous item).
        onKeyDown(keyCode, null);
        return true;
    }
}
