/*
 * Shows the details of one traffic violation passed in the intent extra "info", which
 * ViolationList fills when a row is tapped. onCreate reads the record and the scaled font density,
 * then initView sizes the text views and fills the time, place, act, fraction and section fields
 * from the record. After that the image loader is set up, the gallery adapter is created over
 * listpic and setadpimage starts loading photos. Each photo that loads is appended to listpic and
 * the adapter is told to refresh, so the gallery fills in as downloads finish, in the order they
 * finish.
 */
package com.aj.module.sample.violation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.pahn.frame.bean.WfxxxqQueryObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 显示交通违法的详情
 */
public class Tran_info extends BaseActivity {
	/**
	 * Shared with adp: the load callbacks append to it and then notify adp.
	 */
	List<Bitmap> listpic = new ArrayList<Bitmap>(); // 显示车辆照片
	/**
	 * setadpimage walks these three entries, and null or empty ones are skipped.
	 */
	String[] imageurl = new String[3]; // 车辆照片的网络地址
	TextView time, place, act, faction, section; // 显示时间、地点、违法行为及扣分等信息
	Gallery gallery; // 照片显示控件
	WfxxxqQueryObj carinfo; // 车辆违法信息详细类
	Tran_galleryAdp adp;
	ImageLoader loader;
	/**
	 * Holds the display's scaledDensity; text sizes below are set in pixels, so 15 becomes 15 *
	 * fontScale, e.g. 45 pixels at a factor of 3.
	 */
	float fontScale;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tran_info);
		setTitleOnClick("违法详情",LEFT_BACK, NULL, RIGHT_HOME);
		// carinfo must be read before initView, which fills the text views from it.
		carinfo = (WfxxxqQueryObj) getIntent().getSerializableExtra("info");
		fontScale = getResources().getDisplayMetrics().scaledDensity;
		initView();
		loader = ImageLoader.getInstance();
		// The loader is initialised before setadpimage runs, and setadpimage calls
		// ImageLoader.getInstance() for the same singleton.
		loader.init(ImageLoaderConfiguration.createDefault(this));
		// adp must exist before setadpimage, since the load callbacks call notifyDataSetChanged on
		// it.
		adp = new Tran_galleryAdp(Tran_info.this, listpic);
		setadpimage();
		gallery.setAdapter(adp);

	}

	/*
	 * 页面显示的控件初始化
	 */
	public void initView() {
		time = (TextView) findViewById(R.id.tran_infortime);
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15*fontScale);
		place = (TextView) findViewById(R.id.tran_inforpalce);
		place.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15*fontScale);
		act = (TextView) findViewById(R.id.tran_inforact);
		act.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15*fontScale);
		faction = (TextView) findViewById(R.id.tran_inforfraction);
		faction.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15*fontScale);
		section = (TextView) findViewById(R.id.tran_inforsection);
		section.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15*fontScale);
		gallery = (Gallery) findViewById(R.id.tran_inforgallery);
		
		((TextView)findViewById(R.id.tran_ttime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 17*fontScale);
		((TextView)findViewById(R.id.tran_tadd)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 17*fontScale);
		((TextView)findViewById(R.id.tran_treason)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 17*fontScale);
		((TextView)findViewById(R.id.tran_transum)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 17*fontScale);
		((TextView)findViewById(R.id.tran_tinteralral)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 17*fontScale);
		
		// getTime must hold at least 16 characters in the form yyyy-MM-dd HH:ss, or substring
		// throws.
		time.setText(fromatdate(carinfo.getTime().substring(0, 16)));
		place.setText(carinfo.getPlace());
		act.setText(carinfo.getAct());
		// Concatenating with "" turns the numeric fields into text.
		faction.setText(""+carinfo.getFraction());
		section.setText(""+carinfo.getSection());

	}

	/*
	 * 将字符窜格式化为时间
	 * @return 返回显示datetext 
	 */
	public static String fromatdate(String strdata) {
		// Stays empty if parsing fails, so a time string that does not match shows as a blank
		// field.
		String s = "";
		try {
			SimpleDateFormat adf = new SimpleDateFormat("yyyy年MM月dd日 HH点ss分");
			SimpleDateFormat stratdate = new SimpleDateFormat("yyyy-MM-dd HH:ss");
			// The string is parsed with stratdate and written back out with adf's pattern, which
			// uses Chinese unit characters.
			Date date = stratdate.parse(strdata);
			s = adf.format(date);
		} catch (ParseException e) {

		}
		return s;
	}

	/*
	 * 设置画廊图片
	 */
	public void setadpimage() {
		try {
			for (int i = 0; i < imageurl.length; i++) {
				String urlimage = imageurl[i];
				// The address is printed before the check, so skipped entries are logged too.
				System.out.println("图片地址" + urlimage);
				if (urlimage == null || urlimage.length() < 1) {
					continue;
				}
				// loadImage returns at once, and results arrive through the listener below.
				ImageLoader.getInstance().loadImage(urlimage,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Bitmaps are added in completion order, not in the order of
								// imageurl; failed or cancelled loads add nothing.
								listpic.add(loadedImage);
								adp.notifyDataSetChanged();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}

						});
			}
		} catch (Exception e) {
			// This catches only exceptions thrown while starting the loads; a download that fails
			// goes to onLoadingFailed instead.
			Log.e("图片加载失败", "违法详情图片加载异常");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {
	}
}
