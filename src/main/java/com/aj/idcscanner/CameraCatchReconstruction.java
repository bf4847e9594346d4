/*
 * Ties the preview surface, the camera and the frame reader together. onCreate turns each template
 * bitmap into a cropped dark-pixel mask; surfaceCreated opens the camera and asks for one preview
 * frame; each frame goes through readNumber, and an unreadable one re-arms the one-shot callback,
 * so frames are read one at a time. readNumber stores the frame, its width and its threshold in
 * fields that the pixel tests, band, cell and template code all read, so those helpers run only
 * after it.
 */
package com.aj.idcscanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.idcscanner.model.CameraParametersFactory;

import java.io.IOException;

/**
 * 身份证号码识别：vodShow 上预览（相机参数由 CameraParametersFactory 按机型调好），逐帧读号码；读出 18 位
 * 且校验位正确时以 RESULT_OK 返回 "number"，否则取下一帧接着读；返回键为 RESULT_CANCELED。
 * <p>
 * 一帧（NV21，只用前 width*height 字节的亮度平面）怎么读，见 readNumber：
 * <ol>
 * <li>二值化：阈值取整帧亮度最小值与最大值的中点，暗于阈值的像素是字迹；反差不到 MIN_CONTRAST 的帧不读。</li>
 * <li>找文字行：含字迹的连续行是一条行带，自上而下逐条试读。</li>
 * <li>切字：行带内含字迹的连续列是一个字符格，不是恰好 18 格的行带跳过。</li>
 * <li>认字：每格取字迹外接框，按最近邻缩放到各模板字迹外接框的大小（模板即 CurrentApp 的 bmpArray[0]：
 * 0~9 与 X，宽高在 bmpWHArray[0]，字符在 bmpChar[0]），逐像素比较；不同像素占比最小的模板给出这个字，
 * 最小占比超过 MAX_DIFF 的格读不出，整条行带作废。</li>
 * <li>18 个字按 PersonalInfoUpdateActivity.checkCard 的规则校验：前 17 位加权和模 11 对应的校验位须等于第 18 位。</li>
 * </ol>
 */
public class CameraCatchReconstruction extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	static final int MIN_CONTRAST = 48;
	static final float MAX_DIFF = 0.2f;
	/**
	 * One weight per leading digit; its length of 17 bounds the checksum loop.
	 */
	static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	Camera camera;
	Camera.Size size;
	char[] chars;
	// 各模板字迹外接框内的字迹掩码与宽高
	boolean[][] glyphs;
	int[][] glyphWH;
	// 当前帧的亮度、宽度与二值化阈值
	byte[] frame;
	int width;
	int threshold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameracatchreconstruction);
		CurrentApp app = (CurrentApp) getApplication();
		chars = app.bmpChar[0];
		glyphs = new boolean[chars.length][];
		glyphWH = new int[chars.length][];
		for (int t = 0; t < chars.length; t++) {
			cropGlyph(t, app.bmpArray[0][t], app.bmpWHArray[0][t][0], app.bmpWHArray[0][t][1]);
		}
		((SurfaceView) findViewById(R.id.vodShow)).getHolder().addCallback(this);
	}

	/**
	 * Bounds start inverted so the first dark pixel sets them, and x1, y1 end exclusive: dark
	 * pixels in columns 2 to 4 give x0 = 2, x1 = 5, width 3.
	 */
	void cropGlyph(int t, int[] rgb, int w, int h) {
		int x0 = w, y0 = h, x1 = 0, y1 = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (dark(rgb[y * w + x])) {
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x + 1);
					y1 = Math.max(y1, y + 1);
				}
			}
		}
		glyphWH[t] = new int[] { x1 - x0, y1 - y0 };
		glyphs[t] = new boolean[(x1 - x0) * (y1 - y0)];
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				glyphs[t][(y - y0) * (x1 - x0) + x - x0] = dark(rgb[y * w + x]);
			}
		}
	}

	static boolean dark(int rgb) {
		// Dark means the R+G+B sum is under 384, an average under 128, so mid-grey 0x808080 (sum
		// 384) is light; alpha is ignored.
		return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) < 384;
	}

	boolean dark(int x, int y) {
		return (frame[y * width + x] & 0xff) < threshold;
	}

	boolean rowHas(int y, int left, int right) {
		for (int x = left; x < right; x++) {
			if (dark(x, y)) return true;
		}
		return false;
	}

	boolean colHas(int x, int top, int bottom) {
		for (int y = top; y < bottom; y++) {
			if (dark(x, y)) return true;
		}
		return false;
	}

	/**
	 * The 18-character number in the frame, or null.
	 */
	String readNumber(byte[] data, int w, int h) {
		int min = 255, max = 0;
		for (int i = 0; i < w * h; i++) {
			min = Math.min(min, data[i] & 0xff);
			max = Math.max(max, data[i] & 0xff);
		}
		if (max - min < MIN_CONTRAST) return null;
		frame = data;
		width = w;
		// Midpoint of the range: min 20 and max 220 give 120.
		threshold = (min + max) / 2;
		for (int top = 0, bottom; top < h; top = bottom) {
			for (bottom = top; bottom < h && rowHas(bottom, 0, w); bottom++);
			if (bottom == top) {
				bottom++;
				continue;
			}
			String number = readBand(top, bottom);
			if (number != null) return number;
		}
		return null;
	}

	String readBand(int top, int bottom) {
		StringBuilder number = new StringBuilder();
		for (int left = 0, right; left < width; left = right) {
			for (right = left; right < width && colHas(right, top, bottom); right++);
			if (right == left) {
				right++;
				continue;
			}
			char c = readCell(left, right, top, bottom);
			// Zero means no template matched; a 19th cell also voids the band.
			if (c == 0 || number.length() == 18) return null;
			number.append(c);
		}
		return number.length() == 18 && checkNumber(number.toString()) ? number.toString() : null;
	}

	/**
	 * Trims the cell to rows with ink; each of its columns has ink somewhere in the band, so both
	 * trim loops stop inside it.
	 */
	char readCell(int left, int right, int top, int bottom) {
		while (!rowHas(top, left, right)) top++;
		while (!rowHas(bottom - 1, left, right)) bottom--;
		int best = -1;
		// Starting at MAX_DIFF accepts only matches at 0.2 or below, and <= lets a later template
		// win a tie.
		float bestDiff = MAX_DIFF;
		for (int t = 0; t < chars.length; t++) {
			int tw = glyphWH[t][0], th = glyphWH[t][1], diff = 0;
			for (int y = 0; y < th; y++) {
				for (int x = 0; x < tw; x++) {
					// Samples the cell at each template pixel's centre: with cell width 20 and
					// template width 10, x = 0 reads left + 1 and x = 9 reads left + 19.
					if (glyphs[t][y * tw + x] != dark(left + (2 * x + 1) * (right - left) / (2 * tw),
							top + (2 * y + 1) * (bottom - top) / (2 * th))) diff++;
				}
			}
			if ((float) diff / (tw * th) <= bestDiff) {
				bestDiff = (float) diff / (tw * th);
				best = t;
			}
		}
		return best < 0 ? 0 : chars[best];
	}

	/**
	 * Example: seventeen 1s weigh 100, 100 mod 11 is 1, so the check char is '0'.
	 */
	static boolean checkNumber(String number) {
		int sum = 0;
		for (int i = 0; i < WEIGHT.length; i++) {
			int d = Character.digit(number.charAt(i), 10);
			// Character.digit gives -1 for a non-digit, so 'X' is refused among the first 17.
			if (d < 0) return false;
			sum += d * WEIGHT[i];
		}
		return "10X98765432".charAt(sum % 11) == number.charAt(17);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		String number = readNumber(data, size.width, size.height);
		if (number != null) {
			setResult(RESULT_OK, new Intent().putExtra("number", number));
			finish();
		} else {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		camera.setParameters(CameraParametersFactory.getInstance(camera.getParameters(), getResources().getDisplayMetrics())
				.getCameraParameters().getParameters());
		// Read back after setParameters so readNumber uses the preview size actually applied.
		size = camera.getParameters().getPreviewSize();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CameraCatchReconstruction", "preview", e);
		}
		camera.startPreview();
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the pending one-shot request before stopping and releasing, so no new frame is
		// requested from a released camera.
		camera.setOneShotPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
