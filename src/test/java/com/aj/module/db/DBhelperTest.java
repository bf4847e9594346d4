/*
 * Checks DBhelper directly on a plain Application. It covers session_list rows replaced per
 * targetId with an update time, unread counters keyed by type and id, chat history between two
 * ids, and reply and attachment rows mapped onto beans. Each test gets a fresh helper in open and
 * closes it in close, with rows built by the row helper.
 */
package com.aj.module.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aj.module.personal.bean.AlarmReply;
import com.aj.module.supervision.bean.AlarmAttach;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * DBhelper的规则: session_list按targetId保存、未读计数、聊天和报警回复的排序与映射.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBhelperTest {
	private DBhelper db;

	@Before
	public void open() {
		db = new DBhelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Builds a JSON object from alternating key and value arguments; keys must be strings, and an
	 * odd count would read past the end.
	 */
	private static JSONObject row(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** CommunityActivity saves a session on every tap; RecentActivity and Home read one row per officer. */
	@Test
	public void sessionListIsUpsertedByTargetIdWithUpdateTime() throws Exception {
		db.addData("session_list", row("targetId", 5, "policeName", "张三", "unreadCount", "0"));
		db.addData("session_list", row("targetId", 6, "policeName", "李四", "unreadCount", "0"));
		db.addData("session_list", row("targetId", 5, "policeName", "张警官", "unreadCount", "0"));

		// Three adds leave two rows, because the second add for targetId 5 replaced the first.
		JSONArray rows = db.getData("session_list", "lastUpdateTime");
		assertEquals(2, rows.length());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject o = rows.getJSONObject(i);
			assertTrue(o.getString("lastUpdateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			// unreadCount was given as the string "0" and still reads as the number 0.
			assertEquals(0, o.optInt("unreadCount"));
			if (o.getInt("targetId") == 5) {
				assertEquals("张警官", o.getString("policeName"));
			}
		}
	}

	/** Home counts messages per (type, id); reading a case clears it from the unread ids, a new message brings it back. */
	@Test
	public void unreadCountersByTypeAndId() {
		// The first (2,7) adds a row, the second finds it and increments its count, and (3,9) adds
		// another row.
		for (int[] m : new int[][] { { 2, 7 }, { 2, 7 }, { 3, 9 } }) {
			if (db.checkDataisHave(m[0], m[1])) {
				db.updateDataCount(m[0], m[1]);
			} else {
				db.addData(m[0], m[1]);
			}
		}
		assertTrue(db.checkDataidHave(2));
		assertFalse(db.checkDataidHave(1));
		assertEquals(Arrays.asList(7), db.getNewDataID(2));

		// Marking (2,7) read drops 7 from the unread ids of type 2 but keeps the row, so a later
		// count brings it back.
		db.changDataByType(2, 7);
		assertFalse(db.checkDataidHave(2));
		assertEquals(Collections.<Integer> emptyList(), db.getNewDataID(2));
		assertTrue(db.checkDataisHave(2, 7));
		db.updateDataCount(2, 7);
		assertEquals(Arrays.asList(7), db.getNewDataID(2));

		// Deleting removes the row outright, and type 3 is untouched.
		db.deleteDataByType(2, 7);
		assertFalse(db.checkDataisHave(2, 7));
		assertFalse(db.checkDataidHave(2));
		assertTrue(db.checkDataidHave(3));
	}

	/** ChatActivity's history: both directions between the two ids, oldest first; n keeps the latest n. */
	@Test
	public void sessionInfosBetweenTwoIdsOldestFirst() throws Exception {
		db.add("session_info", row("fromId", 1, "targetId", 5, "chatContent", "b", "contentType", 1, "sendTime", "2015-03-01 10:00:02"));
		// Ids given as strings still match, and messages sent to user 1 count as well as those
		// sent by user 1.
		db.add("session_info", row("fromId", "5", "targetId", "1", "chatContent", "a", "contentType", 1, "sendTime", "2015-03-01 10:00:01"));
		db.add("session_info", row("fromId", 1, "targetId", 6, "chatContent", "x", "contentType", 1, "sendTime", "2015-03-01 10:00:00"));
		db.add("session_info", row("fromId", 1, "targetId", 5, "chatContent", "c", "contentType", 3, "sendTime", "2015-03-01 10:00:03"));

		// The row to targetId 6 is left out; sorted by sendTime the order is a (:01), b (:02), c
		// (:03).
		assertEquals("[a, b, c]", contents(db.getSessionInfos("1", "5", 0)));
		// n = 2 keeps the latest two, b and c, still oldest first, while 0 returns every row.
		assertEquals("[b, c]", contents(db.getSessionInfos("1", "5", 2)));
	}

	private static String contents(JSONArray a) throws Exception {
		String[] s = new String[a.length()];
		for (int i = 0; i < s.length; i++) {
			s[i] = a.getJSONObject(i).getString("chatContent");
		}
		return Arrays.toString(s);
	}

	/** AlarmDetailsActivity shows the newest server reply; AlarmReplyActivity lists all replies by time. */
	@Test
	public void alarmRowsMapOntoBeansInOrder() throws Exception {
		db.add("alarm_talk_msg", row("alarmId", "5", "replyType", 2, "content", "old", "sendTime", "2015-03-01 09:00:00"));
		db.add("alarm_talk_msg", row("alarmId", "5", "replyType", 1, "content", "mine", "sendTime", "2015-03-01 11:00:00"));
		db.add("alarm_talk_msg", row("alarmId", "5", "replyType", 2, "content", "new", "sendTime", "2015-03-01 10:00:00"));
		db.add("alarm_talk_msg", row("alarmId", "6", "replyType", 2, "content", "other", "sendTime", "2015-03-02 10:00:00"));

		// Among alarm 5's replyType 2 rows, old is at 09:00 and new at 10:00, so descending time
		// picks new; the sendTime string becomes a Date.
		AlarmReply last = db.getData(AlarmReply.class, "alarm_talk_msg", new String[] { "alarmId", "replyType" },
				new String[] { "5", "2" }, "sendTime desc");
		assertEquals("new", last.getContent());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-03-01 10:00:00"), last.getSendTime());
		// getData gives null when no row matches.
		assertNull(db.getData(AlarmReply.class, "alarm_talk_msg", new String[] { "alarmId" }, new String[] { "7" }, null));

		List<AlarmReply> all = db.getDatas(AlarmReply.class, "alarm_talk_msg", new String[] { "alarmId" },
				new String[] { "5" }, "sendTime asc");
		assertEquals(3, all.size());
		assertEquals("old", all.get(0).getContent());
		// Ascending time gives old 09:00, new 10:00, mine 11:00, so the last row is the user's
		// reply of type 1.
		assertEquals(1, all.get(2).getReplyType());
		// getDatas gives an empty list, not null, when nothing matches.
		assertTrue(db.getDatas(AlarmReply.class, "alarm_talk_msg", new String[] { "alarmId" }, new String[] { "7" }, null).isEmpty());

		db.add("alarm_attachment", row("alarmId", "5", "atType", 2, "url", "/cache/a.mp3"));
		AlarmAttach at = db.getDatas(AlarmAttach.class, "alarm_attachment", new String[] { "alarmId" }, new String[] { "5" }, null).get(0);
		// The integer column atType and the text column url both map onto the bean's fields.
		assertEquals(2, at.getAtType());
		assertEquals("/cache/a.mp3", at.getUrl());
	}
}
