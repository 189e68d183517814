/*
 * Supplies Gallery cells that stretch each drawable over the full cell and reuses the views the
 * Gallery hands back.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告图：每页一张图片，列表按引用持有，替换图片后刷新即可显示
 */
public class GalleryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null, since getCount calls size on it.
     */
    private List<BitmapDrawable> pages;

    public GalleryAdapter(Context context, List<BitmapDrawable> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views were created by this method, so the cast to ImageView holds; layout and
        // scale type are set only once, when the view is created.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            iv.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_XY stretches each image to fill the cell and ignores its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        iv.setImageDrawable(pages.get(position));
        return iv;
    }
}
