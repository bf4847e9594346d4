/*
 * Robolectric tests of the common report screens. Reports reached from Home (supervision,
 * doubtful) and the clue screen opened through a detail page's JavaScript bridge must reach the
 * stub server with their info types: 2, 3 and 4. The clue also carries the case id. Offline, a
 * submit must keep the text. Leaving with unsent text asks for confirmation first. submit is the
 * shared step: it fills the text, clicks submit and returns the n-th stored alarm.
 */
package com.aj.module.supervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.AJDialog;
import com.aj.module.cluescollection.CluesCollection_detailed;
import com.aj.module.cluescollection.JavaScript_CC;
import com.aj.module.index.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class Sup_BaseActivityTest extends AppTest {

	/** 写下内容并提交, 等服务器收到第n条 */
	static Store.Alarm submit(final Sup_BaseActivity sup, String text, final int n) throws Exception {
		sup.content.setText(text);
		sup.findViewById(R.id.supsubmit).performClick();
		// Waits for both conditions: the server holding n alarms and the screen finishing. Alarm
		// numbers run from 1 within a test.
		waitFor(() -> server.store.alarms.size() == n && sup.isFinishing());
		return server.store.alarms.get(n);
	}

	@Test
	public void homeSupervisionAndDoubtfulReportsAreSentWithTheirInfoTypes() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.imageView_xxjd).performClick();
		Sup_Supervision supervision = next(home, Sup_Supervision.class);
		// The title "形象监督" must appear somewhere in the screen's text.
		assertTrue(text(supervision.getWindow().getDecorView()).contains("形象监督"));
		Store.Alarm a = submit(supervision, "窗口民警态度很好", 1);
		assertEquals(2, a.upload.getInfoType());
		assertEquals("窗口民警态度很好", a.upload.getTextInfo());

		home.findViewById(R.id.imageView_ydky).performClick();
		Sup_Doubtful doubtful = next(home, Sup_Doubtful.class);
		a = submit(doubtful, "楼下有人深夜搬运电动车", 2);
		assertEquals(3, a.upload.getInfoType());
	}

	@Test
	public void aClueIsSentForTheCaseOfTheDetailPage() throws Exception {
		// Gives the detail page a URL on the stub server's web root.
		Intent page = new Intent().putExtra("url", server.store.web + "app/xszj/0.html");
		CluesCollection_detailed detail = Robolectric.buildActivity(CluesCollection_detailed.class, page).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView_CluesCollection_detailed);
		((JavaScript_CC) shadowOf(web).getJavascriptInterface("Android")).callCollection("征集电动车盗窃案件线索", 1);
		Sup_Collection clue = next(detail, Sup_Collection.class);
		assertTrue(text(clue.getWindow().getDecorView()).contains("线索提交\n征集电动车盗窃案件线索"));
		Store.Alarm a = submit(clue, "车停在东塘小区", 1);
		assertEquals(4, a.upload.getInfoType());
		// The case id passed to callCollection becomes the upload's relation id.
		assertEquals(1, a.upload.getRelationInfoId());
	}

	@Test
	public void leavingWithUnsentContentAsksFirstAndOfflineTheContentStays() throws Exception {
		Sup_Supervision sup = Robolectric.buildActivity(Sup_Supervision.class).setup().get();
		sup.content.setText("窗口排队太久");
		// Removes the active network so the submit hits the offline branch.
		Sup_CallPoliceTest.offline();
		sup.findViewById(R.id.supsubmit).performClick();
		// Offline, a network-error toast is shown, the text stays and the screen stays open.
		assertEquals(sup.getString(R.string.netWorkError), toast());
		assertEquals("窗口排队太久", sup.content.getText().toString());
		assertFalse(sup.isFinishing());

		sup.findViewById(R.id.btn_left).performClick();
		AJDialog ask = (AJDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认不发送\"形象监督\"内容?", ask.text_content.getText().toString());
		// The left button keeps the user on the screen; the right one lets it finish.
		ask.left.performClick();
		assertFalse(sup.isFinishing());
		sup.findViewById(R.id.btn_left).performClick();
		ask.right.performClick();
		assertTrue(sup.isFinishing());
	}
}
