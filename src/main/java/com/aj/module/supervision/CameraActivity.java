/*
 * Previews the camera on a surface and toggles video recording with one button, ticking a mm:ss
 * timer while recording. The camera exists between surfaceCreated and surfaceDestroyed; a non-null
 * recorder means recording is on, and releaseRecorder hands the camera back with lock. Stopping
 * sets the result only when stop succeeds, then finishes the activity.
 */
package com.aj.module.supervision;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.module.Constant;

import java.io.IOException;

/**
 * 录像：camera_surfaceview 上预览，camera_vedio 开始/停止录像，camera_time 显示已录时长。
 * 录到 ajpahn/video 下的 mp4 文件（Sup_UnitTools.getpicpath 先建好该文件）；停止后以 RESULT_OK 返回
 * "path"。未录像就返回时为 RESULT_CANCELED。
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
	Camera camera;
	MediaRecorder recorder;
	SurfaceHolder holder;
	TextView camera_time;
	Button camera_vedio;
	String path;
	long startTime;
	Handler handler = new Handler();
	/**
	 * Reposts itself every second; 75 s elapsed shows 01:15. elapsedRealtime keeps wall-clock
	 * changes from skewing it.
	 */
	Runnable timer = new Runnable() {
		@Override
		public void run() {
			long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
			camera_time.setText(String.format("%02d:%02d", s / 60, s % 60));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		camera_time = (TextView) findViewById(R.id.camera_time);
		camera_vedio = (Button) findViewById(R.id.camera_vedio);
		holder = ((SurfaceView) findViewById(R.id.camera_surfaceview)).getHolder();
		holder.addCallback(this);
		camera_vedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// recorder doubles as the recording flag and is reset to null by releaseRecorder.
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	void startRecord() {
		path = Sup_UnitTools.getpicpath(Constant.path.VIDEO, Constant.path.MP4);
		if (path == null || camera == null) {
			Toast.makeText(this, "无法录像", Toast.LENGTH_SHORT).show();
			return;
		}
		// The camera must be unlocked before MediaRecorder can take it over; releaseRecorder locks
		// it again.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// MediaRecorder needs sources before the output format, and the format before size,
		// encoders and output file; reordering these calls throws.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setVideoSize(640, 480);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(path);
		recorder.setPreviewDisplay(holder.getSurface());
		try {
			recorder.prepare();
		} catch (IOException e) {
			Log.e("CameraActivity", "prepare", e);
			// A failed prepare releases the recorder and relocks the camera, so the button can be
			// pressed again.
			releaseRecorder();
			return;
		}
		recorder.start();
		startTime = SystemClock.elapsedRealtime();
		// post runs the timer at once so 00:00 appears immediately.
		handler.post(timer);
		camera_vedio.setText("停止录像");
	}

	void stopRecord() {
		try {
			recorder.stop();
			// The result is set only after a successful stop; if stop throws, the activity keeps
			// its default canceled result.
			setResult(RESULT_OK, new Intent().putExtra("path", path));
		} catch (RuntimeException e) {
			// 录得太短，文件里没有数据
			Log.e("CameraActivity", "stop", e);
		}
		releaseRecorder();
		finish();
	}

	void releaseRecorder() {
		handler.removeCallbacks(timer);
		recorder.release();
		recorder = null;
		camera.lock();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CameraActivity", "preview", e);
		}
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The recorder holds the camera, so it is released and the camera relocked before the
		// camera itself is released.
		if (recorder != null) {
			releaseRecorder();
		}
		camera.stopPreview();
		camera.release();
		// Nulling camera makes startRecord refuse until the surface is created again.
		camera = null;
	}
}
