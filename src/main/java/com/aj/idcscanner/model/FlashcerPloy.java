package com.aj.idcscanner.model;

import android.hardware.Camera;

/**
 * Base of the per-device camera settings: the flash policy that a model may replace, and the
 * parameters each model fills in.
 */
public abstract class FlashcerPloy implements ICameraParameters {

	public FlashcerPloy() {
	}

	/**
	 * Default policy: the flash may be used.
	 */
	public boolean flash(IFlasher device,int f) {
		return true;
	}

	@Override
	public abstract Camera.Parameters getParameters();
}
