/*
 * Defines integer result codes and turns them into Chinese messages. Codes 0 to 4 mark success,
 * partial or progress states. Each nested class groups the failures of one area below its own
 * negative base. getMessage translates any listed code into text.
 */
package com.aj.frame.api;

public class Errors {
	public final static int Ok = 0;
	public final static int Partial = 1;
	public final static int Message = 2;
	public final static int Warn = 3;
	public final static int UpdateProgress = 4;
	
	protected final static int Err_Base = -20000;
	
	/**
	 * Codes not listed here return the empty string, never null. The progress, warning and message
	 * texts end with a colon so the caller can append detail.
	 */
	public static String getMessage(int err) {
    	String errmsg = "";

		// Case labels must be compile-time constants, which holds because every code is a static
		// final int built from constants. All values across the groups must stay distinct, or this
		// switch will not compile.
		switch (err) {
		case Sys.Unknown:
			errmsg = "系统未知错误";
			break;
		case Sys.Timeout:
			errmsg = "系统访问超时";
			break;
		case Sys.ConfigError:
			errmsg = "系统配置错误";
			break;
		case Sys.ClassNotFoundInServer:
			errmsg = "数据对象的类在服务端没有定义";
			break;
		case Sys.ClassNotFoundInClient:
			errmsg = "数据对象的类在客户端没有定义";
			break;
		case Net.Unknown:
			errmsg = "网络未知错误";
			break;
		case Net.Timeout:
			errmsg = "网络超时";
			break;
		case Net.Connect:
			errmsg = "网络连接错误";
			break;
		case Net.IoException:
			errmsg = "网络数据传输错误";
			break;
		case Db.Unknown:
			errmsg = "数据库访问未知错误";
			break;
		case Db.Timeout:
			errmsg = "数据库连接超时";
			break;
		case Db.SqlTimeout:
			errmsg = "数据库执行SQL超时";
			break;
		case Frame.Unknown:
			errmsg = "框架未知错误";
			break;
		case Frame.Timeout:
			errmsg = "框架超时";
			break;
		case Frame.VersionConflict:
			errmsg = "框架版本不兼容";
			break;
		case Proc.Unknown:
			errmsg = "业务处理未知错误";
			break;
		case Proc.Timeout:
			errmsg = "业务处理超时";
			break;
		case Proc.Canceled:
			errmsg = "业务处理过程被取消";
			break;
		case Proc.NotImplemented:
			errmsg = "未实现的业务";
			break;
		case Proc.InvalidBeans:
			errmsg = "未指定有效业务Bean对象";
			break;
		case Proc.Null:
			errmsg = "没有符合条件的数据";
			break;
		case Proc.Security:
			errmsg = "因安全原因拒绝访问";
			break;
		case App.Unknown:
			errmsg = "应用程序未知错误";
			break;
		case App.Timeout:
			errmsg = "应用程序处理超时";
			break;
		case Ok:
			errmsg = "成功";
			break;
		case Partial:
			errmsg = "后续数据待返回";
			break;
		case UpdateProgress:
			errmsg = "进度：";
			break;
		case Warn:
			errmsg = "警告：";
			break;
		case Message:
			errmsg = "消息：";
			break;
		}
		
    	return errmsg;
    }
	
	/**
	 * Each code is the base plus a small negative offset, so Unknown is -1000 + -1 = -1001 and
	 * ClassNotFoundInClient is -1005. New codes here must stay above -2000 to keep clear of the
	 * Net range.
	 */
	public static final class Sys {
		private final static int Err_Base = -1000;
		public final static int Unknown = Err_Base + -1;
		public final static int Timeout = Err_Base + -2;
		public final static int ConfigError = Err_Base + -3;
		public final static int ClassNotFoundInServer = Err_Base + -4;
		public final static int ClassNotFoundInClient = Err_Base + -5;
	}
	
	/**
	 * Uses base -10000, so Unknown is -10001 and Timeout is -10002.
	 */
	public static final class App {
		private final static int Err_Base = -10000;
		public final static int Unknown = Err_Base + -1;
		public final static int Timeout = Err_Base + -2;
	}
	
	public static final class Net {
		private final static int Err_Base = -2000;
		public final static int Unknown = Err_Base + -1;
		public final static int Timeout = Err_Base + -2;
		public final static int Connect = Err_Base + -3;
		public final static int IoException = Err_Base + -4;
	}

	public static final class Frame {
		private final static int Err_Base = -4000;
		public final static int Unknown = Err_Base + -1;
		public final static int Timeout = Err_Base + -2;
		public final static int VersionConflict = Err_Base + -3;
	}
	
	public static final class Db {
		private final static int Err_Base = -3000;
		public final static int Unknown = Err_Base + -1;
		public final static int Timeout = Err_Base + -2;
		public final static int SqlTimeout = Err_Base + -3;
	}
	
	/**
	 * Holds seven codes, -5001 through -5007; Null reports that no data matched the conditions,
	 * not a processing fault.
	 */
	public static final class Proc {
		private final static int Err_Base = -5000;
		public final static int Unknown = Err_Base + -1;
		public final static int Timeout = Err_Base + -2;
		public final static int Canceled = Err_Base + -3;
		public final static int NotImplemented = Err_Base + -4;
		public final static int InvalidBeans = Err_Base + -5;
		public final static int Null = Err_Base + -6;
		public final static int Security = Err_Base + -7;
	}
}
