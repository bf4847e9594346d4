/*
 * Records microphone audio to AMR files through one shared instance. startRecordAndFile builds a
 * fresh inner MediaRecorder with a new output path and starts it. stopRecordAndFile stops and
 * releases that recorder, optionally deleting its file first, and returns the path. The outer
 * object extends MediaRecorder, but mMediaRecorder does the recording, and it exists only between
 * a successful start and the next stop.
 */
package com.aj.module.supervision;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AJMediaRecord extends MediaRecorder{

	private MediaRecorder mMediaRecorder;
	private String filepath;	
	private static AJMediaRecord record;
	
	/**
	 * The static synchronized getter creates the instance once, on the first call.
	 */
	public static synchronized AJMediaRecord getInstance(){
		if (record ==null) {
			record= new AJMediaRecord();
		}
		return record;
	}
		
	public synchronized void startRecordAndFile() {
		Log.e("yung1", "startRecordAndFile");
		// 判断是否有外部存储设备sdcard
		if (Sup_UnitTools.sdCardAvailable()) {
			try {
				filepath = null;
				// The recorder is made only when none exists, and close sets it to null, so each
				// start that follows a stop gets a new recorder and a new file path.
				if (mMediaRecorder == null){
					createMediaRecord();
				}
				mMediaRecorder.prepare();
				mMediaRecorder.start();
			} catch (Exception e) {
				e.printStackTrace();
				// The failed recorder is released, and without a path stopRecordAndFile returns null.
				if (mMediaRecorder != null) mMediaRecorder.release();
				mMediaRecorder = null;
				filepath = null;
				Log.e("yung", "启动录制失败 正在重新启动");
			}
		} else {
			Log.e("yung","启动录制失败  没有检测到存储目录");
		}
	}
	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		super.setOnInfoListener(listener);
	}
	/**
	 * 停止录制
	 * @param isdelete true 表示执行后将中断录音并删除录音文件
	 * @return
	 */
	public synchronized String stopRecordAndFile(boolean isdelete) {
		Log.e("yung1", "stopRecordAndFile");
		// Deletes only while a recording is running; with none running, nothing is removed.
		if(isdelete && mMediaRecorder != null){//只删除正在录制的文件, 上一段录音已在附件中
			reMove();
		}
		close();
		// filepath is not cleared here, so the path is returned even after isdelete removed the
		// file, and a second stop with nothing recording returns the same path again.
		if(filepath==null){
			Log.e("yung1", "stopRecordAndFile null");
			return null;
		}
		Log.e("yung1", "stopRecordAndFile "+filepath.substring(0, filepath.length()));
		return filepath.substring(0, filepath.length());
	}

	/**
	 * 创建录音实例
	 */
	private void createMediaRecord() {
		if(mMediaRecorder==null){
			mMediaRecorder=new MediaRecorder();
			// MediaRecorder needs the source, then the output format, then the encoder, all before
			// the output file and prepare.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置MediaRecorder录音音频来源为麦克风
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置MediaRecorder录制的音频输出格式为amr
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置MediaRecorder录制音频的编码为amr
		}
		filepath =Sup_UnitTools.getpicpath("voice", ".amr");
		Log.e("yung1", filepath);
		mMediaRecorder.setOutputFile(filepath);
	}

	/**
	 * 录音文件
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public File getAMRFilePath() {
		// In SimpleDateFormat, DD is the day of the year and hh is the 12-hour clock.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMDDhhmmss");
		String createString = dateFormat.format(new Date());
		File filedir=Sup_UnitTools.getSDPath();
		// 创建File
		File file = new File(filedir, "ajpahn/voice/" + createString + ".amr");
		try {
			if (!file.getParentFile().exists()) {
				//不存在目录直接创建文件会导致异常后续问题
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				//如果是没有这个目录而执行下面代码会错误
				file.createNewFile();
			}
		} catch (Exception e) {
			Log.e("yung", "录音保存目录获取失败");
		}
		return file;
	}

	/**
	 * 停止录制并关闭
	 */
	private void close() {
		try {
			// stop must come before release; release frees the native recorder, and nulling the
			// field lets the next start build a new one.
			if (mMediaRecorder != null) {
				System.out.println("stopRecord");
				mMediaRecorder.stop();
				mMediaRecorder.release();
				mMediaRecorder = null;
				System.gc();
			}
		} catch (Exception e) {
			// stop throws when nothing was recorded; the recorder is released and cleared all the same
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
	/**
	 * 删除录制文件
	 */
	public void reMove(){
		try{
		// With a null filepath, new File throws a NullPointerException, which the empty catch
		// swallows.
		File file=new File(filepath);
		file.delete();
		}catch(Exception e){}
	}
}
