/*
 * Shows a swipeable full-screen image viewer for the PhotoObj list passed in the launching Intent.
 * onCreate reads the list from the "obj" extra and turns it into an array of URLs. Only when that
 * array is non-empty does it build the layout in initView, install a pager adapter chosen by the
 * "type" extra, and jump to the page given by "position". The page change listener writes the
 * current photo's name and place into the title by reading both list and urls, so the two must
 * keep the same order and length.
 */
package com.aj.module.supervision;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.pahn.frame.bean.PhotoObj;

import java.util.ArrayList;
import java.util.List;

import thirdpart.photoview.gallery.HackyViewPager;

/** 
 *这个是 看图类 
 */
public class AJSimpleGallery extends Activity {
 
	/** 
	 *提供内容的ViewGroup  
	 */
	private ViewPager mViewPager;
	 TextView tvtitle,tv;
	 ImageView btn_left;
	String[] urls;
	List<PhotoObj> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "obj" extra must be present, because setDataURL reads the size of this list.
		list=(List<PhotoObj>) getIntent().getSerializableExtra("obj");
		urls = setDataURL(list);
		int type=getIntent().getIntExtra("type", 0);
		
		// With no photos no content view is set, so the activity stays blank.
		if ((urls != null) && (urls.length > 0)) {
			// The pager must exist before initView runs, because initView adds it to the layout.
			mViewPager = new HackyViewPager(this);
				setContentView(initView());
				mViewPager.setOnPageChangeListener(onpagechange);
				// Type 0, which is also the default when the extra is missing, uses the network
				// adapter. Any other value uses the local adapter and hides the bottom-right text.
				if(type==0){
					mViewPager.setAdapter(new networkSamplePagerAdapter(this,urls));//网络图片的
				}else{
					mViewPager.setAdapter(new localSamplePagerAdapter(urls));//本地图片的
					tv.setVisibility(View.GONE);
				}
				int item_position=getIntent().getIntExtra("position", 0);
				mViewPager.setCurrentItem(item_position);
		}
	}
	/**
	 * Copies each PhotoObj's URL into an array in list order. An empty list gives an empty array,
	 * which onCreate treats as nothing to show.
	 */
	public String[] setDataURL(List<PhotoObj> list){
		List<String> liststr=new ArrayList<String>();
		for(int i=0;i<list.size();i++){//图片地址list
			liststr.add(list.get(i).getUrl());
		}
		String[] str=liststr.toArray(new String[list.size()]);
		return str;
	}
	public View initView(){
		RelativeLayout layou=new RelativeLayout(this);
		tvtitle=new TextView(this);
		btn_left=new ImageView(this);
		tv=new TextView(this);
		tv.setText("飞机哇");
		LayoutParams RL=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		RL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv.setLayoutParams(RL);
		//设置返回的ID样式
		LayoutParams RLimg=new LayoutParams(dp2px(this, 48),dp2px(this, 48));
		RLimg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		RLimg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// setMargins takes raw pixels, unlike the 48dp size above, so these margins do not scale
		// with screen density.
		RLimg.setMargins(0, 24, 8, 0);
		btn_left.setLayoutParams(RLimg);
		btn_left.setImageResource(R.drawable.btn_back_normal_wlite);
		// The title is placed with RIGHT_OF, which reads this id, so the id has to be set before
		// that rule is added.
		btn_left.setId(1);
		btn_left.setScaleType(ScaleType.CENTER);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {finish();}
		});
		//设置标题样式
		LayoutParams RLt=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		RLt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		RLt.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RLt.addRule(RelativeLayout.RIGHT_OF,btn_left.getId());
		RLt.setMargins(24, 24, 24, 0);
		tvtitle.setLayoutParams(RLt);
		tvtitle.setTextSize(18);
		tvtitle.setTextColor(Color.WHITE);
		
		// The pager is added first so that the back button and the texts added after it are drawn
		// on top of it.
		layou.addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layou.addView(btn_left);
		layou.addView(tv);
		layou.addView(tvtitle);
		return layou;
	}
    /**
     * Converts dp to pixels with the screen's display metrics and truncates to int; for example,
     * 48dp at density 2.0 gives 96.
     */
    public static int dp2px(Context context, float dpVal){  
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());  
    }
	OnPageChangeListener onpagechange=new OnPageChangeListener() {
		 @Override  
		     public void onPageSelected(int arg0) {//被选中    
		   }
		   @Override  
		     public void onPageScrolled(int arg0, float arg1, int arg2) {//当滑动页面的时候调用    
		      // Builds titles such as "name(2 / 5)" for position 1 of five photos; the position is
		      // zero-based, hence the +1.
		      tvtitle.setText(list.get(arg0).getName()+"("+(arg0+1)+" / "+urls.length+")");
		      tv.setText("");
		   }
		   @Override  
		     public void onPageScrollStateChanged(int arg0) {//当滑动状态改变时调用    
		   }
	};
	 
}
