/*
 * Answers every call with an error result carrying the configured code, which defaults to
 * E.Sys.Unknown. No downstream processor is called. The message falls back to the code's standard
 * text plus the target processor id when none is set.
 */
package com.aj.frame.processor.impl;

import com.aj.frame.api.E;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.SystemInfo;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.SimpleProcessorAbstract;

import java.util.List;

/**
 * 默认错误处理器<br>
 * <li>处理器工厂无法正确创建或定位客户端请求的处理器对象时，提供该处理器对象，
 * 用来给客户端反馈错误提示。</li> <li>
 * 该处理器通过错误代码可以反馈各种错误类型</li> <li>该处理器同时支持各种数据对象输入，并按照设置返回各种数据对象</li>
 */
public class DefaultErrorProcessor extends SimpleProcessorAbstract
{
	private int code = E.Sys.Unknown;
	private String message = null;

	public DefaultErrorProcessor()
	{
		super();
	}

	/**
	 * 默认错误处理构造函数
	 * 
	 * @param code int 错误代码
	 */
	public DefaultErrorProcessor(int code)
	{
		super();
		this.code = code;
	}

	/**
	 * 默认错误处理构造函数
	 * 
	 * @param code int 错误代码
	 * @param message String 错误提示，为空时按错误代码生成
	 */
	public DefaultErrorProcessor(int code, String message)
	{
		super();
		this.code = code;
		this.message = message;
	}

	/**
	 * Keeps the default code E.Sys.Unknown and a null message.
	 */
	public DefaultErrorProcessor(boolean async)
	{
		super(async);
	}

	/**
	 * 该过程处理器支持各种类型的处理数据类型
	 * 
	 * @return String[] 支持的数据类型Class名称清单
	 */
	public String[] supportClasses()
	{
		return anyClesses;
	}

	/**
	 * 该处理器返回各种类型的处理数据类型，取决于被调用的下级处理器类型
	 * 
	 * @return String[] 返回的数据类型Class名称清单
	 */
	public String[] returnClasses()
	{
		return anyClesses;
	}

	/**
	 * 过程处理器详细语义解释
	 * 
	 * @return String 语义解释
	 */
	public String explain()
	{
		return "处理器工厂无法正确创建客户端请求的处理器对象时，" + "提供该处理器对象，用来给客户端反馈错误提示。";
	}

	protected void executeCancel(SimpleProcessorCallFuture future)
	{
		// do nothing.
	}

	/**
	 * With no message set, code E.Sys.ConfigError and target "x", the message becomes
	 * E.getMessage(code) + " - x".
	 */
	protected AJOutData executeCall(AJInData inData, List<Processor> nexts, SimpleProcessorCallFuture future)
	{
		String msg = message;
		if (msg == null)
			msg = E.getMessage(code) + " - " + inData.getTargetProcessorId();
		AJOutData outdata = inData.createAJOutData(code, msg);
		// Only this code attaches a fresh SystemInfo bean to the result.
		if (code == E.Sys.ClassNotFoundInServer)
			outdata.putData(new SystemInfo());
		return outdata;
	}
}
