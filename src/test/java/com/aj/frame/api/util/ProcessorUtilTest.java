/*
 * Makes two synchronous FrameTest calls through one ProcessorUtil, the second also naming the app.
 * Both replies must carry the util's own session data object and a gid that
 * Server2ServerGlobalIdBuilder's check returns 1 for. A call to an id the factory does not know
 * must return -5004.
 */
package com.aj.frame.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.ProcessorId;
import com.aj.frame.security.impl.Server2ServerGlobalIdBuilder;
import com.aj.frame.util.test.beans.FrameTestBean;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ProcessorUtil发出的调用都带同一个会话数据, 其gid由服务器间全局标识创建器生成.
 */
public class ProcessorUtilTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	@Test
	public void callsCarryOneSharedServerSession() {
		ProcessorUtil u = new ProcessorUtil();
		FrameTestBean bean = new FrameTestBean();
		bean.setReturnBeanNumber(1);
		AJOutData a = u.syncGetOutData(ProcessorId.FPID_FrameTest, bean);
		// "FrameTest" is the app name TestFrameInitialization sets.
		AJOutData b = u.syncGetOutData("FrameTest", ProcessorId.FPID_FrameTest, bean);
		assertEquals(0, a.getCode());
		assertSame(u.getSessionData(), a.getSessionData());
		assertSame(a.getSessionData(), b.getSessionData());
		assertEquals(1, Server2ServerGlobalIdBuilder.getInstance().check(a.getSessionData().getGid()));
		assertEquals(-5004, u.syncCall("无此处理器"));
	}
}
