/*
 * Round-trips AJInData and AJOutData through F.encoder(). The encoded text writes each element as
 * a class name, the {] separator and its JSON, and joins elements with [}. The tests check that
 * the call target, session ids, nested beans, dates and lists survive the trip. They also check
 * that separator characters inside text do not break decoding, and that an unknown class decodes
 * to a RawData holding its name and its text.
 */
package com.aj.frame.encoder.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.api.F;
import com.aj.frame.beans.AJFrameSessionData;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.CallResult;
import com.aj.frame.beans.RawData;
import com.aj.pahn.frame.bean.AlarmAttachmentObj;
import com.aj.pahn.frame.bean.AlarmObj;
import com.aj.pahn.frame.bean.PahnAttachInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AJInData和AJOutData经F.encoder()(EJson + Jackson)编码后解码, 得到相同的调用标识、会话和Bean.
 */
public class AJDataEncoderTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	/**
	 * Builds a bean with quotes in its text, a fixed date and a nested attachment list, so one
	 * round trip covers each kind of field.
	 */
	private static AlarmObj alarm(int id) {
		AlarmObj a = new AlarmObj();
		a.setInfoId(id);
		a.setTextInfo("路口'事故'");
		a.setPubTime(new Date(1700000000000L));
		AlarmAttachmentObj att = new AlarmAttachmentObj();
		att.setAttachmentUrl("http://127.0.0.1:8070/a.jpg");
		a.setAttachments(Arrays.asList(att));
		return a;
	}

	@Test
	public void inDataAndOutDataWithBeansRoundTrip() {
		AJInData in = new AJInData("报警", alarm(7));
		AJFrameSessionData session = new AJFrameSessionData();
		session.setGid("g1");
		in.setSessionData(session);
		PahnAttachInfo p1 = new PahnAttachInfo(1);
		p1.setIsUploadBreak(true);
		in.putData(p1);
		in.putData(new PahnAttachInfo(2));

		String s = F.encoder().encode(in);
		// The session element comes first in the encoded text, ahead of the target and the beans.
		assertTrue(s, s.startsWith("com.aj.frame.beans.AJFrameSessionData{]"));
		// a class name repeated by the next element is left out
		assertTrue(s, s.contains("[}{]{\"id\":2,"));

		AJInData din = (AJInData) F.encoder().decode(s);
		assertEquals("报警", din.getTargetProcessorId());
		assertEquals("g1", din.getSessionData().getGid());
		assertEquals(session.getSid(), din.getSessionData().getSid());
		AlarmObj a = din.getData(AlarmObj.class);
		assertEquals(7, a.getInfoId());
		assertEquals("路口'事故'", a.getTextInfo());
		assertEquals(1700000000000L, a.getPubTime().getTime());
		assertEquals("http://127.0.0.1:8070/a.jpg", a.getAttachments().get(0).getAttachmentUrl());
		assertEquals(2, din.getDatas(PahnAttachInfo.class).size());
		assertEquals(2L, din.getDatas(PahnAttachInfo.class).get(1).getId());
		assertTrue(din.getData(PahnAttachInfo.class).getIsUploadBreak());
		// A reply created from the decoded request is recognised as that request's return, so the
		// call tag survives decoding.
		assertTrue(din.isThisReturn(din.createAJOutData(0)));

		// The code and message travel both as reply fields and, as index 1 of the raw data shows,
		// inside a CallResult element.
		AJOutData out = in.createAJOutData(-8017, "此手机号码登录已失效", Arrays.asList(alarm(8), alarm(9)));
		AJOutData dout = (AJOutData) F.encoder().decode(F.encoder().encode(out));
		assertEquals(-8017, dout.getCode());
		assertEquals("此手机号码登录已失效", dout.getMessage());
		assertEquals(-8017, ((CallResult) dout.getRawDatas().get(1)).getC());
		// The original request still matches the decoded copy of its reply, so the return check
		// does not rely on object identity.
		assertTrue(in.isThisReturn(dout));
		assertEquals("g1", dout.getSessionData().getGid());
		assertEquals(9, dout.getDatas(AlarmObj.class).get(1).getInfoId());
	}

	@Test
	public void noSessionDecodesToNull() {
		// as ProcessorProxyChannel answers a read timeout with no request
		AJOutData out = (AJOutData) F.encoder().decode(F.encoder().encode(new AJOutData(-5002)));
		assertEquals(-5002, out.getCode());
		assertNull(out.getSessionData());
	}

	@Test
	public void separatorsInTextAndOmittedUnknownClassNamesDecode() {
		AJInData in = new AJInData("报警", alarm(7));
		in.getData(AlarmObj.class).setTextInfo("a[}b{]c");
		AJInData din = (AJInData) F.encoder().decode(F.encoder().encode(in));
		assertEquals("a[}b{]c", din.getData(AlarmObj.class).getTextInfo());

		// 接收方没有的类连续两个, 第二个省略了类名
		List<?> l = (List<?>) new EJsonEncoder(new JacksonEncoder()).decode(
				"com.aj.pahn.frame.bean.AlarmObj{]{\"infoId\":1}[}a.Gone{]{\"n\":1}[}{]{\"n\":2}");
		// The third element had its class name left out; it takes the name of the element before
		// it and keeps the name, {] and JSON as its raw data.
		assertEquals(1, ((AlarmObj) l.get(0)).getInfoId());
		assertEquals("a.Gone", ((RawData) l.get(2)).getClassName());
		assertEquals("a.Gone{]{\"n\":2}", ((RawData) l.get(2)).getData());
	}
}
