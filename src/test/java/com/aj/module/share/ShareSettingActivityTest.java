/*
 * Robolectric test of per-platform share switches. It turns QQ off in the share settings reached
 * from personal settings and checks that the state is stored and shown again by a new settings
 * screen. It then checks that the share dialog of a case page refuses QQ with a toast while WeChat
 * shares through ShareSDK. Switching QQ back on lets the same open dialog share to QQ.
 */
package com.aj.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.casequery.Cas_CaseInfor;
import com.aj.module.cluescollection.ShareDialog;
import com.aj.module.personal.activitys.CaseActivity;
import com.aj.module.personal.activitys.PersonalActivity;
import com.aj.module.personal.activitys.PersonalActivityTest;
import com.aj.module.personal.activitys.PersonalSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShareSettingActivityTest extends AppTest {

	static int shown(ImageView v) {
		// Returns the resource id the ImageView's drawable was created from, so switch states can
		// be compared with R.drawable.yes and R.drawable.no.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void switchedOffPlatformIsRefusedAndSwitchedOnSharesThroughShareSDK() throws Exception {
		PersonalActivity p = PersonalActivityTest.centre().get();
		PersonalSettingActivity s = PersonalActivityTest.settings(p);
		s.findViewById(R.id.rl_share_setting).performClick();
		ImageView qq = (ImageView) next(s, ShareSettingActivity.class).findViewById(R.id.switch_qq);
		qq.performClick();
		// The key "QQ" defaults to true here, so reading false proves the click stored the off
		// state in the ShareTools.TAG preferences.
		assertFalse(s.getSharedPreferences(ShareTools.TAG, 0).getBoolean("QQ", true));
		assertEquals(R.drawable.no, shown(qq));
		// A second settings screen must restore the stored state. WeChat, never touched, shows the
		// on image.
		qq = (ImageView) Robolectric.buildActivity(ShareSettingActivity.class).setup().get().findViewById(R.id.switch_qq);
		assertEquals(R.drawable.no, shown(qq));
		assertEquals(R.drawable.yes, shown((ImageView) qq.getRootView().findViewById(R.id.switch_wx)));

		// Opens the first followed case to reach a page whose right button shows the share dialog.
		p.findViewById(R.id.attention).performClick();
		CaseActivity cases = next(p, CaseActivity.class);
		((ListView) cases.findViewById(R.id.list_case)).performItemClick(null, 0, 0);
		next(cases, Cas_CaseInfor.class).findViewById(R.id.btn_right1).performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		dialog.TV_QQ.performClick();
		assertEquals("请到 ‘我的设置——分享设置’设为开。", toast());
		// No share is recorded on the QQ platform, so the refusal happens before ShareSDK is
		// called.
		assertNull(ShareSDK.getPlatform(QQ.NAME).getLastShare());
		dialog.TV_WC.performClick();
		assertEquals("XXXOOO", ShareSDK.getPlatform(Wechat.NAME).getLastShare().get("text"));

		// This qq is the switch of the second settings screen. Turning QQ on there makes the
		// dialog that is still open share to QQ, so the dialog reads the setting at click time.
		qq.performClick();
		dialog.TV_QQ.performClick();
		assertEquals("XXXOOO", ShareSDK.getPlatform(QQ.NAME).getLastShare().get("text"));
	}
}
