package com.aj.idcscanner.model;

import android.hardware.Camera;

/**
 * Camera settings for one device model, as CameraParametersFactory picks them.
 */
public interface ICameraParameters {

	/**
	 * Fills in and returns the Camera.Parameters the class was built with.
	 */
	Camera.Parameters getParameters();
}
