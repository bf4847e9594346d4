/*
 * Feeds camera preview frames to the scan screen. A frame without a code must leave the screen
 * running, while a frame holding a QR code must end it with the decoded text, an OK result and a
 * beep.
 */
package com.aj.module.chat.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aj.client.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

	@Test
	public void frameWithQrCodeReturnsItsText() throws Exception {
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class, new Intent()).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Robolectric does not create the surface itself, so each registered callback is invoked
		// by hand; the camera is read only after this.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		// Preview frames are NV21: a full luminance plane plus half as many chroma bytes, so a
		// 640x480 preview gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// A uniform value of 200 holds no code, so the first frame below must leave the screen
		// open.
		Arrays.fill(frame, (byte) 200);

		shadowOf(activity.camera).invokePreviewCallback(frame);
		assertFalse(activity.isFinishing());

		BitMatrix qr = new QRCodeWriter().encode("320102", BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Draws the 240x240 code into the luminance plane at column 150, row 100, dark
				// modules as 20 and light as 200; the preview must be at least 390 wide and 340
				// high for this to stay inside the plane.
				frame[(y + 100) * size.width + x + 150] = (byte) (qr.get(x, y) ? 20 : 200);
			}
		}
		shadowOf(activity.camera).invokePreviewCallback(frame);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("320102", shadowOf(activity).getResultIntent().getStringExtra("result"));
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.beep));
	}
}
