/*
 * Creates processors that all forward through one transport channel factory. createProcessor
 * ignores the requested processorId and returns a new asynchronous TransportProxyProcessor bound
 * to the factory given at construction. The two PID constants are not read here.
 */
package com.aj.frame.app;

import com.aj.frame.net.TransportChannelFactory;
import com.aj.frame.net.impl.TransportProxyProcessor;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorFactoryAbstract;

public class GgplDebugProcessorFactory extends ProcessorFactoryAbstract 
{
	public static final String PID_FrameTest = "框架测试";
	public static final String PID_GetLicense = "获取身份认证码";
	
	private TransportChannelFactory transportChannelFactory = null;
	
	public GgplDebugProcessorFactory(GgplDebugTransportChannelFactory tcFactory) {
		this.transportChannelFactory = tcFactory;
	}
	
	@Override
	public Processor createProcessor(String processorId) {
		Processor processor = new TransportProxyProcessor()
		.setTransportChannelFactory(this.transportChannelFactory);
		// Each processor gets the same fixed id, whatever id was requested.
		processor.setProcessorId("TransportProxyProcessor");
		processor.setAsynchronousCall(true);
		return processor;
	}
	
}
