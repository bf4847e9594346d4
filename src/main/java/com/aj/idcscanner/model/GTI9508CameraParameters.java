package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * Fixed settings for GT-I9508 (1080x1920 screen): the preview size is fixed at 1280x720, whatever
 * the screen metrics.
 */
public class GTI9508CameraParameters extends FlashcerPloy {

	Camera.Parameters parameters=null;
	DisplayMetrics metrics=null;
	public GTI9508CameraParameters(Camera.Parameters parameters,DisplayMetrics metrics) {
		super();
		this.parameters=parameters;
		this.metrics=metrics;
	}

	@Override
	public Camera.Parameters getParameters() {
		parameters.setPreviewSize(1280, 720);
		return parameters;
	}

}
