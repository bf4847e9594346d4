/*
 * Camera settings for one phone model. It logs the supported flash modes and preview sizes, then
 * sets flash on and a 1280x720 preview on the shared parameters object and returns that object.
 * Flash requests through this class always report false.
 */
package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class G9009DCameraParameters extends FlashcerPloy{

	Camera.Parameters parameters=null;
	DisplayMetrics metrics=null;
	public G9009DCameraParameters(Camera.Parameters parameters,DisplayMetrics metrics) {
		super();
		this.parameters=parameters;
		this.metrics=metrics;
	}
	/**
	 * Replaces the inherited flash handling with a method that does nothing, so callers always get
	 * false.
	 */
	@Override
	public boolean flash(IFlasher device,int f) {
		return false;
	}

	@Override
	public Camera.Parameters getParameters() {
		parameters.getFlashMode();
		List<String>  list=parameters.getSupportedFlashModes();
		Iterator it=list.iterator();
		while(it.hasNext())
		{
			String str=(String) it.next();
			Log.i("flash mode", str);
		}
		List<Camera.Size> sizelist=parameters.getSupportedPreviewSizes();
		Iterator itz=sizelist.iterator();
		while(itz.hasNext())
		{
			Camera.Size size =(Camera.Size) itz.next();
			Log.i("preview size:",String.format("size width: %d,  size height : %d",size.width,size.height));
		}
		parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_ON);
		// The size is set directly, without checking it against the sizes logged above.
		parameters.setPreviewSize(1280, 720);
		return parameters;
	}

}
