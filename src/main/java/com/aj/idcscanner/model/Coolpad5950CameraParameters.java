package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * Fixed settings for Coolpad 5950 (720x1280 screen): the preview size is fixed at 1280x720, whatever
 * the screen metrics.
 */
public class Coolpad5950CameraParameters extends FlashcerPloy {

	Camera.Parameters parameters=null;
	DisplayMetrics metrics=null;
	public Coolpad5950CameraParameters(Camera.Parameters parameters,DisplayMetrics metrics) {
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
