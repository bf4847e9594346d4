/*
 * Tests FilterProcessorAbstract through Relay, which puts "转:" before the input's alarm text and
 * drops every output with code 1, placed in front of AlarmEchoProcessor, whose reply adds "回复:". A
 * listener records events in order, which shows that progress 5000 reaches it but the dropped
 * partial result does not. An input without an AlarmObj is answered by the filter itself. A relay
 * with no nexts returns the rewritten input with code 3, and a filter that drops every output ends
 * the call with -5001. Server2ServerSessionCheckFilterProcessor is checked for how its check keys,
 * ignored processor ids and client-call switch admit gids.
 */
package com.aj.frame.processor;

import static org.junit.Assert.assertEquals;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.TestFrameInitialization.AlarmEchoProcessor;
import com.aj.frame.beans.AJData;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.net.impl.TransportProxyProcessorTest;
import com.aj.frame.net.impl.TransportProxyProcessorTest.Events;
import com.aj.frame.processor.impl.DefaultErrorProcessor;
import com.aj.frame.processor.impl.Server2ServerSessionCheckFilterProcessor;
import com.aj.frame.security.impl.Server2ServerGlobalIdBuilder;
import com.aj.pahn.frame.bean.AlarmObj;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 滤镜处理器: 输入经filter改写后交给下级, 下级的每个输出经filter返回; 会话检查滤镜以检查键验证服务器间的gid.
 */
public class FilterProcessorTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	/** 输入的报警内容前加"转:", 没有报警时直接应答-5005; 部分结果被拦截 */
	static class Relay extends FilterProcessorAbstract {
		/**
		 * Returning an out data instead of the input makes it the answer; the -5005 case below
		 * expects exactly that code.
		 */
		protected AJData filter(AJInData in) {
			AlarmObj a = in.getData(AlarmObj.class);
			if (a == null) return in.createAJOutData(-5005);
			a.setTextInfo("转:" + a.getTextInfo());
			return in;
		}

		protected AJOutData filter(AJOutData out) {
			// Null drops the output; code 1 marks partial results, so only final outputs pass
			// through.
			return out.getCode() == 1 ? null : out;
		}

		public String explain() {
			return "";
		}
	}

	@Test
	public void filterRewritesInputAndFiltersOutputs() {
		Relay relay = new Relay();
		relay.setNexts(Arrays.<Processor>asList(new AlarmEchoProcessor()));
		Events events = new Events();
		AJOutData out = relay.call(TransportProxyProcessorTest.request(relay, 1), events).waitResult(1000);
		assertEquals("回复:转:路口事故", out.getData(AlarmObj.class).getTextInfo());
		// The listener sees "progress 5000" and "data 0" only, so the echo's partial data 1 was
		// removed by filter(out) before it was delivered.
		assertEquals("the partial result is dropped", Arrays.asList("progress 5000", "data 0"), events.seen);

		// "甲" is a bare input with no AlarmObj, so filter(in) answers -5005 and the nexts are not
		// needed.
		assertEquals(-5005, relay.call(new AJInData("甲"), null).waitResult(1000).getCode());
		// 没有下级时原样返回输入数据, 代码3
		out = new Relay().call(TransportProxyProcessorTest.request(relay, 2), null).waitResult(1000);
		assertEquals(3, out.getCode());
		assertEquals("转:路口事故", out.getData(AlarmObj.class).getTextInfo());
	}

	@Test
	public void aDroppedFinalOutputEndsTheCall() {
		Relay drop = new Relay() {
			protected AJOutData filter(AJOutData out) {
				return null;
			}
		};
		drop.setNexts(Arrays.<Processor>asList(new AlarmEchoProcessor()));
		drop.setAsynchronousCall(true);
		// When every output is dropped no final result is left, and the call ends with -5001.
		assertEquals(-5001, drop.call(TransportProxyProcessorTest.request(drop, 3), null).waitResult(3000).getCode());
		// 经setData送来的输出没有AJInData
		drop.new FilterProcessorCallFutureBase(new AJInData("甲"), null).setData(new AJInData("甲").createAJOutData(1), drop);
	}

	/**
	 * Builds an input for processor id "乙" with new session data carrying the given gid, and
	 * returns the final code within 1000 ms.
	 */
	private static int call(Processor p, String gid) {
		AJInData in = new AJInData("乙");
		in.setSessionData(new AJFrameSessionData());
		in.getSessionData().setGid(gid);
		return p.call(in, null).waitResult(1000).getCode();
	}

	@Test
	public void server2ServerGidsAreCheckedWithTheCheckKeys() {
		Server2ServerSessionCheckFilterProcessor s = new Server2ServerSessionCheckFilterProcessor();
		s.setNexts(Arrays.<Processor>asList(new DefaultErrorProcessor(0, "通过")));
		s.setServer2ServerGlobalIdBuilder(new Server2ServerGlobalIdBuilder());
		// With client calls off, a gid that is not a server-to-server one such as "guest" is
		// refused unless its processor id is ignored.
		s.setEnableClientCall(false);
		s.setCheckKeys(Arrays.asList("k1"));
		// The built gid passes while "k1" is among the check keys, in any position, and fails with
		// -5007 once only "k2" is left.
		String gid = s.getServer2ServerGlobalIdBuilder().build();
		assertEquals(0, call(s, gid));
		s.setCheckKeys(Arrays.asList("k2", "k1"));
		assertEquals("any check key", 0, call(s, gid));
		s.setCheckKeys(Arrays.asList("k2"));
		assertEquals(-5007, call(s, gid));
		// A hand-written gid in the S2S form fails as well, because it does not verify against the
		// key.
		assertEquals("forged", -5007, call(s, "S2S.0.0"));

		assertEquals("client calls are off", -5007, call(s, "guest"));
		// Ignoring the called id "乙" lets "guest" pass with client calls still off; after the list
		// is cleared, turning client calls on lets it pass too.
		s.setIgnoreProcessorIds(Collections.singletonList("乙"));
		assertEquals(0, call(s, "guest"));
		s.setIgnoreProcessorIds(null);
		s.setEnableClientCall(true);
		assertEquals(0, call(s, "guest"));
	}
}
