/*
 * Defines the service's business error codes as int constants and turns any code into the message
 * text returned to callers. Most codes are offsets below a base of -8000, so each value is the
 * base minus a sub-number, while six stand alone as round values from -28000 to -78000. getMessage
 * is the single lookup: it matches a code against a switch over these constants, and when none
 * matches it hands the code on to the framework's Errors.getMessage. A new code needs both a
 * constant in MyServiceErrors and a case in getMessage, or it falls through to the framework
 * lookup.
 */
package com.aj.pahn.frame.error;

import com.aj.frame.api.Errors;

/**
 * Holds no state: the nested class carries the codes and the static method maps them to text, so
 * callers never need an instance.
 */
public class PahnErrors {
	/**
	 * 错误码（业务错误： -78000~-8000）
	 * */
	public static final class MyServiceErrors {
		/**移动端错误信息-服务器基础错误*/
		private static final int MyErr_SERVER_Base = -8000;
		/**非法请求*/
		public static final int ERROR_ILLEGAL_REQUEST 						= MyErr_SERVER_Base 	- 1;
		
		/**必要参数为空*/
		public static final int ERROR_PARAM_ISNULL 							= MyErr_SERVER_Base 	- 2;
		/**参数格式错误*/
		public static final int ERROR_PARAM_FORMAT_WRONG 							= MyErr_SERVER_Base 	- 3;
		
		/**用户名或密码错误*/
		public static final int ERROR_USER_LOGIN_VALIDAT  					= MyErr_SERVER_Base 	- 100;
		/**用户名或密码错误*/
		public static final int ERROR_USER_LOGIN_PWD_WRONG 					= MyErr_SERVER_Base 	- 21;
		/**用户手机号登录验证失效*/
		public static final int ERROR_USER_LOGIN_EXPIRY 					= MyErr_SERVER_Base 	- 17;
		
		
		
		/**注册失败*/
		public static final int ERROR_USER_REG_FAIL 						= MyErr_SERVER_Base 	- 18;
		/**短信验证码发送失败*/
		public static final int ERROR_USER_REG_RANDOM_CODE_SEND				= MyErr_SERVER_Base 	- 12;
		/**短信验证码服务异常**/
		public static final int ERROR_USER_REG_RANDOM_CODE_SERVER			= MyErr_SERVER_Base 	- 13;
		/**获取初始密码失败**/
		public static final int ERROR_USER_REG_RANDOM_CODE_FAIL				= MyErr_SERVER_Base 	- 14;
		/**手机号格式错误**/
		public static final int ERROR_USER_REG_PHONE_FORMAT					= MyErr_SERVER_Base 	- 11;
		/**初始密码不正确**/
		public static final int ERROR_USER_REG_RANDOM_CODE_WRONG			= MyErr_SERVER_Base 	- 102;
		
		/**初始密码不能为空**/
		public static final int ERROR_USER_REG_RANDOM_CODE_ISNULL			= MyErr_SERVER_Base 	- 15;
		/**初始密码已失效**/
		public static final int ERROR_USER_REG_RANDOM_CODE_EXPIRY			= MyErr_SERVER_Base 	- 16;
		
		/**原始密码为空**/
		public static final int ERROR_USER_LOGIN_OLD_PWD_ISNULL				= MyErr_SERVER_Base 	- 22;
		/**原密码输入错误**/
		public static final int ERROR_USER_LOGIN_OLD_PWD_WRONG				= MyErr_SERVER_Base 	- 110;
		
		/**修改用户信息失败，请联系管理员**/
		public static final int ERROR_USER_MOD_USER_INFO_FAIL				= MyErr_SERVER_Base 	- 25;
		/**用户修改用户密码失败**/
		public static final int ERROR_USER_MOD_PWD_FAIL						= MyErr_SERVER_Base 	- 24;
		
		/**未注册***/
		public static final int ERROR_USER_LOGIN_NOT_EXIST					= MyErr_SERVER_Base 	- 103;
		/**手机号码已注册**/
		public static final int ERROR_USER_LOGIN_IS_EXIST					= MyErr_SERVER_Base 	- 104;
		/**取消关注失败**/
		public static final int ERROR_UN_SUBSCRIBEPROCESSOR_FAIL			= MyErr_SERVER_Base 	- 105;
		/**用户信息不存在**/
		public static final int ERROR_USER_IS_NOT_EXIST						= MyErr_SERVER_Base 	- 26;
		
		
		/*******************移动端推送消息接口********************************/
		/**获取推送消息失败**/
		public static final int ERROR_MESSAGE_PUSH_FAIL						= MyErr_SERVER_Base 	- 308;
		
		
		/**下载数据失败，请联系管理员**/
		public static final int ERROR_DOWNLOAD_FILE_FAIL					= MyErr_SERVER_Base 	- 304;
		/**资源数据不存在**/
		public static final int ERROR_RESOURCE_NOT_EXIST					= MyErr_SERVER_Base 	- 303;
		
		/*******************警民交流接口********************************/		
		/**警民交流对象为空**/
		public static final int ERROR_POLICE_CHAT_IS_NULL					= MyErr_SERVER_Base 	- 302;
		/**获取警民交流列表失败，请联系管理员**/
		public static final int ERROR_POLICE_CHAT_LIST_FAIL					= MyErr_SERVER_Base 	- 301;
		/**获取警员信息失败，请联系管理员**/
		public static final int ERROR_POLICE_GET_LIST_FAIL					= MyErr_SERVER_Base 	- 300;
		
		/**用户session不合法;**/
		public static final int ERROR_NEWS_SESSION_FALL						= MyErr_SERVER_Base 	- 402;
		/**查询案件信息失败，请联系管理员**/
		public static final int ERROR_CASE_GET_INFO_FAIL					= MyErr_SERVER_Base 	- 401;
		/**查询案件信息列表失败，请联系管理员**/
		public static final int ERROR_CASE_GET_LIST_FAIL					= MyErr_SERVER_Base 	- 400;
		
		/**推送消息类型为空**/
		public static final int ERROR_POLICE_GET_MSG_OBJ_TYPE_ISNULL         = MyErr_SERVER_Base 	- 307;
		/**推送消息ID为空**/
		public static final int ERROR_POLICE_GET_MSG_OBJ_ID_ISNULL         = MyErr_SERVER_Base 	- 306;
		/**获取推送消息对象为空**/
		public static final int ERROR_POLICE_GET_MSG_OBJ_ISNULL          = MyErr_SERVER_Base 	- 305;
		
		/**获取分页数据失败，请联系管理员**/
		public static final int ERROR_GET_DIV_LIST_FAIL     				= MyErr_SERVER_Base 	- 208;
		/**提交办案投诉信息失败，请联系管理员**/
		public static final int ERROR_CASE_COMPLAIN_SUBMIT_FAIL     				= MyErr_SERVER_Base 	- 209;
		/**提交报警回复消息失败，请联系管理员**/
		public static final int ERROR_ALARM_REPLY_SUBMIT_FAIL     				= MyErr_SERVER_Base 	- 210;
		
		
		
		/*******************报警接口********************************/
		/**附件生成缩略图失败，请联系管理员**/
		public static final int ERROR_ALARM_ATTACH_THUMB_FAIL                = MyErr_SERVER_Base 	- 207;
		/**附件上传附件失败，请联系管理员**/
		public static final int ERROR_ALARM_ATTACH_UPLOAD_FAIL                = MyErr_SERVER_Base 	- 206;
		/**附件的内容为空**/
		public static final int ERROR_ALARM_ATTACH_CONTENT_ISNULL                = MyErr_SERVER_Base 	- 205;
		/**附件对象为空**/
		public static final int ERROR_ALARM_ATTACH_ISNULL                = MyErr_SERVER_Base 	- 204;
		/**提交报警信息失败，请联系管理员**/
		public static final int ERROR_ALARM_SUBMIT_FAIL                = MyErr_SERVER_Base 	- 203;
		/**关联案件线索为空**/
		public static final int ERROR_ALARM_CASE_CLUE_ISNULL                 = MyErr_SERVER_Base 	- 202;
		/**报警形式为空**/
		public static final int ERROR_ALARM_TYPE_ISNULL                      = MyErr_SERVER_Base 	- 201;
		/**报警对象为空**/
		public static final int ERROR_ALARM_OBJECT_ISNULL                  = MyErr_SERVER_Base 	- 200;
		
		/**调用远程接口异常，请联系管理员**/
		public static final int ERROR_THIRD_INTERFACE_SERVER_EXCEPTION                  = MyErr_SERVER_Base 	- 1001;
		/**单日访问量到达上限，请您明天再试**/
		public static final int ERROR_THIRD_INTERFACE_ACCESS_LIMITED                  = MyErr_SERVER_Base 	- 1000;
		
		/**信息的id不能为空**/
		public static final int NEWS_ID_IS_NULL                    = -48000;
		
		/**不存在这条信息**/
		public static final int NOT_EXIST_NEWS                  = -38000;
		/**达到最大页数**/
		public static final int FETCH_MAX_PAGE                  = -28000;
		/**手机号码不能为空**/
		public static final int PHONE_IS_NULL                  = -58000;
		/**参数格式异常**/
		public static final int PARAM_FORMAT_IS_WRONG          = -78000;
		/**附件的内容不能为空**/
		public static final int ATTACH_STR_IS_NULL             = -68000;
		
	}
	
	/**
	 * Returns the message for an error code. The text here, not the Javadoc on each constant, is
	 * what the caller receives, and the two differ in places: ERROR_PARAM_ISNULL is documented as
	 * 必要参数为空 but returns 必填参数不能为空.
	 */
	public static String getMessage(int err){
		// Every case label must be a compile-time constant, which holds because each code is a
		// static final int built only from literals and the base. Two codes with the same value
		// would stop this switch from compiling, so the compiler guards against reusing a number.
		// Each public code in MyServiceErrors has its own case here.
		switch (err) {
		/**推送信息人员**/
		case MyServiceErrors.ERROR_POLICE_GET_MSG_OBJ_TYPE_ISNULL:  
			// Each case returns at once, so no case falls into the next, and the order of the
			// cases does not affect the result.
			return "推送消息类型为空";
		case MyServiceErrors.ERROR_POLICE_GET_MSG_OBJ_ID_ISNULL:
			return "推送消息ID为空";
		case MyServiceErrors.ERROR_POLICE_GET_MSG_OBJ_ISNULL: 
			return "获取推送消息对象为空";
			/**获取案件信息**/
		case MyServiceErrors.ERROR_CASE_GET_INFO_FAIL:  
			return "查询案件信息失败，请联系管理员";
		case MyServiceErrors.ERROR_CASE_GET_LIST_FAIL:  
			return "查询案件信息列表失败，请联系管理员";
		/**推送消息**/
		case MyServiceErrors.ERROR_MESSAGE_PUSH_FAIL:  
			return "获取推送消息失败，请联系管理员";
		case MyServiceErrors.ERROR_POLICE_CHAT_IS_NULL:
			return "警民交流对象为空";
		case MyServiceErrors.ERROR_POLICE_CHAT_LIST_FAIL: 
			return "获取警民交流列表失败，请联系管理员";
		case MyServiceErrors.ERROR_POLICE_GET_LIST_FAIL: 
			return "获取警员信息失败，请联系管理员";
			/**下载文件**/
		case MyServiceErrors.ERROR_DOWNLOAD_FILE_FAIL:
			return "下载数据失败，请联系管理员";
		case MyServiceErrors.ERROR_RESOURCE_NOT_EXIST:
			return "资源数据不存在";
			
			/**分页数据**/
		case MyServiceErrors.ERROR_GET_DIV_LIST_FAIL: 
			return "获取分页数据失败，请联系管理员";
			/**报警业务**/
		case MyServiceErrors.ERROR_CASE_COMPLAIN_SUBMIT_FAIL: 
			return "提交办案投诉信息失败，请联系管理员";
		case MyServiceErrors.ERROR_ALARM_REPLY_SUBMIT_FAIL: 
			return "提交报警回复消息失败，请联系管理员";
		case MyServiceErrors.ERROR_ALARM_ATTACH_THUMB_FAIL: 
			return "附件生成缩略图失败，请联系管理员";
		case MyServiceErrors.ERROR_ALARM_ATTACH_UPLOAD_FAIL: 
			return "附件上传附件失败，请联系管理员";
		case MyServiceErrors.ERROR_ALARM_ATTACH_CONTENT_ISNULL: 
			return "附件的内容为空";
		case MyServiceErrors.ERROR_ALARM_ATTACH_ISNULL: 
			return "附件对象为空";
		case MyServiceErrors.ERROR_ALARM_SUBMIT_FAIL: 
			// Worked example: ERROR_ALARM_SUBMIT_FAIL is -8000 - 203 = -8203, so getMessage(-8203)
			// reaches this return.
			return "提交报警信息失败，请联系管理员";
		case MyServiceErrors.ERROR_ALARM_CASE_CLUE_ISNULL: 
			return "关联案件线索为空";
		case MyServiceErrors.ERROR_ALARM_TYPE_ISNULL: 
			return "报警形式为空";
		case MyServiceErrors.ERROR_ALARM_OBJECT_ISNULL: 
			return "报警对象为空";
			/**第三方接口调用**/
		case MyServiceErrors.ERROR_THIRD_INTERFACE_ACCESS_LIMITED: 
			// ERROR_THIRD_INTERFACE_ACCESS_LIMITED works out to -8000 - 1000 = -9000, and the
			// remote-interface exception code to -9001. These are the lowest of the base-relative
			// codes in this class.
			return "单日访问量到达上限，请您明天再试";
		case MyServiceErrors.ERROR_THIRD_INTERFACE_SERVER_EXCEPTION: 
			return "调用远程接口异常，请联系管理员";
			
		/**手机号注册用户登录**/
		case MyServiceErrors.ERROR_USER_IS_NOT_EXIST: 
			return "用户信息不存在";
		case MyServiceErrors.ERROR_USER_LOGIN_VALIDAT: 
			return "用户名或密码错误";
		// ERROR_USER_LOGIN_VALIDAT (-8100) and ERROR_USER_LOGIN_PWD_WRONG (-8021) are distinct
		// codes that yield the same text. A caller can tell them apart only by the number, not by
		// the message.
		case MyServiceErrors.ERROR_USER_LOGIN_PWD_WRONG: 
			return "用户名或密码错误";
		case MyServiceErrors.ERROR_USER_LOGIN_EXPIRY: 
			return "此手机号码登录已失效";
		case MyServiceErrors.ERROR_USER_REG_FAIL: 
			return "用户注册失败";
		case MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_SEND: 
			return "短信验证码发送失败，请稍后再试";
		case MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_WRONG: 
			return "初始密码不正确";
		case MyServiceErrors.ERROR_USER_REG_PHONE_FORMAT: 
			return "手机号格式错误";
		case MyServiceErrors.ERROR_USER_LOGIN_NOT_EXIST: 
			return "此手机号码未注册";
		case MyServiceErrors.ERROR_USER_LOGIN_IS_EXIST: 
			return "您输入的手机号码己注册，请确认手机号码";
		case MyServiceErrors.ERROR_UN_SUBSCRIBEPROCESSOR_FAIL: 
			return "取消关注失败";
		case MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_FAIL: 
			return "用户注册获取初始密码失败，请联系管理员";
		case MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_ISNULL: 
			return "用户注册初始密码不能为空";
		case MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_EXPIRY: 
			return "没有获取初始密码或初始密码已失效，请重新获取";
		case MyServiceErrors.ERROR_USER_REG_RANDOM_CODE_SERVER: 
			return "短信验证码服务异常，请稍后再试";
			/**修改密码**/
		case MyServiceErrors.ERROR_USER_LOGIN_OLD_PWD_ISNULL: 
			return "原始密码为空";
		case MyServiceErrors.ERROR_USER_LOGIN_OLD_PWD_WRONG: 
			return "原密码输入错误";
		case MyServiceErrors.ERROR_USER_MOD_PWD_FAIL: 
			return "用户修改密码失败，请联系管理员";
		case MyServiceErrors.ERROR_USER_MOD_USER_INFO_FAIL: 
			return "修改用户信息失败，请联系管理员";
			/***新闻接口****/
		case MyServiceErrors.ERROR_NEWS_SESSION_FALL: 
			return "用户session不合法;";
			
			
			/*基础错误*/
		case MyServiceErrors.ERROR_ILLEGAL_REQUEST: 
			return "非法请求";
		case MyServiceErrors.ERROR_PARAM_FORMAT_WRONG: 
			return "参数格式错误";
		case MyServiceErrors.ERROR_PARAM_ISNULL: 
			return "必填参数不能为空";
			
			
		// The codes from here on are not derived from the base. FETCH_MAX_PAGE, NOT_EXIST_NEWS,
		// NEWS_ID_IS_NULL, PHONE_IS_NULL, ATTACH_STR_IS_NULL and PARAM_FORMAT_IS_WRONG take
		// -28000, -38000, -48000, -58000, -68000 and -78000 in that order. Because of these steps
		// of 10000 they cannot collide with the base-relative codes, which stay between -8001 and
		// -9001.
		case MyServiceErrors.FETCH_MAX_PAGE:
			return "达到最大页数";
			
		case MyServiceErrors.NEWS_ID_IS_NULL:
			return "信息的id不能为空";
			
		case MyServiceErrors.NOT_EXIST_NEWS:
			return "不存在这条信息";
			
		case MyServiceErrors.PHONE_IS_NULL:
			return "手机号码不能为空";
			
		// PARAM_FORMAT_IS_WRONG (-78000) and ERROR_PARAM_FORMAT_WRONG (-8003) are separate codes
		// with close meanings. Each maps to its own text: 参数格式异常 here and 参数格式错误 for the
		// base-relative one.
		case MyServiceErrors.PARAM_FORMAT_IS_WRONG:
			return "参数格式异常";
			
		case MyServiceErrors.ATTACH_STR_IS_NULL:
			return "附件的内容不能为空";
		// Any value without a case leaves the switch here instead of returning. This includes 0,
		// positive numbers and unused numbers inside the base-relative range, such as -8004.
		default:
			break;
		}
		// Unmatched codes are delegated to the framework's Errors.getMessage, so this class only
		// supplies messages for its own codes. Whatever comes back for a code unknown to both is
		// decided by that call, not here.
		return Errors.getMessage(err);	
		
	}


}
