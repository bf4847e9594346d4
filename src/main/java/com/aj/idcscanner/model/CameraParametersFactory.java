/*
 * Chooses the camera parameter strategy for the running phone. A single shared factory holds the
 * camera parameters and display metrics passed to the first getInstance call. getCameraParameters
 * then compares the device model string with a fixed set of names, ignoring case, and builds the
 * matching ICameraParameters, passing both values on. Models not in the list get
 * DefaultParameters.
 */
package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class CameraParametersFactory {

	
	/**
	 * Shared instance; once it is set, later getInstance arguments are ignored and the first
	 * parameters and metrics stay in use.
	 */
	static CameraParametersFactory instance=null;
	Camera.Parameters parameter=null;
	DisplayMetrics metrics=null;
	
	private CameraParametersFactory() {
		
	}
	private CameraParametersFactory(Camera.Parameters parameter,DisplayMetrics metrics)
	{
		this.parameter=parameter;
		this.metrics=metrics;
	}
	public static CameraParametersFactory getInstance(Camera.Parameters parameter,DisplayMetrics metrics)
	{
		if(instance==null)
			 instance= new CameraParametersFactory(parameter,metrics);
		return instance;
	}
	public ICameraParameters  getCameraParameters()
	{
		ICameraParameters device=null;
		// The model is logged under the tag model== to show the exact string that the chain below
		// compares.
		String model=Build.MODEL;
		Log.e("model==", model);
		if(model.equalsIgnoreCase("HTC T328d"))    device=new HTCT328dCameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("GT-I9128I"))   device=new GTI9128ICameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("Coolpad 8730L"))   device=new Coolpad8730LCameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("SM-G9009D"))   device=new G9009DCameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("HUAWEI G610-C00"))   device=new HUAWEIG610C00CameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("GT-I9158"))   device=new GTI9158CameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("SM-G3518"))   device=new SMG3518CameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("SM-N9009"))   device=new SMN9009CameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("GT-I9508"))   device=new GTI9508CameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("MI 3"))   device=new MI3CameraParameters(parameter,metrics);
		else if(model.equalsIgnoreCase("Coolpad 5950"))   device=new Coolpad5950CameraParameters(parameter,metrics);
		else device=new DefaultParameters(parameter,metrics);
		// A fresh object is built on every call, and each one gets the factory's same parameters
		// object.
		return device;
	}
}
