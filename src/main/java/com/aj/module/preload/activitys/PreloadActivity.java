/*
 * Full-screen launch screen that either shows a four-page welcome pager on first run or waits two
 * seconds and moves on to Home. The first-run decision comes from the "isFirst" flag in the
 * preferences file of the same name. That flag is cleared as soon as the pager is built, so the
 * pager appears once per install unless the preferences are wiped. On the pager path,
 * GuidePageChangeListener receives the start button and the page count, and pressing the button
 * calls end(), which opens Home and finishes this activity.
 */
package com.aj.module.preload.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.module.index.Home;
import com.aj.module.preload.adapters.PreloadPageAdapter;
import com.aj.module.preload.listener.GuidePageChangeListener;

import java.util.List;

public class PreloadActivity extends Activity {
	Button btnStart;
	private LinearLayout webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_preload);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	protected void initView() {
		ViewPager mViewPager = (ViewPager) findViewById(R.id.openViewPager);
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		btnStart = (Button) findViewById(R.id.btn_start);

		TextView preloadText = (TextView) findViewById(R.id.preload_text);
	    DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scale factors against a 1080x1920 reference screen; for example, a 720x1280 screen gives
		// about 0.667 for each, so params becomes 480x800 px.
		double wd = dm.widthPixels/1080.0;
		double hd = dm.heightPixels/1920.0;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(720*wd), (int)(1200*hd));

		// Shows the start button on page index 3, the fourth and last page; on the first-run path,
		// GuidePageChangeListener later replaces it, because this setter keeps only one listener.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				if (arg0 == 3) {
					btnStart.setVisibility(View.VISIBLE);
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
		});
	
		
		// A missing key reads as true, so a fresh install takes the first-run branch.
		SharedPreferences sp = getSharedPreferences("isFirst", MODE_APPEND);
			if (sp.getBoolean("isFirst", true)) {
				preloadText.setVisibility(View.VISIBLE);
				findViewById(R.id.preload_bg_index).setBackgroundResource(R.drawable.preload_bg);
				// The flag is committed before the pager is even shown, so leaving the app partway
				// through the tour still skips the tour next time.
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isFirst", false);
				editor.commit();

				DisplayMetrics metric = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels; // 宽度（PX）
				int height = metric.heightPixels; // 高度（PX）

				RelativeLayout.LayoutParams aLayoutParams = new RelativeLayout.LayoutParams((int) (width * 0.6),
						(int) (height * 0.6));
				aLayoutParams.setMargins(0, 0, 0, 20);
				
				PreloadPageAdapter adapter = new PreloadPageAdapter();
				View item_v1 = getLayoutInflater().inflate(R.layout.preload_item, null);
				ImageView iv = (ImageView) item_v1.findViewById(R.id.imgpic);
				iv.setImageResource(R.drawable.wel1);
				// All four images share the one screen-scaled params object created above.
				iv.setLayoutParams(params);
				adapter.add(item_v1);

				View item_v2 = getLayoutInflater().inflate(R.layout.preload_item, null);
				ImageView iv2 = (ImageView) item_v2.findViewById(R.id.imgpic);
				iv2.setImageResource(R.drawable.wel2);
				iv2.setLayoutParams(params);
				adapter.add(item_v2);

				View item_v3 = getLayoutInflater().inflate(R.layout.preload_item, null);
				ImageView iv3 = (ImageView) item_v3.findViewById(R.id.imgpic);
				iv3.setImageResource(R.drawable.wel3);
				iv3.setLayoutParams(params);
				adapter.add(item_v3);
				

				View item_v4 = getLayoutInflater().inflate(R.layout.preload_item, null);
				ImageView iv4 = (ImageView) item_v4.findViewById(R.id.imgpic);
				iv4.setImageResource(R.drawable.wel4);
				iv4.setLayoutParams(params);
				adapter.add(item_v4);

				mViewPager.setAdapter(adapter);
				// Replaces the listener set earlier; it receives the indicator group, the start
				// button, the text and the page count, which is 4.
				mViewPager.setOnPageChangeListener(new GuidePageChangeListener(PreloadActivity.this, group, btnStart, preloadText, adapter.getCount()));

				btnStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						end();
					}
				});
			} else {
			/**
			 * 2秒后进入系统
			 */
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {
						// Sleeps off the UI thread; an interrupt is only logged and the task still
						// returns, so end() runs early rather than never.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					// Runs on the UI thread once the delay is over.
					end();
				}
			}.execute();

		}

	}

	public boolean OnCheck() {
		boolean flag = false;
		List<PackageInfo> lsPackageInfo = getPackageManager().getInstalledPackages(0);
		for (PackageInfo pi : lsPackageInfo) {
			// 判断是否安装了Flash播放器
			if (pi.packageName.contains("com.adobe.flashplayer")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 进入主页并关闭当前页面
	 */
	private void end() {
		// finish() removes the launch screen, so Back from Home does not return to it.
		Intent intent = new Intent(PreloadActivity.this, Home.class);
		PreloadActivity.this.startActivity(intent);
		PreloadActivity.this.finish();
	}

}
