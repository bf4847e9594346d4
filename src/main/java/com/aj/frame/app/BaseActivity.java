/*
 * Base screen that wraps each subclass layout inside a shared frame holding a title bar with three
 * image buttons, and sends server calls through processors. onCreate must run first: it registers
 * the activity with the app, inflates the frame and builds the click dispatcher that the button
 * setters attach. callProcessor attaches the app-wide session to each request; when no session
 * exists it parks requests and runs one guest login, whose callback replays them. Replies arrive
 * in setData, which reports errors and drops an expired session. startActivity sends protected
 * targets to the login screen and chains results so that an OK reply finishes this screen too.
 */
package com.aj.frame.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.debug.GD;
import com.aj.frame.processor.AndroidProcessorFactory.ProcessorId;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.util.ImageUtil.LayerButtonDrawable;
import com.aj.frame.util.Util;
import com.aj.module.AJUntilTools;
import com.aj.module.casequery.Cas_QueryActMain;
import com.aj.module.chat.activitys.PoliceActivity;
import com.aj.module.common.AJToast;
import com.aj.module.index.Home;
import com.aj.module.login.LoginActivity;
import com.aj.module.lostfound.LostFound_Query;
import com.aj.module.personal.activitys.PersonalActivity;
import com.aj.module.sample.violation.ViolationQuery;
import com.aj.pahn.frame.bean.UserLoginObj;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BaseLoadingActivity {
	protected CurrentApp app;
	public RelativeLayout layouttitle_bar;
	private TextView tv_Title;
	private ImageView btn_Left;
	private ImageView btn_Right;
	private ImageView btn_Right1;
	private FrameLayout layoutContent;
	/**
	 * Parked requests waiting for the guest login; read and written only from callProcessor and
	 * the login callback, which runs on the UI thread.
	 */
	private List<AJInData> midIndata = new ArrayList<AJInData>();
	protected AJToast toast;
	/**
	 * Holds only the most recent call, including the guest login, so cancelFuture cancels just
	 * that one.
	 */
	public ProcessorCallFuture future = null;
	/**
	 * Index of the next guide image; it survives closing the guide so a later showUserGuide call
	 * can resume.
	 */
	public int showUserIndex = 0;
	/**
	 * Codes accepted by setTitleOnClick; any other value, NULL included, leaves the dispatcher
	 * attached.
	 */
	protected int LEFT_BACK = 1;
	protected int RIGHT_HOME = 2;
	protected int RIGHT_SEARCH = 3;
	protected int RIGHT_IE = 4;
	protected int RIGHT1_SHARE = 5;
	protected int NULL = 0;
	public static float density;//屏幕密度
	public static int device_h;// 屏幕高度
	public static int device_w;//屏幕宽度
	public static int device_h_dips;//设备理论高度(dips)
	public static int device_w_dips;//设备理论宽度(dips)
	public static double device_densityh = 0;// 高比例
	public static double device_densityw = 0;//宽比例
	 /**
	  * Request code that startActivity uses for every launch, so onActivityResult can recognise
	  * replies from its own children.
	  */
	 protected static final int RESULT_FINISH = 0;
	/**
	 * 标题栏左、右按钮的点击监听器
	 */
	private OnClickListener onClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is an instance field, so it is normally null on a new activity's first onCreate and
		// the display metrics are read again.
		if (app == null) {
			app = CurrentApp.obtainApp(this);
			// 获取设备信息
			initDevireInfor();
		}
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);
		// 加载基本的activity布局
		super.setContentView(R.layout.act_base);//加载标题布局
		if(toast==null){
			toast = new AJToast(getApplicationContext());
		}
		// These lookups make the setContentView overrides and the title setters usable; calling
		// them before super.onCreate fails because the fields are still null.
		layoutContent = (FrameLayout) findViewById(R.id.activity_content);
		layouttitle_bar=(RelativeLayout) findViewById(R.id.title_bar);
		tv_Title = (TextView) findViewById(R.id.text_title);
		btn_Left = (ImageView) findViewById(R.id.btn_left);
		btn_Right = (ImageView) findViewById(R.id.btn_right);
		btn_Right1 = (ImageView) findViewById(R.id.btn_right1);

		// Shared dispatcher that maps the button id to the three overridable hooks; the button
		// setters reattach it, so they too need onCreate to have run.
		onClickListener= new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					leftBtnAction();
					break;
				case R.id.btn_right:
					rightBtnAction();
					break;
				case R.id.btn_right1:
					right1BtnAction();
					break;
				}
			}
		};
	}

	/**
	 * 调用处理器
	 * @param ajInData
	 */
	public void callProcessor(AJInData ajInData) {
		String processIdName = ajInData.getTargetProcessorId();
		if (processIdName == null) {
			throw new IllegalStateException("AjInData hasn't set processor id yet.");
		}
		// Offline requests are dropped rather than queued, and closeWait clears any wait indicator
		// the caller already showed.
		if (!Util.isOnline(this)) {
			Toast.makeText(this,R.string.netWorkError,Toast.LENGTH_SHORT).show();
			closeWait(); // 调用不会发出, 不再等待应答
		} else {
			if (app.session != null) {
				GD.i("call processor : 『%s』|| session gid: %s", processIdName, app.session.getGid());
			}
			// Rebuilds a session from a stored gid so a restarted app can call without logging in
			// again.
			if (app.session == null
					&& AJUntilTools.getGid(BaseActivity.this) != null) {
				AJFrameSessionData userSession = new AJFrameSessionData();
				userSession.setGid(AJUntilTools.getGid(BaseActivity.this));
				app.session = userSession;
			}
			// May attach a null session here; a parked request gets a session when it is replayed
			// through this method after login.
			ajInData.setSessionData(app.session);
			Processor processor = F.processorFactory().createProcessor(processIdName);
			processor.setAsynchronousCall(true);

			// With no session, the request is parked in midIndata and replayed after guest login.
			// Calls made before login returns wait in the same list behind the one guest login.
			if (app.session !=null) {
				this.future = processor.call(ajInData, this);
			} else {
					midIndata.add(ajInData);
					if (midIndata.size() == 1) guestLogin();
			}
		}
	}

	public void guestLogin(){
		// Builds a login request with fixed guest credentials and a new empty session, because no
		// session exists yet.
		UserLoginObj loginObj = new UserLoginObj();
		loginObj.setPassword(AJUntilTools.md5("guest"));
		loginObj.setMobile("guest");
		AJInData inData = new AJInData(ProcessorId.登录.name(), loginObj);
		inData.setSessionData(new AJFrameSessionData());

		Processor processor = F.processorFactory().createProcessor(ProcessorId.登录.name());
		processor.setAsynchronousCall(true);
		future = processor.call(inData, new ProcessorCallback() {
			
			@Override
			public  void  setData(final AJOutData outdata, final Processor processor) {
				runOnUiThread(new Runnable() { public void run() {
				// Only a successful login reply stores the session. On any other reply midIndata
				// is dropped, not sent, and the reply's message is shown in place of the wait.
				if (outdata.getCode() == 0 && ProcessorId.登录.name().equals(processor.getProcessorId())) {
					// The session is written through obtainApp, and the next line reads its gid
					// back through app.
					CurrentApp.obtainApp(BaseActivity.this).session=outdata.getSessionData();
					AJUntilTools.saveGid(BaseActivity.this, app.session.getGid(), AJUntilTools.isguest, false);
					// Copies then clears before replaying, so a replayed call that has to park
					// again starts a new list and, being its only entry, starts a fresh login.
					AJInData[] parked = midIndata.toArray(new AJInData[0]);
					midIndata.clear();
					for (AJInData p : parked) callProcessor(p);   //游客登录成功后，重新调用之前挂起的处理器
				} else {
					midIndata.clear();
					closeWait();
					AJToast.makeText(BaseActivity.this, outdata.getMessage()).show();
				}
				}});
			}
		});
		// Called after the asynchronous call is sent; the callback's failure branch closes the
		// wait, and a successful one leaves the replayed calls to handle it.
		showWait();

	}
	public void setTitleBargone(){
		this.layouttitle_bar.setVisibility(View.GONE);
	}
	@Override
	public void setContentView(int layoutResID) {
		// Every content variant replaces what is in the content frame and leaves the title bar
		// alone.
		if (layoutContent.getChildCount() > 0) {
			layoutContent.removeAllViews();
		}
		LayoutInflater.from(this).inflate(layoutResID, layoutContent);
	}
	

	@Override
	public void setContentView(View view) {
		if (layoutContent.getChildCount() > 0) {
			layoutContent.removeAllViews();
		}
		layoutContent.addView(view);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		if (layoutContent.getChildCount() > 0) {
			layoutContent.removeAllViews();
		}
		layoutContent.addView(view, params);
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		super.setData(outdata, processorId);
		// Any nonzero code shows the server's message; a zero code is left wholly to the
		// superclass and subclasses.
		if (outdata.getCode() != 0) {
			AJToast.makeText(this, outdata.getMessage()).show();
			// 登录失效时清除本地会话
			if (outdata.getMessage().equals("此手机号码登录已失效")) {
				// Resets the stored gid and the session so that the next callProcessor does not
				// reuse the rejected session.
				AJUntilTools.saveGid(this, "0", -1, false);
				app.session = null;
			}
			GD.e("[%s] -- %s", processorId, outdata.getMessage());
		}
	}

	public void setTitleGone(){
		this.findViewById(R.id.title_bar).setVisibility(View.GONE);
	}
	@Override
	public void setTitle(CharSequence title) {
		tv_Title.setText(title);
	}
	public void setTitle(String title) {
		tv_Title.setText(title);
	}

	public final String getFormTitle() {
		return tv_Title.getText().toString();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	@SuppressWarnings("deprecation")
	public void setLeftBtnImg(Bitmap bmp) {
		Drawable drawable = new BitmapDrawable(getResources(), bmp);
		setLeftBtnImg(drawable);
	}

	public void setLeftBtnImg(Drawable drawable) {
		// Layered and state-list drawables are used unchanged; any other drawable is wrapped in
		// LayerButtonDrawable before it is shown.
		if (drawable instanceof LayerDrawable || drawable instanceof StateListDrawable) {
			btn_Left.setImageDrawable(drawable);
		} else {
			LayerButtonDrawable lbd = new LayerButtonDrawable(drawable);
			btn_Left.setImageDrawable(lbd);
		}
		// Reattaches the shared dispatcher, replacing any listener set earlier; custom listeners
		// therefore have to be set after this call.
		btn_Left.setOnClickListener(onClickListener);
	}

	public void setLeftBtnImg( int resId) {
		Drawable drawable =getResources().getDrawable(resId);
		setLeftBtnImg(drawable);
	}

	public void setRightBtnImg(Bitmap bmp) {
		setRightBtnImg(new BitmapDrawable(getResources(), bmp));
	}

	public void setRightBtnImg(Drawable drawable) {
		if (drawable instanceof LayerDrawable || drawable instanceof StateListDrawable) {
			btn_Right.setImageDrawable(drawable);
		} else {
			LayerButtonDrawable lbd = new LayerButtonDrawable(drawable);
			btn_Right.setImageDrawable(lbd);
		}
		btn_Right.setOnClickListener(onClickListener);
	}
	public void setRight1BtnImg(int resId) {
		// Unlike the other two buttons, this one shows the resource unwrapped.
		btn_Right1.setImageResource(resId);
		btn_Right1.setOnClickListener(onClickListener);
	}
	public void setRightBtnImg(int resId) {
		setRightBtnImg(getResources().getDrawable(resId));
	}
	public void setRightBtnHide(){
		this.btn_Right.setVisibility(View.INVISIBLE);
	}
	public void setRightBtnShow(){
		this.btn_Right.setVisibility(View.VISIBLE);
	}
	/**
	 * Rightbackflag 0 gives a home button and 1 a search button; any other value leaves the right
	 * button unchanged. Each custom listener is set after the image setter, which would otherwise
	 * overwrite it.
	 */
	public void  setIsShowLeftandRight(boolean isShowLeft,boolean isShowRight,final int Rightbackflag){
		
		if(isShowLeft){
			setLeftBtnImg(R.drawable.btn_back_normal);
		 	btn_Left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					BaseActivity.this.finish();
				}
			});		
		}
		if(isShowRight){
			if(Rightbackflag==0){
				setRightBtnImg(R.drawable.index);
			 	btn_Right.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Finishes this screen before opening Home, so it is not left below the
						// new screen.
						BaseActivity.this.finish();
						startActivity(new Intent(BaseActivity.this,Home.class));
					}
				});		
			}
			if(Rightbackflag==1){
				setRightBtnImg(R.drawable.btn_barquery);
			 	btn_Right.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(BaseActivity.this,LostFound_Query.class));
					}
				});		
			}
		}
	}
	/**
	 * Arguments come in the order left, right1, right; the values come from the codes above, and
	 * an unmatched code keeps the current image but binds the shared dispatcher.
	 */
	public void setTitleOnClick(String title, int lefttype, int right1type, int righttype) {
		this.setTitle(title);
		if (lefttype == LEFT_BACK) {
			this.setLeftBtnImg(R.drawable.btn_back_normal);
			this.btn_Left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseActivity.this.finish();
				}
			});
		}else{
			this.btn_Left.setOnClickListener(onClickListener);
		}
		if (righttype == RIGHT_HOME) {
			this.setRightBtnImg(R.drawable.index);
	 		this.btn_Right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					BaseActivity.this.finish();
					startActivity(new Intent(BaseActivity.this, Home.class));
				}
			});
		} else if (righttype == RIGHT_SEARCH) {
			this.setRightBtnImg(R.drawable.btn_barquery);
			this.btn_Right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					BaseActivity.this.startActivity(new Intent(BaseActivity.this, 
							LostFound_Query.class));
				}
			});
		}  else if(righttype == RIGHT_IE){
			this.setRightBtnImg(R.drawable.supcie);
			this.btn_Right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens a fixed web address with the system VIEW action, through this class's
					// startActivity and so through its login check.
					Intent intent1= new Intent();  
					intent1.setAction("android.intent.action.VIEW");  
					Uri content_url = Uri.parse("http://www.traffic-service.example");  
					intent1.setData(content_url);  
					BaseActivity.this.startActivity(intent1);
					
				}
			});
		}else {
			this.btn_Right.setOnClickListener(onClickListener);
		}
		if (right1type == RIGHT1_SHARE) {
			this.setRight1BtnImg(R.drawable.ioc_share);
			// Calls the same hook the shared dispatcher would, but bypasses the id switch.
			this.btn_Right1.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					BaseActivity.this.right1BtnAction();
				}
			});
		} else {
			this.btn_Right1.setOnClickListener(onClickListener);
		}
	}
	protected void leftBtnAction() {
	}

	protected void rightBtnAction() {
	}

	protected void right1BtnAction() {
	}
	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
	 * the caller's assignment, not here.
	 */
	public final <E extends View> E findView(int id) {
		return (E) findViewById(id);
	}
	
	/**
	 * 展示用户引导页面
	 * @param resId：引导页面图片，请按照顺序排列
	 * @param onlyFirstTime：是否只在第一次进入页面的时候，该页面显示
	 * @param coverTitleBar：是否覆盖页面标题栏
	 */
	public void showUserGuide(final int[] resId,boolean onlyFirstTime,boolean coverTitleBar){
		// Shows the guide every time, or, when onlyFirstTime is true, only if Util reports this
		// activity's first launch.
		if (!onlyFirstTime || (onlyFirstTime && Util.isActivityFirstTimeLaunch(this))) {
			final FrameLayout layout;
			if(coverTitleBar){
				 // The window's content frame also covers the title bar; activity_content covers
				 // only the subclass layout.
				 ViewGroup decorView=(ViewGroup) getWindow().getDecorView();  
				 layout = (FrameLayout) decorView.findViewById(android.R.id.content);  
			}else{
				layout=findView(R.id.activity_content);
			}
			final RelativeLayout rl= new RelativeLayout(this);
			ImageView imgcancle= new ImageView(this);
			
			RelativeLayout.LayoutParams reparams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			reparams.setMargins(8, 8, 0, 0);
			reparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			imgcancle.setBackgroundResource(R.drawable.cancle);
			final ImageView imgv_UserGuide = new ImageView(this);
			
			// -1 is MATCH_PARENT, so the image fills the overlay; the cancel button is added
			// afterwards so it is drawn over the image, at the top left.
			rl.addView(imgv_UserGuide,-1,-1);
			
			layout.addView(rl);
			rl.addView(imgcancle,reparams);
			// resId must hold at least one image. A repeated call continues from the last index,
			// or starts again at the first image once all were shown.
			if (showUserIndex >= resId.length) showUserIndex = 0;
			imgv_UserGuide.setImageResource(resId[showUserIndex++]);
			imgv_UserGuide.setBackgroundColor(Color.WHITE);
			imgv_UserGuide.setAlpha(180);
	
			
			imgcancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						layout.removeView(rl);
						onUserCloseGuide();
					
				}
			});
			imgv_UserGuide.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// 如果已经是最后一张图片，再次点击关闭引导
					if (resId.length == showUserIndex) {
						layout.removeView(rl);
						onUserCloseGuide();
					} else {
						// 更新图片
						imgv_UserGuide.setImageResource(resId[showUserIndex++]);
						imgv_UserGuide.setAlpha(180);
					}
				}
			});

			// 监听返回键
			imgv_UserGuide.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean used = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						layout.removeView(rl);
						onUserCloseGuide();
						used = true;
					}
					return used;
				}
			});
			
				imgv_UserGuide.setScaleType(ScaleType.FIT_XY);
			 
			// The key listener fires only while the image has focus, so focus is taken as soon as
			// the guide appears.
			imgv_UserGuide.setFocusableInTouchMode(true);
			imgv_UserGuide.requestFocus();
			
		}
		
		
	}

	/**
	 * 获取分辨率设备信息
	 */
	public void initDevireInfor() {
		// Writes CurrentApp's static fields; this class's fields of the same names are not set
		// here.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		CurrentApp.device_h = dm.heightPixels;
		CurrentApp.device_w = dm.widthPixels;
		CurrentApp.density=dm.density;
		// Adding 0.5 before the int cast rounds to the nearest dip; for example 1280 px at density
		// 1.5 gives 853.33 + 0.5, which truncates to 853.
		CurrentApp.device_h_dips=(int) (dm.heightPixels/dm.density+0.5);
		CurrentApp.device_w_dips=(int) (dm.widthPixels/dm.density+0.5);
		CurrentApp.device_densityh = CurrentApp.device_h / CurrentApp.heightUI;
		CurrentApp.device_densityw = CurrentApp.device_w / CurrentApp.widthUI;
	}

	/**
	 * 用户关闭展示的页面时的回调
	 */
	protected void onUserCloseGuide() {
	}

	/**
	 * 取消正在进行的处理器调用
	 */
	public void cancelFuture() {
		// The null check covers a screen that has made no call yet.
		if (future != null) {
			this.future.cancel();
		}
	}
	/**
	 * Targets that need a logged-in user; startActivity compares their full class names against
	 * the intent's component.
	 */
	protected Class[] classs = { Cas_QueryActMain.class,ViolationQuery.class,PersonalActivity.class,PoliceActivity.class };

	@Override
	public void startActivity(Intent intent) {
 			// Only explicit intents are redirected; an intent with no component passes through
 			// unchanged.
 			if(!AJUntilTools.getIsLogin(this)){
			ComponentName cn = intent .getComponent();    
			 if (cn != null) {   
			        String name = cn.getClassName();  //目标Activity 完整类名    
			        String pck = cn.getPackageName(); //目标Activity 包名    
			        for (int i = 0; i < classs.length; i++) {     
			            if (name.equals(classs[i].getName())) {     
			                intent.setClassName(pck, LoginActivity.class.getName()); //未登录时改为启动登录界面  
			                break;     
			            }     
			        }     
			 } 
		}
		// Every launch asks for a result, even one not wanting it, so that the chaining in
		// onActivityResult works.
		super.startActivityForResult(intent,RESULT_FINISH);

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that finishes with RESULT_OK makes this screen do the same, so a stack of
		// screens closes back to the first one that launched without this class.
		if(requestCode == RESULT_FINISH&& resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
