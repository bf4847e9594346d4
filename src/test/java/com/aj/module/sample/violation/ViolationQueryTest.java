/*
 * Robolectric tests of the traffic-violation lookup. The path runs from the home grid (after
 * login) to the query form, then to the result list, then to one violation's detail page. The
 * tests check that the last plate and engine number are remembered. They also cover a list built
 * straight from two car objects, the toast for a car with no records, and the time formatter. The
 * static helpers open and query are shared steps that return the activity the next step starts
 * from.
 */
package com.aj.module.sample.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;

import com.aj.AppTest;
import com.aj.module.index.Home;
import com.aj.pahn.frame.bean.WfxxQueryObj;
import com.aj.pahn.frame.bean.WfxxxqQueryObj;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ViolationQueryTest extends AppTest {

	/** 首页"违法查询"(要先登录)打开的查询界面 */
	static ViolationQuery open() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Position 3 is clicked once before and once after login. Only the click on the logged-in
		// Home is expected to have started ViolationQuery.
		home.center.performItemClick(null, 3, 3);
		home = login(home);
		home.center.performItemClick(null, 3, 3);
		return next(home, ViolationQuery.class);
	}

	static ViolationQuery query(String plate, String engine) throws Exception {
		// Opens a fresh query screen, fills both fields and submits. It returns the query activity
		// so callers can inspect what it started.
		ViolationQuery query = open();
		query.ethphm.setText(plate);
		query.etfdjh.setText(engine);
		query.btnOk.performClick();
		return query;
	}

	@Test
	public void foundViolationsAreListedNewestFirstWithTheirDetails() throws Exception {
		ViolationQuery query = query("A12345", "67890");
		ViolationList list = next(query, ViolationList.class);
		// The entered plate "A12345" comes back shown with a leading prefix character.
		assertEquals("湘A12345", list.tvhphm.getText().toString());
		assertEquals("2", list.tvts.getText().toString());
		assertEquals("6", list.tvkf.getText().toString());
		assertEquals("300", list.tvfk.getText().toString());
		String rows = text(list.lvViolation);
		// Rows run newest first (2015-03-05 before 2015-02-10), and a long act description is cut
		// short with "...".
		assertTrue(rows, rows.startsWith("湘江中路\n未处理\n机动车违反规定停放\n2015-03-05\n五一大道与芙蓉路交叉口\n未处理\n驾驶机动车违反道路交...\n2015-02-10\n"));
		// Position 1 is the 2015-02-10 row, whose full act text appears untruncated on the detail
		// page.
		list.lvViolation.performItemClick(null, 1, 0);
		Tran_info info = next(list, Tran_info.class);
		assertEquals("2015年02月10日 08点30分\n五一大道与芙蓉路交叉口\n驾驶机动车违反道路交通信号灯通行\n200\n6\n",
				info.time.getText() + "\n" + info.place.getText() + "\n" + info.act.getText() + "\n" + info.section.getText() + "\n" + info.faction.getText() + "\n");
		// 查到后记住车牌与发动机号
		ViolationQuery again = Robolectric.buildActivity(ViolationQuery.class).setup().get();
		assertEquals("A12345", again.ethphm.getText().toString());
		assertEquals("67890", again.etfdjh.getText().toString());
	}

	/** 查到两辆车: 第二辆车也显示, 带着它自己的违法 */
	@Test
	public void eachFurtherCarIsShownWithItsOwnViolations() throws Exception {
		// Builds the result list directly from two WfxxQueryObj cars, each with one violation,
		// without going through a query.
		ArrayList<Object> cars = new ArrayList<Object>();
		for (String plate : new String[] { "湘A11111", "湘A22222" }) {
			WfxxxqQueryObj v = new WfxxxqQueryObj();
			v.setPlace(plate + "所在路口");
			v.setTime("2015-03-05 17:45:00");
			WfxxQueryObj car = new WfxxQueryObj();
			car.setCard(plate);
			car.setWfxxxq(new ArrayList<WfxxxqQueryObj>(List.of(v)));
			cars.add(car);
		}
		ViolationList list = Robolectric.buildActivity(ViolationList.class, new Intent().putExtra("list", cars)).setup().get();
		String shown = text(list.getWindow().getDecorView());
		// Each plate header must be followed by its own car's row, so the second car's violation
		// must not appear under the first.
		assertTrue(shown, shown.contains("湘A11111\n违法次数:\n0\n") && shown.contains("湘A11111所在路口\n未处理\n2015-03-05\n湘A22222\n违法次数:\n0\n"));
		assertTrue(shown, shown.endsWith("湘A22222所在路口\n未处理\n2015-03-05\n"));
	}

	@Test
	public void aCarWithoutViolationsIsSaidToHaveNone() throws Exception {
		ViolationQuery query = query("A54321", "11111");
		// Checks that a toast exists before reading its text, then waits for this exact message.
		waitFor(() -> ShadowToast.getLatestToast() != null && "您的车辆没有违章记录！".equals(toast()));
		// No activity was started, so no empty result list is opened.
		assertEquals(null, shadowOf(query).getNextStartedActivity());
	}

	@Test
	public void theViolationTimeReadsAsGiven() {
		assertEquals("2015年03月05日 17点45分", Tran_info.fromatdate("2015-03-05 17:45"));
		assertEquals("2015年03月05日 12点30分", Tran_info.fromatdate("2015-03-05 12:30"));
		// Input without the expected separators yields an empty string instead of an exception.
		assertEquals("", Tran_info.fromatdate("20150305"));
	}
}
