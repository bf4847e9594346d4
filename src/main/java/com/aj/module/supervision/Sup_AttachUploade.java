/*
 * Uploads a list of attachments one after another, splitting each file into segments that are sent
 * one request at a time. The list holds pairs of entries, a type followed by a file path, and
 * index points at the type of the current pair. startUpload fills the shared attachment bean and
 * starts an asynchronous processor call. The callback moves to the UI thread, where the result
 * handler advances the segment, moves to the next pair or stops. The segment size is chosen once
 * from the network type, while the segment count is recomputed for each file.
 */
package com.aj.module.supervision;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aj.frame.api.F;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorCallFuture;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.util.Base64Coder;
import com.aj.module.AJUntilTools;
import com.aj.pahn.frame.bean.PahnAttachInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附件的上传 文件列表按照 类型,路径 成对组成 按照顺序分段上传 根据网络情况确定段的大小 完成一个段就发下一个段直到一个文件上传完成
 * */
class Sup_AttachUploade implements ProcessorCallback {

	/**
	 * Holds the latest call so setCancleUpload can cancel the segment in flight; null until
	 * startUpload first runs.
	 */
	ProcessorCallFuture callFuture;

	// 用网络回调来判断是否进行下一段的上传
	public static interface uploadProgressLinsener {

		public static final int RESULE_COMPLETE = 101;
		public static final int RESULE_ERROR = 102;
		public static final int RESULE_CANCLE = 103;

		public void messge(int result, String message);

		/** @param present 当前文件	 current __ total	*/
		public void progress(int present, int total);
	}
	private uploadProgressLinsener progressLinsener;

	private ArrayList<String> filelist;
	private int sum;		//当前文件领分段流的数量
	/**
	 * Zero-based segment being sent, or -1 for the last segment, which is read from offset
	 * size*(sum-1) instead of size*possion.
	 */
	private int possion = 0;	//当前文件领分段流的位置
	private int index = 0;	//用这个文件列表中的位置 记录当前正在上传的文件
	private Context c;
	/**
	 * Bytes per segment, set once in init from the network type; it stays the same if the network
	 * changes during the upload.
	 */
	private int size;
	
	private PahnAttachInfo obj;
	/**
	 * address and id come from the server reply to the previous segment and are sent back with the
	 * next one; both are reset when a new file starts.
	 */
	private String address = "";
	private long id = -1;
	public Sup_AttachUploade(Context c, ArrayList<String> filelist, PahnAttachInfo obj,
			uploadProgressLinsener progressLinsener) {
		this.c = c;
		this.filelist = filelist;
		this.progressLinsener = progressLinsener;
		this.obj = obj;
		init();
	}

	

	
	private void setData(AJOutData ajOutData){

		if(ajOutData.getCode() == -5003){
			progressLinsener.messge(uploadProgressLinsener.RESULE_CANCLE, "附件上传已经取消");
		}else if (ajOutData.getCode() == 0) {
			Log.e("yung", "上传完成 ");

			// Reports the file number counted from one and the percent of segments done, e.g.
			// index 2, possion 1 and sum 4 give file 2 and 50.
			progressLinsener.progress((index+2)/2,  ((possion + 1) * 100 / sum));
			// index+2 is where the next pair would start, so reaching the list size means the
			// current pair is the last one.
			if(index+2 >= filelist.size()){//如果是最后一个文件
				//如果没有分段 或者上传完成每一段 跳出这个循环 
				if(sum != 1 && possion != -1){//当前文件上传没有完成
					address = ajOutData.getData(PahnAttachInfo.class).getAttaddress();
					id = ajOutData.getData(PahnAttachInfo.class).getId();
					possionNext();
					startUpload();
				}else{//当前文件上传完成则停止
					long alarmId = ((PahnAttachInfo)ajOutData.getFirstData()).getAlarmId();
					// Local attachment rows are written only after the last segment of the last
					// file succeeds, using the alarm id from that reply.
					saveAttach(alarmId);
					progressLinsener.messge(uploadProgressLinsener.RESULE_COMPLETE, "成功!");
				}
			}else{
				//如果该文件没有上传完成 取它的下一段
				if(sum != 1 && possion != -1){//当前文件上传没有完成
					address = ajOutData.getData(PahnAttachInfo.class).getAttaddress();
					id = ajOutData.getData(PahnAttachInfo.class).getId();
					possionNext();
					startUpload();

				} else {//当前文件上传完成 上传下一个文件
					possion = 0;
					index = index + 2;
					address = "";
					id = -1;
					// The new file needs its own segment count before startUpload runs, because
					// the read offsets and the break-upload flag both depend on sum.
					getContentSum(filelist.get(index + 1));
					startUpload();
				}
			}

		} else {
			// State is left untouched, so calling startUpload again resends the same segment.
			progressLinsener.messge(uploadProgressLinsener.RESULE_ERROR, ajOutData.getMessage() + ";重新上传" );
			Log.e("yung",
					"上传进度  : " + index + "/" + filelist.size() / 2
							+ "个     " + possion + "/" + sum + " 段  上传错误     message:"
							+ ajOutData.getMessage());

		}
	}

	/** 保存提交的附件到本地数据库 */
	private void saveAttach(long alarmId) {
		// Adds one row per type/path pair; Integer.valueOf throws NumberFormatException on a
		// non-numeric type, and the JSONException catch does not stop it.
		for (int i = 0; i < filelist.size() / 2; i++) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.putOpt("alarmId", "" + alarmId);

				jsonObj.put("atType",
						Integer.valueOf(filelist.get(i * 2)));

				jsonObj.putOpt("url", filelist.get(i * 2 + 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CurrentApp.dBhelper.add("alarm_attachment", jsonObj);	
		}	
	}

	/***切换下一个段**/
	private void possionNext() {
		// With sum 4, possion moves from 0 to 1 to 2 and then to -1, so the fourth segment is sent
		// as -1.
		if (sum - possion > 2) {	//当前位置不是最后一段
			possion++;
		} else { 					//这样是上传完成
			possion = -1;
		}
	}
	

	



	@Override
	public void setData(final AJOutData ajOutData, Processor processor) {
		((Activity)c).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setData(ajOutData);
			}
		});
	}


	//初始化容器
	private void init() {
		// An empty or null list is rejected up front because the path of the first pair, at index
		// 1, is read next.
		if (filelist == null || filelist.size() <= 0) {
			Log.e("yung", "没有需要上传的附件请自己做空判断处理");
			throw (new NullPointerException());	
		}
		// Size must be set before the segment count, which divides by it.
		getContentSize();			//获得一段文件部分的容量
		getContentSum(filelist.get(index+1));	//用第一个文件来判断有多少分段
	}
	
	/**开始上传一层*/
	public void startUpload() {
		obj.setAtttype(filelist.get(index));
		String type = Sup_UnitTools.getFileSuffix(filelist.get(index+1),filelist.get(index));
		obj.setAttsuffix(type);
		obj.setAttindex(index/2);
		obj.setAttaddress(address);
		// Only multi-segment files send the segment position and the server id; the position is -1
		// for the last segment.
		if (sum > 1) {
			obj.setIsUploadBreak(true);
			obj.setIdx(possion);
			obj.setId(id);
		} else {
			obj.setIsUploadBreak(false);
		}
		String bytes = getFileBase64String(filelist.get(index+1));
		obj.setContent(bytes);
		AJInData ajInData = new AJInData(AndroidProcessorFactory.ProcessorId.上传附件.name(),obj);
		ajInData.setSessionData(CurrentApp.session);
		Processor processor = F.processorFactory().createProcessor(AndroidProcessorFactory.ProcessorId.上传附件.name());
		processor.setAsynchronousCall(true);
		
		callFuture = processor.call(ajInData, this);			
	}

	
	/**根据这个分段的位置获得对应文件的二进制  并不是每一个都是分段的。
	 * 在上传过程中它的相对性不能改变*/
	private String getFileBase64String(String fileName) {
		try {
			File file = new File(fileName);
			int lenght = (int) file.length();
			RandomAccessFile ran = new RandomAccessFile(file, "r");	
			
			byte[] byts;
			if (sum == 1) { // 只有一段 直接读完
				byts = new byte[lenght];
				ran.read(byts);

			} else if (possion == -1) { // 作上传分段最后一段 读剩下的长度
				// The last segment takes everything after sum-1 full segments, so it can be larger
				// than size when the remainder was merged into it.
				byts = new byte[lenght - size * (sum - 1)];
				ran.seek(size * (sum - 1));
				ran.read(byts);

			} else { // 一般情况下的读取
				byts = new byte[size];
				ran.seek(size * possion);
				ran.read(byts);
			}
			
			Log.e("yung","进度 : " + (index+2)/2+"/"+filelist.size()/2+"个, "
					+ (possion == -1 ? sum : possion + 1) + ""
					+ "/" + sum + "段;"
					+"  总预计实际 :" + lenght + "B " + size + "B "+byts.length+"B");

			ran.close();
			return new String(Base64Coder.encode(byts));
		} catch (IOException e) {
			Log.e("yung", "分段获取文件转成base64异常");
			e.printStackTrace();
			return null;
		}
	}
	
	
	/** 获取一段的文件大小**/
	private void getContentSize() {
		int type = AJUntilTools.getCurrentNetType(c);
		// Network type 3 or higher gets 2 MiB segments, type 2 gets 512 KiB, and lower types get
		// (int)(200*1024*1.024) = 209715 bytes.
		if (type >= 3) {
			size = 2 * 1024 * 1024;
		} else if (type == 2) {
				size = 512 * 1024;
		} else {
			size = (int) (200* 1024 *1.024);
		}
		
		System.out.println();
	}

	/** 获取文件将要被分成多少段 余数不足一段的10%时并入最后一段 否则四舍五入 */
	private void getContentSum(String fileName) {
		File file = new File(fileName);
		long lenght = file.length();
		if (lenght <= size) {
			sum = 1;
		} else {
			// With size 524288, a 1,400,000-byte file leaves 351424, above the 10% mark, so sum =
			// (1400000+262144)/524288 = 3; a 1,200,000-byte file gives 2, with a 675712-byte last
			// segment.
			if (lenght % size < size * 0.1){ //分段的最后一段占比
				sum = (int) (lenght / size);
			}else 
				sum = (int) ((lenght+(size/2)) / size);
		}	
	}

	/**
	 * Cancels the pending processor call, and does nothing before the first startUpload.
	 */
	public void setCancleUpload() {
		if(callFuture != null)
		callFuture.cancel();
	}
}
