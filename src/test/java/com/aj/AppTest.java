package com.aj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.api.F;
import com.aj.frame.app.CurrentApp;
import com.aj.module.index.Home;
import com.aj.module.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Base of the screen tests: the app as its users run it, against the stand-in server.
 * <ul>
 * <li>{@link #server} (ports from res/raw/weburl) starts once per JVM and is never restarted, so the
 * app's pooled TCP connections stay good; before each test its state is back at stubs/seed.json.</li>
 * <li>Before each test the app's statics are as in a fresh process (framework F, CurrentApp.session,
 * userInfoObj, sim, Home.context, ImageLoader, EventBus, the default uncaught-exception handler). The Application (CurrentApp, from the
 * manifest) is created lazily, after that, on the first buildActivity or getApplication.</li>
 * <li>Server calls run on framework threads and post their replies to the main looper, which
 * Robolectric keeps paused: {@link #waitFor} runs it, its clock moving with real time, until a
 * condition holds.</li>
 * <li>{@link #launch} starts the launcher as Android does; {@link #next} the activity one started;
 * {@link #text} is what a view tree shows.</li>
 * </ul>
 * All subclasses share one Robolectric sandbox (no own sdk, looper or graphics mode): the ports are
 * fixed, and the statics reset here are the sandbox's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {
	public static StandInServer server;

	@Before
	public void freshProcess() throws Exception {
		if (server == null)
			server = StandInServer.start();
		else
			server.reset();
		newProcess();
	}

	/** The app killed and started again: its statics as in a fresh process, then the Application's onCreate (prefs and files stay). */
	public static void restart() throws Exception {
		newProcess();
		RuntimeEnvironment.getApplication().onCreate();
	}

	private static void newProcess() throws Exception {
		// The old process's calls are cancelled; what they post to the main looper dies with it.
		ExecutorService calls = F.appThreadPool();
		F.uninitialize();
		if (calls != null)
			calls.awaitTermination(5, TimeUnit.SECONDS);
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		CurrentApp.ai = null;
		CurrentApp.session = null;
		CurrentApp.userInfoObj = null;
		CurrentApp.dBhelper = null;
		CurrentApp.sim = null;
		Home.context = null;
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Runs the main looper (10 ms of its clock per 10 ms) until done holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The launcher activity of the manifest, started by its launcher intent, created and resumed. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** Waits until from starts an activity, checks that it is a cls, and creates and resumes it. */
	public static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		final Intent[] i = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (i[0] = shadowOf(from).getNextStartedActivity()) != null;
			}
		});
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, i[0]).setup().get();
	}

	/** Logs in as the seed user on the LoginActivity that from opened (or on from, when it is one), as a user does; returns the Home it opens. */
	public static Home login(Activity from) throws Exception {
		Activity login = from instanceof LoginActivity ? from : next(from, LoginActivity.class);
		((TextView) login.findViewById(R.id.logphonetext)).setText("13800000001");
		((TextView) login.findViewById(R.id.logpasstext)).setText("123456");
		login.findViewById(R.id.logloginbutt).performClick();
		return next(login, Home.class);
	}

	/** The text of the latest toast, AJToast or plain; null when none. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		View m = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.textview_message);
		return m != null ? ((TextView) m).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** What a view tree shows: the text or content description of each shown view, one a line. */
	public static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.isShown()) {
			CharSequence s = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
			if (s != null && s.length() > 0)
				sb.append(s).append('\n');
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
