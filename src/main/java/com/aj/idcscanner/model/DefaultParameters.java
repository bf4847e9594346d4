package com.aj.idcscanner.model;

import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * Fallback preview-size chooser for models without a dedicated class. It picks from the sizes the
 * camera reports, judged against the screen size.
 */
public class DefaultParameters extends FlashcerPloy {

	Camera.Parameters parameters=null;
	DisplayMetrics metrics=null;
	public DefaultParameters(Camera.Parameters parameters,DisplayMetrics metrics) {
		super();
		this.parameters=parameters;
		this.metrics=metrics;
	}
	@Override
	public Camera.Parameters getParameters() {
		int defw=0;
		int defh=0;
		List<Camera.Size> list=parameters.getSupportedPreviewSizes();
		Iterator it=list.iterator();
		while(it.hasNext())
		{
			Camera.Size size=(Camera.Size) it.next();
			Log.e("preview size:",String.format("size width: %d,  size height : %d", size.width,size.height));
		}
		int h=metrics.heightPixels;
		int w=metrics.widthPixels;
		if(w>1280)
		{
				// Screens wider than 1280 px start the search about two thirds into the supported
				// list. For example, 9 sizes gives start 6, and the first size checked is index 7.
				// When none passes, the last size in the list is kept; a list too short to reach
				// past the start checks none.
				int startPoint=((int)(list.size()*0.666666666666666666666666666666F));
				while(++startPoint<list.size())
				{
					defh=list.get(startPoint).height;
					defw=list.get(startPoint).width;
					if(defw<h&&defh<w) break;
				}
		}
		else
		{
			for(int i=(list.size()-1);i>=0;i--)
			{
				if(list.get(i).height<=h&&list.get(i).width<=w)
				{
					defw=list.get(i).width;
					defh=list.get(i).height;
					continue;
				}
			}
			
		}
		// With no size chosen the camera keeps its own preview size.
		if(defw>0) parameters.setPreviewSize(defw, defh);
		Log.e("preview size:",String.format("默认取中间分辨率：size width: %d,  size height : %d,  设备分辨率 w=%d h=%d", defw,defh,w,h));
		return parameters;
	}

	
}
