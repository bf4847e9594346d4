/*
 * Initializes the framework once per JVM for tests. A null check on F.processorFactory() runs
 * under the class lock, so repeated init calls are no-ops until F.uninitialize clears the factory.
 * The anonymous factory builds a new AlarmEchoProcessor or FrameTestProcessor on each lookup of
 * their ids. For PID_CUSTOM it returns whatever Processor a test last stored in custom.
 */
package com.aj.frame;

import com.aj.frame.api.F;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.ProcessorId;
import com.aj.frame.db.jdbc.PoolzationConnectionFactor;
import com.aj.frame.encoder.impl.EJsonEncoder;
import com.aj.frame.encoder.impl.JacksonEncoder;
import com.aj.frame.log.AJLogger;
import com.aj.frame.processor.Processor;
import com.aj.frame.processor.ProcessorAbstract;
import com.aj.frame.processor.ProcessorCallback;
import com.aj.frame.processor.ProcessorFactoryAbstract;
import com.aj.frame.util.test.processor.none.FrameTestProcessor;
import com.aj.pahn.frame.bean.AlarmObj;

import java.io.File;
import java.util.List;

/**
 * 测试用的框架初始化, 与应用相同(EJson+Jackson编码), 日志输出到控制台.<br/>
 * 处理器工厂: PID_ECHO对应AlarmEchoProcessor, ProcessorId.FPID_FrameTest对应异步的FrameTestProcessor,
 * PID_CUSTOM对应测试放在custom中的处理器. 日志目录为target/frame-log.
 */
public class TestFrameInitialization extends FrameInitializationAbstract {
	public static final String PID_ECHO = "报警回显";
	public static final String PID_CUSTOM = "测试处理器";
	/**
	 * Set by a test before it calls PID_CUSTOM. It is volatile so a value set on the test thread
	 * is visible to whichever thread runs the factory. While it is null, PID_CUSTOM behaves like
	 * an unknown id.
	 */
	public static volatile Processor custom;

	/**
	 * Synchronized together with the null check so two classes initializing at once cannot both
	 * call F.initialize. FrameTest calls it again after uninitializing, so later tests find a
	 * framework.
	 */
	public static synchronized void init() {
		if (F.processorFactory() == null) {
			TestFrameInitialization ti = new TestFrameInitialization();
			ti.setAppName("FrameTest");
			ti.setLogLevel("INFO");
			ti.setLogPath(new File("target/frame-log").getAbsolutePath());
			ti.setEncoder(new EJsonEncoder(new JacksonEncoder()));
			ti.setProcessorFactory(new ProcessorFactoryAbstract() {
				@Override
				public Processor createProcessor(String processorId) {
					if (PID_ECHO.equals(processorId)) return new AlarmEchoProcessor();
					if (ProcessorId.FPID_FrameTest.equals(processorId)) return new FrameTestProcessor(true);
					// Any other id gets null; ProcessorUtilTest expects a call to such an id to
					// end with code -5004.
					return PID_CUSTOM.equals(processorId) ? custom : null;
				}
			});
			F.initialize(ti);
		}
	}

	@Override
	public AJLogger getLogger() {
		return null;
	}

	@Override
	public PoolzationConnectionFactor getConnectionFactory() {
		return null;
	}

	/**
	 * 服务端处理器: 报告进度5000, 以部分结果(1)返回收到的报警, 最后返回回复(0), 并在会话中给出新的gid.
	 */
	public static class AlarmEchoProcessor extends ProcessorAbstract {
		@Override
		protected ProcessorCallFutureAbstract createProcessorCallFuture(AJInData indata, ProcessorCallback callback) {
			return new ProcessorCallFutureAbstract(indata, callback) {
				@Override
				protected void executeCancel() {
				}

				@Override
				protected AJOutData executeCall(AJInData in, List<Processor> nexts) {
					AlarmObj alarm = in.getData(AlarmObj.class);
					updateProgress(5000);
					returnPartial(in.createAJOutData(1, "已收到", alarm));
					AlarmObj reply = new AlarmObj();
					// Example: an alarm with infoId 7 and text "x" is answered with infoId 8 and
					// text "回复:x", and the session gid becomes "gid-7".
					reply.setInfoId(alarm.getInfoId() + 1);
					reply.setTextInfo("回复:" + alarm.getTextInfo());
					// The gid is written on the request's session data before the reply is built
					// from the same input.
					in.getSessionData().setGid("gid-" + alarm.getInfoId());
					return in.createAJOutData(reply);
				}
			};
		}

		@Override
		public String[] supportClasses() {
			return anyClesses;
		}

		@Override
		public String[] returnClasses() {
			return anyClesses;
		}

		@Override
		public String explain() {
			return "测试用报警回显处理器";
		}
	}
}
