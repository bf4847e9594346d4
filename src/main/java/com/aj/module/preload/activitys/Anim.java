/*
 * Runs a staggered fade-in then slide-away loop over five views. start() gives each view a set
 * made of a one-second fade from transparent to opaque and a one-second slide 2000 px to the left.
 * The fades start at 1, 2, 3, 4 and 5 seconds and the slides at 5.0, 5.2, 5.4, 5.6 and 5.8
 * seconds, so the views appear one by one and then leave in quick succession. A listener on the
 * first view's set calls start() again when that set ends, which rebuilds all five sets.
 */
package com.aj.module.preload.activitys;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class Anim {
	View item1;
	View item2;
	View item3;
	View item4;
	View item5;
	private final int DURATION = 1000;
	/**
	 * Fade start offsets in ms, one per view in order; the slide offsets are written inline
	 * further down.
	 */
	private final int[] OFFSET = new int[] { 1000, 2000, 3000, 4000, 5000 };


	public Anim(View item1, View item2, View item3, View item4, View item5) {
		this.item1 = item1;
		this.item2 = item2;
		this.item3 = item3;
		this.item4 = item4;
		this.item5 = item5;
	}
	

	public void start() {

		Animation alpha1 = new AlphaAnimation(0, 1);
		alpha1.setDuration(DURATION);
		alpha1.setStartOffset(OFFSET[0]);

		// Moves the view 2000 px left of its own position with no vertical change.
		Animation tra1 = new TranslateAnimation(0, -2000, 0, 0);
		tra1.setDuration(1000);
		// The slide begins at 5000 ms, while the fifth view is still fading in (5000 to 6000 ms).
		tra1.setStartOffset(5000);

		// false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet animationSet1 = new AnimationSet(false);
		animationSet1.setRepeatMode(Animation.RESTART);
		animationSet1.setRepeatCount(Integer.MAX_VALUE);
		animationSet1.addAnimation(alpha1);
		animationSet1.addAnimation(tra1);

		item1.startAnimation(animationSet1);

		Animation alpha2 = new AlphaAnimation(0, 1);
		alpha2.setDuration(DURATION);
		alpha2.setStartOffset(OFFSET[1]);

		Animation tra2 = new TranslateAnimation(0, -2000, 0, 0);
		tra2.setDuration(1000);
		// Each later view starts its slide 200 ms after the previous one: 5200, 5400, 5600 and
		// 5800 ms.
		tra2.setStartOffset(5200);
		AnimationSet animationSet2 = new AnimationSet(false);
		animationSet2.setRepeatMode(Animation.RESTART);
		animationSet2.setRepeatCount(Integer.MAX_VALUE);
		animationSet2.addAnimation(alpha2);
		animationSet2.addAnimation(tra2);
		item2.startAnimation(animationSet2);

		Animation alpha3 = new AlphaAnimation(0, 1);
		alpha3.setDuration(DURATION);
		alpha3.setStartOffset(OFFSET[2]);

		Animation tra3 = new TranslateAnimation(0, -2000, 0, 0);
		tra3.setDuration(1000);
		tra3.setStartOffset(5400);
		AnimationSet animationSet3 = new AnimationSet(false);
		animationSet3.setRepeatMode(Animation.RESTART);
		animationSet3.setRepeatCount(Integer.MAX_VALUE);
		animationSet3.addAnimation(alpha3);
		animationSet3.addAnimation(tra3);
		item3.startAnimation(animationSet3);

		Animation alpha4 = new AlphaAnimation(0, 1);
		alpha4.setDuration(DURATION);
		alpha4.setStartOffset(OFFSET[3]);

		Animation tra4 = new TranslateAnimation(0, -2000, 0, 0);
		tra4.setDuration(1000);
		tra4.setStartOffset(5600);
		AnimationSet animationSet4 = new AnimationSet(false);
		animationSet4.setRepeatMode(Animation.RESTART);
		animationSet4.setRepeatCount(Integer.MAX_VALUE);
		animationSet4.addAnimation(alpha4);
		animationSet4.addAnimation(tra4);
		item4.startAnimation(animationSet4);

		Animation alpha5 = new AlphaAnimation(0, 1);
		alpha5.setDuration(DURATION);
		alpha5.setStartOffset(OFFSET[4]);

		Animation tra5 = new TranslateAnimation(0, -2000, 0, 0);
		tra5.setDuration(1000);
		tra5.setStartOffset(5800);
		AnimationSet animationSet5 = new AnimationSet(false);
		animationSet5.setRepeatMode(Animation.RESTART);
		animationSet5.setRepeatCount(Integer.MAX_VALUE);
		animationSet5.addAnimation(alpha5);
		animationSet5.addAnimation(tra5);
		item5.startAnimation(animationSet5);
		
		// Only the first view's set carries the listener, so its end alone drives the restart of
		// all five views; the listener is attached after startAnimation has been called.
		animationSet1.setAnimationListener(animationListener );
	}
	
	/**
	 * 负责监听动画,在动画结束后重新开始动画
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Builds fresh sets and calls startAnimation on every view, which replaces the
			// animation each view was running.
			start();
		}

	};
}
