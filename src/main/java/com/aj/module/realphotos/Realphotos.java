/*
 * Shows real-scene photos grouped into categories, with a paged category menu above a photo grid.
 * onCreate calls init first, which caches the views and inflater, then requestData, which asks the
 * processor for the photo data. setData then runs setDatainList, setDataUes, initMenu,
 * initMenu_point and setAdapter in that order, because each step reads the fields the step before
 * it fills. Choosing a menu entry filters list_data by sid into list_data_ues and rebuilds the
 * grid. Tapping a photo opens AJSimpleGallery with that filtered list and the tapped position.
 */
package com.aj.module.realphotos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.supervision.AJSimpleGallery;
import com.aj.pahn.frame.bean.PhotoObj;
import com.aj.pahn.frame.bean.PhotoSortObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Realphotos extends BaseActivity {
	public List<PhotoSortObj> list_all;
	public  List<PhotoObj> list_data, list_data_ues;
	
	/**
	 * Menu page size: page i holds menu entries i*8 up to (i+1)*8-1, and the page count is
	 * ceil(entries/8).
	 */
	public int numberitem = 8; // 每一组接受8个数据
	public GridView MainGridView;
	public ViewPager  menuviewpager;
	public List<View> listviews;	
	public ViewPagerAdapter viewpageradapter;
	public ViewPageChangerListener vp_changerl;
	public List<Adapter_menu_realphotos> list_menu_adapter;
	public List<Menu_Obj> listmenu_all;
	public LayoutInflater inflater;
	public List<ImageView> list_imageviewpoint;
	public LinearLayout realphotos_menu_point;
	/**
	 * Set by the page-change listener and used to pick which indicator dot is highlighted.
	 */
	public int menu_crruentitem; // 记录当前Viewpiager的Item
	public Adapter_Realphoto adapter_r;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_realphotos);

		setTitle("实景照片");
		setLeftBtnImg(R.drawable.btn_back_normal);
		init();
		requestData();
	}
		
	/**
	 * 初始化菜单栏
	 */
	public void initMenu()
	{
		listviews = new ArrayList<View>();
		list_menu_adapter = new ArrayList<Adapter_menu_realphotos>();
		
		// Example: the "全部" entry plus 10 categories gives 11 entries, so ceil(11/8) = 2 pages; an
		// empty menu would give 0 pages, but setDataUes always adds the "全部" entry.
		for(int i=0; i< Math.ceil((double) listmenu_all.size()/numberitem);i++)
		{
			/********获得每一组的View******/
			View view =inflater.inflate(R.layout.menu_realphotos_items, null);
			listviews.add(view);
			/******设置每一组的Adapter******/
			GridView gridview = (GridView) view.findViewById(R.id.realphotos_menu_gridView);
			List<Menu_Obj> listitems = new ArrayList<Menu_Obj>();
			// 从原始数据中取出当前组的数据
			for(int j=0; j<listmenu_all.size();j++)
			{
				// Keeps only indices in [i*8, (i+1)*8); for page 1 of the 11-entry example that is
				// entries 8, 9 and 10.
				if(i*numberitem<=j&&j<(i+1)*numberitem)				
					listitems.add(listmenu_all.get(j));
			}
			
			Adapter_menu_realphotos adapter = new Adapter_menu_realphotos(this, listitems);
			
			// Highlights the first entry of the first page, the "全部" entry, because the grid
			// starts out showing every photo.
			if(i==0)			
				adapter.setSelection(0);
			
			list_menu_adapter.add(adapter);
			gridview.setAdapter(adapter);
			
			// The listener keeps this page's sublist and adapter, so the click position indexes
			// into the page, not the full menu.
			gridview.setOnItemClickListener(new MenuItemOnClick(listitems, adapter));
		}
		
		// 设置Adapter给ViewPager
		viewpageradapter = new ViewPagerAdapter(listviews);
		menuviewpager.setAdapter(viewpageradapter);
		//设置Listener
		vp_changerl = new ViewPageChangerListener();
		menuviewpager.setOnPageChangeListener(vp_changerl);		
	}
	/**
	 * 初始化菜单按钮下标
	 */
	public void initMenu_point()
	{
		list_imageviewpoint = new ArrayList<ImageView>();
		realphotos_menu_point = (LinearLayout) findViewById(R.id.realphotos_menu_point);		
		
		// Uses the same ceil formula as initMenu, so there is exactly one dot per ViewPager page,
		// which onPageSelected depends on.
		for(int i=0; i<Math.ceil((double) listmenu_all.size()/numberitem); i++)
		{
			ImageView imageview = new ImageView(Realphotos.this);
			// Each dot is a fixed 16 by 16 pixel image with a 6 pixel margin on every side.
			LinearLayout.LayoutParams imageviewp = new LinearLayout.LayoutParams(16, 16);
			imageviewp.setMargins(6, 6, 6, 6);
			imageview.setLayoutParams(imageviewp);
			
			// The first dot starts highlighted because the ViewPager opens on page 0.
			if(i==0)
				imageview.setImageResource(R.drawable.route_set_select);
			else
				imageview.setImageResource(R.drawable.route_set_unselect);	
			
			list_imageviewpoint.add(imageview);
			realphotos_menu_point.addView(imageview);			
		}	
	} 
	
	int this_hight;
	/**
	 * Must run before initMenu, which needs menuviewpager and inflater, and before setAdapter,
	 * which needs MainGridView.
	 */
	public void init(){
		DisplayMetrics m = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(m);
		this_hight = m.heightPixels;
		MainGridView = (GridView) findViewById(R.id.realphotos_gridView);
		menuviewpager = (ViewPager) findViewById(R.id.realphotos_menu_ViewPager);
		
		inflater = LayoutInflater.from(Realphotos.this);
	}
	
	public void setAdapter(){
		list_data_ues = new ArrayList<PhotoObj>();
		// The grid starts out showing the full photo list from setDataUes.
		list_data_ues = list_data;
		adapter_r = new Adapter_Realphoto(Realphotos.this,list_data_ues);
		MainGridView.setAdapter(adapter_r);
		// One listener for the main grid; it reads list_data_ues at click time, so it follows
		// later filtering.
		MainGridView.setOnItemClickListener(new MainItemOnClick());
	}
	
	/**
	 * Casts each returned item to PhotoSortObj, so an item of any other type throws
	 * ClassCastException; null or empty input leaves list_all empty.
	 */
	public void setDatainList(List<Object> list){
		list_all = new ArrayList<PhotoSortObj>();
		if(list!= null && list.size()>0)
		{
			for(int i = 0;i<list.size();i++){
				list_all.add((PhotoSortObj) list.get(i));
			}
		}		
	}
	
	/**
	 * Set imgs URL
	 * @param obj
	 */
	public String[] setDataURL(List<PhotoObj> obj){
		List<String> liststr = new ArrayList<String>();
		for(int i = 0;i<obj.size();i++){
			liststr.add(obj.get(i).getUrl());
		}
		String[] str = liststr.toArray(new String[obj.size()]);
		return str;
	}
	/**
	 * Set Data ues in List<Menu_Obj>（listmenu_all） && List<PhotoObj>（list_data）
	 * @param data
	 */
	public void setDataUes(List<PhotoSortObj> data){
		listmenu_all = new ArrayList<Menu_Obj>();
		list_data = new ArrayList<PhotoObj>();
		//	添加全部
		Menu_Obj all = new Menu_Obj();
		all.setMenuName("全部"); // 全部 sid 1001
		all.setSid(1001);
		listmenu_all.add(all);
		
		for(int i = 0;i<data.size();i++){
			Menu_Obj menu = new Menu_Obj();
			menu.setMenuName(data.get(i).getName());
			menu.setSid(data.get(i).getSid());
			listmenu_all.add(menu);
			
			// Concatenates every category's photos in category order; filtering later matches each
			// photo's own sid against the chosen menu sid.
			list_data.addAll(data.get(i).getPhotos());
		}
	}
	
	
	public void requestData(){
		AJInData ajInData = new AJInData(
				AndroidProcessorFactory.ProcessorId.获取实景照片.name());
		callProcessor(ajInData);
	}
	
	@Override
	protected void setData(AJOutData outdata, String processorId) {
		super.setData(outdata, processorId);
		// Closes the wait indicator for every response, including failures.
		closeWait();
		
		if (outdata.getCode() == 0
				&& processorId.equals(AndroidProcessorFactory.ProcessorId.获取实景照片
						.name())) {
			// With no data, the menu, indicator dots and grid are never built.
			if (outdata.getDatas().size() > 0) {
				setDatainList(outdata.getDatas());
				setDataUes(list_all);
				
				 initMenu();			
				 initMenu_point();
				 setAdapter();
			}
		}
		 
	}	
	
	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {

	}

	/**
	 * Main Gridview Item ClickListener
	 *
	 */
	class MainItemOnClick implements AdapterView.OnItemClickListener 
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent();
			i.putExtra("position", position);
			// Sends the currently filtered list, so the position is an index into the same list
			// the grid shows.
			i.putExtra("obj", (Serializable) list_data_ues);
			i.setClass(Realphotos.this, AJSimpleGallery.class);
			startActivity(i);	
		//	进入实景详情
		}
	}
	/**
	 *		 Menu Gridview  onClickLitener
	 *
	 */
	class MenuItemOnClick implements AdapterView.OnItemClickListener 
	{
		List<Menu_Obj> list_menu;
		Adapter_menu_realphotos ada_menu;
		public MenuItemOnClick(List<Menu_Obj> list_menu, Adapter_menu_realphotos ada_menu){
			this.list_menu = list_menu;
			this.ada_menu = ada_menu;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Marks the clicked entry as selected on its own page adapter.
			ada_menu.setSelection(position);
			
			list_data_ues = new ArrayList<PhotoObj>();
			// 查找当前位置对应的Sid
			for(int i = 0; i<list_data.size(); i++)
			{
				// Example: choosing a category with sid 5 collects every photo whose sid is 5, in
				// list_data order.
				if(list_menu.get(position).getSid()==list_data.get(i).getSid()) 
				{
					list_data_ues.add(list_data.get(i));
				}else if(list_menu.get(position).getSid()==1001){// 点击的是全部
					list_data_ues = list_data;
				}
			}
				
			// 更新所有的ProAdapter
			for(int i = 0;i<list_menu_adapter.size();i++){
				// Clears the selection on every page except the one shown, so one menu item looks
				// selected across all pages; this relies on the clicked grid being on the current
				// page.
				if(i != menuviewpager.getCurrentItem()){
					list_menu_adapter.get(i).setSelection(-1);
					list_menu_adapter.get(i).notifyDataSetChanged();
				}
			}	
			ada_menu.notifyDataSetChanged();
			// 更新点击改变后的MainGrid的adapter
			adapter_r = new Adapter_Realphoto(Realphotos.this,list_data_ues);
			MainGridView.setAdapter(adapter_r);		
		}
	}		
	/**
	 * ViewPager Class
	 *
	 */
	class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		public List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position), 0);
			return views.get(position);
		}
	}
	
	/**
	 * 	ViewPageChangerListener
	 *
	 */
	public class ViewPageChangerListener implements ViewPager.OnPageChangeListener 
	{

		@Override
		public void onPageScrollStateChanged(int arg0) 
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}

		@Override
		public void onPageSelected(int position) 
		{
			// Stores the new page index, then highlights only the dot at that index.
			menu_crruentitem = position;
			
			for (int i = 0; i < list_imageviewpoint.size(); i++) {
				if (i == menu_crruentitem) {
					list_imageviewpoint.get(i).setImageResource(
							R.drawable.route_set_select);
				} else {
					list_imageviewpoint.get(i).setImageResource(
							R.drawable.route_set_unselect);
				}
			}
			
		}
	}
	
		
	
}
