/*
 * Shows a list of PhotoItem paths in a grid as square ImageViews of 88 dp, each decoded from its
 * path through ImageCompressor. The list is kept by reference, so changes made to it appear after
 * notifyDataSetChanged.
 */
package com.velvorix.property.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvorix.property.utils.ImageCompressor;

import java.util.List;

/**
 * 照片表格: thumbnails of the photos picked so far.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoItem> photos;
    private final int size;

    public PhotoGridAdapter(Context context, List<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
        // 88 dp converted to pixels and truncated: density 2.75 gives 242, and 1.5 gives 132.
        size = (int) (88 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused. Any other convert view is replaced by a new ImageView.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Layout params are set on every call, because a newly created view has none.
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The bitmap is decoded again from the path each time the cell is bound.
        image.setImageBitmap(ImageCompressor.decode(getItem(position).getPath(), 4));
        return image;
    }

    /** A photo on the device. */
    public static class PhotoItem {
        private final String path;

        public PhotoItem(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
