/*
 * Sets up process-wide state once at app start: it initializes the F framework through an
 * AndroidFrameInitialization, configures the Universal Image Loader, opens DBhelper, derives or
 * reloads a per-install identifier into sim, and decodes the card digit templates into bmpArray
 * and bmpWHArray. Static fields carry this state to the rest of the app, and getInstance or
 * obtainApp return this instance. Activities registered through addActivity are kept in a list
 * that exit finishes before it uninitializes F and kills the process. A default uncaught-exception
 * handler logs each crash, opens ShowDebugLog and then kills the process.
 */
package com.aj.frame.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.aj.client.R;
import com.aj.frame.AndroidFrameInitialization;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.debug.GD;
import com.aj.frame.encoder.impl.EJsonEncoder;
import com.aj.frame.encoder.impl.JacksonEncoder;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.frame.util.Util;
import com.aj.idcscanner.ImageUtil;
import com.aj.module.ShowDebugLog;
import com.aj.module.db.DBhelper;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class CurrentApp extends Application {
	public static final double widthUI = 1080;
	public static final double heightUI = 1920;

	public static UserInfoObj userInfoObj; // 用户信息
	public static float density;
	public static double device_densityw;
	public static double device_densityh;
	public static int device_w;
	public static int device_h;
	public static int device_w_dips;
	public static int device_h_dips;
	public static AJFrameSessionData session;
	public static DBhelper dBhelper;
	public static boolean updatetag = true;
	/**
	 * Filled in onCreate, either by reading the saved token or by building a new value and saving
	 * it, so later launches reuse the same string.
	 */
	public static String sim; // 用户的sim+devicesid

	/**
	 * Assigned in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static CurrentApp instance;

	public static AndroidFrameInitialization ai = null;

	/**
	 * bmpChar[g][i] is the label for template i of group g, bmpArray[g][i] holds that template's
	 * pixels from ImageUtil.bitmap2Rgb, and bmpWHArray[g][i] holds {width, height}; initIdCard
	 * fills all three.
	 */
	public char bmpChar[][] = null;
	public int bmpArray[][][] = null;
	public int bmpWHArray[][][] = null;
	ImageUtil mImageUtil = null;

	/**
	 * Kept in registration order by addActivity and removeActivity; exit walks it to finish every
	 * entry.
	 */
	private LinkedList<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();

		// The static guard means the framework is configured and F.initialize is called only while
		// ai is still null.
		if (ai == null) {
			ai = new AndroidFrameInitialization();
			ai.setProcessorFactory(new AndroidProcessorFactory(
					this)); // 必要赋值,此处为android系统上下文
			ai.setAppName("ExampleAndroid");
			ai.setCharset("UTF-8");
			ai.setEncoder(new EJsonEncoder(new JacksonEncoder()));
			// 文件日志目录设置
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String logPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
				logPath += "/logs";
				ai.setLogPath(logPath);
			}
			// Must come after every setter above, so the framework starts with the processor
			// factory, name, charset, encoder and log path already set.
			F.initialize(ai);
		}

		instance = this;
		configImageLoader();
		dBhelper = new DBhelper(this);
		TelephonyManager manger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Random r = new Random();
		//获取应用的唯一用户帐号，已保存时直接读取
		if (Util.getToken(this).equals("")) {
			String deviceId = null, simSerial = null;
			try {
				// If getDeviceId succeeds but getSimSerialNumber throws, the catch keeps the
				// device id already read and only the serial falls back to the random number.
				if (manger != null) { // 无电话功能的设备上为null
					deviceId = manger.getDeviceId();
					simSerial = manger.getSimSerialNumber();
				}
			} catch (SecurityException e) { // 新系统上无权读取设备号
			}
			sim = (deviceId == null ? "" : deviceId.toLowerCase())
					+ (simSerial == null ? "" + r.nextInt(1000)
							: simSerial.toLowerCase()); // 获取手机唯一标识
			Util.saveToken(this, sim);
		} else {
			sim = Util.getToken(this);
		}
		// Decodes all 21 template bitmaps synchronously during onCreate.
		initIdCard();
		Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
            	//记录异常日志
            	GD.error(ex);
            	//启动查看日志的Activity，从Application启动需设置新任务标志
            	Intent intent = new Intent(CurrentApp.this, ShowDebugLog.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	//传递异常栈信息
            	intent.putExtra("exception", ex);
            	startActivity(intent);
            	//杀死该进程，当前异常捕获完毕。
            	android.os.Process.killProcess(android.os.Process.myPid());
            }     
        };
		// Replaces the default handler for every thread in the process; any handler installed
		// earlier is not called.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);  
		
	}

	public static CurrentApp getInstance() {
		return instance;
	}

	/**
	 * 根据配置中的 ipaddress 与指定键拼接地址
	 */
	public String getWebUrl(String urlname) {
		// Re-reads the raw resource on each call. Example: ipaddress "A" and urlname mapped to "B"
		// gives "AB"; an unknown urlname adds "".
		Properties props = loadProperties();
		return props.getProperty("ipaddress") + props.getProperty(urlname, "");

	}

	/**
	 * Package-private so the channel factories in this package can read server addresses and keys
	 * by casting their context to CurrentApp.
	 */
	Properties loadProperties() {
		Properties props = new Properties();
		try {
			// getIdentifier yields 0 when no raw resource named weburl exists; openRawResource
			// then throws, the catch logs it, and an empty Properties is returned.
			int id = getResources().getIdentifier("weburl", "raw", getPackageName());

			props.load(getResources().openRawResource(id));
		} catch (Exception e) {
			Log.e("Main", "Could not find the properties file.", e);
		}
		return props;

	}

	/**
	 * Fills row 0 of the template arrays from the eleven id bitmaps (0-9 then X) and row 1 from
	 * the ten day bitmaps (0-9), matching the order of bmpChar.
	 */
	private void initIdCard() {
		/**
		 * 识别用字符：第一组为0~9及X，第二组为0~9
		 */
		bmpChar = new char[][] { { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'X' },
				{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' } };
		mImageUtil = new ImageUtil();
		List<Bitmap> frontBmpList = new ArrayList<Bitmap>();
		Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.id0);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.id1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.id2);
		Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.id3);
		Bitmap bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.id4);
		Bitmap bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.id5);
		Bitmap bitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.id6);
		Bitmap bitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.id7);
		Bitmap bitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.id8);
		Bitmap bitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.id9);
		Bitmap bitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.idx);
		frontBmpList.add(bitmap0);
		frontBmpList.add(bitmap1);
		frontBmpList.add(bitmap2);
		frontBmpList.add(bitmap3);
		frontBmpList.add(bitmap4);
		frontBmpList.add(bitmap5);
		frontBmpList.add(bitmap6);
		frontBmpList.add(bitmap7);
		frontBmpList.add(bitmap8);
		frontBmpList.add(bitmap9);
		frontBmpList.add(bitmap10);
		// The second dimension is 11 to fit the larger front group, so bmpArray[1][10] stays null
		// and bmpWHArray[1][10] stays {0, 0}.
		bmpArray = new int[2][11][];
		bmpWHArray = new int[2][11][2];

		// Index i here must match bmpChar[0][i], which holds because the list is filled in the
		// same order as the character row.
		for (int i = 0; i < frontBmpList.size(); i++) {
			bmpArray[0][i] = mImageUtil.bitmap2Rgb(frontBmpList.get(i), frontBmpList.get(i).getWidth(),
					frontBmpList.get(i).getHeight());
		}
		for (int i = 0; i < frontBmpList.size(); i++) {

			int w = frontBmpList.get(i).getWidth();
			int h = frontBmpList.get(i).getHeight();

			bmpWHArray[0][i][0] = w;
			bmpWHArray[0][i][1] = h;
		}

		List<Bitmap> backBmpList = new ArrayList<Bitmap>();
		Bitmap backbitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.day0);
		Bitmap backbitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.day1);
		Bitmap backbitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.day2);
		Bitmap backbitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.day3);
		Bitmap backbitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.day4);
		Bitmap backbitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.day5);
		Bitmap backbitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.day6);
		Bitmap backbitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.day7);
		Bitmap backbitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.day8);
		Bitmap backbitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.day9);
		backBmpList.add(backbitmap0);
		backBmpList.add(backbitmap1);
		backBmpList.add(backbitmap2);
		backBmpList.add(backbitmap3);
		backBmpList.add(backbitmap4);
		backBmpList.add(backbitmap5);
		backBmpList.add(backbitmap6);
		backBmpList.add(backbitmap7);
		backBmpList.add(backbitmap8);
		backBmpList.add(backbitmap9);

		for (int i = 0; i < backBmpList.size(); i++) {
			bmpArray[1][i] = mImageUtil.bitmap2Rgb(backBmpList.get(i), backBmpList.get(i).getWidth(),
					backBmpList.get(i).getHeight());
		}
		for (int i = 0; i < backBmpList.size(); i++) {

			int w = backBmpList.get(i).getWidth();
			int h = backBmpList.get(i).getHeight();
			bmpWHArray[1][i][0] = w;
			bmpWHArray[1][i][1] = h;
		}
	}

	/**
	 * add Activity
	 */
	public void addActivity(Activity activity) {
		// LinkedList.add does not check for duplicates, so adding the same activity twice lists it
		// twice.
		activities.add(activity);
		GD.i("当前栈数量:" + activities.size());
		echoAllActivity();
	}

	/**
	 * remove Activity
	 */
	public void removeActivity(Activity activity) {
		// Removes only the first matching entry; an unregistered activity leaves the list
		// unchanged.
		activities.remove(activity);
		GD.i("当前栈数量:" + activities.size());
		echoAllActivity();
	}

	/**
	 * Logs the class of every tracked activity after each add or remove.
	 */
	@Deprecated
	private void echoAllActivity() {
		for (Activity activity : activities) {
			GD.i("当前栈：" + activity.getClass());
		}
	}

	/*
	 * 初始化UIL配置
	 */
	private void configImageLoader() {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Thread priority is NORM_PRIORITY - 2 = 3; the disc cache age 60*60*24*30 is 2,592,000
		// seconds, which is 30 days; the memory cache cap 1024*1024*64 is 67,108,864 bytes; LIFO
		// serves the newest load requests first, and cached files get MD5-derived names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new LimitedAgeDiscCache(cacheDir, 60 * 60 * 24 * 30))
				.memoryCache(new FIFOLimitedMemoryCache(1024 * 1024 * 64))
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/** 退出程序 */
	public void exit() {
		// Finishes every tracked activity first, then shuts the framework down, then kills the
		// process; the list is not cleared because the process ends right after.
		for (Activity activity : activities) {
			if (null != activity) {
				activity.finish();
			}
		}
		F.uninitialize();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static CurrentApp obtainApp(Context context) {
		// The cast throws ClassCastException if the application context is not a CurrentApp.
		return (CurrentApp) (context.getApplicationContext());
	}

}
