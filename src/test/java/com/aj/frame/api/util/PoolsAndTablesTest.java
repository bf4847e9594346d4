/*
 * Exercises DefaultObjectPool, ObjectDistributerAbstract and DefaultStatisticsTable directly with
 * small test types. Conn counts its initialize and uninitialize calls, Conns marks destroyed
 * objects and fails checks for stale ones, and Prefix scores strings by prefix length. Pool tests
 * block a second thread in getObject to show the size limit and its wake-up on free or destroy.
 * Table tests poll because counts show up only after a delay.
 */
package com.aj.frame.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aj.frame.TestFrameInitialization;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 对象池(重用、容量、初始化和反初始化、销毁), 对象分配器和统计表.
 */
public class PoolsAndTablesTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	static class Conn implements ReuseObject {
		/**
		 * Counters read by the pool tests to see how often the pool initialized and uninitialized
		 * this object around hand-outs.
		 */
		int inits, uninits;
		boolean stale, destroyed;

		public void initialize() {
			inits++;
		}

		public void uninitialize() {
			uninits++;
		}
	}

	/** 造新Conn, 销毁时记下; 过期(stale)的空闲对象检查不过 */
	static class Conns implements PoolObjectFactory<Conn> {
		public Conn newObject() {
			return new Conn();
		}

		public PoolObjectFactory<Conn> destroyObject(Conn c) {
			c.destroyed = true;
			return this;
		}

		public boolean checkFreeObject(Conn c) {
			return !c.stale;
		}
	}

	@Test
	public void objectPoolReusesWithinItsSize() throws Exception {
		// Capacity 2, so after a and b a third getObject blocks until a slot frees.
		final DefaultObjectPool<Conn> pool = new DefaultObjectPool<Conn>(2, new Conns());
		Conn a = pool.getObject();
		Conn b = pool.getObject();
		final Conn[] third = new Conn[1];
		Thread t = new Thread() {
			public void run() {
				try {
					third[0] = pool.getObject();
				} catch (Exception e) {
				}
			}
		};
		t.start();
		// 200 ms with no result shows the third request is waiting, not failing.
		t.join(200);
		assertNull("the pool is full", third[0]);
		pool.freeObject(a);
		t.join(2000);
		assertSame(a, third[0]);
		// a was initialized on its first and second hand-out and uninitialized once when freed,
		// giving 2 and 1.
		assertEquals(2, a.inits);
		assertEquals(1, a.uninits);

		// Freeing with true destroys b and drops the count from 2 to 1.
		pool.freeObject(b, true);
		assertTrue(b.destroyed);
		assertEquals(1, pool.getCount());
		pool.freeObject(a);
		// Marked stale once it is back in the pool, so checkFreeObjects destroys it, returns 1 and
		// leaves the count at 0.
		a.stale = true;
		assertEquals(1, pool.checkFreeObjects());
		assertTrue(a.destroyed);
		assertEquals(0, pool.getCount());
		Conn c = pool.getObject();
		// uninitialize destroys c even though it is still handed out.
		pool.uninitialize();
		assertTrue(c.destroyed);
	}

	/** 重复释放只留一份空闲对象; 销毁让出的名额唤醒等待者; 检查时已被取走的对象不被销毁 */
	@Test
	public void objectPoolGivesEachObjectToOneUser() throws Exception {
		final boolean[] takeOnCheck = { false };
		final DefaultObjectPool<Conn> pool = new DefaultObjectPool<Conn>(0, null);
		// The factory is set after construction because its checkFreeObject refers to pool, which
		// must already be assigned.
		pool.setObjectFactory(new Conns() {
			public boolean checkFreeObject(Conn c) {
				try {
					if (takeOnCheck[0])
						pool.getObject(); // 另一使用者在检查时取走
				} catch (Exception e) {
				}
				return false;
			}
		});
		Conn a = pool.getObject();
		pool.freeObject(a);
		// The second free of the same a must not add another copy, so the next two gets yield a
		// and a new Conn, never a twice.
		pool.freeObject(a);
		assertNotSame(pool.getObject(), pool.getObject());

		// From here every check first takes an object out of the pool, as a concurrent user would.
		takeOnCheck[0] = true;
		pool.freeObject(a);
		assertEquals(0, pool.checkFreeObjects());
		assertFalse(a.destroyed);

		// Shrinks the size to the current count so the next getObject must wait.
		pool.setPoolSize(pool.getCount());
		final Conn[] next = new Conn[1];
		Thread t = new Thread() {
			public void run() {
				try {
					next[0] = pool.getObject();
				} catch (Exception e) {
				}
			}
		};
		// Daemon, so a thread still blocked after a failed assert cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		t.join(200);
		assertNull("the pool is full", next[0]);
		pool.freeObject(a, true);
		t.join(2000);
		// The waiter must get a fresh Conn made in the freed slot, never the destroyed a.
		assertNotSame(a, next[0]);
		assertFalse(next[0] == null);
	}

	/** 以前缀分配字符串: 条件越长匹配级别越高 */
	static class Prefix extends ObjectDistributerAbstract<String> {
		protected int match(String object, String condition) {
			// Example: "abc" scores 2 against condition "ab" and 1 against "a", so "ab" outranks
			// "a".
			return object.startsWith(condition) ? condition.length() : 0;
		}

		protected boolean equals(String object, String in) {
			return object.equals(in);
		}
	}

	@Test
	public void distributerHandsObjectsToMatchingWaiters() throws Exception {
		final Prefix d = new Prefix();
		assertEquals("nobody waits", 0, d.post("ab"));
		// Zero-timeout gets return at once with nothing, yet "a" and "ab" stay registered, as the
		// later posts and gets show.
		assertEquals(0, d.get("a", 0L).size());
		assertEquals(0, d.get("ab", 0L).size());
		d.setDistributerOne(true);
		// With distributerOne on, "abc" matches both "a" (1) and "ab" (2) but is given to one
		// getter only, so post yields 1. The gets below show it went to the longer match "ab".
		assertEquals(1, d.post("abc"));
		// With duplicates excluded, the second "ax" is dropped, so "a" later collects a single
		// "ax".
		d.setExcludeDuplicateObject(true);
		d.post("ax");
		d.post("ax");
		assertEquals(Arrays.asList("abc"), d.get("ab"));
		assertEquals(Collections.singletonList("ax"), d.get("a", 1000L));
		// Posts "ay" after 100 ms while get("a", 3000) below is already blocked waiting.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				d.post("ay");
			}
		}.start();
		assertEquals(Arrays.asList("ay"), d.get("a", 3000L));
		d.endGeting("a");
		// After endGeting, get for "a" returns null rather than an empty list.
		assertNull(d.get("a", 0L));
	}

	@Test
	public void distributerOneServesWaitersOfFactorZero() {
		Prefix d = new Prefix();
		d.setDistributerOne(true);
		// Two distinct but equal "a" conditions with factor 0; the post of "ab" must still be
		// handed to exactly one of them, giving 1.
		d.get(new String("a"), 0L, 0);
		d.get(new String("a"), 0L, 0);
		assertEquals(1, d.post("ab"));
	}

	@Test
	public void statisticsTableIsReadWhileItsThreadAddsNames() throws Exception {
		DefaultStatisticsTable t = new DefaultStatisticsTable();
		// 20000 new names keep the table's thread busy inserting while this thread reads names,
		// items and toString. The reads must not fail before "项19999" appears or 10 s pass.
		for (int i = 0; i < 20000; i++)
			t.addCount("项" + i, 1);
		for (long end = System.currentTimeMillis() + 10000; t.getCount("项19999") == 0 && System.currentTimeMillis() < end;) {
			t.getNames();
			t.getItems();
			t.toString();
		}
		assertEquals(1, t.getCount("项19999"));
		t.uninitialize();
	}

	@Test
	public void statisticsTableAppliesCountsInOrder() throws Exception {
		DefaultStatisticsTable t = new DefaultStatisticsTable();
		t.addCount("调用", 2);
		t.addCount("调用", 3);
		t.setCount("连接", 7);
		t.addCount("连接", -1);
		// Counts apply in call order: 2 + 3 gives 5, and 7 then -1 gives 6. The loop waits for the
		// table to catch up.
		for (int i = 0; i < 100 && t.getCount("连接") != 6; i++) Thread.sleep(10);
		assertEquals(5, t.getCount("调用"));
		assertEquals(6, t.getCount("连接"));
		// The table keeps its own runtime entry, which is already positive.
		assertTrue(t.getCount(DefaultStatisticsTable.SIN_SS_Runtime) > 0);
		assertTrue(t.getNames().containsAll(Arrays.asList(DefaultStatisticsTable.SIN_SS_Runtime, "调用", "连接")));
		assertEquals(Long.valueOf(5), t.getItems().get("调用"));
		t.uninitialize();
		// After uninitialize and a pause, a further addCount is never applied, so the count stays
		// 5.
		Thread.sleep(150);
		t.addCount("调用", 1);
		Thread.sleep(250);
		assertEquals("stopped", 5, t.getCount("调用"));
	}
}
