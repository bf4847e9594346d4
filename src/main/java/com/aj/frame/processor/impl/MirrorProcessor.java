/*
 * Turns an incoming request into a new AJInData addressed to this processor's own id, carrying the
 * same datas, so that the downstream processor can forward it. If no processor id is set, it
 * returns an E.Sys.ConfigError out data instead.
 */
package com.aj.frame.processor.impl;

import com.aj.frame.api.E;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.processor.FilterProcessorAbstract;

/**
 * 镜像处理器<br>用来将一个处理器调用的AJInData对象，转发到另外一个处理器服务进程中的远程处理器进行处理的特殊处理器。
 * <li>镜像处理器的ProcessorId必须被设置成需要进行镜像的远程处理器的Id；</li>
 * <li>镜像处理器必须要有一个下级处理器，而且通常应该指定一个配置好的传输代理处理器（TransportProxyProcessor）；</li>
 */
public class MirrorProcessor extends FilterProcessorAbstract
{
	/**
	 * 被镜像的处理器所属的源处理器Id，默认为空，
	 * 此时沿用输入数据的源处理器Id，若其也为空则使用本处理器的Id。
	 */
	private String sourceProcessorId = null;

	public String getSourceProcessorId()
	{
		return sourceProcessorId;
	}

	public void setSourceProcessorId(String sourceProcessorId)
	{
		this.sourceProcessorId = sourceProcessorId;
	}

	/**
	 * The source id is chosen in this order: the configured sourceProcessorId, then the input's
	 * source id, then this processor's id. For example, with neither configured nor input source
	 * set and id "p", both source and target become "p".
	 */
	protected AJData filter(AJInData inData)
	{
		AJData data;
		String procId = super.getProcessorId();
		String sprocId = inData.getSourceProcessorId();
		if (procId == null || procId.length() < 1)
			data = inData.createAJOutData(E.Sys.ConfigError, String.format("镜像处理器没有配置处理器Id"));
		else
		{
			if (sourceProcessorId != null && sourceProcessorId.length() > 0)
				sprocId = getSourceProcessorId();
			else if (sprocId == null || sprocId.length() < 1)
				sprocId = procId;
			data = inData.createAJInData(sprocId, procId, inData.getDatas());
		}
		return data;
	}

	public String explain()
	{
		return "镜像处理器\r\n" + "镜像处理器是用来将一个处理器调用的AJInData对象，"
				+ "转发到另外一个处理器服务进程中的远程处理器进行处理的特殊处理器。\r\n" + "1. 镜像处理器的ProcessorId必须被设置成需要进行镜像的远程处理器的Id；\r\n"
				+ "2. 镜像处理器必须要有一个下级处理器，而且通常应该指定一个配置好的传输代理处理器（TransportProxyProcessor）；";
	}
}
