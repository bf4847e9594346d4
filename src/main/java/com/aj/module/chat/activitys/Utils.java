/*
 * Converts between objects, files, bitmaps and Base64 text, holding each payload fully in memory
 * before encoding, and finds the download folder on external storage.
 */
package com.aj.module.chat.activitys;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import com.aj.frame.util.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 聊天用工具: 对象序列化与Base64互转, 附件(文件/图片)转Base64(标准字母表, 不换行), 录音下载目录.
 */
public class Utils {

	/** 对象序列化后转成Base64字符串 */
	public static String SerialToBase64(Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		// Closing before toByteArray flushes the stream's buffered bytes into baos; reading the
		// buffer earlier could miss the tail of the payload.
		oos.close();
		return new String(Base64Coder.encode(baos.toByteArray()));
	}

	/** SerialToBase64的逆过程 */
	public static Object Base64ToSerial(String str) throws IOException, ClassNotFoundException {
		// Decoding uses android.util.Base64 with DEFAULT flags, while the encoders here use
		// Base64Coder.
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/** 文件内容转Base64, 读取失败返回null */
	public static String file2String(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Copies in 8 KB chunks until read returns -1.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			in.close();
			return new String(Base64Coder.encode(baos.toByteArray()));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 图片压缩成JPEG后转Base64, 图片为null时返回null */
	public static String bitmap2String(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; JPEG has no alpha channel, so any transparency is
		// lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new String(Base64Coder.encode(baos.toByteArray()));
	}

	/** 录音和下载文件的目录(不带结尾的"/"), 不存在时创建 */
	public static String getDownloadCachePath() {
		// mkdirs also creates any missing parent folders under the external storage root.
		File dir = new File(Environment.getExternalStorageDirectory(), "ajpahn/download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
