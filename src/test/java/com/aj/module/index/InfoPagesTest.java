/*
 * Tests each information screen reachable from Home, opened by a grid cell, the top headline strip
 * or a button. Each test checks the URL the screen's WebView was asked to load against web, the
 * page root captured by home(). page fetches that URL over HTTP, and search repeats the page's
 * form POST. follow feeds the first absolute link to the screen's WebViewClient and expects the
 * next activity to carry it. bridge invokes the screen's registered Android object away from the
 * test thread. Share dialogs are checked per platform through ShareSDK's recorded last share and
 * the clipboard. home() must run before any assertion built from web.
 */
package com.aj.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.about.Abo_GroupActivity;
import com.aj.module.about.Abo_MainListView;
import com.aj.module.about.Abo_OpinionBack;
import com.aj.module.about.AndroidJavaScript;
import com.aj.module.cluescollection.CluesCollection;
import com.aj.module.cluescollection.CluesCollection_detailed;
import com.aj.module.cluescollection.JavaScript_CC;
import com.aj.module.internetfraud.InternetFraudList;
import com.aj.module.internetfraud.InternetFraudType;
import com.aj.module.internetfraud.InternetFraud_detailed;
import com.aj.module.internetfraud.JavaScript_IF;
import com.aj.module.lostfound.JavaScript_LF;
import com.aj.module.lostfound.LostFound;
import com.aj.module.lostfound.LostFound_Query;
import com.aj.module.lostfound.LostFound_detailed;
import com.aj.module.policeworkinfo.PoliceworkInfo;
import com.aj.module.policeworkinfo.PoliceworkInfo_detailed;
import com.aj.module.preventremind.Preventremind;
import com.aj.module.preventremind.Preventremind_detailed;
import com.aj.module.supervision.Sup_CallPolice;
import com.aj.module.supervision.Sup_Collection;
import com.aj.module.supervision.Sup_Defraud;
import com.aj.module.theirguide.Theirguide;
import com.aj.module.theirguide.TheirguideList;
import com.aj.module.theirguide.TheirguideQuery;
import com.aj.module.theirguide.Theirguidedetailed;
import com.aj.module.trafficinfo.Trafficinfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The information pages' jobs, each from Home as the app joins its screens. The WebView does not run
 * pages here: a test checks the URL a screen loads, fetches that page from the stand-in, and does
 * what the page does (a tap on its link through the screen's WebViewClient, or its call into the
 * "Android" bridge).
 */
public class InfoPagesTest extends AppTest {
	/**
	 * Page root taken from the server store by home(), or set directly by a test that never opens
	 * Home. It is null until then, so expected URLs built from it would not match.
	 */
	String web;

	/**
	 * Waits until the top strip has at least one child, because several tests click its first
	 * entry straight away.
	 */
	Home home() throws Exception {
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(() -> home.layout_top.getChildCount() > 0);
		web = server.store.web;
		return home;
	}

	/**
	 * Clicks on the AdapterView itself with no cell view and an id equal to the position, so no
	 * laid-out cell is needed. It returns home so calls can chain into next.
	 */
	Home grid(Home home, int position) {
		home.center.performItemClick(null, position, position);
		return home;
	}

	/** The URL a screen's WebView was asked to load. */
	static String loaded(WebView v) {
		return shadowOf(v).getLastLoadedUrl();
	}

	static String page(String url) throws Exception {
		return page(url, null);
	}

	/** The page at url; with q, its answer to its search form sent for q (a POST to the page itself). */
	static String page(String url, String q) throws Exception {
		URLConnection c = new URL(url).openConnection();
		// setDoOutput makes the connection send a body, which HttpURLConnection sends as a POST.
		// The query is form-encoded in UTF-8 as the single field q.
		if (q != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(("q=" + URLEncoder.encode(q, "UTF-8")).getBytes("UTF-8"));
		}
		InputStream in = c.getInputStream();
		try {
			// The \A delimiter makes the whole body one token. An empty body would make next throw
			// NoSuchElementException. The stream is closed even if reading fails.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/**
	 * A search on a query screen's page as its form sends it: a POST, which no WebViewClient sees,
	 * to the page itself, answered in place by that page with its results.
	 */
	static String search(WebView v, String query) throws Exception {
		// The plain page and the answer must both carry the same POST form, which shows the answer
		// is that page again with its results.
		String form = "<form method=\"post\">", answer = page(loaded(v), query);
		assertTrue(page(loaded(v)).contains(form));
		assertTrue(answer.contains(form));
		return answer;
	}

	/** Taps the first link of the loaded page (or of its answer to a search for query) as a user does. */
	static <T extends Activity> T follow(Activity from, WebView v, String query, Class<T> cls) throws Exception {
		// Only double-quoted href values starting with http match, and only the first match is
		// used. With a query, the links come from the search answer instead of the loaded page.
		Matcher m = Pattern.compile("href=\"(http[^\"]+)\"").matcher(query == null ? page(loaded(v)) : search(v, query));
		assertTrue(m.find());
		// true means the screen's client took the link over itself, here by starting the next
		// screen, instead of letting the WebView navigate.
		assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, m.group(1)));
		T to = next(from, cls);
		// The opened screen must receive exactly the tapped link as its url extra.
		assertEquals(m.group(1), to.getIntent().getStringExtra("url"));
		return to;
	}

	/** A page's call into its "Android" bridge, run as WebView runs it: on its JavaBridge thread. */
	static void bridge(final Runnable call) throws Exception {
		// call runs on the new thread's looper, not on the test thread or the main thread.
		HandlerThread t = new HandlerThread("JavaBridge");
		t.start();
		final CountDownLatch done = new CountDownLatch(1);
		new Handler(t.getLooper()).post(() -> {
			call.run();
			done.countDown();
		});
		// The latch is released only after call returns. The test fails if that takes more than 5
		// seconds; an exception inside call also leaves the latch held, so it ends in the same
		// failure.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static Object android(WebView v) {
		// null when the screen registered no object under that name for the current page, which
		// the tests below rely on.
		return shadowOf(v).getJavascriptInterface("Android");
	}

	/** Taps a share dialog's entry and checks that the platform got the url. */
	static void share(Dialog d, int entry, String platform, String url) {
		// Asserted before every entry, so each share must leave the dialog open for the next
		// entry.
		assertTrue(d.isShowing());
		d.findViewById(entry).performClick();
		assertEquals(url, ShareSDK.getPlatform(platform).getLastShare().get("url"));
	}

	static void copied(Dialog d, int entry, String url) {
		// The clipboard's first item must be the url, and the latest toast must be the copy
		// confirmation.
		d.findViewById(entry).performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", toast());
	}

	@Test
	public void trafficInfo() throws Exception {
		Trafficinfo t = next(grid(home(), 0), Trafficinfo.class);
		assertEquals(web + "/app/jtzx.action", loaded(t.webview));
		assertTrue(text(t.getWindow().getDecorView()).contains("交通资讯"));
		// The page must list the title of the first seeded jtzx item.
		assertTrue(page(loaded(t.webview)).contains(server.store.seed.pages.get("jtzx").items.get(0).title));
	}

	@Test
	public void internetFraudPageCallsThePoliceInFraudMode() throws Exception {
		Home home = grid(home(), 4);
		InternetFraudType type = next(home, InternetFraudType.class);
		assertEquals(web + "/app/wlzpfl.action", loaded(type.webview));
		// Categories lead to a list and then to a detail, each reached by tapping the first link
		// on the page before.
		InternetFraudList list = follow(type, type.webview, null, InternetFraudList.class);
		final InternetFraud_detailed detail = follow(list, list.webview, null, InternetFraud_detailed.class);
		// The detail page must contain the bridge call, and the test then makes that same call as
		// the page would.
		assertTrue(page(loaded(detail.webview)).contains("window.Android.callAppPolice()"));
		bridge(() -> ((JavaScript_IF) android(detail.webview)).callAppPolice());
		Sup_CallPolice police = next(detail, Sup_CallPolice.class);
		// The police screen receives type 101 and immediately starts Sup_Defraud as its next
		// activity.
		assertEquals(101, police.getIntent().getIntExtra("type", 0));
		// 诈骗模式: 直接进入诈骗报警页面
		assertEquals(Sup_Defraud.class.getName(), shadowOf(police).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void preventionReminderSharesToEachPlatform() throws Exception {
		Preventremind list = next(grid(home(), 5), Preventremind.class);
		WebView v = (WebView) list.findViewById(R.id.webView_preventremind);
		assertEquals(web + "/app/fftx.action", loaded(v));
		Preventremind_detailed detail = follow(list, v, null, Preventremind_detailed.class);
		// Every share below must carry this detail page's own loaded URL, read before the dialog
		// opens.
		String url = loaded((WebView) detail.findViewById(R.id.webView_pr_d_content));
		detail.findViewById(R.id.imageView_pr_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		share(d, R.id.textView_pr_wcgoodfriend, Wechat.NAME, url);
		share(d, R.id.textView_pr_wcfriends, WechatMoments.NAME, url);
		share(d, R.id.textView_pr_qqfriends, QQ.NAME, url);
		share(d, R.id.textView_pr_xinlang, SinaWeibo.NAME, url);
		share(d, R.id.textView_pr_qqroom, QZone.NAME, url);
		copied(d, R.id.textView_pr_copyurl, url);
	}

	@Test
	public void policeNewsFromGridAndHeadline() throws Exception {
		Home home = home();
		// The first headline entry opens the police news detail directly, skipping the list.
		home.layout_top.getChildAt(0).performClick();
		PoliceworkInfo_detailed headline = next(home, PoliceworkInfo_detailed.class);
		assertEquals(web + "app/jwzx/0.html", loaded(headline.webview));
		PoliceworkInfo list = next(grid(home, 6), PoliceworkInfo.class);
		assertEquals(web + "/app/jwzx.action", loaded(list.webview));
		PoliceworkInfo_detailed detail = follow(list, list.webview, null, PoliceworkInfo_detailed.class);
		String url = loaded(detail.webview);
		// btn_right1 opens the share dialog held in detail.sd.
		detail.findViewById(R.id.btn_right1).performClick();
		share(detail.sd, R.id.textView_CC_WC, Wechat.NAME, url);
		share(detail.sd, R.id.textView_CC_QQ, QQ.NAME, url);
		copied(detail.sd, R.id.textView_CC_COPYURL, url);
	}

	@Test
	public void serviceGuidesAndTheirSearch() throws Exception {
		Theirguide kinds = next(grid(home(), 7), Theirguide.class);
		assertEquals(web + "/app/bsznfl.action", loaded(kinds.webview));
		TheirguideList list = follow(kinds, kinds.webview, null, TheirguideList.class);
		Theirguidedetailed detail = follow(list, list.webview, null, Theirguidedetailed.class);
		String url = loaded(detail.webview);
		detail.imaviewshare.performClick();
		share(detail.sharedialog, R.id.textView_CC_WC, Wechat.NAME, url);
		share(detail.sharedialog, R.id.textView_CC_QQ, QQ.NAME, url);
		copied(detail.sharedialog, R.id.textView_CC_COPYURL, url);
		// The search button sits on the categories screen. The query page's POST answer for the
		// keyword must link to a guide detail.
		kinds.findViewById(R.id.btn_right).performClick();
		TheirguideQuery query = next(kinds, TheirguideQuery.class);
		assertEquals(web + "/app/bsznsearch.action", loaded(query.webview));
		follow(query, query.webview, "护照", Theirguidedetailed.class);
	}

	@Test
	public void lostAndFoundCallsAfterAskingAndShares() throws Exception {
		LostFound list = next(grid(home(), 9), LostFound.class);
		assertEquals(web + "/app/swzl.action", loaded(list.webview));
		final LostFound_detailed detail = follow(list, list.webview, null, LostFound_detailed.class);
		final WebView v = (WebView) detail.findViewById(R.id.webView_lf_d);
		// The number of the first seeded item, which the first detail page passes to callTel.
		final String tel = server.store.seed.pages.get("swzl").items.get(0).tel;
		assertTrue(page(loaded(v)).contains("window.Android.callTel('" + tel + "')"));
		bridge(() -> ((JavaScript_LF) android(v)).callTel(tel));
		// Polled rather than read at once, because callTel ran on the bridge thread and the dialog
		// may appear only after the main thread handles the call.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(text(ask.getWindow().getDecorView()).contains("是否拨打电话：" + tel));
		// Confirming closes the prompt and must start an ACTION_CALL whose data is the tel: URI of
		// that number.
		ask.findViewById(R.id.traf_escright).performClick();
		waitFor(() -> !ask.isShowing());
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());

		String url = loaded(v);
		detail.findViewById(R.id.imageView_lf_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		share(d, R.id.textView_lf_wcfriends, WechatMoments.NAME, url);
		share(d, R.id.textView_lf_qqroom, QZone.NAME, url);
		share(d, R.id.textView_lf_xinlang, SinaWeibo.NAME, url);

		list.findViewById(R.id.btn_right).performClick();
		LostFound_Query query = next(list, LostFound_Query.class);
		assertEquals(web + "/app/swzlsearch.action", loaded(query.webview));
		// The search for the keyword must link to the second seeded item. Its detail shows that
		// item's number and also gets the bridge.
		WebView found = (WebView) follow(query, query.webview, "学生证", LostFound_detailed.class).findViewById(R.id.webView_lf_d);
		assertTrue(page(loaded(found)).contains("window.Android.callTel('" + server.store.seed.pages.get("swzl").items.get(1).tel + "')"));
		assertTrue(android(found) instanceof JavaScript_LF);
	}

	@Test
	public void clueCollectionLeadsToSubmittingAClue() throws Exception {
		Home home = home();
		waitFor(() -> {
			// Each poll advances the main looper by 500 ms so its delayed tasks run, until id_list
			// is 2. At that point the first top entry opens a clue detail, where right after
			// startup it opened police news.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return home.id_list == 2;
		});
		home.layout_top.getChildAt(0).performClick();
		CluesCollection_detailed headline = next(home, CluesCollection_detailed.class);
		assertEquals(web + "app/xszj/0.html", headline.getIntent().getStringExtra("url"));
		home.imageview_xszj.performClick();
		CluesCollection list = next(home, CluesCollection.class);
		assertEquals(web + "/app/xszj.action", loaded(list.webview));
		CluesCollection_detailed detail = follow(list, list.webview, null, CluesCollection_detailed.class);
		final WebView v = (WebView) detail.findViewById(R.id.webView_CluesCollection_detailed);
		String url = loaded(v);
		assertTrue(page(url).contains("window.Android.callCollection('征集电动车盗窃案件线索', 1)"));
		// callCollection with a title and id 1 must open the clue form carrying id 1 and showing
		// that title.
		bridge(() -> ((JavaScript_CC) android(v)).callCollection("征集电动车盗窃案件线索", 1));
		Sup_Collection clue = next(detail, Sup_Collection.class);
		assertEquals(1, clue.getIntent().getIntExtra("id", 0));
		assertTrue(text(clue.getWindow().getDecorView()).contains("征集电动车盗窃案件线索"));

		detail.findViewById(R.id.imageView_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		share(d, R.id.textView_CC_WC, Wechat.NAME, url);
		share(d, R.id.textView_CC_QQ, QQ.NAME, url);
		copied(d, R.id.textView_CC_COPYURL, url);
	}

	@Test
	public void about() throws Exception {
		Abo_MainListView about = next(grid(home(), 11), Abo_MainListView.class);
		// The about list shows the version, and the update and new-features entries only answer
		// with toasts.
		assertTrue(text(about.getWindow().getDecorView()).contains("版本:1.0.1"));
		about.findViewById(R.id.abo1).performClick();
		assertEquals("您当前已是最近版本", toast());
		about.findViewById(R.id.abo3).performClick();
		assertEquals("暂无新增功能", toast());

		about.findViewById(R.id.abo2).performClick();
		Abo_GroupActivity product = next(about, Abo_GroupActivity.class);
		assertEquals(web + "productInfo.html", loaded(product.webview));
		assertTrue(text(product.getWindow().getDecorView()).contains("产品介绍"));
		assertTrue(android(product.webview) instanceof AndroidJavaScript);
		// A load error reported for the product page must produce the network-error toast.
		shadowOf(product.webview).getWebViewClient().onReceivedError(product.webview, -2, "", loaded(product.webview));
		assertEquals(product.getString(R.string.netWorkError), ShadowToast.getTextOfLatestToast());
		// abo5 opens the same screen type on a different page.
		about.findViewById(R.id.abo5).performClick();
		assertEquals(web + "bqxx.html", loaded(next(about, Abo_GroupActivity.class).webview));

		about.findViewById(R.id.abo6).performClick();
		Abo_OpinionBack opinion = next(about, Abo_OpinionBack.class);
		EditText edit = (EditText) opinion.findViewById(R.id.aboopinionedit);
		// Text shorter than five characters is refused with a toast. The longer text is sent, the
		// screen finishes, and it becomes the server's first feedback entry.
		edit.setText("太短了");
		opinion.findViewById(R.id.aboopinionbutt).performClick();
		assertEquals("输入内容不能少于5个字，请重试", toast());
		edit.setText("希望增加夜间模式");
		opinion.findViewById(R.id.aboopinionbutt).performClick();
		waitFor(() -> opinion.isFinishing());
		assertEquals("希望增加夜间模式", server.store.feedback.get(0).content);

		about.findViewById(R.id.abo7).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Each pair is a dialog label to find by its visible text and the ShareSDK platform it
		// must reach. The first view with that text is clicked, and the share's title is checked.
		String[][] labels = { { "微信朋友圈", WechatMoments.NAME }, { "QQ空间", QZone.NAME }, { "新浪微博", SinaWeibo.NAME } };
		for (String[] l : labels) {
			ArrayList<View> found = new ArrayList<View>();
			d.getWindow().getDecorView().findViewsWithText(found, l[0], View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
			assertEquals("平安湖南", ShareSDK.getPlatform(l[1]).getLastShare().get("title"));
		}
	}

	@Test
	public void lostAndFoundBridgeOnlyForTheSitesPages() throws Exception {
		web = server.store.web;
		// Three off-site URLs: another host, web with port 8070 swapped for 8071, and web with its
		// first four characters replaced by https. None of them may get the bridge.
		for (String url : new String[] { "http://www.portal.example/PAHN_Manager/app/swzl/0.html", web.replace("8070", "8071") + "app/swzl/0.html", "https" + web.substring(4) + "app/swzl/0.html" }) {
			LostFound_detailed d = Robolectric.buildActivity(LostFound_detailed.class, new Intent().putExtra("url", url)).setup().get();
			assertNull(url, android((WebView) d.findViewById(R.id.webView_lf_d)));
		}
	}

	@Test
	public void reminderAndAboutPagesBridgeOnlyTheSitesPages() throws Exception {
		String other = "http://www.portal.example/PAHN_Manager/app/fftx/0.html";
		// A reminder detail or an about page opened on another host's URL gets no bridge.
		Preventremind_detailed reminder = Robolectric.buildActivity(Preventremind_detailed.class, new Intent().putExtra("url", other)).setup().get();
		assertNull(android((WebView) reminder.findViewById(R.id.webView_pr_d_content)));
		Abo_GroupActivity page = Robolectric.buildActivity(Abo_GroupActivity.class, new Intent().putExtra(Abo_GroupActivity.URL, other)).setup().get();
		assertNull(android(page.webview));
		// 本站页面有桥; 其中的本站链接就地打开, 别处的链接交给浏览器
		page = Robolectric.buildActivity(Abo_GroupActivity.class, new Intent().putExtra(Abo_GroupActivity.URL, Abo_GroupActivity.URL_CPXX)).setup().get();
		assertTrue(android(page.webview) instanceof AndroidJavaScript);
		assertFalse(shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, Abo_GroupActivity.URL_BQXX));
		assertTrue(shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, other));
		// The handed-off link must go to an ACTION_VIEW intent that has the link as its data.
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(other, browser.getDataString());
	}
}
