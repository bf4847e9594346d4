/*
 * Plays one audio source at a time through a single MediaPlayer and reports completion, errors and
 * pauses to the listener given at construction. Each report carries the view from the latest
 * startPlay. After onDestroy releases the player, each method finds it null and does nothing.
 */
package com.aj.module.supervision;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

/**
 * 播放声音
 *
 */
public class AJViocePlay {
	public final static int STATUE_Completion=0;
	public final static int STATUE_ERROR=-1;
	public final static int STATUE_PUASE=2;
	private MediaPlayer mp = new MediaPlayer();
	private onMyMediaPlayStatueLinsener statuelisener;
	/**
	 * Set by startPlay and handed back with every status, so the caller can tell which view's
	 * sound changed.
	 */
	private View view;
	/**
	 * 构造函数
	 * @param statuelisener 状态监听
	 */
	public AJViocePlay(onMyMediaPlayStatueLinsener statuelisener){
		this.statuelisener=statuelisener;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				AJViocePlay.this.statuelisener.info(view,STATUE_Completion);
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AJViocePlay.this.statuelisener.info(view,STATUE_ERROR);
				// Returning false makes MediaPlayer also call the completion listener, so an error
				// reports STATUE_ERROR and then STATUE_Completion.
				return false;
			}
		});
	}
	
	/**
	 * 销毁方法
	 */
	public void onDestroy() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		System.out.println("service onDestroy");
	}
	
	public boolean isplay(){
		return mp!=null?mp.isPlaying():false;
	}
	/**
	 * 开始播放
	 * @param view 控件
	 * @param soundBuff 文件地址
	 */
	public void startPlay(View view,String soundBuff) {
		this.view=view;
		try {
			if (mp!=null) {
				// Returns the player to its idle state so that a new source can be set even while
				// another is playing.
				mp.reset();
				mp.setDataSource(soundBuff);
				mp.prepareAsync();
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						mp.start();
					}
				});
			}
		} catch (Exception e) {
			// An exception while setting or preparing the source is reported as STATUE_ERROR for
			// this view.
			statuelisener.info(view,STATUE_ERROR);
			Log.e("yung", "播放出错啦"+e.getMessage());
		}
	}
	
	/**
	 * 设置暂停
	 */
	public void setPuase(){
		if (mp!=null&&mp.isPlaying()) {
			mp.pause();
			statuelisener.info(view, STATUE_PUASE);
			
        	Log.e("yung", "暂停播放录音");
		}
	}
	/**
	 * 设置继续
	 */
	public void setSume(){
		if (mp!=null&&!mp.isPlaying()) {
			mp.start();
        	Log.e("yung", "继续播放录音");
		}
	}
	public interface onMyMediaPlayStatueLinsener {
		public void info(View view,int statue);
	}
}
