package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * Fixed settings for SM-N9009 (1080x1920 screen): the preview size is fixed at 1280x720, whatever
 * the screen metrics.
 */
public class SMN9009CameraParameters extends FlashcerPloy {

	Camera.Parameters parameters=null;
	DisplayMetrics metrics=null;
	public SMN9009CameraParameters(Camera.Parameters parameters,DisplayMetrics metrics) {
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
