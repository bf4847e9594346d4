/*
 * Pager adapter that builds a zoomable PhotoView for each local file path, decoding the file when
 * the page is created and removing the view when the pager destroys it.
 */
package com.aj.module.supervision;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.photoview.PhotoView;

/**
 * AJSimpleGallery的本地图片: 每个文件路径一页PhotoView
 */
public class localSamplePagerAdapter extends PagerAdapter {

	String[] paths;

	public localSamplePagerAdapter(String[] paths) {
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		// The file is decoded at full size on the calling thread; if it cannot be decoded,
		// decodeFile gives null and the page stays blank.
		photoView.setImageBitmap(BitmapFactory.decodeFile(paths[position]));
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
