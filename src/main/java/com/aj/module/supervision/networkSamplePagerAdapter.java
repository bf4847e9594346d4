/*
 * Pager adapter that creates a zoomable PhotoView for each image address and lets the shared
 * ImageLoader fill it asynchronously; pages are removed when the pager destroys them.
 */
package com.aj.module.supervision;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * AJSimpleGallery的网络图片: 每个地址一页PhotoView, 由ImageLoader加载
 */
public class networkSamplePagerAdapter extends PagerAdapter {

	Context context;
	String[] urls;

	public networkSamplePagerAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// An empty array yields no pages.
		return urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		// ImageLoader must have been initialised with a configuration before this runs, otherwise
		// the library throws.
		ImageLoader.getInstance().displayImage(urls[position], photoView);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
