/*
 * Pager adapter over a growing list of prebuilt views, where each page is the stored view itself.
 */
package com.aj.module.preload.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页的ViewPager适配器, 按add的顺序显示各页.
 */
public class PreloadPageAdapter extends PagerAdapter {
	private ArrayList<View> views = new ArrayList<View>();

	public void add(View view) {
		views.add(view);
		// Notifying after each add lets an attached ViewPager pick up the new page count.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as the page key, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
