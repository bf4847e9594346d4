/*
 * Builds timestamp-named files under an "ajpahn" folder on external storage, finds the file path
 * behind a picked image, shrinks photos before upload, and cuts files into base64 segments for
 * chunked transfer. perUploadPic first uses getinSampleSize to cut the resolution, then lowers
 * JPEG quality until the result is at most 100 KB, and saves it under cameraper by file name.
 * getContentSize picks a segment size from the network type, getContentSum counts the segments,
 * and getFileBase64String reads one segment. Callers must pass the same segment size to both of
 * the last two so that segment boundaries agree.
 */
package com.aj.module.supervision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.aj.frame.util.Base64Coder;
import com.aj.module.AJUntilTools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 监督模块工具函数：文件路径创建、图片压缩、文件分段及base64转换等。
 */
public class Sup_UnitTools {
	/**
	 * Request codes: 1xx for capturing video, photo and sound, 2xx for selecting them, and 301 for
	 * the gallery.
	 */
	public static int resultcodevideo = 101;
	public static int resultcodecamera = 102;
	public static int resultcodesound = 103;
	public static int resultcodeselectevideo = 201;
	public static int resultcodeselectcamera = 202;
	public static int resultcodeselectsound = 203;
	public static int resultcodeselectgallery = 301;
	public static int codenullmessge = -8004;
	public static int codenullphone = -8005;
	public static int codeok = 0;
	/**
	 * 创建图片文件路径，返回path
	 *
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat") public static String getpicpath1s(Context content) {
		String path = null;
		// 用时间作为文件名
		/** 动态获取现在的时间作为名字 **/
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMdHHmmss");
		final String localTempImgFileName = sDateFormat.format(new Date());
		// If external storage is not mounted, null is returned after the toast.
		if (sdCardAvailable()) {
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						+ File.separator+"ajpahn"+File.separator+"camera");
				if (!file.exists()) {
					file.mkdirs(); // 创建目录
				}
				// No suffix is added here, unlike in getpicpath.
				file = new File(file,localTempImgFileName);
				// A file left by an earlier call in the same second is deleted, and an empty one
				// is created in its place.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				path = file.getAbsolutePath();// 获取路径
			} catch (Exception e) {
				Toast.makeText(content, "创建失败文件", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(content, "", Toast.LENGTH_SHORT).show();
		}
		return path;
	}
	/**
	 * 创建图片文件路径，返回path
	 *
	 * @param chilpath 子目录名
	 * @param suffixname 文件后缀
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat") public static String getpicpath(String chilpath,String suffixname) {
		String path = null;
		// 用时间作为文件名
		/** 动态获取现在的时间作为名字 **/
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMdHHmmss");
		final String localTempImgFileName = sDateFormat.format(new Date());
		// There is no toast here: an unmounted card or a failed creation both just return null.
		if (sdCardAvailable()) {
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						+ File.separator+"ajpahn"+File.separator+chilpath);
				if (!file.exists()) {
					file.mkdirs(); // 创建目录
				}
				// The suffix is appended as given, so it must include its own dot, e.g. ".jpg".
				file = new File(file,localTempImgFileName+suffixname);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				path = file.getAbsolutePath();// 获取路径
			} catch (Exception e) {
				Log.e("yung", "创建失败文件"+e.getMessage());
			}
		}
		return path;
	}
	/**
	 * 获取本地图片文件的绝对地址
	 *
	 * @param data 包含图片URI的Intent
	 * @param mContext 用于查询的Activity
	 * @return String
	 */
	public static String getImagePath(Intent data, Activity mContext) {
		String path = null;
		// Any failure, such as a null intent, a null cursor or an empty result, is caught and
		// logged, and null is returned.
		try {
			// 获得图片的uri
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// The cursor from managedQuery is managed by the activity, so it is not closed here.
			Cursor actualimagecursor = mContext.managedQuery(originalUri, proj,
					null, null, null);

			// 获得图片路径所在列的索引值
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			actualimagecursor.moveToFirst();
			// 最后根据索引值获取图片路径
			path = actualimagecursor.getString(actual_image_column_index);
		} catch (Exception e) {
			Log.e("yung", "Sup_utils-getIamgepath()" + e.getMessage());
		}
		return path;
	}

	/**
	 * 判断SDCard是否可用
	 */
	public static boolean sdCardAvailable() {
		// A card mounted read-only reports a different state and counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	// 获取SD卡根目录，不可用时返回null
	public static File getSDPath() {
		File sdDir = null;
		boolean sdCardExist = sdCardAvailable(); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir;
	}
	/*------------------上传图片缩小压缩后再上传 开始----------------------*/
	/*====================
	 * path:为图片路径
	 ==================== */
	public static String perUploadPic(String path){
		// Returns the path of a shrunk copy in ajpahn/cameraper, or null when storage is
		// unavailable. An undecodable source path is returned as it is.
		String picpath = null;
		// 判断SDCard是否可用
		if (sdCardAvailable() ==false) {
			return picpath;
		}
		File destDir = null;
		try {
			// Only the text after the last "/" names the copy, so sources with the same file name
			// in different folders map to one copy.
			String[] seq = path.split("/");
			destDir = new File(getSDPath() + "/ajpahn/cameraper/"
					+ seq[seq.length - 1]);
			if (!destDir.getParentFile().exists()) {
				destDir.getParentFile().mkdirs(); // 创建目录
			}
			// An existing copy is returned without compressing again, which acts as a cache keyed
			// by file name.
			if (destDir.exists()) {
				picpath = destDir.getAbsolutePath();
				return picpath;
			} else {
				destDir.createNewFile();
			}
		} catch (Exception e) {
			Log.e("yung", "压缩待上传图片时创建文件目录失败" + e.getMessage());
		}
		// scare is the extra sample step added when the first decode runs out of memory.
		int scare = 2;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, newOpts);
		// For example, a 3000x2000 photo gets ceil(3000/840) = 4; the decoder may round this down
		// to a power of two.
		newOpts.inSampleSize = Sup_UnitTools.getinSampleSize(newOpts);
		newOpts.inJustDecodeBounds = false;
		try {
			Bitmap scalebitmap = BitmapFactory.decodeFile(path, newOpts);
			if (scalebitmap == null) {
				// 不能解码为图片: 不留下空的输出文件(否则下次当作压缩结果返回), 原文件不经压缩上传
				if (destDir != null) destDir.delete();
				return path;
			}
			scalebitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		} catch (OutOfMemoryError e) {
			Log.e("yung", "OutOfMemoryError 图片上传压缩初次分辨率失败");
			// On retry the sample size grows by 2, e.g. from 4 to 6, which lowers memory use
			// further.
			newOpts.inSampleSize = newOpts.inSampleSize + scare;
			Bitmap scalebitmap = BitmapFactory.decodeFile(path, newOpts);
			scalebitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		}
		// After the full decode, outWidth and outHeight hold the scaled size rather than the
		// source size.
		Log.e("压缩后分辨率：", newOpts.outWidth + "*" + newOpts.outHeight);
		Log.e("分辨率压缩后的大小:", baos.toByteArray().length / 1024 + "");
		int options = 90;
		Bitmap c = null;
		// The bitmap c is decoded once from the first-pass bytes and then re-encoded at quality
		// 90, 85, 80 and so on until the output is 100 KB or less.
		while ((baos.toByteArray().length / 1024) > 100) {
			if (c == null) {
				c = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
						baos.toByteArray().length);
			} else {
				// 得到文件流，重置baos，减少流的复制
				baos.reset();
			}
			c.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 5;// 每次都减少5
			Log.e("baos.toByteArray().length:", baos.toByteArray().length + "");
		}
		Log.e("质量压缩后的大小:", baos.toByteArray().length / 1024 + "");
		FileOutputStream out = null;
		try {
			// 生成文件路径
			out = new FileOutputStream(destDir);
			out.write(baos.toByteArray());
			out.flush();
			out.close();
		} catch (IOException e) {
			try {
				if (out != null) {
					out.close();
				}
				baos.reset();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Log.e("yung", "待上传图片压缩处理失败：" + path);
			e.printStackTrace(); 
		} 
		picpath = destDir.getAbsolutePath();
		return picpath;
	}
	/*----------------------------*/
	public static int getinSampleSize(BitmapFactory.Options options) {
		// The longer side is divided by 840 and rounded up. For example, 1000x3000 gives
		// ceil(3000/840) = ceil(3.57) = 4, and a longer side of 840 or less gives 1. A square
		// image goes through the width branch.
		int inSampleSize = 1;
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		float width = 840f;
		float height = 840f;
		if(bitmapHeight > bitmapWidth && bitmapHeight > height){
			inSampleSize = (int) Math.ceil((float) bitmapHeight / (float) height);
		}else if(bitmapHeight <= bitmapWidth && bitmapWidth>width){
			inSampleSize = (int) Math.ceil((float) bitmapWidth
					/ (float) width);
		}
		System.out.println("压缩前分辨率："+bitmapWidth+"*"+bitmapHeight+"     压缩倍数："+inSampleSize);
		return inSampleSize;
	}


	/**
	 * 计算BitmapFactory.Options 的 inSampleSize的值
	 *
	 * @param options
	 *            BitmapFactory.Options
	 * @param reqWidth
	 *            图片压缩后的宽度
	 * @param reqHeight
	 *            图片压缩后的高度
	 * @return 如果等于1，表示图片宽、高都不超过目标宽、高，无需压缩
	 */
	public static int calculateInSampleSizeSingle(BitmapFactory.Options options,
												  int reqWidth, int reqHeight) {
		// 原始图片的实际宽、高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;// 采样率
		// Ratios are rounded, not raised, so 1000x700 against 800x800 gives round(1.25) = 1 and
		// the image is not reduced.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round(height
					/ (float) reqHeight);
			final int halfWidth = Math.round(width
					/ (float) reqWidth);
			// 选择宽和高中较大的比率作为inSampleSize的值，使最终图片的宽和高
			// 大致不超过目标的宽和高。
			inSampleSize = halfHeight > halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}
	public static Bitmap decodeSampledBitmapFromResource(final String pathName,
															int reqWidth, int reqHeight) {
		// 第一次解析，仅仅是解析图片的宽、高
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; the second pass decodes with the sample size
		// computed from it. null is returned when the file cannot be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// 根据期望的宽、高值 得出inSampleSize值
		options.inSampleSize = calculateInSampleSizeSingle(options,
				reqWidth, reqHeight);
		// 第二次解析，此时的Options已经包含了inSampleSize的值
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		// 不能解码为图片时为null
		if (bitmap != null) Log.e("yung", bitmap.getRowBytes()+"");
		return bitmap;
	}
	/*------------------上传图片缩小压缩后再上传 结束----------------------*/
	/**
	 * 根据传送类型获取文件后缀名
	 */
	public  static String getFileSuffix(String path,String filetype) {
		// The extension is the text after the last dot. indexOf > 0 means a path beginning with
		// its only dot counts as having no extension.
		int indexof = path.lastIndexOf(".");
		if (indexof > 0) {
			return path.substring(indexof + 1, path.length());
		} else {
			// Without an extension, type "1", "2" or "3" maps to jpg, amr or mp4. Any other type
			// string is returned unchanged.
			if (filetype.equals("1")) {
				return "jpg";
			} else if (filetype.equals("2")) {
				return "amr";
			} else if (filetype.equals("3")) {
				return "mp4";
			} else {
				Log.e("yung", "获取类型错误了");
				return filetype;
			}
		}
	}
	
	/*****
	 * 从本地获得文件分段，base64. 必须注意文件总分段数一定要==内容总分段
	 *  possion = -1表示最后一段，possion = 1是第一段
	 *  
	 * @param paths 文件路径
	 * @param sizeaver 分段大小
	 * @param possion 第几段（从1开始）
	 */
	public static String getFileBase64String(String  paths,int sizeaver,int possion) {
		byte[] bs = null;
		try {
			File file =new File(paths);//用文件路径实例化文件对象  
			// The length is cast to int, so segment offsets assume a file under 2 GB.
			int allsize = (int) file.length();//文件大小
			int sum = getContentSum(null, sizeaver, paths);//文件总分段数
			FileInputStream fis = new FileInputStream(file);
			if (possion==1) {
				// 第一段，只有一段时读取整个文件
				bs = new byte[sum == 1 ? allsize : sizeaver];
				fis.read(bs);
			}else if(possion == -1){
				// 短片剩余量：最后一段从第sum段的开头读到文件尾
				int templengh = allsize-sizeaver*(sum-1);
				bs = new byte[templengh];
				fis.skip(allsize-templengh);
				fis.read(bs);
			}	
			else {
				bs = new byte[sizeaver];
				// Middle segments start at sizeaver*(possion-1). The last segment must be
				// requested as -1, not by its number.
				fis.skip(sizeaver*(possion-1));
				fis.read(bs);
			}
			Log.e("yung", "文件大小 :"+allsize+"B ; 每一段大小 "+sizeaver+"B; 当前第:"+possion+"段;大小: "+bs.length+"B");
			fis.close();
			String temp = new String(Base64Coder.encode(bs));//将字节数组编码为base64字符串
			return temp;
		} catch (IOException e) {
			Log.e("yung","分段获取文件转成base64异常");
			e.printStackTrace();
			return null;
		}
	}
	/***
	 * 根据网络状态，选择分段大小
	 */
	public static int getContentSize(Context context){
		// Type 3 or higher gets 2 MiB segments, type 2 gets 512 KiB, and anything else gets
		// 209,715 bytes.
		int net = AJUntilTools.getCurrentNetType(context);
		if (net>=3) {
			return 1024*1024*2;
		}else if (net ==2) {
			return 1024*512;
		}else {
			return 209715;
		}
		
	}
	/***
	 * 获得文件分段的总数
	 *  根据一段的大小，得出文件应该分的段数：尾段小于分段大小的10%则舍弃，否则四舍五入
	 */
	public static int getContentSum(Context context,int sizeaver,String  sec){
		File f =new File(sec);//用文件路径实例化文件对象  
		long allsize =  f.length();
		int result ;
		// Files no larger than one segment, including empty ones, count as one segment.
		if(allsize <= sizeaver){
			result = 1;
		}else if ((allsize%sizeaver)<sizeaver*0.1) {
			result =(int) (allsize/sizeaver);
		}else {
			// 四舍五入
			result =(int) ((sizeaver/2+allsize)/sizeaver);
		}
		
		return result;

	}
	
	
	public static byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			// The whole file is read in 1000-byte chunks; on any read or open error null is
			// returned.
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 将字节数组写入文件
	 */
	public static void getFile(byte[] bfile, String filePath, String fileName) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			// Missing folders are created, and an existing file with the same name is overwritten.
			// Errors are printed, not thrown.
			File dir = new File(filePath);
			if (!dir.exists()) {// 判断文件目录是否存在
				dir.mkdirs();
			}
			file = new File(filePath + File.separator + fileName);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bfile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
}
