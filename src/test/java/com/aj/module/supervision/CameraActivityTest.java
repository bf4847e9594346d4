/*
 * Robolectric test of video recording. The activity is created with a prepared surface and started
 * by one button click. The timer label must read 00:03 after 3.5 seconds of looper time. A second
 * click must stop recording, finish with RESULT_OK and return the recorded file's path. That path
 * must be an existing .mp4 file directly in ajpahn/video.
 */
package com.aj.module.supervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.aj.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	@Test
	public void recordingReturnsThePathOfTheRecordedFile() {
		// Storage is reported mounted before the activity is built, since the output path lies
		// under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.camera_surfaceview)).getFakeSurfaceHolder();
		// Robolectric's fake holder only collects callbacks. Calling surfaceCreated on each one
		// tells the activity its preview surface exists.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);

		activity.findViewById(R.id.camera_vedio).performClick();
		ShadowMediaRecorder recorder = shadowOf(activity.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// Advances main-looper time by 3.5 s. The label shows whole seconds, so 3500 ms reads as
		// 00:03.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals("00:03", ((TextView) activity.findViewById(R.id.camera_time)).getText().toString());
		activity.findViewById(R.id.camera_vedio).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("path");
		// The returned path must be the very file the MediaRecorder was told to write.
		assertEquals(recorder.getOutputPath(), path);
		assertTrue(path, path.endsWith("/ajpahn/video/" + new File(path).getName()) && path.endsWith(".mp4"));
		assertTrue(new File(path).isFile());
	}
}
