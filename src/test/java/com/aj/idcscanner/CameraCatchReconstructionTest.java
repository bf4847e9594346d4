/*
 * Runs CameraCatchReconstruction under Robolectric. The shadow camera lists the preview sizes
 * 640x480 and 320x240, and the surface callbacks are fired so the activity opens its camera. NV21
 * frames are then fed in with an 18-character number drawn from CurrentApp's digit templates. A
 * number whose final character fails the check leaves the activity running, while one that passes
 * finishes it with RESULT_OK and the number in the "number" extra. DefaultParameters is checked on
 * its own to pick a preview size or keep the camera's current one.
 */
package com.aj.idcscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.idcscanner.model.DefaultParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

// DefaultParameters picks the camera's 640x480 preview size only on a screen at least that large
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp")
public class CameraCatchReconstructionTest {

	/** An NV21 frame with the number drawn from CurrentApp's templates, 1.5 times their size. */
	static byte[] frame(CurrentApp app, String number, int w, int h) {
		// NV21 holds w*h luma bytes plus w*h/2 chroma bytes, so 640x480 needs 460800.
		byte[] frame = new byte[w * h * 3 / 2];
		// Every byte starts at 220, chroma included, which gives a bright background for the dark
		// strokes.
		Arrays.fill(frame, (byte) 220);
		for (int i = 0; i < number.length(); i++) {
			// 'X' uses template 10 and the digits 0 to 9 use their own value.
			int t = number.charAt(i) == 'X' ? 10 : number.charAt(i) - '0';
			int tw = app.bmpWHArray[0][t][0], th = app.bmpWHArray[0][t][1];
			for (int y = 0; y < th * 3 / 2; y++) {
				for (int x = 0; x < tw * 3 / 2; x++) {
					// Each target pixel maps back to template pixel (y*2/3, x*2/3), a
					// nearest-neighbour 1.5 scale: x = 0 and 1 read column 0, 2 reads 1, 3 reads
					// 2.
					if (CameraCatchReconstruction.dark(app.bmpArray[0][t][y * 2 / 3 * tw + x * 2 / 3])) {
						// Dark template pixels become 30 in the luma plane, starting at row h/2
						// and column 20 plus i scaled widths of the current template, so the
						// number must fit in the lower half and across the width.
						frame[(h / 2 + y) * w + 20 + i * tw * 3 / 2 + x] = 30;
					}
				}
			}
		}
		return frame;
	}

	/** The reader's camera comes up; it lists its preview sizes largest first, as most cameras do (640x480, 320x240). */
	static void preview(CameraCatchReconstruction activity) {
		Camera camera = Camera.open();
		ShadowCamera.ShadowParameters sizes = Shadow.extract(camera.getParameters());
		// The supported list is started afresh, so only the two sizes added next remain, largest
		// first.
		sizes.initSupportedPreviewSizes();
		sizes.addSupportedPreviewSize(640, 480);
		sizes.addSupportedPreviewSize(320, 240);
		camera.release();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.vodShow)).getFakeSurfaceHolder();
		// surfaceCreated is delivered by hand to every registered callback; this brings the
		// activity's camera up.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
	}

	/** The reader's camera comes up and is shown one frame with the number (a screen of w640dp-h480dp at least). */
	public static void show(CameraCatchReconstruction activity, String number) {
		preview(activity);
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		// The frame is sized from whatever preview size the activity picked.
		shadowOf(activity.camera).invokePreviewCallback(frame((CurrentApp) activity.getApplication(), number, size.width, size.height));
	}

	/** 相机的预览尺寸320x240, 640x480(默认): 屏幕放得下的取第一个(宽高不对调), 选不出时留默认的: 不设0x0, 不越界 */
	@Test
	public void defaultParametersKeepTheCameraSizeWhenNoneIsChosen() {
		Camera camera = Camera.open();
		DisplayMetrics screen = new DisplayMetrics();
		// A 400x300 screen fits only 320x240; 200x150 fits neither size, so the 640x480 set for
		// that round stays; 1920x1080 gives 640x480.
		for (int[] s : new int[][] { { 400, 300, 320, 240 }, { 200, 150, 640, 480 }, { 1920, 1080, 640, 480 } }) {
			screen.widthPixels = s[0];
			screen.heightPixels = s[1];
			// The size is reset every round, so the no-choice case shows the size that was kept
			// and not the one picked in an earlier round.
			camera.getParameters().setPreviewSize(640, 480);
			Camera.Size size = new DefaultParameters(camera.getParameters(), screen).getParameters().getPreviewSize();
			assertEquals(s[2] + "x" + s[3], size.width + "x" + size.height);
		}
		camera.release();
	}

	@Test
	public void frameOfTemplatesReturnsTheNumberOnlyWhenItsCheckDigitHolds() {
		CameraCatchReconstruction activity = Robolectric.buildActivity(CameraCatchReconstruction.class, new Intent()).setup().get();
		preview(activity);
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		// The chosen size must be one the camera lists.
		assertTrue(activity.camera.getParameters().getSupportedPreviewSizes().contains(size));
		CurrentApp app = (CurrentApp) activity.getApplication();

		// This number differs from the accepted one only in its last character, which fails the
		// check, so the activity keeps running.
		shadowOf(activity.camera).invokePreviewCallback(frame(app, "110105194912310021", size.width, size.height));
		assertFalse(activity.isFinishing());

		shadowOf(activity.camera).invokePreviewCallback(frame(app, "11010519491231002X", size.width, size.height));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("11010519491231002X", shadowOf(activity).getResultIntent().getStringExtra("number"));
	}
}
