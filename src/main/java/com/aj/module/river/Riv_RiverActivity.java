/*
 * Shows a list of river-crossing bridges and tunnels fetched by one processor request, each row
 * drawn over its own horizontal slice of a single background image. onCreate sets the layout,
 * finds the views, then sends the request. setData receives the result, builds MyAdapter and
 * stamps the current hour and minute. MyAdapter cuts the background into one slice per item up
 * front. For each row it colours the name by whether it ends in the tunnel word, adds east and
 * west status images above and below the name, and indents the row by a per-position offset.
 */
package com.aj.module.river;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.pahn.frame.bean.BridgeObj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 过江通道使用的界面
 */
public class Riv_RiverActivity extends BaseActivity{
	private ListView listview; // 显示数据的列表
	private TextView time; // 显示更新时间
	/**
	 * These status strings are what setDrawable compares getEast and getWest against, and the
	 * match is exact and case-sensitive through equals.
	 */
	private final String yellowColor = "yellow"; // 为黄色
	private final String redColor = "red"; // 为红色
	private final String greenColor = "green"; // 为绿色
	private final String tunnel = "隧道"; // 当前为隧道
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riv_river);
		setTitleOnClick("过江通道", LEFT_BACK, NULL,NULL);
		initControl();
		requst();
	}
	@Override
	protected void initControl(){
		super.initControl();
		listview = (ListView) findViewById(R.id.rivlistview); //查找到ListView
		// The top padding is 10 scaled by the height factor, so a factor of 1.5 gives 15 pixels.
		listview.setPadding(0, (int)(10*CurrentApp.device_densityh), 0, 0);
		time = (TextView) findViewById(R.id.rivtime); //查找到时间控件显示实时情况的时间
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		// The wait shown in requst is closed first, whatever the result code.
		closeWait();
		// processorId is not checked, as requst is the only call this screen makes. A code of 0
		// with a null or empty list changes nothing on screen.
		if(outdata.getCode()==0){
			List<BridgeObj> list = outdata.getDatas(BridgeObj.class);
			if(list!=null && list.size()>0){
				MyAdapter adp = new MyAdapter(list);
				listview.setAdapter(adp);
				time.setText(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) 
						+ ":"+Calendar.getInstance().get(Calendar.MINUTE)); //设置时间
			}
		}else{
			// Any non-zero code shows the message returned with the result.
			toast.showText(outdata.getMessage());
		}
	}

	/*
	 * 发送条件请求服务器
	 */
	private void requst(){
		showWait();
		// The request is keyed by the enum constant's name and carries no other fields.
		AJInData indata = new AJInData(AndroidProcessorFactory.ProcessorId.获取桥梁列表.name());
		callProcessor(indata);
	}
	
	@Override
	protected void leftBtnAction() {
		finish();
	}
	@Override
	protected void rightBtnAction() {

	
	}
	
	/**
	 * Reads the platform dimension status_bar_height from the system resources, so it needs no
	 * Activity and can be static; getView uses it to size rows.
	 */
	public static int getStatusBarHeight() { 
		int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		return Resources.getSystem().getDimensionPixelSize(resourceId);	
	} 
	
	class MyAdapter extends BaseAdapter {
		private List<BridgeObj> list; // 显示的列表
		private List<Bitmap> maps;// 图片缓存
		private int[] offsetleft;// 数据条左偏移大小
		/**
		 * Pixel size of each status image, 487 by 27 scaled by the width and height factors;
		 * setDrawable applies it to both images.
		 */
		private int width, hight; // 显示标志的大小
		
		public MyAdapter(List<BridgeObj> list) {
			super();
			this.list = list;
			// This table is indexed by row position, with one left offset for each of the first
			// eight rows; later rows take them again in turn.
			offsetleft = new int[] { 345, 330, 260, 250, 330, 350, 280, 240 };// 数据条左偏移大小
			width = (int)(487*CurrentApp.device_densityw); // 显示标志的大小
			hight = (int)(27*CurrentApp.device_densityh); // 显示标志的大小
			// 将整个图片分给每个数据条
			maps = getbitmap(list.size());
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int index, View convertView, ViewGroup parent) {
			// A new row is built on every call and convertView is not reused.
			LinearLayout layout = new LinearLayout(Riv_RiverActivity.this);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			// 设置数据条背景
			Bitmap bitmap = maps.get(index);
			layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			TextView tv = new TextView(Riv_RiverActivity.this);
			tv.setGravity(Gravity.CENTER);
			String name = list.get(index).getName();
			if(name.endsWith(tunnel)){ //是隧道名称显示不同颜色
				tv.setTextColor(getResources().getColor(R.color.gray));
			}else{//是桥梁名称显示不同颜色
				tv.setTextColor(getResources().getColor(R.color.base_black));
			}
			tv.setText(name);
			setDrawable(tv, list.get(index)); //设置显示的图片
			// 设置布局参数，高度为屏幕可用高度的七分之一
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT,
							(int) (CurrentApp.device_h - getStatusBarHeight() - 48 * CurrentApp.density) / 7);
			layout.setLayoutParams(lp);
			layout.addView(tv); // 添加到主布局
			// For example, index 9 uses offsetleft[9 % 8] = offsetleft[1] = 330, times the width
			// factor.
			int left = (int) (offsetleft[index % offsetleft.length]*CurrentApp.device_densityw);
			layout.setPadding(left + 0, 0, 0, 0);// 设置布局参数，偏移左边
			return layout;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/*
		 * 设置TextView上下的图片
		 * @param tv TextView显示的控件
		 * @param bean 桥梁数据
		 */
		private void setDrawable(TextView tv, BridgeObj bean) {
			Drawable dbEast = null; //显示的图片
			Drawable dbWest = null; //显示的图片
			// Only the three colour strings produce a drawable; any other status shows none.
			// getEast and getWest must not return null.
			if (bean.getEast().equals(yellowColor)) { //表示是黄色
				dbEast = getResources().getDrawable(R.drawable.rivyt);
			} else if (bean.getEast().equals(redColor)) { //表示是红色
				dbEast = getResources().getDrawable(R.drawable.rivrt);
			} else if (bean.getEast().equals(greenColor)) { //表示是绿色
				dbEast = getResources().getDrawable(R.drawable.rivgt);
			}
			// setCompoundDrawables draws each drawable at its own bounds, so bounds are set here
			// before that call; a null drawable leaves its side empty.
			if (dbEast != null)
				dbEast.setBounds(0, 0, width, hight); // 设置上側图片
			
			if (bean.getWest().equals(yellowColor)) { //表示是黄色
				dbWest = getResources().getDrawable(R.drawable.rivyb);
			} else if (bean.getWest().equals(redColor)) {//表示是红色
				dbWest = getResources().getDrawable(R.drawable.rivrb);
			} else if (bean.getWest().equals(greenColor)) {//表示是绿色
				dbWest = getResources().getDrawable(R.drawable.rivgb);
			}
			if (dbWest != null)
				dbWest.setBounds(0, 0, width, hight); // 设置下测图片
			// 设置TextView上下的图片
			tv.setCompoundDrawables(null, dbEast, null, dbWest);	
		}
		
		/*
		 * 将一张大图片分成等量的小图片，方便单独设置背景
		 * @param n 需要将图片切分成多少张
		 * @return 保存切分好了的图片
		 */
		public List<Bitmap> getbitmap(int n) {
			List<Bitmap> maps = new ArrayList<Bitmap>(); //用于保存切分好的图片
			Bitmap map = BitmapFactory.decodeResource(getResources(), R.drawable.rivback); //加载图片
			int width = map.getWidth(); // 获得图片宽度
			// For example, an image 700 pixels tall cut for 7 items gives slices 100 tall at y =
			// 0, 100, ..., 600; any rows left over by the integer division at the bottom are not
			// used.
			int height = map.getHeight() / n; // 获得图片slice高度
			for (int i = 0; i < n; i++) {
				// Each slice spans the full image width.
				Bitmap m = Bitmap.createBitmap(map, 0, height * i, width, height);
				maps.add(m);
			}
			// With one row the slice is the whole image, which createBitmap returns itself, and the
			// row still draws it.
			if (maps.get(0) != map)
				map.recycle();
			return maps;
		}
	}
}
