/*
 * Runs the home screen, which has a rotating headline strip at the top, a 12-tile grid in the
 * middle and five shortcut images at the bottom. onCreate builds the tiles and layout, then
 * requests headlines and messages through callProcessor; every reply comes back through setData,
 * dispatched by processor id. Headlines fill listtop and start CountTime, which advances the
 * shared index id_list every two seconds, and the touch handler can also advance it.
 * NetworkReceiver posts NetWorkObj events over EventBus, and onEventMainThread swaps the strip
 * between headlines and an error view. onPause stops the timer and onResume restarts it.
 */
package com.aj.module.index;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.frame.util.Util;
import com.aj.module.AJUntilTools;
import com.aj.module.about.Abo_MainListView;
import com.aj.module.casequery.Cas_QueryActMain;
import com.aj.module.chat.activitys.PoliceActivity;
import com.aj.module.chat.activitys.RecentActivity;
import com.aj.module.cluescollection.CluesCollection;
import com.aj.module.cluescollection.CluesCollection_detailed;
import com.aj.module.common.AJToast;
import com.aj.module.internetfraud.InternetFraudType;
import com.aj.module.lostfound.LostFound;
import com.aj.module.personal.activitys.PersonalActivity;
import com.aj.module.policeworkinfo.PoliceworkInfo;
import com.aj.module.policeworkinfo.PoliceworkInfo_detailed;
import com.aj.module.preventremind.Preventremind;
import com.aj.module.realphotos.Realphotos;
import com.aj.module.river.Riv_RiverActivity;
import com.aj.module.sample.violation.ViolationQuery;
import com.aj.module.supervision.Sup_CallPolice;
import com.aj.module.supervision.Sup_Doubtful;
import com.aj.module.supervision.Sup_Supervision;
import com.aj.module.theirguide.Theirguide;
import com.aj.module.trafficinfo.Trafficinfo;
import com.aj.pahn.frame.bean.DeviceObj;
import com.aj.pahn.frame.bean.IndexScrollNews;
import com.aj.pahn.frame.bean.MessageObj;
import com.aj.pahn.frame.bean.RequestListObj;
import com.aj.pahn.frame.constant.PahnConstants;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidpn.client.xxtsClient;
import org.json.JSONArray;

public class Home extends BaseActivity implements View.OnClickListener{
	/**
	 * One Beans_items per grid tile, built by initData; checkData turns on the Isshow flag of
	 * tiles 8 and 10 and then refreshes the adapter.
	 */
	public List<Beans_items> listdata;
	/**
	 * Static, so it outlives this activity; onCreate assigns the application context, not the
	 * activity itself.
	 */
	public static Context context = null; 
	/**
	 * Null until the first headlines arrive (setData) or onResume finds headlines; each onFinish
	 * restarts it, which keeps the rotation running.
	 */
	CountTime counttime;
	GridViewAdapter adapter;
	/**
	 * Replaced as a whole by initTopData; stays null until a successful headline reply with at
	 * least one item.
	 */
	List<IndexScrollNews> listtop;//首页滚动新闻列表
	public LinearLayout layout_top;//新闻布局
	public GridView center;//中间布局
	AutoTextView autotextview;//实现滚动文字的类
	/**
	 * Shared by CountTime.onFinish and the touch handler; both wrap it from the last index back to
	 * 0.
	 */
	int id_list = 0; //滚动列表当前显示数据的ID
	float y_down = 0; //用户手指按下时的Y轴坐标
	float y_move = 0; //用户手指移动时的Y轴坐标
	float y_clance = 0;
	/**
	 * Set in ACTION_MOVE once the finger has moved far enough down, then consumed and reset on
	 * ACTION_UP or ACTION_CANCEL.
	 */
	boolean is_canmove = false; //是否满足滑动事件，如果为false就不会当前新闻切换
	/**
	 * upHeight is 15% of the screen height; initView sets it and initNetwork_dataTop reuses it to
	 * size the headline view.
	 */
	public int height,width,upHeight;
	public float density;
	public ImageView imageview_baojing,imageview_baojingtext;
	public ImageView imageview_xxjd;//警民联动（信息监督）
	public ImageView imageview_grzx;//个人中心
	public ImageView imageview_ydky;// 疑点控诉（重点控诉）
	public ImageView imageview_xszj;//线索征集（线索征集）
	public ImageView imageview_redpiont;//新消息红点
	/**
	 * checkData can only set these three flags to true; nothing in this class clears them.
	 */
	private boolean is_Havenew_jmjl = false; //是否有警民交流消息
	private boolean is_Havenew_bacx = false; //是否有办案查询消息
	private boolean is_Havenew_grzx = false; //是否有个人中心消息
	NetworkReceiver networkreceiver; //网络状态监听广播
	/**
	 * True while the headlines still have to be fetched; onEventMainThread uses it to choose
	 * between a full re-request and only rebuilding the strip.
	 */
	public boolean isNoNetwork = false; //没网
	/**
	 * name and icons are parallel arrays; index i of each builds grid item i. openGridItem and
	 * checkData rely on this order, so reordering one array means updating both switches.
	 */
	String[] name = {"交通资讯","过江通道","实景照片","车辆违法","网络诈骗","防范提醒","警务资讯","办事指南","警民交流","失物招领","办案查询","关于我们"};
	int[] icons = {R.drawable.ioc_home_jtzx,R.drawable.ioc_home_gjtd,R.drawable.ioc_home_sjzp,R.drawable.ioc_home_clwf
			,R.drawable.ioc_home_wlzp,R.drawable.ioc_home_fftx,R.drawable.ioc_home_jwzx,R.drawable.ioc_home_bszn,R.drawable.ioc_home_jmjl
			,R.drawable.ioc_home_swzl,R.drawable.ioc_home_bacx,R.drawable.ioc_home_gywm};
	/**
	 * Holds the chat-list reply so that setData can pass it to RecentActivity as a serializable
	 * extra.
	 */
	List<?> list = new ArrayList<Object>();
	/**
	 * The starting value of -1 makes the first back press compare against a huge gap, so that
	 * press only shows the toast.
	 */
	private long firstClickTime =-1; //退出的第一次点击时间；
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		setTitleGone();
		initData();
		initView(); //初始化界面
		// Registration comes before initNetworkReceiver, so the events that the receiver posts
		// already have this subscriber.
		EventBus.getDefault().register(this);
		if(Util.isOnline(Home.this)){
			requestDataHome(); 	//获取首页推送源数据
			requestDataMessage();
		}else{
			// Offline at start means the next connected event triggers both requests.
			isNoNetwork = true;
			initNetwork_error();
		}
		initNetworkReceiver();
		context = getApplicationContext();
		//绑定设备属性
		if(AJUntilTools.getIsLogin(Home.this)&&CurrentApp.session!=null){
			DeviceObj dobj = new DeviceObj();
			dobj.setDeviceInfo(CurrentApp.sim); 	//需要用的设备编号，目前先使用手机SIM卡编号,需要传递过去
			dobj.setDeviceType(1);
			AJInData inData=new AJInData(AndroidProcessorFactory.ProcessorId.绑定设备.name(),dobj);
			callProcessor(inData);
			xxtsClient xxtsclient = new xxtsClient();
			xxtsclient.Registration(Home.this, CurrentApp.sim); //启动长连接网络推送信息
		}
	}	
	/**
	 * NetworkReceiver turns these broadcasts into NetWorkObj events; onDestroy must call
	 * CloseNetworkReceiver to undo this registration.
	 */
	public void initNetworkReceiver(){
		networkreceiver = new NetworkReceiver();
		this.registerReceiver(networkreceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}
	public void CloseNetworkReceiver() {
		unregisterReceiver(networkreceiver);
	}
	/**
	 * Because of its name, EventBus delivers this on the main thread. When connected and still
	 * missing headlines, it requests them again; when connected with headlines, it rebuilds the
	 * strip and restarts the timer; when the connection is lost, it shows the error view and stops
	 * the rotation.
	 */
	public void onEventMainThread(NetWorkObj event) {
		if (event.isNetWorkOk()) {
			if(isNoNetwork){
				requestDataHome(); 	//获取首页推送源数据
				requestDataMessage();
				isNoNetwork = false;
			}else if (listtop != null && listtop.size() > 0 && counttime != null){
				// Clears the error view first; otherwise the new headline view would stack beside
				// it.
				ClearLayout();
				initNetwork_dataTop();
				counttime.start();
			}
		} else if (!event.isNetWorkOk()) {
			// Lost before any headlines came: the next connected event fetches them.
			if (listtop == null || listtop.size() == 0)
				isNoNetwork = true;
			ClearLayout();
			initNetwork_error();
			if (counttime != null)
				counttime.cancel();
		}
	}

	public void initData() {
		listdata = new ArrayList<Beans_items>();
		// The limit of 12 matches the length of both arrays; a larger count would index past their
		// end.
		for (int i = 0; i < 12; i++) {
			Beans_items items = new Beans_items();
			items.setName(name[i]);
			items.setIcon(icons[i]);
			items.setIsshow(false);
			listdata.add(items);
		}
		adapter = new GridViewAdapter(Home.this, listdata);
	}
	/**
	 * The four region heights add up to the whole screen height (0.15 + 0.48 + 0.165 + 0.205 =
	 * 1.0); for example, a height of 1920 gives 288, 921, 316 and 393 px after truncation.
	 */
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		upHeight = (int) (height * 0.15); // 1滚动新闻
		int centerHeight = (int) (height * 0.48); // 2中间的
		int downHeight_up = (int) (height * 0.165); // 3,4
		int downHeight_down = (int) (height * 0.205);// 5

		int fourDp = Util.dip2px(4, density);
		int eightDp = Util.dip2px(8, density);
		// 顶部新闻栏
		layout_top = (LinearLayout) findViewById(R.id.home_layout_top);
		LinearLayout.LayoutParams LayoutParams_top = new LinearLayout.LayoutParams(
				width, upHeight - eightDp * 2);
		LayoutParams_top.setMargins(0, eightDp, 0, eightDp);
		layout_top.setLayoutParams(LayoutParams_top);
		// 中间部分的View
		center = (GridView) findViewById(R.id.home_gridView);
		LinearLayout.LayoutParams LayoutParams_center = new LinearLayout.LayoutParams(
				width, centerHeight);
		center.setLayoutParams(LayoutParams_center);
		center.setPadding(eightDp, 0, eightDp, 0);
		center.setAdapter(adapter);// 中间部分的适配器
		center.setOnItemClickListener(new CenterOnitem());
		// 底部部分的View
		// 报警
		imageview_baojing = (ImageView) findViewById(R.id.imageView_baojing);
		RelativeLayout.LayoutParams LayoutParams_down_baojing = new RelativeLayout.LayoutParams(
				(int) (height * 0.26), (int) (height * 0.26));
		LayoutParams_down_baojing.addRule(RelativeLayout.ALIGN_BOTTOM);
		LayoutParams_down_baojing.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageview_baojing.setLayoutParams(LayoutParams_down_baojing);
		imageview_baojing.setPadding(0, 0, 0, fourDp);
		imageview_baojing.setOnClickListener(this);
		// 报警---字
		imageview_baojingtext = (ImageView) findViewById(R.id.imageView_baojingtext);
		RelativeLayout.LayoutParams LayoutParams_down_baojingtext = new RelativeLayout.LayoutParams(
				(int) (height * 0.13), (int) (height * 0.07));
		LayoutParams_down_baojingtext.addRule(RelativeLayout.CENTER_VERTICAL);
		LayoutParams_down_baojingtext.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageview_baojingtext.setLayoutParams(LayoutParams_down_baojingtext);
		// 底部4个ImageView部分
		RelativeLayout home_relative_down_up = (RelativeLayout) findViewById(R.id.home_relative_down_up);
		RelativeLayout.LayoutParams lpdown_up = new RelativeLayout.LayoutParams(
				width, downHeight_up - eightDp - eightDp / 2);// 3,4，上方
		home_relative_down_up.setLayoutParams(lpdown_up);
		// The fixed id 1001 is what the BELOW rule on the lower region refers to; if one changes,
		// the other must change too.
		home_relative_down_up.setId(1001);
		RelativeLayout home_relative_down_down = (RelativeLayout) findViewById(R.id.home_relative_down_down);
		RelativeLayout.LayoutParams lpdown_down = new RelativeLayout.LayoutParams(
				width, downHeight_down - eightDp - eightDp / 2);// 5，下方
		lpdown_down.addRule(RelativeLayout.BELOW, 1001);
		home_relative_down_down.setLayoutParams(lpdown_down);
		// 信息监督
		RelativeLayout.LayoutParams LayoutParams_down_left_up = new RelativeLayout.LayoutParams(
				width / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
		LayoutParams_down_left_up.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageview_xxjd = (ImageView) findViewById(R.id.imageView_xxjd);
		imageview_xxjd.setLayoutParams(LayoutParams_down_left_up);
		imageview_xxjd.setPadding(eightDp, eightDp, eightDp / 2, eightDp / 2);
		imageview_xxjd.setOnClickListener(this);
		// 个人中心
		FrameLayout.LayoutParams LayoutParams_down_right_up = new FrameLayout.LayoutParams(
				width / 2, FrameLayout.LayoutParams.MATCH_PARENT);
		imageview_grzx = (ImageView) findViewById(R.id.imageView_grzx);
		imageview_grzx.setLayoutParams(LayoutParams_down_right_up);
		imageview_grzx.setPadding(eightDp / 2, eightDp, eightDp, eightDp / 2);
		imageview_grzx.setOnClickListener(this);
		// 疑点控诉
		RelativeLayout.LayoutParams LayoutParams_down_left_down = new RelativeLayout.LayoutParams(
				width / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
		LayoutParams_down_left_down.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageview_ydky = (ImageView) findViewById(R.id.imageView_ydky);
		imageview_ydky.setLayoutParams(LayoutParams_down_left_down);
		imageview_ydky.setPadding(eightDp, eightDp / 2, eightDp / 2, eightDp);
		imageview_ydky.setOnClickListener(this);
		// 线索征集
		RelativeLayout.LayoutParams LayoutParams_down_right_down = new RelativeLayout.LayoutParams(
				width / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
		LayoutParams_down_right_down.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageview_xszj = (ImageView) findViewById(R.id.imageView_xszj);
		imageview_xszj.setLayoutParams(LayoutParams_down_right_down);
		imageview_xszj.setPadding(eightDp / 2, eightDp / 2, eightDp, eightDp);
		imageview_xszj.setOnClickListener(this);
		// 小红点
		imageview_redpiont = (ImageView) findViewById(R.id.imageView_redpoint);
	}
	/**
	 * Removes whatever the strip holds, headline or error view, before either one is added again.
	 */
	void ClearLayout(){
		layout_top.removeAllViews();
	}
	/**
	 * Each element is cast to IndexScrollNews, so a reply of another type throws here; an empty
	 * reply leaves an empty list.
	 */
	void initTopData(List<Object> list) {
		listtop = new ArrayList<IndexScrollNews>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				listtop.add((IndexScrollNews) list.get(i));
			}
		}
	}

	void initNetwork_dataTop() {
		// Requires a non-empty listtop because it shows item 0 first; the view is 85% of the
		// screen width and 60% of upHeight.
		autotextview = new AutoTextView(Home.this);
		int show_area = (int) (width * 0.85);
		int show_height = (int) (upHeight * 0.6);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				show_area, show_height);
		autotextview.setLayoutParams(layoutParams);
		autotextview.setText(listtop.get(0).getTitle());
		autotextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Info type 1 opens the police-work detail screen and type 2 the clue detail
				// screen, both with the item's url; any other type does nothing.
				if(listtop.get(id_list).getInfoType()==1){ 
					Intent i = new Intent();
					i.setClass(Home.this, PoliceworkInfo_detailed.class);
					i.putExtra("url", listtop.get(id_list).getUrl());
					startActivity(i);					
				}else if(listtop.get(id_list).getInfoType()==2){
					Intent i = new Intent();
					i.setClass(Home.this, CluesCollection_detailed.class);
					i.putExtra("url", listtop.get(id_list).getUrl());
					startActivity(i);						
				}			
			}
		});
		layout_top.addView(autotextview);
		autotextview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event cancels the rotation, and release restarts it, so headlines
				// hold still while a finger is down.
				counttime.cancel();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					y_down = event.getY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (is_canmove) {
						autotextview.next();
						if (id_list < listtop.size() - 1)
							id_list++;
						else
							id_list = 0;
						autotextview.setText(listtop.get(id_list).getTitle());
						counttime.start();
						is_canmove = false;
					} else
						counttime.start();
					break;
				case MotionEvent.ACTION_MOVE:
					y_move = event.getY();
					// Only a downward drag counts: a press at y=10 and a move to y=75 gives 65 >
					// 60, so the strip advances on release; upward drags never do.
					if (y_move - y_down > 60) {
						is_canmove = true;
					}
					break;
				}
				// Returning false leaves the event to the view's own handling, so the click
				// listener still gets it.
				return false;
			}
		});
	}

	void initNetwork_error() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The inflated error view opens the system settings screen when tapped.
		View view = LayoutInflater.from(this).inflate(R.layout.home_top, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
		layout_top.addView(view, layoutParams);
	}

	class CenterOnitem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			openGridItem(position);
		}
	}

	/**
	 * The positions follow the order of name and icons. Position 8 does not open a screen
	 * directly: it requests the chat list, and setData then picks the screen.
	 */
	public void openGridItem(int position) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, Trafficinfo.class));
			break;
		case 1:
			startActivity(new Intent(this, Riv_RiverActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, Realphotos.class));
			break;
		case 3:
			startActivity(new Intent(this, ViolationQuery.class));
			break;
		case 4:
			startActivity(new Intent(this,InternetFraudType.class));
			break;
		case 5:
			startActivity(new Intent(this, Preventremind.class));
			break;
		case 6:
			startActivity(new Intent(this, PoliceworkInfo.class));
			break;
		case 7:
			startActivity(new Intent(this, Theirguide.class));
			break;
		case 8:
			requestChatList();
			break;
		case 9:
			startActivity(new Intent(this, LostFound.class));
			break;
		case 10:
			startActivity(new Intent(this,Cas_QueryActMain.class));
			break;
		case 11:
			startActivity(new Intent(this, Abo_MainListView.class));
			break;
		}
	}
    public void requestChatList(){    	
    	// The reply arrives in setData under the same processor id.
    	AJInData inData=new AJInData(AndroidProcessorFactory.ProcessorId.获取警民交流列表.name(),new Object[]{});
    	callProcessor(inData);
    }
    
	@Override
	public void onClick(View view) {
		// Each of the five views registered with this listener maps to one screen.
		Intent in = new Intent();
		switch (view.getId()) {
		case R.id.imageView_xxjd:
			in.setClass(Home.this, Sup_Supervision.class);
			break;
		case R.id.imageView_grzx:
			in.setClass(Home.this, PersonalActivity.class);
			break;
		case R.id.imageView_ydky:
			in.setClass(Home.this, Sup_Doubtful.class);
			break;
		case R.id.imageView_xszj:
			in.setClass(Home.this, CluesCollection.class);
			break;
		case R.id.imageView_baojing:
			in.setClass(Home.this, Sup_CallPolice.class);
			break;
		}
		startActivity(in);
	}

	void requestDataHome() {
		// Asks for the first page of six headlines.
		RequestListObj ro = new RequestListObj();
		ro.setPageNum(1);
		ro.setPageSize(6);
		ro.setReqType(PahnConstants.PAHN_GET_DIV_DATA_TYPE_SYXW);
		AJInData inData = new AJInData(
				AndroidProcessorFactory.ProcessorId.获取首页滚动新闻.name(),
				new Object[] { ro });
		callProcessor(inData);
	}

	void requestDataMessage() {
		AJInData inData = new AJInData(
				AndroidProcessorFactory.ProcessorId.获取消息.name(),
				new Object[] {});
		callProcessor(inData);
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		// Each of the three blocks below checks its own processor id and acts only on code 0;
		// other replies reach only the superclass.
		super.setData(outdata, processorId);
		closeWait();
		if (outdata.getCode() == 0
				&& processorId
						.equals(AndroidProcessorFactory.ProcessorId.获取首页滚动新闻
								.name())) {
			// An empty headline reply leaves the strip as it was, either the error view or the
			// earlier headlines.
			if (outdata.getDatas().size() > 0) {
				initTopData(outdata.getDatas());
				ClearLayout();
				initNetwork_dataTop();
				// Runs for 2000 ms with one-second ticks that do nothing, so only onFinish
				// matters.
				counttime = new CountTime(2000, 1000);
				counttime.start();
			}
		}
		if (outdata.getCode() == 0
				&& processorId
						.equals(AndroidProcessorFactory.ProcessorId.获取消息
								.name())) {
			if (outdata.getDatas().size() > 0) {
				// The messages are stored before checkData runs, because checkData reads its flags
				// back from the database.
				saveMessageDatainDb(outdata.getDatas());
				checkData();
			} else {
				AJToast.makeText(Home.this, "暂无数据").show();
			}
		} 
		
		
		if (outdata.getCode() == 0
				&& processorId
						.equals(AndroidProcessorFactory.ProcessorId.获取警民交流列表.name())) {
			if (outdata.getDatas().size() > 0) {
				list = outdata.getDatas();
				Bundle bd = new Bundle();
				bd.putSerializable("list", (Serializable) list);
				gotoRecentActivity(bd);
			}else{
			    // With an empty chat-list reply, the code falls back to cached sessions: null or
			    // empty opens PoliceActivity, otherwise the JSON text goes to RecentActivity under
			    // "jsonarray" instead of "list".
			    JSONArray jsonArray= CurrentApp.dBhelper.getData("session_list", "lastUpdateTime");
			    if ((jsonArray!=null&&jsonArray.length()==0)||jsonArray==null) {
			    //如果数据库没有 就加载数据
			        Intent intent = new Intent(this,PoliceActivity.class);
			        startActivity(intent);

			    }else{
			        Bundle bd = new Bundle();
			        bd.putSerializable("jsonarray", jsonArray.toString());
			        gotoRecentActivity(bd);

			    }
			}
		}
	}
	//去最近联系人的Activity
    private void gotoRecentActivity(Bundle bd) {
        Intent in = new Intent();
        in.putExtras(bd);
        in.setClass(this, RecentActivity.class);
        startActivity(in);
    }
    /**
     * Database data of type 1 marks tile 8, type 2 marks tile 10 and shows the red dot, and type 3
     * shows only the red dot. Nothing here hides a mark once it is shown.
     */
    public void checkData() {
		if (CurrentApp.dBhelper.checkDataidHave(1)) {
			is_Havenew_jmjl = true;
			listdata.get(8).setIsshow(is_Havenew_jmjl);
		}
		if (CurrentApp.dBhelper.checkDataidHave(2)) {
			is_Havenew_bacx = true;
			listdata.get(10).setIsshow(is_Havenew_bacx);
		}
		if (CurrentApp.dBhelper.checkDataidHave(2)
				|| CurrentApp.dBhelper.checkDataidHave(3)) {
			is_Havenew_grzx = true;
			imageview_redpiont.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	public void saveMessageDatainDb(List<Object> list) {
		// For each (type, infoId) pair, the count is updated when the pair is already stored and a
		// row is added otherwise; two messages with the same pair in one batch add once and then
		// update once.
		for (int i = 0; i < list.size(); i++) {
			MessageObj meo = (MessageObj) list.get(i);
			if (CurrentApp.dBhelper.checkDataisHave(meo.getType(),getInfoIdbyMessage(meo)))
			{
				CurrentApp.dBhelper.updateDataCount(meo.getType(),getInfoIdbyMessage(meo));
			}else
			{			
				CurrentApp.dBhelper.addData(meo.getType(), getInfoIdbyMessage(meo));
			}
		}
	}
	public int getInfoIdbyMessage(MessageObj meobj) {
		// Type 1 gives the chat sender id, type 2 the case id and type 3 the alarm info id; any
		// other type gives -1, for example type 2 with caseId 57 gives 57.
		return meobj.getType() == 1 ? meobj.getChatObj().getFromId() 
				: (meobj.getType() == 2 ? meobj.getCaseObj().getCaseId()
						: ((meobj.getType() == 3) ? meobj.getAlarmObj()
								.getInfoId() : -1));
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondClickTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit: a first press at 10000 ms and a second at 11500 ms
            // differ by 1500, so the second one finishes the screen and kills the process.
            if (secondClickTime - firstClickTime < 2000) {
                app.exit();
                this.finish();
                int pid=android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }else {
                firstClickTime = secondClickTime;
                AJToast.makeText(this, "再按一次返回键退出平安湖南", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	public void onResume() {
		super.onResume();
		// The rotation restarts only when headlines exist; the timer is created here if none was
		// made yet.
		if (listtop != null && listtop.size() > 0) {
			if (counttime == null)
				counttime = new CountTime(2000, 1000);
			counttime.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping the timer keeps the headlines from rotating while the screen is not in the
		// foreground.
		if (counttime != null)
			counttime.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate registered, so network events no longer reach this screen.
		EventBus.getDefault().unregister(this);
		CloseNetworkReceiver();
	}
	class CountTime extends CountDownTimer {
		/**
		 * onFinish advances id_list with wraparound and restarts the timer through the counttime
		 * field, so the loop goes on until something cancels it; with six headlines the index runs
		 * 0 to 5 and then back to 0.
		 */
		public CountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			autotextview.next();
			if (id_list < listtop.size() - 1)
				id_list++;
			else
				id_list = 0;
			autotextview.setText(listtop.get(id_list).getTitle());
			counttime.start();
		}
		@Override
		public void onTick(long millisUntilFinished) {}
	}
}
