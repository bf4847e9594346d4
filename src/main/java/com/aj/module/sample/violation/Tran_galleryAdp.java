/*
 * Gallery adapter that shows one bitmap per position, building each ImageView once and reusing
 * recycled ones.
 */
package com.aj.module.sample.violation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 违法详情画廊: 每张车辆照片一个ImageView.
 */
public class Tran_galleryAdp extends BaseAdapter {

	private Context context;
	private List<Bitmap> list;

	public Tran_galleryAdp(Context context, List<Bitmap> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		// Setup runs only for a new view; a recycled view already carries these settings.
		if (image == null) {
			image = new ImageView(context);
			// With adjustViewBounds and FIT_CENTER the view fills the gallery's height and takes
			// its width from the bitmap's aspect ratio.
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		// The bitmap is set on every call because a recycled view still shows the previous one.
		image.setImageBitmap(list.get(position));
		return image;
	}
}
