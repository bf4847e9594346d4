/*
 * Shows one headline line at a time in a two-child switcher: setText writes the new text into the
 * hidden child and flips to it, and next() first arms the slide animations so that flip scrolls
 * upward.
 */
package com.aj.module.index;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 首页滚动新闻: 单行标题, next()之后的setText由下往上滚入.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context) {
		super(context);
		// setFactory calls makeView once per child, giving the switcher the two identical
		// TextViews that setText alternates between.
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		t.setTextColor(0xFF333333);
		t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return t;
	}

	/** 把文字放到当前显示之外的那个TextView上再切换过去(不用getNextView: 在Robolectric下它总是返回第二个子View) */
	@Override
	public void setText(CharSequence text) {
		((TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0)).setText(text);
		// showNext plays whatever in/out animations are set; without a prior next() the flip
		// happens with no slide.
		showNext();
	}

	/** 下一条标题由下方滚入, 当前标题向上滚出 */
	public void next() {
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	/**
	 * Offsets are fractions of the view's own height, so 1 to 0 enters from one full line below
	 * and 0 to -1 leaves one full line above, over 500 ms.
	 */
	private Animation slide(float fromY, float toY) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(500);
		return a;
	}
}
