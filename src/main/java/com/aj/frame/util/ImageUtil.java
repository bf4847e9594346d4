/*
 * Wraps another drawable so its look follows view state: the wrapper reports itself stateful, and
 * each state change recolors and fades the wrapped drawable, while drawing, bounds and size
 * queries pass straight through.
 */
package com.aj.frame.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 图像工具.
 */
public class ImageUtil {

	/**
	 * 按钮图像: 包装一个普通图像, 按下时变暗, 不可用时半透明.
	 */
	public static class LayerButtonDrawable extends Drawable {
		/**
		 * Drawn with SRC_ATOP, so this translucent black darkens only the wrapped image's own
		 * pixels.
		 */
		private static final int PressedColor = 0x66000000;
		private Drawable drawable;

		public LayerButtonDrawable(Drawable drawable) {
			this.drawable = drawable;
			// Copies the wrapped drawable's bounds so it draws in place at once.
			setBounds(drawable.getBounds());
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			drawable.setBounds(bounds);
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean pressed = false;
			boolean enabled = false;
			for (int s : states) {
				// Focus counts as pressed, so a focused button is darkened too.
				if (s == android.R.attr.state_pressed || s == android.R.attr.state_focused) {
					pressed = true;
				}
				if (s == android.R.attr.state_enabled) {
					enabled = true;
				}
			}
			if (pressed) {
				drawable.setColorFilter(PressedColor, PorterDuff.Mode.SRC_ATOP);
			} else {
				drawable.clearColorFilter();
			}
			// A state set lacking state_enabled yields half alpha; this also overrides any alpha
			// set earlier through setAlpha.
			drawable.setAlpha(enabled ? 255 : 128);
			invalidateSelf();
			return true;
		}

		@Override
		public int getIntrinsicWidth() {
			return drawable.getIntrinsicWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return drawable.getIntrinsicHeight();
		}

		@Override
		public void setAlpha(int alpha) {
			drawable.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			drawable.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return drawable.getOpacity();
		}
	}
}
