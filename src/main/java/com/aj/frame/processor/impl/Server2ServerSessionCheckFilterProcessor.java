/*
 * Passes each call's input data through unchanged when enableClientCall is true, and answers with
 * E.Proc.Security when it is false; it applies no other session test.
 */
package com.aj.frame.processor.impl;

import com.aj.frame.api.E;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.processor.SessionCheckFilterProcessorAbstract;

/**
 * 服务与服务之间处理器调用的会话有效性检查滤镜处理器
 */
public class Server2ServerSessionCheckFilterProcessor extends SessionCheckFilterProcessorAbstract
{
	/** 是否允许用户直接对本服务进行调用（也包括通过中间件对本服务的调用）；默认为允许。 */
	private boolean enableClientCall = true;

	public Server2ServerSessionCheckFilterProcessor()
	{
		super();
	}

	public Server2ServerSessionCheckFilterProcessor(boolean async)
	{
		super(async);
	}

	public boolean isEnableClientCall()
	{
		return enableClientCall;
	}

	public void setEnableClientCall(boolean enableClientCall)
	{
		this.enableClientCall = enableClientCall;
	}

	public String explain()
	{
		return "服务与服务之间处理器调用的会话有效性检查滤镜处理器";
	}

	/**
	 * Returns the same input object to accept, or a new out data to refuse.
	 */
	protected AJData sessionCheck(AJInData data)
	{
		if (!isEnableClientCall())
			return data.createAJOutData(E.Proc.Security);
		return data;
	}
}
