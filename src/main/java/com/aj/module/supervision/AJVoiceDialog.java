/*
 * Shows a hold-to-record panel at the bottom of the screen. A long press starts
 * mr.startRecordAndFile and swaps the still image for an animation, and lifting the finger stops
 * it. Recordings shorter than two seconds are dropped and reported with TIME_SHORT. Longer ones
 * give a path that is passed to complete before the dialog closes, or PATH_NULL is reported when
 * no path comes back.
 */
package com.aj.module.supervision;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.aj.client.R;

public class AJVoiceDialog extends Dialog implements OnLongClickListener,OnTouchListener {
	private Context c;
	private AnimationDrawable ad;
	private AJMediaRecord mr;
	private voicecallback callback;
	private Drawable db;
	/**
	 * Time of the last long press in milliseconds, reset to Long.MAX_VALUE after each release.
	 */
	private long nowtime ;
	private String filepath;
	public interface voicecallback{
		public static final int TIME_SHORT=-1;
		public static final int PATH_NULL=0;
		public void messge(String message,int statue);
		public void complete(String path);
	}
	public AJVoiceDialog(Context context,voicecallback voicecallback) {
		super(context, R.style.Dialog_FullscreenTransparent);
		this.c = context;
		callback=voicecallback;
	}
	
	private ImageView iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mr=new AJMediaRecord();
		ad=(AnimationDrawable) c.getResources().getDrawable(R.drawable.supsoundgif);
		iv=new ImageView(c);
		db=c.getResources().getDrawable(R.drawable.supsound1);
		iv.setImageDrawable(db);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setAdjustViewBounds(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = LayoutParams.WRAP_CONTENT;
		setContentView(iv);
		iv.setOnLongClickListener(this);
		iv.setOnTouchListener(this);
		
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:break;
		// A cancelled touch ends the recording as lifting does.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			iv.setImageDrawable(db);
			ad.stop();
			// Example: a press at 10000 ms and a release at 11500 ms give 1500, which is under
			// 2000, so the file is dropped.
			if(System.currentTimeMillis()-nowtime<2000){
				mr.stopRecordAndFile(true);//关闭录制不要文件
				filepath=null;
				callback.messge("录音时间太短", voicecallback.TIME_SHORT);
			}else{
				filepath=mr.stopRecordAndFile(false);//关闭录制要文件
				if(filepath==null){
					callback.messge("糟糕返回null", voicecallback.PATH_NULL);
				}else{
					callback.complete(filepath);
					dismiss();
				}
			}
			// With MAX_VALUE, any release without a fresh long press has a negative elapsed time,
			// so it takes the too-short branch and asks for no file.
			nowtime=Long.MAX_VALUE;
		}
		// Returning false leaves the events to the view, so its long-click detection still works.
		return false;
	}
	@Override
	public boolean onLongClick(View view) {
		iv.setImageDrawable(ad);
		ad.start();
		mr.startRecordAndFile();
		nowtime=System.currentTimeMillis();
		return true;
	}
	@Override
	protected void onStop() {
		// Dismissed (for example with back) while recording: the recording stops and its file is
		// dropped. After a finished recording there is nothing left to stop.
		mr.stopRecordAndFile(true);
		super.onStop();
	}
	
}
