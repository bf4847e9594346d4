package com.aj.idcscanner;

import android.graphics.Bitmap;

/**
 * Pixel access for the ID-number templates (CurrentApp.initIdCard).
 */
public class ImageUtil {

	public ImageUtil() {
	}

	/**
	 * The colours of the bitmap drawn at width x height, row by row (Bitmap.getPixels, 0xAARRGGBB).
	 */
	public int[] bitmap2Rgb(Bitmap bmp, int width, int height) {
		if (bmp.getWidth() != width || bmp.getHeight() != height) {
			bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
		}
		int[] rgb = new int[width * height];
		bmp.getPixels(rgb, 0, width, 0, 0, width, height);
		return rgb;
	}
}
