/*
 * Shared constants: request codes for camera results, a reference screen size, and names of
 * storage directories and file extensions.
 */
package com.aj.module;

public class Constant {
	public static class code {
		/**
		 * These codes are static but not final, so any code can change them at run time.
		 */
		public static int resultcodeselectcamera = 101;
		public static int resultcodecamera = 102;
	}

	public static class dimension {
		public static final double widthUI = 1080;
		public static final double heightUI = 1920;
	}

	///////////////////////////////////////////////////////////////////////
	// 文件路径
	///////////////////////////////////////////////////////////////////////
	public static class path {
		/**
		 * Root directory name; ShowDebugLog joins it with LOG to build a path under external
		 * storage.
		 */
		public static final String PAHN = "ajpahn";
		public static final String VOICE = "voice";
		public static final String VIDEO = "video";
		public static final String CASEQUERY = "casequry";
		public static final String LOG = "log";
		public static final String CAMARE = "camera";
		public final static String cameraper = "cameraper";

		public static final String JPG = ".jpg";
		public static final String AMR = ".amr";
		public static final String MP4 = ".mp4";
	}

}
