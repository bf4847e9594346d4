/*
 * Pages through media passed as a serializable "obj" list stored in pairs: each even index holds a
 * type string and the next index holds a file path. Type "2" becomes a tappable animated button
 * that plays audio through AJViocePlay, "3" becomes a VideoView under a thumbnail button that
 * starts it, and anything else becomes a zoomable PhotoView decoded to about screen size. The
 * video1 and soundplay fields let the page listener and the lifecycle methods pause or stop
 * playback. On finish the same list is returned as the result.
 */
package com.aj.module.personal.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.aj.client.R;
import com.aj.module.AJDialog;
import com.aj.module.supervision.AJViocePlay;
import com.aj.module.supervision.AJViocePlay.onMyMediaPlayStatueLinsener;
import com.aj.module.supervision.Sup_UnitTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import thirdpart.photoview.gallery.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

public class AJMediaGallery extends Activity implements OnClickListener {
	/**
	 * A flat list of (type, path) pairs. Six entries make three pages, and an odd last entry is
	 * dropped by the size/2 count.
	 */
	public ArrayList<String> list;
	private HackyViewPager mViewPager;
	AJViocePlay soundplay;
	VideoView video1;
	TextView pagetext, titletext, textView_time;
	AJDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajgallery);
		list = (ArrayList<String>) getIntent().getSerializableExtra("obj");
		initView();

		mViewPager.setOnPageChangeListener(onpagechange);
		// The adapter is set only for a non-empty list whose first entry is a String. Without an
		// adapter the pager shows nothing, and setCurrentItem below has no effect.
		if (list.size() > 0 && list.get(0).getClass() == String.class) {
			mViewPager.setAdapter(new localSamplePagerAdapter(this));
		}
		mViewPager.setOnPageChangeListener(onpagechange);
		// The extra is a page number, not a list index: page 2 shows entries 4 and 5.
		int item_position = getIntent().getIntExtra("position", 0);
		mViewPager.setCurrentItem(item_position);
		// One page is kept on each side, so at most three pages and their media views exist at a
		// time.
		mViewPager.setOffscreenPageLimit(1);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	OnPageChangeListener onpagechange = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The title shows the 1-based page over the page count. For example, page index 0 of a
			// six-entry list reads 1/3. It updates during scrolling, with arg0 as the leftmost
			// visible page.
			titletext.setText(arg0 + 1 + "/" + list.size() / 2);
			// video1 holds the most recently built or started video page, so that is the one paused
			// on a swipe.
			if (video1 != null && video1.isPlaying()) {
				video1.pause();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Every scroll-state change pauses audio, even a drag that settles back on the same
			// page.
			if (soundplay != null && soundplay.isplay()) {
				soundplay.setPuase();
			}
		}
	};

	void initView() {
		findViewById(R.id.galtopright).setVisibility(View.GONE);
		mViewPager = (HackyViewPager) findViewById(R.id.galimageview);
		titletext = (TextView) findViewById(R.id.galtoptitle);
	}

	@Override
	public void onPause() {
		// Both players are paused when the activity leaves the foreground.
		if(soundplay != null) {
			soundplay.setPuase();
		}
		if(video1 != null) {
			video1.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {		
		if(video1 != null) {
			// Only the VideoView currently held in video1 is stopped here.
			video1.stopPlayback();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Both the top-left button and the default back handling go through finish, so the caller
		// receives the list with RESULT_OK.
		Intent in = new Intent();
		in.putExtra("obj", list);
		setResult(RESULT_OK, in);
		super.finish();
	}

	class localSamplePagerAdapter extends PagerAdapter implements
			onMyMediaPlayStatueLinsener {
		public localSamplePagerAdapter(Context c) {

		}

		@Override
		public int getCount() {
			return list.size() / 2;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of reusing the
			// existing views.
			return POSITION_NONE;
		}

		@SuppressLint("NewApi")
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View view = null;
			// Page n reads its type at index 2n and its path at 2n+1.
			if (list.get(position * 2).equals("2")) {
				final AnimationDrawable ad = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.supsoundplaygif);
				final ImageButton iv = new ImageButton(AJMediaGallery.this);
				view = iv;
				iv.setImageDrawable(ad);
				iv.setScaleType(ScaleType.FIT_START);
				iv.setAdjustViewBounds(true);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A tap pauses the shared player if it is playing; otherwise it starts
						// this page's file. One player serves every audio page, and the adapter is
						// its status listener (see info).
						if (soundplay != null && soundplay.isplay()) {
							soundplay.setPuase();
							ad.stop();
						} else {
							if (soundplay == null) {
								soundplay = new AJViocePlay(
										localSamplePagerAdapter.this);
							}
							ad.start();
							String path = list.get(position * 2 + 1);
							soundplay.startPlay(iv, path);
						}
					}
				});
				iv.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				container.addView(view, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			} else {
				if (list.get(position * 2).equals("3")) {
					RelativeLayout layout = new RelativeLayout(
							AJMediaGallery.this);
					video1 = new VideoView(AJMediaGallery.this);
					layout.setGravity(Gravity.CENTER);
					layout.addView(video1, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					MediaController mediaco = null;
					if (mediaco == null) {
						mediaco = new MediaController(AJMediaGallery.this);
					}
					mediaco.setVisibility(View.VISIBLE);
					video1.setOnInfoListener(new OnInfoListener() {
						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
							Log.e("yung", "what " + what + "  extra" + extra);
							return false;
						}
					});
					video1.setMediaController(mediaco);
					File file = new File(list.get(position * 2 + 1));
					// The file is set as the video source and attached to the controller only if
					// it exists on disk.
					if (file.exists()) {
						video1.setVideoPath(file.getAbsolutePath());
						mediaco.setMediaPlayer(video1);
					}
					// createVideoThumbnail returns null when it cannot extract a frame, and the
					// button then gets an empty background.
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							list.get(position * 2 + 1), MediaStore.Images.Thumbnails.MINI_KIND);
					ImageButton ib = new ImageButton(AJMediaGallery.this);
					ib.setImageResource(R.drawable.suppaly);
					@SuppressWarnings("deprecation")
					Drawable d = new BitmapDrawable(bitmap);
					ib.setBackground(d);
					// Because it is added second, the thumbnail button sits over the video and
					// leaves the VideoView at child index 0.
					layout.addView(ib, new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					ib.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setVisibility(View.GONE);
							// the tapped page's own video, which the layout holds first
							video1 = (VideoView) ((ViewGroup) v.getParent()).getChildAt(0);
							video1.start();
						}
					});
					container.addView(layout, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					view = layout;
				} else {
					PhotoView photoView = new PhotoView(container.getContext());
					// The image is sampled down so it roughly fits the screen's pixel width and
					// height, which limits memory per page.
					Bitmap bitmap = Sup_UnitTools.decodeSampledBitmapFromResource(list
							.get(position * 2 + 1), getResources().getDisplayMetrics().widthPixels,
							getResources().getDisplayMetrics().heightPixels);
					photoView.setImageBitmap(bitmap);
					container.addView(photoView, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					view = photoView;
				}
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned: the button or PhotoView itself, or
			// the layout that wraps a video.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void info(View view, int what) {
			// The status view is cast to an ImageButton holding an AnimationDrawable. Any status
			// stops the animation, and only STATUE_ERROR also shows a toast.
			AnimationDrawable anima = (AnimationDrawable) ((ImageButton) view)
					.getDrawable();
			if (anima != null) {
				anima.stop();
			}
			if (what == AJViocePlay.STATUE_ERROR) {
				Toast.makeText(AJMediaGallery.this, "糟糕播放错误", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Re-encodes the bitmap as lossless PNG bytes, reads only their bounds to pick a sample size,
	 * then decodes those bytes again at that size. For example, a 4000x3000 bitmap with a
	 * 1000x1000 target gets a sample size of 4.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Bitmap bitmap,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		ByteArrayOutputStream byt = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, byt);
		BitmapFactory.decodeByteArray(byt.toByteArray(), 0, byt.size(), options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;
		Bitmap m = BitmapFactory.decodeByteArray(byt.toByteArray(), 0,
				byt.size(), options);
		Log.e("yung", "" + m.getRowBytes());
		return m;
	}

	/**
	 * Returns 1 when the image fits both limits; otherwise it returns the larger of the two
	 * rounded ratios. For example, a 3000x2000 image against 1080x1920 gives a width ratio of
	 * round(2.78)=3 and a height ratio of round(1.04)=1, so 3. Rounding means any ratio below 1.5
	 * yields 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Closing goes through the overridden finish, so the list is returned here too.
		case R.id.galtopleft:
			finish();
			break;
		}
	}
}
