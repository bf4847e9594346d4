/*
 * Camera use follows the surface lifecycle. surfaceCreated opens the camera, starts the preview
 * and arms a one-shot frame callback. onPreviewFrame either finishes with a result or re-arms the
 * callback, and surfaceDestroyed disarms it, stops the preview and releases the camera. The shared
 * size field is set in surfaceCreated before the callback is armed, and onPreviewFrame relies on
 * that order to read the frame.
 */
package com.aj.module.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.aj.client.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：preview_view 上预览，逐帧取亮度（NV21 的 Y 平面）交给 zxing 解二维码，解不出就取下一帧。
 * 读出后响一声 beep，以 RESULT_OK 返回 "result"（二维码文字，即警号）；返回键或 button_back 为
 * RESULT_CANCELED。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera;
	/**
	 * Preview size as reported after focus setup; onPreviewFrame uses it as the luminance plane's
	 * width and height.
	 */
	Camera.Size size;
	QRCodeReader reader = new QRCodeReader();
	SoundPool soundPool;
	int beep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.textview_title)).setText("扫一扫");
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beep = soundPool.load(this, R.raw.beep, 1);
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		try {
			// The whole frame is scanned (left 0, top 0, full width and height, no mirroring), and
			// only the first width times height bytes are read; for 640x480 that is 307200 bytes.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false))));
			soundPool.play(beep, 1, 1, 0, 0, 1);
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// A one-shot callback delivers a single frame, so re-arming here is what keeps
			// scanning; without it the scan would stop after the first miss.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		size = parameters.getPreviewSize();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("MipcaActivityCapture", "preview", e);
		}
		camera.startPreview();
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Disarmed before stopping and releasing so that no frame is delivered to a released
		// camera.
		camera.setOneShotPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
