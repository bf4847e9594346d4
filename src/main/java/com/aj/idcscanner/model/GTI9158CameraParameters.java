package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * Fixed settings for GT-I9158 (540x960 screen): the preview size is fixed at 640x480, whatever
 * the screen metrics.
 */
public class GTI9158CameraParameters extends FlashcerPloy {

	Camera.Parameters parameters=null;
	DisplayMetrics metrics=null;
	public GTI9158CameraParameters(Camera.Parameters parameters,DisplayMetrics metrics) {
		super();
		this.parameters=parameters;
		this.metrics=metrics;
	}

	@Override
	public Camera.Parameters getParameters() {
		parameters.setPreviewSize(640, 480);
		return parameters;
	}

}
