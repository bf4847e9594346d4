/*
 * Plays back a list of recorded attachments (voice clips, videos and pictures) as swipeable pages,
 * and returns the possibly shortened list when it closes. The "obj" extra holds flag/path pairs:
 * flag "2" marks a voice clip, "3" a video, and anything else an image path. One shared
 * AJViocePlay plays voice for the voice pages. The video1 field tracks the video that pausing,
 * destroying and scrolling act on. Deletion goes through AJGallery.deleteShown, and the pager
 * listener keeps the title's page count and pauses playback when the user swipes.
 */
package com.aj.module.supervision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.AJDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import thirdpart.photoview.gallery.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class AJMediaGallery extends Activity implements View.OnClickListener{

	private HackyViewPager mViewPager;

	public ArrayList<String> list;
	TextView titletext,pagetext;
	ImageButton right;
	/**
	 * Created on the first voice tap and reused by every voice page after that.
	 */
	AJViocePlay soundplay;//播放语音
	TextView textView_time;
	AJDialog dialog;
	VideoView video1;//播放视频
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajgallery);
		list=(ArrayList<String>)getIntent().getSerializableExtra("obj");
		initView();
		mViewPager.setOnPageChangeListener(onpagechange);
		// The adapter is set only for a non-empty list; an empty list leaves the pager with no
		// pages.
		if(list.size() > 0 && list.get(0).getClass()==String.class){
			mViewPager.setAdapter(new localSamplePagerAdapter(this));
		}
				
		mViewPager.setOnPageChangeListener(onpagechange);
		int item_position=getIntent().getIntExtra("position", 0);
		mViewPager.setCurrentItem(item_position);
		mViewPager.setOffscreenPageLimit(1);
		// The volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); //音量键控制媒体音量
	}
	void initView(){
		
		right=(ImageButton)findViewById(R.id.galtopright);
		right.setImageResource(R.drawable.traf_delete);

		right.getLayoutParams().width=(int)(96.0*CurrentApp.device_densityw);
		
		mViewPager = (HackyViewPager) findViewById(R.id.galimageview);
		titletext=(TextView)findViewById(R.id.galtoptitle);
	}
	@Override
	public void onPause() {
		// Playback is paused, not released, when the screen leaves the foreground; the player
		// objects stay for a later tap.
		if(soundplay !=null){
			soundplay.setPuase();
		}
		if(video1 !=null){
			video1.pause();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Only the video that video1 points to at this moment is stopped.
		if(video1 !=null)
			video1.stopPlayback();
		super.onDestroy();
	}
	/*
	 * 关闭activity
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// The list is returned with the pairs the delete button removed.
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

		// Same steps as AJGallery's helper: a bounds-only decode of the PNG-encoded bitmap, then a
		// second decode at the computed sample size.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		 
        // Calculate inSampleSize
        ByteArrayOutputStream os = new ByteArrayOutputStream();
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

		// Example: 800x1200 against 480x800 gives heightRatio round(1.5)=2 and widthRatio
		// round(1.67)=2, so 2 is used; a 400x600 image is under both limits and keeps 1.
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
		case R.id.galtopright://删除显示的附件
			// list is an ArrayList<String> here; deleteShown takes ArrayList<?>, so both galleries
			// share it.
			AJGallery.deleteShown(this, mViewPager, list);
			break;
		}
		
	}

	//加载本地图片
	class localSamplePagerAdapter extends PagerAdapter{
		
		public localSamplePagerAdapter(Context context) {
		}
		@Override
		public int getCount() {
			// One page per flag/path pair, as in AJGallery.
			return list.size()/2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			// Lets the delete's notifyDataSetChanged rebuild every page, including voice and video
			// pages that carry their own listeners.
			return PagerAdapter.POSITION_NONE;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View vi;
			//判断是否是语音
			//语音数据会产生一个标识说明它的数据类型，另语音的position会是图片position/2+1
			if(list.get(position*2).equals("2")){
				//设置声道的动画
				final AnimationDrawable ad = (AnimationDrawable)getResources().getDrawable(R.drawable.supsoundplaygif);
				// The AnimationDrawable is captured by the tap handler below, so that handler
				// starts and stops this button's animation.
				ImageButton iv= new ImageButton(AJMediaGallery.this);
				vi=iv;
				iv.setImageDrawable(ad);
				iv.setScaleType(ImageView.ScaleType.FIT_START);
				iv.setAdjustViewBounds(true);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap while a clip plays pauses it. Otherwise, whether the player was
						// never made, is paused or has finished, the tap starts this page's clip.
						if (soundplay!= null&&soundplay.isplay()) { //正在播放
							soundplay.setPuase();
							ad.stop();
						}else{ //未播放 或 未初始化
							if (soundplay == null) {
								// The listener is set once, on the first tap. Its info callback
								// casts the view it receives to ImageButton to stop that button's
								// animation, and on STATUE_ERROR it also shows a toast.
								soundplay= new AJViocePlay(new AJViocePlay.onMyMediaPlayStatueLinsener() {
									
									@Override
									public void info(View v,int msg) {
										//设置声道的动画
										AnimationDrawable anima = (AnimationDrawable) ((ImageButton) v).getDrawable();
										if (anima != null) {
											anima.stop();
										}
										if(msg==AJViocePlay.STATUE_ERROR){
											Toast.makeText(AJMediaGallery.this, "糟糕播放错误", Toast.LENGTH_SHORT).show();
										}
										
									}
								});
							}
							ad.start();
							// Entry 2i+1 of the captured page index is read on each tap, and the
							// same player is pointed at this button and path.
							String path = list.get(position*2+1);
							soundplay.startPlay(iv, path);
						}
					}
				});
				//设置背景
				iv.setBackgroundColor(getResources().getColor(R.color.transparent));
				//把图片放进去
				container.addView(vi,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}else if(list.get(position*2).equals("3")){
				RelativeLayout layout = new RelativeLayout(AJMediaGallery.this);
				// video1 is replaced by each video page built, and by the page's own video when its
				// play overlay is tapped. onPause, onDestroy and scrolling act only on video1.
				video1=new VideoView(AJMediaGallery.this);
				// The VideoView is added before the thumbnail button, so it sits at child index 0,
				// which the tap handler below relies on; the button is added later and covers it.
				layout.setGravity(Gravity.CENTER);
				layout.addView(video1,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				 MediaController mediaco = null;
				 mediaco=new MediaController(AJMediaGallery.this);
				 mediaco.setVisibility(View.VISIBLE);
				 video1.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						Log.e("yung","what "+what+"  extra"+extra);
						
						return false;
					}
				});
				video1.setMediaController(mediaco);
				File file=new File(list.get(position*2+1));
				// A missing file leaves the VideoView without a source, and the controller is not
				// given a player.
				if(file.exists()){
					video1.setVideoPath(file.getAbsolutePath());
					mediaco.setMediaPlayer(video1);
				}
				
				// The thumbnail is built from the same path whether or not the file exists.
				Bitmap bitmap= ThumbnailUtils.createVideoThumbnail(list.get(position*2+1),MediaStore.Images.Thumbnails.MINI_KIND);
				ImageButton ib=new ImageButton(AJMediaGallery.this);
				ib.setImageResource(R.drawable.suppaly);
				ib.setBackground(new BitmapDrawable(bitmap));
				layout.addView(ib,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				ib.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
						// Takes the VideoView from the tapped button's own layout, so video1
						// follows the page played last, not just the page built last.
						video1=(VideoView)((ViewGroup)v.getParent()).getChildAt(0);
						video1.start();
						
					}
				});
				// Video pages are added with wrapped height, unlike the full-size voice and image
				// pages.
				container.addView(layout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				vi=layout;
			}
			else{
				//创建photo来承载第二个数据
				PhotoView photoView=new PhotoView(container.getContext());
				// Decodes with the screen size as the limit, so large photos are sampled down
				// before display.
				Bitmap bitmap=Sup_UnitTools.decodeSampledBitmapFromResource(list.get(position*2+1),
						getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
				photoView.setImageBitmap(bitmap);
				container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				vi=photoView;
			}
			// vi is the view just added to the container, as isViewFromObject and destroyItem
			// require.
			return vi;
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
			// Runs on every scroll step, so the title updates and a playing video pauses as soon
			// as a drag starts.
			titletext.setText((arg0+1)+"/"+list.size()/2);
			if(video1 !=null&&video1.isPlaying()){
				video1.pause();
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Voice pauses on every change of scroll state, including the return to idle.
			if(soundplay !=null &&soundplay.isplay()){
				soundplay.setPuase();
			}
		}
	};
}
