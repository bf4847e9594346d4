/*
 * Base form that receives processor replies, which may come on a background thread, and hands each
 * one to the UI thread as the reply plus the processor id. Subclasses implement only the
 * two-argument setData.
 */
package com.aj.frame.app;

import android.os.Bundle;

import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorCallback;

/**
 * 表单基类
 * <li>以简化异步调用UI问题。</li>
 * <li>技术要点： （1）处理器可以在异步线程中被调用。（2）异步线程中不能直接操作 Android
 * UI控件，只能通过runOnUiThread在UI线程(主线程)中操作 UI控件。
 * （3）这里通过setData()把处理器的回调转到UI线程中，使得子类可以像写单线程一样处理来自服务器的消息。</li>
 * 
 */
public abstract class BaseCallProcessorForm extends BaseCacheForm implements ProcessorCallback {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 在UI线程中处理处理器返回的数据
	 */
	protected abstract void setData(AJOutData result, String processorId);

	/**
	 * 调用setData，并转到UI线程中渲染
	 */
	
	@Override
	public final void setData(final AJOutData outdata,final Processor processor) {
		// Passes the id, not the processor, so subclass code holds no processor reference.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setData(outdata, processor.getProcessorId());
			}
		});
	}
}
