package com.aj.frame.beans;

/**
 * 表示一个处理器的唯一标识，包括处理器名称(processorId)和服务器地址(serverAddress)两部分。
 */
public class ProcessorId {

	/**
	 * AJFrame框架测试处理器名称
	 */
	public static final String FPID_FrameTest = "FPID_框架测试";

	/**
	 * AJFrame事件监听处理器名称
	 */
	public static final String FPID_EventsListen = "FPID_事件监听";

	/**
	 * AJFrame事件包推送处理器名称
	 */
	public static final String FPID_EventPacketsPost = "FPID_事件包推送";

	/**
	 * AJFrame事件包更新处理器名称
	 */
	public static final String FPID_EventPacketsUpdate = "FPID_事件包更新";

	/**
	 * AJFrame事件包提取处理器名称
	 */
	public static final String FPID_EventPacketsGet = "FPID_事件包提取";

	/**
	 * AJFrame事件接收处理器名称
	 */
	public static final String FPID_EventsRecv = "FPID_事件接收";

	/**
	 * AJFrame服务端日志获取处理器名称
	 */
	public static final String FPID_GetLogs = "FPID_获取服务端日志";

	/**
	 * AJFrame系统运行时统计信息获取处理器名称
	 */
	public static final String FPID_GetRuntimeInfo = "FPID_获取系统运行时统计信息";

	/**
	 * AJFrame默认远程处理器名称
	 */
	public static final String FPID_RemoteProcessor = "FPID_远程处理器";

	/**
	 * AJFrame系统时间获取处理器名称
	 */
	public static final String FPID_GetSysTime = "FPID_获取系统时间";

	private String processorId;

	/**
	 * 返回当前ProcessorId所对应的处理器标识
	 * 
	 * @return 当前ProcessorId所对应的处理器标识
	 */
	public String getProcessorId() {
		return processorId;
	}

	/**
	 * 设置当前ProcessorId所对应的处理器标识
	 * 
	 * @param processorId 指定的处理器标识
	 */
	public void setProcessorId(String processorId) {
		this.processorId = processorId;
	}

	private String serverAddress;

	/**
	 * 返回当前ProcessorId所对应的处理器所在服务器地址
	 * 
	 * @return 当前ProcessorId所对应的处理器所在服务器地址
	 */
	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * 设置当前ProcessorId所对应的处理器所在服务器地址
	 * 
	 * @param serverAddress 指定的处理器所在服务器地址
	 */
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	private String protocol;

	/**
	 * 返回ProcessorId所使用的协议
	 * 
	 * @return 协议
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * 设置ProcessorId所使用的协议（TCP or HTTP）
	 * 
	 * @param protocol 协议（TCP or HTTP）
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * 构造函数，初始化默认协议TCP
	 */
	public ProcessorId() {
		// Address and name stay null, so toString returns null until processorId is set.
		this.protocol = "TCP";
	}

	/**
	 * 
	 * 构造函数（协议、服务器地址、处理器名）
	 * 
	 * 
	 * @param protocol 协议
	 * @param serverAddress 服务器地址
	 * @param processorId 处理器名
	 */
	public ProcessorId(String protocol, String serverAddress, String processorId) {
		this.protocol = protocol;
		this.serverAddress = serverAddress;
		this.processorId = processorId;
	}

	/**
	 * 
	 * 构造函数（服务器地址、处理器名，协议使用默认协议，即TCP）
	 * 
	 * @param serverAddress 服务器地址
	 * @param processorId 处理器名
	 */
	public ProcessorId(String serverAddress, String processorId) {
		this("TCP", serverAddress, processorId);
	}

	/**
	 * 构造函数
	 * 
	 * @param procIdString 字符串formate为：PROTOCOL://SERVER_ADDRESS/PROCESSOR_ID
	 */
	public ProcessorId(String procIdString) {
		int pos1 = procIdString.indexOf("://");
		int pos2 = 0;
		// pos1 > 0 requires a non-empty scheme, so a string starting with "://" counts as having
		// none.
		if (pos1 > 0) {

			protocol = procIdString.substring(0, pos1).toUpperCase();
			pos2 = pos1 + 3;
		} else {
			protocol = "TCP";

		}
		// The first "/" after the scheme ends the address, and everything after it, later slashes
		// included, is the name. For example, "host/a/b" gives processorId "a/b".
		pos1 = procIdString.indexOf("/", pos2);
		int pos3 = pos2;
		// Without a scheme, a leading slash is at position 0 and is not taken as a separator.
		// "/Foo" therefore leaves serverAddress null and gives processorId "/Foo".
		if (pos1 > 0) {

			serverAddress = procIdString.substring(pos2, pos1);

			pos3 = pos1 + 1;

		}
		processorId = procIdString.substring(pos3);
	}

	/**
	 * 将ProcessorId转换为formate为：PROTOCOL://SERVER_ADDRESS/PROCESSOR_ID格式的字符串
	 * 
	 * @return formate为：PROTOCOL://SERVER_ADDRESS/PROCESSOR_ID格式的字符串
	 */
	@Override
	public String toString() {
		if (this.serverAddress != null && this.serverAddress.length() >= 1) {
			return String
					.format(
							"%s://%s/%s",
							(this.protocol == null || this.protocol.length() < 1) ? "TCP"
									: this.protocol,
							this.serverAddress == null ? "127.0.0.1"
									: this.serverAddress, this.processorId);
		} else {
			// Without an address the protocol is dropped, so parsing this output back yields TCP.
			return this.processorId;
		}
	}
}
