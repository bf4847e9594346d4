/*
 * Drives an uncaught exception on a background thread through the app's crash handling and checks
 * the debug-log screen it opens. It covers the trace the screen shows, saving that trace once to
 * external storage, and the close button, which ends the JVM process. The close step can only be
 * checked because a temporary security manager turns the exit into an exception.
 */
package com.aj.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ShowDebugLogTest extends AppTest {

	@Test
	public void aCrashOpensTheTraceWhichIsSavedUnderTheLogFolderAndClosed() throws Exception {
		// Marks external storage as mounted so the save step below finds a writable directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("后台线程出错");
		});
		crashing.start();
		// join waits until the thread has died, so the handler's work is done before the started
		// activity is read.
		crashing.join();
		// CurrentApp's handler started the viewer in a new task and killed the process
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowDebugLog.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		ShowDebugLog log = Robolectric.buildActivity(ShowDebugLog.class, i).setup().get();
		String trace = ((TextView) log.findViewById(R.id.text_print)).getText().toString();
		// The trace must begin with the exception line followed by a frame from this test's
		// lambda, so the crashed thread's own stack reaches the viewer.
		assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: 后台线程出错\n\tat com.aj.module.ShowDebugLogTest"));

		log.findViewById(R.id.butt_save).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "ajpahn/log").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".txt"));
		assertFalse(saved[0].getName(), saved[0].getName().contains(":")); // FAT storage refuses ':'
		assertEquals(trace, new String(Files.readAllBytes(saved[0].toPath())));
		assertEquals("错误已保存在" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		// A second save is answered with the already-saved toast; only the file from the first
		// click is checked above.
		log.findViewById(R.id.butt_save).performClick();
		assertEquals("日志已经保存", ShadowToast.getTextOfLatestToast());

		// 关闭结束整个进程: the exit is refused here so that the test JVM goes on
		System.setSecurityManager(new SecurityManager() {
			// The exit permission name carries the status, so System.exit(0) is refused as
			// exitVM.0, while every other permission passes.
			public void checkPermission(Permission p) {
				if (p.getName().startsWith("exitVM"))
					throw new SecurityException(p.getName());
			}
		});
		try {
			log.findViewById(R.id.butt_close).performClick();
			assertTrue("closed without exiting", false);
		} catch (IllegalStateException e) {
			// The refused exit surfaces wrapped two levels deep inside an IllegalStateException,
			// hence the double getCause.
			assertEquals("exitVM.0", e.getCause().getCause().getMessage());
		} finally {
			// Removing the manager again restores normal exiting for the rest of the run.
			System.setSecurityManager(null);
		}
	}
}
