/*
 * Shows a swipeable gallery of attachments passed in the "obj" extra, and hands the list back as
 * the result when it closes. The list holds pairs: entry 2i is a type flag and entry 2i+1 is the
 * file path, so page i reads both entries and deleting a page removes both. onCreate picks an
 * adapter from the first entry. The page-change listener writes "page/total" into the title.
 * deleteShown, which AJMediaGallery also uses, removes the shown pair and makes the pager rebuild,
 * and finish puts the edited list into the result intent.
 */
package com.aj.module.supervision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import thirdpart.photoview.gallery.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class AJGallery extends Activity implements View.OnClickListener{

	private HackyViewPager mViewPager;

	/**
	 * Each page built by localSamplePagerAdapter overwrites this field, so it holds the last page
	 * made; networkSamplePagerAdapter returns it as its page.
	 */
	PhotoView photoView;
	/**
	 * Flag/path pairs read by the adapters and the title and shortened by deleteShown; a lone
	 * trailing entry is dropped by the size/2 page count.
	 */
	public ArrayList<Object> list;
	TextView titletext,pagetext;
	ImageButton right;
	TextView textView_time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajgallery);
		list=(ArrayList<Object>)getIntent().getSerializableExtra("obj");
		initView();
		mViewPager.setOnPageChangeListener(onpagechange);
		// The local adapter is used only when the list is non-empty and its first entry is a
		// String; an empty list or a non-String first entry gets the network adapter.
		if(!(list.size() > 0 && list.get(0).getClass()==String.class)){
			mViewPager.setAdapter(new networkSamplePagerAdapter(this));
		}else{
			mViewPager.setAdapter(new localSamplePagerAdapter(this));
		}
				
		mViewPager.setOnPageChangeListener(onpagechange);
		// The page to open first, or 0 when the caller passes none.
		int item_position=getIntent().getIntExtra("position", 0);
		mViewPager.setCurrentItem(item_position);
		// Keeps one page on each side of the current one built.
		mViewPager.setOffscreenPageLimit(1);
	}
	void initView(){
		
		right=(ImageButton)findViewById(R.id.galtopright);
		right.setImageResource(R.drawable.traf_delete);

		// Scales 96 by the device density factor and truncates, e.g. a factor of 1.5 gives 144
		// pixels.
		right.getLayoutParams().width=(int)(96.0*CurrentApp.device_densityw);
		
		mViewPager = (HackyViewPager) findViewById(R.id.galimageview);
		titletext=(TextView)findViewById(R.id.galtoptitle);
	}
	/*
	 * 关闭activity
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// Reached from the left button and when deleteShown empties the list; the caller gets the
		// list back under the same "obj" key it sent.
		Intent in=new Intent();
		in.putExtra("obj", list);
		setResult(RESULT_OK,in);
		super.finish();
	}
	/** 图片转缩略图
	 * @param bitmap1
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(Bitmap bitmap1,int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, the first decode only fills outWidth and outHeight and returns no
		// bitmap.
		options.inJustDecodeBounds = true;
		 
        // Calculate inSampleSize
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The bitmap is re-encoded as lossless PNG bytes because BitmapFactory decodes from
        // encoded data, not from a Bitmap.
        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] bitMapData = os.toByteArray();
        
        BitmapFactory.decodeByteArray(bitMapData, 0,bitMapData.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
		options.inJustDecodeBounds = false;

        // Decode bitmap with inSampleSize set
		Bitmap bitmap=BitmapFactory.decodeByteArray(bitMapData, 0,bitMapData.length, options);
		Log.e("yung",""+bitmap.getRowBytes());
		return bitmap;
	}
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The sample size stays 1 unless the image exceeds the request in either direction.
		// Example: 2000x1000 against 500x500 gives heightRatio round(2.0)=2 and widthRatio
		// round(4.0)=4, so 4 is used and each side is cut to a quarter.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the larger ratio as inSampleSize value
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.galtopleft:
			finish();
			break;
		case R.id.galtopright://右边的删除按钮
			deleteShown(this, mViewPager, list);
		break;
		}
		
	}
	/** 删除显示的附件 (AJGallery与AJMediaGallery的删除按钮) */
	static void deleteShown(Activity gallery, ViewPager mViewPager, ArrayList<?> list) {
			// Page i owns entries 2i and 2i+1. After entry 2i is removed, the path slides into 2i,
			// so the second remove at the same index drops it. Example: page 1 of [a,A,b,B]
			// removes b, then B, leaving [a,A].
			int index=mViewPager.getCurrentItem();
			//删除两次移除语音和对应的标识
			list.remove(index*2);
			list.remove(index*2);
			//刷新图片
			mViewPager.getAdapter().notifyDataSetChanged();
			// The adapters return POSITION_NONE, so the notify above rebuilds every page from the
			// shortened list; once nothing is left, the gallery closes and finish returns the
			// empty list.
			if(list.size()==0){
				gallery.finish();
			}
	}
	//加载本地图片
	class localSamplePagerAdapter extends PagerAdapter{
		
		public localSamplePagerAdapter(Context context) {
		}
		@Override
		public int getCount() {
			// One page per flag/path pair, e.g. 6 entries give 3 pages.
			return list.size()/2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the view is its own key;
			// destroyItem relies on this when it casts the object to View.
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop and recreate every page on notifyDataSetChanged, so pages after
			// a deleted pair shift down instead of keeping old views.
			return PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			photoView=new PhotoView(container.getContext());
				//判断是否是语音
				//语音数据会产生一个标识说明它的数据类型，另语音的position会是图片position/2+1
				if(list.get(position*2).equals("2")){
					// Flag "2" gets a fixed placeholder icon instead of content; the params set
					// here are replaced by the 111 by 333 size passed to addView.
					photoView.setLayoutParams(new ViewGroup.LayoutParams(111,111));
					photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					photoView.setImageResource(R.drawable.suppaly);
					photoView.setBackgroundResource(R.drawable.supvicedback);
					container.addView(photoView,111,333);
				}else{
					// Other flags decode the file at entry 2i+1 at full size, with no sampling.
					Bitmap bitmap=BitmapFactory.decodeFile((String)list.get(position*2+1));
					photoView.setImageBitmap(bitmap);
					container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
	//加载服务器数据
	class networkSamplePagerAdapter extends PagerAdapter {
		
		public networkSamplePagerAdapter(Context context) {
		}
 		
 		/**
		 * DisplayImageOptions是用于设置图片显示的类
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image_loading) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.image_load_error)// 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory()// 设置下载的图片是否缓存在内存中
		.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
		.build();
		@Override
		public int getCount() {
			// Counts every entry, not pairs, unlike the title and the local adapter.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Builds no view of its own and adds nothing to the container; it returns the shared
			// photoView field.
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}

	ViewPager.OnPageChangeListener onpagechange=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Runs during drags and settling, e.g. position 1 with 6 entries shows "2/3".
			titletext.setText((arg0+1)+"/"+list.size()/2);
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
}
