/*
 * Builds one dot per guide page in the given group and, on each page change, highlights the
 * current dot and swaps the start button and hint text. The constructor calls onPageSelected(0) so
 * the first page's state shows before any swipe.
 */
package com.aj.module.preload.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aj.client.R;

/**
 * 引导页翻页监听: 在指示器中每页放一个圆点并标出当前页; 最后一页显示开始按钮并隐藏提示文字,
 * 其他页相反.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private ImageView[] dots;
	private Button btnStart;
	private TextView text;

	public GuidePageChangeListener(Context context, ViewGroup group, Button btnStart, TextView text, int count) {
		this.btnStart = btnStart;
		this.text = text;
		dots = new ImageView[count];
		// Clearing first means building a second listener for the same group does not stack old
		// dots.
		group.removeAllViews();
		// 5 dp per side converted to pixels; at density 2.0 this is 10 px.
		int margin = (int) (5 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			dots[i] = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			group.addView(dots[i], lp);
		}
		onPageSelected(0);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
		// With count 3 only position 2 is last; with count 0 no position matches, so the button
		// stays hidden and the text shown.
		boolean last = position == dots.length - 1;
		btnStart.setVisibility(last ? View.VISIBLE : View.GONE);
		text.setVisibility(last ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
