package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.util.DisplayMetrics;

/**
 * Fixed settings for HUAWEI G610-C00 (540x960 screen): the preview size is fixed at 640x480, whatever
 * the screen metrics.
 */
public class HUAWEIG610C00CameraParameters extends FlashcerPloy {

	Camera.Parameters parameters=null;
	DisplayMetrics metrics=null;
	public HUAWEIG610C00CameraParameters(Camera.Parameters parameters,DisplayMetrics metrics) {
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
