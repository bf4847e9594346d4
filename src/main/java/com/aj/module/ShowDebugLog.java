/*
 * Crash screen that shows an exception's stack trace and can write it to a text file. onCreate
 * reads a Throwable from the intent extra named exception, prints its trace into a string, shows
 * the string, and keeps it for saving. Saving goes through getLogFile, which creates a
 * time-stamped file under the app's log directory on external storage. The close action ends the
 * process.
 */
package com.aj.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowDebugLog extends Activity implements View.OnClickListener {

	Button save, close;
	TextView tv;

	String logFileName;
	String fileStr;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajdebuglog);
		initView();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    HH-mm-ss");
		// The file name is fixed when the screen opens, so every save from this screen targets the
		// same file.
		logFileName = sdf.format(new Date()) + ".txt";
		StringWriter sw = null;
		PrintWriter ps = null;
		try {
			// If the extra is missing, ex is null and the resulting NullPointerException is caught
			// below, so the trace text stays null.
			Throwable ex = (Throwable) getIntent().getSerializableExtra("exception");
			sw = new StringWriter();
			ps = new PrintWriter(sw);
			ex.printStackTrace(ps);
			fileStr = sw.toString();
			tv.setText(fileStr);
			sw.close();
			ps.close();
		} catch (Exception o) {
			Log.e("devlog", "日志输出错误");
		}
	}

	void initView() {
		save = (Button) findViewById(R.id.butt_save);
		close = (Button) findViewById(R.id.butt_close);
		tv = (TextView) findViewById(R.id.text_print);
	}

	public File getLogFile(Context context) {
		File outpath = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(Environment.getExternalStorageDirectory() + "/" + Constant.path.PAHN + "/" + Constant.path.LOG);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (logFileName == null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd    HH-mm-ss");
					logFileName = sdf.format(new Date()) + ".txt";
				}
				outpath = new File(dir, logFileName);
				// An existing file means this trace was already saved; returning null tells
				// onClick to skip the write.
				if (!outpath.exists()) {
					outpath.createNewFile();
				} else {
					Toast.makeText(context, "日志已经保存", Toast.LENGTH_SHORT).show();
					outpath = null;
				}
			} else {
				Toast.makeText(context, "糟糕没有检测到存储目录", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "保存出错了", Toast.LENGTH_SHORT).show();
			outpath = null;
		}
		return outpath;
	}

	Spanned getHtml(String str) {
		String g = "";
		Spanned spa;
		try {
			if (str == null || str.equals("")) {
				return Html.fromHtml("糟糕没有收集到日志信息");
			}
			// Dots in the package name are escaped so they match literally. For a package a.b the
			// pattern becomes a\.b.*?\), which matches from the first frame in that package up to
			// its closing parenthesis.
			String regex = getPackageName().replace(".", "\\.");
			String regex1 = regex + ".*?\\)";
			Pattern pa = Pattern.compile(regex1);
			Matcher mat = pa.matcher(str);
			if (mat.find()) {
				String regg = mat.group();
				// Only that first match is wrapped in a red font tag; if nothing matches, the
				// result is empty text.
				g = str.replace(regg, "<font color=red>" + regg + " </>");
			} else {
				g = "";
			}
			spa = Html.fromHtml(g);
		} catch (Exception e) {
			spa = Html.fromHtml(str);
		}
		return spa;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.butt_save) {
			try {
				File file = getLogFile(ShowDebugLog.this);
				if (file != null) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(fileStr.getBytes());
					Toast.makeText(ShowDebugLog.this, "错误已保存在" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.butt_close) {
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
