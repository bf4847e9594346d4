/*
 * Holds constant codes shared across the app: user kinds, subscription and message types, alarm
 * and attachment types, data-sync processor IDs with their names, push and alarm-info types, and
 * paging values. Some groups are ints and others are Strings, so each must be compared with a
 * value of the same type.
 */
package com.aj.pahn.frame.constant;

public class PahnConstants
{
	public static final int USER_TYPE_DEPART = 0; // 单位
	public static final int USER_TYPE_NORMAl = 1; // 用户
	public static final int USER_TYPE_PTQ = 2; // 派出所
	public static final int USER_TYPE_GROUP = 3; // 群组
	public static final int USER_TYPE_QF = 4; // 群发

	// 订阅操作类型，0取消关注，1关注
	public static final String PAHN_SUBSCRIBE_OP_TYPE_QXGZ = "0";
	/**
	 * These codes are the Strings "0" and "1", so an int must be turned into a String before
	 * equals is used.
	 */
	public static final String PAHN_SUBSCRIBE_OP_TYPE_GZ = "1";

	public static final String PAHN_PUSH_APP_USER_TITLE = "PINGANHN";

	// 消息类型，1正常，2回执
	public static final String PAHN_MSG_TYPE_ZC = "1";
	public static final String PAHN_MSG_TYPE_HZ = "2";

	// 订阅类型，2案件，3报警
	public static final int PAHN_SUBSCRIBE_TYPE_AJ = 2;
	/**
	 * Case and alarm subscriptions use the ints 2 and 3. The same two words appear as the Strings
	 * "1" and "2" in the paging data types at the end, so the two groups cannot be swapped.
	 */
	public static final int PAHN_SUBSCRIBE_TYPE_BJ = 3;

	// 接警类型
	public static final String PAHN_ALARM_TYPE_DEFAULT = "0";
	public static final String PAHN_ALARM_TYPE_DO = "1";
	public static final String PAHN_ALARM_TYPE_ZP = "2";
	public static final String PAHN_ALARM_TYPE_QJ = "3";
	public static final String PAHN_ALARM_TYPE_CXXX = "4";
	public static final String PAHN_ALARM_TYPE_HJ = "5";
	public static final String PAHN_ALARM_TYPE_JTSG = "6";
	/**
	 * Alarm types run as Strings from "0" through "7", eight values in all, with "0" as the
	 * default.
	 */
	public static final String PAHN_ALARM_TYPE_QZ = "7";

	public static final String PAHN_ALARM_ATTACH_TYPE_TXT = "0";
	public static final String PAHN_ALARM_ATTACH_TYPE_ZP = "1";
	public static final String PAHN_ALARM_ATTACH_TYPE_YY = "2";
	/**
	 * Attachment types "0" to "3" are Strings, the same type as the atttype fields of
	 * PahnAttachInfo and UserChatAttachObj, so equals compares them directly.
	 */
	public static final String PAHN_ALARM_ATTACH_TYPE_SP = "3";

	// 数据同步交流消息处理器ID
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_PAHN_JL_FSXX = "100";
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_JY_JL_FSXX = "101";
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_JY_JL_FSXX_HZ = "102";
	/**
	 * Processor IDs are grouped by hundreds: 100 to 103 for exchange messages and their receipts,
	 * the 200s for alarm info, the 300s for case queries, 400 for alarm SMS, 500 for case
	 * complaints, 600 for FTP alarm attachments and 700 for alarm replies.
	 */
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_PAHN_JL_FSXX_HZ = "103";

	// 数据同步报警信息处理器ID
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_BJXX_SUB = "200";
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_BJXX_LXQQ = "201";

	// 数据同步案件查询处理器ID
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_AJCX_GET = "300";
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_AJCX_LXQQ = "301";

	// 数据同步报警短信处理器ID
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_BJDX_SUB = "400";

	// 数据同步FTP报警附件处理器ID
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_FTP_DOWN_BJFJ = "600";

	// 数据同步办案投诉处理器ID
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_AJTS_SUB = "500";

	// 数据同步报警回复处理器ID
	public static final String PAHN_DATA_SYN_PROCESSOR_ID_BJHF_SUB = "700";

	// 数据同步交流消息处理器名
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_PAHN_JL_FSXX = "内网接收APP发送交流消息";
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_JY_JL_FSXX = "外网接收警信通发送交流消息";
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_JY_JL_FSXX_HZ = "外网接收警信通发送交流回执消息";
	/**
	 * Each processor name pairs with the ID constant that shares its suffix; for example,
	 * ..._NAME_PAHN_JL_FSXX goes with ..._ID_PAHN_JL_FSXX ("100").
	 */
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_PAHN_JL_FSXX_HZ = "内网接收APP发送交流回执消息";

	// 数据同步报警信息处理器名
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_BJXX_SUB = "内网接收APP和短信提交报警信息";
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_BJXX_LXQQ = "内网接收APP报警信息轮询请求";

	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_AJCX_GET = "内网接收APP案件信息查询";
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_AJCX_LXQQ = "外网接收APP案件信息轮询返回";

	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_BJDX_SUB = "内网同步报警受理平台待发短信";

	// 数据同步FTP报警附件处理器名
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_FTP_DOWN_BJFJ = "内网从FTP同步APP报警附件";

	// 数据同步办案投诉处理器名
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_AJTS_SUB = "内网接收APP提交办案投诉请求";

	// 数据同步报警回复处理器名
	public static final String PAHN_DATA_SYN_PROCESSOR_NAME_BJHF_SUB = "内网接收APP提交报警回复消息";

	// 推送信息类型
	public static final int PAHN_PUSH_MSG_TYPE_JMJL = 1;
	public static final int PAHN_PUSH_MSG_TYPE_BACX = 2;
	public static final int PAHN_PUSH_MSG_TYPE_BJXX = 3;
	public static final int PAHN_PUSH_MSG_TYPE_BJHF = 4;

	// 报警信息类型：
	public static final int PAHN_ALARM_INFO_TYPE_PTBJ = 1;
	public static final int PAHN_ALARM_INFO_TYPE_XXJD = 2;
	public static final int PAHN_ALARM_INFO_TYPE_YDKY = 3;
	public static final int PAHN_ALARM_INFO_TYPE_TGXS = 4;

	// //////////////////////////////////////////分页获取数据///////////////////////////////////////////////// //

	// 分页：每页数据大小
	public static final int PAHN_DIV_PAGE_SIZE = 15;

	// 分页：数据类型，1：案件，2：报警
	public static final String PAHN_GET_DIV_DATA_TYPE_AJ = "1";
	/**
	 * Paging data types are Strings. With the page size of 15 above, 40 records come back as three
	 * pages of 15, 15 and 10.
	 */
	public static final String PAHN_GET_DIV_DATA_TYPE_BJ = "2";
	public static final String PAHN_GET_DIV_DATA_TYPE_SYXW = "3";

}
