/*
 * Checks the plain-Java loggers against files under the logPath setting and against redirected
 * console streams. ConsoleLogger prints INFO and higher to stdout, and warnings with their stack
 * to stderr. In MergeLogger, each child's output depends on its own threshold as well as the merge
 * logger's. FileLogger resolves ${AJFrame...} placeholders, writes CRLF-ended lines in the given
 * charset, and sends database and record messages to side files, or to the main log when no side
 * file is given.
 */
package com.aj.frame.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aj.frame.TestFrameInitialization;
import com.aj.frame.api.F;
import com.aj.frame.log.AJLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 日志记录器: 按级别过滤, 用户记录受开关控制; 控制台、合并和文件日志.
 */
public class LoggersTest {

	@BeforeClass
	public static void init() {
		TestFrameInitialization.init();
	}

	/**
	 * Returns empty text for a file that was never created, so a missing record file reads as no
	 * records.
	 */
	private static String read(String name, String charset) throws Exception {
		File f = new File(F.getSettingsValue("logPath"), name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), charset) : "";
	}

	@Test
	public void consoleLoggerPrintsLevelsFromItsThresholdAndRecordsWhenEnabled() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		PrintStream o = System.out, e = System.err;
		// Both streams are swapped for UTF-8 buffers and restored in finally, so a failing logger
		// call cannot leave the console redirected.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			AJLogger l = new ConsoleLogger().setLevel(AJLogger.INFO);
			l.d("调试");
			l.i("信息");
			l.w("警告", new IllegalStateException("坏"));
			l.r("记录1");
			l.setRecordEnable(true).r("记录2");
			l.setLevel(AJLogger.OFF).e("错误");
		} finally {
			System.setOut(o);
			System.setErr(e);
		}
		String so = out.toString("UTF-8"), se = err.toString("UTF-8");
		// A line is the level, a comma, a millisecond timestamp, the thread in brackets and then
		// the message.
		assertTrue(so, so.matches("(?s).*INFO,\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\[main\\] 信息\\R.*"));
		assertTrue(se, se.contains("] 警告") && se.contains("IllegalStateException: 坏"));
		assertTrue(so.contains("记录2"));
		assertFalse(so.contains("调试") || so.contains("记录1") || se.contains("错误"));
	}

	@Test
	public void mergeLoggerPassesItsLevelOnToEachChild() throws Exception {
		String path = F.getSettingsValue("logPath") + "/merge";
		FileLogger a = new FileLogger(path + "A.log");
		a.setLevel(AJLogger.WARN);
		// Child A keeps its own WARN threshold through both setLevel calls, while B follows the
		// merge logger; B gets d2 after DEBUG is set, but not d1, which was logged under INFO.
		AJLogger m = new MergeLogger(a, new FileLogger(path + "B.log")).setLevel(AJLogger.INFO);
		m.d("d1");
		m.i("i1");
		m.w("w1");
		m.setLevel(AJLogger.DEBUG).d("d2");
		String la = read("mergeA.log", "UTF-8"), lb = read("mergeB.log", "UTF-8");
		assertTrue(la.contains("w1") && !la.contains("i1") && !la.contains("d2"));
		assertTrue(lb.contains("i1") && lb.contains("w1") && lb.contains("d2") && !lb.contains("d1"));
	}

	@Test
	public void fileLoggerWritesPlaceholderNamedFilesInItsCharset() throws Exception {
		// GgplDebugFrameInitialization的写法: 主日志和用户记录文件, GB2312
		AJLogger l = new FileLogger("${AJFrame.logPath}/${AJFrame.appName}.txt",
				"${AJFrame.logPath}/${AJFrame.appName}.record.txt", "GB2312").setRecordEnable(true);
		l.w("警告");
		((FileLogger) l).dbinfo("库");
		l.r("记录");
		String log = read("FrameTest.txt", "GB2312");
		// The warning and the dbinfo line both go to the main file with CRLF endings, while the
		// record file holds only the bare message with no level prefix.
		assertTrue(log, log.startsWith("WARN,") && log.contains("] 警告\r\nINFO,") && log.contains("] 库\r\n"));
		assertEquals("记录\r\n", read("FrameTest.record.txt", "GB2312"));

		// The no-argument constructor uses the app name with .log, .db.log and .record.log names,
		// in UTF-8.
		FileLogger d = new FileLogger();
		d.e("错", new IllegalStateException());
		d.dbwarn("库");
		d.r("记录");
		assertTrue(read("FrameTest.log", "UTF-8").contains("] 错\r\njava.lang.IllegalStateException\r\n\tat "));
		assertTrue(read("FrameTest.db.log", "UTF-8").startsWith("WARN,"));
		assertEquals("records are off by default", "", read("FrameTest.record.log", "UTF-8"));
	}

	@Test
	public void fileLoggerWithoutSideFilesWritesThemToTheMainLog() throws Exception {
		// With the two side paths blank or null, database and record messages both go into the
		// main file.
		AJLogger l = new FileLogger("${AJFrame.logPath}/main.log", "", null, "UTF-8").setRecordEnable(true);
		((FileLogger) l).dbwarn("库");
		l.r("记录");
		String log = read("main.log", "UTF-8");
		assertTrue(log, log.contains("] 库\r\n") && log.endsWith("记录\r\n"));
		new FileLogger("FrameTest.nodir.log"); // 只有文件名, 首次写入前不建文件
	}
}
