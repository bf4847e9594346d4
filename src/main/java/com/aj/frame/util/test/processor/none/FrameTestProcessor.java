/*
 * Serves framework tests: a processor that accepts and returns FrameTestBean, checks the first
 * input bean's key against its allowed keys, builds the requested number of response beans with
 * generated or echoed bytes, then waits until the requested server-side time has passed. The work
 * runs in FrameTestProcessorCallFuture, created per call by createProcessorCallFuture, which reads
 * the outer keys field. In partial test mode it sends one partial result right after the checks
 * and another just before returning, each carrying the input's call id and session data.
 */
package com.aj.frame.util.test.processor.none;

import com.aj.frame.api.E;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.CallData;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorAbstract;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.util.test.beans.FrameTestBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class FrameTestProcessor extends ProcessorAbstract{

	private static final String[] beanName = new String[]{FrameTestBean.class.getName()};
	
	/**
	 * "*" allows any key; otherwise a comma-separated list matched exactly against the bean key,
	 * with no trimming; null or empty rejects every call with E.Proc.Security.
	 */
	private String keys = "*";
	public String getKeys() {
		return keys;
	}
	public void setKeys(String keys) {
		this.keys = keys;
	}
	
	public FrameTestProcessor(boolean async)
	{
		super(async);
	}

	public FrameTestProcessor(){}
	
	
	
	@Override
	public String[] supportClasses() {
		return beanName;
	}

	@Override
	public String[] returnClasses() {
		return beanName;
	}

	@Override
	public String explain() {
		return "框架内部测试处理器，适用于测试框架处理器调用机制是否正常、反应效率等基本测试。";
	}
	@Override
	protected ProcessorCallFutureAbstract createProcessorCallFuture(
			AJInData indata, ProcessorCallback callback) {
		return new FrameTestProcessorCallFuture(indata, callback);
	}
	
	protected class FrameTestProcessorCallFuture extends ProcessorCallFutureAbstract {

		/**
		 * Cleared by executeCancel to end the wait loop early; the response already built is still
		 * returned.
		 */
		private boolean ruing = true;
		
		public FrameTestProcessorCallFuture(AJInData indata, ProcessorCallback callback) {
			super(indata, callback);
		}

		@Override
		protected void executeCancel() {
			ruing = false;
		}

		@Override
		protected AJOutData executeCall(AJInData indata, List<Processor> nexts) {
			AJOutData outdata;
			
			if(keys == null || keys.length() < 1){
				outdata = indata.createAJOutData(E.Proc.Security);
				return outdata;
			}
			
			// Only the first bean is read; any further input beans are ignored.
			List<FrameTestBean> beans = indata.getDatas(FrameTestBean.class);
			if(beans == null || beans.size() < 1)
			{
				outdata = indata.createAJOutData(E.Proc.InvalidBeans);
				return outdata;
			}
			
			// Taken before the beans are built so that work counts toward the requested sleep
			// time.
			long loopStartTime = System.currentTimeMillis();
			
			FrameTestBean inbean = beans.get(0);
			
			if(!keys.equals("*"))
			{
				//keys为逗号分隔的允许的测试键列表
				String []keysStrs = keys.split(",");
				boolean has = false;
				for(String fkey: keysStrs)
				{
					if(fkey.equals(inbean.getKey()))
					{
						has = true;
						break;
					}
				}
				if(!has)
				{
					outdata = indata.createAJOutData(E.Proc.Security);
					return outdata;
				}
			}
			if(inbean.isPartialTestMode())
			{
				// Copies the call id from the input's call data so the partial result carries the
				// same cid, along with the session data.
				AJOutData parOutdata = new AJOutData(E.Partial, "服务端已经收到AJInData对象");
				((CallData)parOutdata.getRawDatas().get(AJData.CallDataIndex)).setCid(((CallData)indata.getRawDatas().get(AJData.CallDataIndex)).getCid());
				parOutdata.setSessionData(indata.getSessionData());
				returnPartial(parOutdata);
			}
			outdata = indata.createAJOutData(E.Ok);
			
			// Bytes 0 to 255 in order, the pattern that generated payloads repeat.
			byte[] block = new byte[256];
			for(int i = 0; i < 256; i++)
			{
				block[i] = (byte) i;
			}
			
			// Zero or a negative returnBeanNumber gives an E.Ok result with no beans.
			for(int i = 0; i < inbean.getReturnBeanNumber(); i++)
			{
				FrameTestBean outbean = new FrameTestBean();
				outbean.setKey(inbean.getKey());
				outbean.setInfo(F.getFrameVersion());
				if(inbean.getReturnByteNumber() > 0)
				{
					// Generates a payload unless the client sent exactly returnByteNumber bytes,
					// which are then echoed; a count of zero or less leaves the bean without
					// bytes.
					if((inbean.getBytes() == null) || (inbean.getBytes().length != inbean.getReturnByteNumber()))
					{
						try {
							ByteArrayOutputStream buf = new ByteArrayOutputStream();
							// Whole blocks then the remainder: 600 gives two blocks (512 bytes)
							// plus bytes 0 to 87, 600 in all.
							for(int j = 0; j < inbean.getReturnByteNumber() / 256; j++)
							{
								buf.write(block);
							}
							buf.write(block, 0, (inbean.getReturnByteNumber() % 256));
							outbean.setBytes(buf.toByteArray());
							outbean.setReturnByteNumber(outbean.getBytes().length);
						} catch (IOException e) {
							outdata = indata.createAJOutData(E.Sys.Unknown);
							return outdata;
						}
					}
					else
					{
						outbean.setBytes(inbean.getBytes());
						outbean.setReturnByteNumber(outbean.getBytes().length);
					}
				}
				outdata.putData(outbean);
			}
			
			try {
				long endLoopTime = System.currentTimeMillis();
				// Only the rest of sleepTime is waited: with sleepTime 100 and 30ms spent
				// building, about 70ms remain; zero or less means no wait.
				long sleepTime = inbean.getSleepTime() - (endLoopTime - loopStartTime);
				if(sleepTime > 0)
				{
					sleepTime = sleepTime + System.currentTimeMillis();
					// Polls in 1ms steps so a cancel is noticed within about a millisecond; an
					// interrupt also ends the wait, silently.
					while(ruing && (System.currentTimeMillis() < sleepTime))
						Thread.sleep(1);
				}
			} catch(InterruptedException e)
			{}
			if(inbean.isPartialTestMode())
			{
				AJOutData parOutdata = new AJOutData(E.Partial, "服务端处理完成随后即将返回AJOutData对象");
				((CallData)parOutdata.getRawDatas().get(AJData.CallDataIndex)).setCid(((CallData)indata.getRawDatas().get(AJData.CallDataIndex)).getCid());
				parOutdata.setSessionData(indata.getSessionData());
				returnPartial(parOutdata);
			}
			return outdata;
		}
	}
}
