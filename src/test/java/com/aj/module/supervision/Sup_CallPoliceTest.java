/*
 * Robolectric tests of the alarm screen. Helpers fake the location and its address, fake being
 * offline, and register a content provider that answers queries with fixed rows. The tests cover
 * the type button that writes a timed message with the editable address, and the checks before
 * sending. When offline, sending falls back to SMS. They also cover the call and SMS buttons and
 * hearing-impaired mode. Picking a fraud SMS from a searchable inbox appends it to the message,
 * and an unreadable inbox leads to a hint toast.
 */
package com.aj.module.supervision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.index.Home;
import com.baidu.location.LocationClient;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.Store;

public class Sup_CallPoliceTest extends AppTest {

	/** 定位替身给出的位置与地址 */
	static void located(String address) {
		Context app = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		// Fixed coordinates: 28.19 is checked later as the uploaded latitude.
		l.setLatitude(28.19);
		l.setLongitude(112.98);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, address);
		// The address is given to the shadow of the geocoder LocationClient uses, so the screen
		// shows exactly this address line.
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(a));
	}

	static void offline() {
		// A null active network is how the screens see "no connection". Other test classes call
		// this too.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** 内容提供者(短信收件箱、媒体库)的替身: 每次查询都给出rows; 媒体库扫描文件(相机的输出文件)给出一个content地址 */
	static void provide(final String authority, final String[] columns, final Object[]... rows) {
		ContentProvider p = new ContentProvider() {
			public boolean onCreate() { return true; }
			// Ignores projection and selection: every query returns all rows, so any narrowing,
			// such as the inbox search, must happen after the query.
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				// A new cursor per query, so each caller gets its own cursor.
				MatrixCursor c = new MatrixCursor(columns);
				for (Object[] row : rows) c.addRow(row);
				return c;
			}
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle b = new Bundle();
				b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://" + authority + "/1"));
				return b;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		// Attaches the provider info first, then registers it under the authority with
		// ShadowContentResolver. With no rows given, queries return an empty cursor.
		p.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(authority, p);
	}

	static Sup_CallPolice open(Intent i) {
		// Builds the alarm screen through setup, so it is resumed with the given intent.
		return Robolectric.buildActivity(Sup_CallPolice.class, i).setup().get();
	}

	@Test
	public void homeAlarmSendsTheChosenTypeWithTimeAndTheEditableAddress() throws Exception {
		located("长沙市芙蓉路1号");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.imageView_baojing).performClick();
		final Sup_CallPolice police = next(home, Sup_CallPolice.class);
		// The address arrives asynchronously from the faked location, so the test waits for it.
		waitFor(() -> police.textaddress.getText().toString().equals("长沙市芙蓉路1号"));
		// The supcqj button chooses the robbery alarm type, alarm type 3 below.
		police.findViewById(R.id.supcqj).performClick();
		String content = police.content.getText().toString();
		// Digit-only timestamp with Chinese date units, then the current address in Chinese quotes
		// and the type word.
		assertTrue(content, content.matches("\\d{4}年\\d\\d月\\d\\d日\\d\\d时\\d\\d分\\d\\d秒 在“长沙市芙蓉路1号”发生抢劫"));
		// 改地址, 内容中的地址随之改
		police.textaddress.setText("长沙市芙蓉路3号");
		// Editing the address field rewrites the address inside the generated text.
		assertEquals(content.replace("1号", "3号"), police.content.getText().toString());
		police.findViewById(R.id.supcsend).performClick();
		waitFor(() -> server.store.alarms.size() == 1);
		Store.Alarm a = server.store.alarms.get(1);
		assertEquals(3, a.upload.getAlarmType());
		assertEquals(1, a.upload.getInfoType());
		assertEquals("长沙市芙蓉路3号", a.upload.getAddress());
		assertEquals(content.replace("1号", "3号"), a.upload.getTextInfo());
		assertEquals(28.19, a.upload.getLatitude(), 1e-9);
		assertTrue(police.isFinishing());
	}

	@Test
	public void sendNeedsContentAndAddressAndFallsBackToSmsOffline() throws Exception {
		// A fresh screen with no extras: empty text, no address and a network still connected.
		Sup_CallPolice police = open(new Intent());
		police.findViewById(R.id.supcsend).performClick();
		// The content check comes first; the address check only fires once text is present.
		assertEquals("请添加信息后再报警", toast());
		police.content.setText("有人打架");
		police.findViewById(R.id.supcsend).performClick();
		assertEquals("没有获取到位置信息,请手动填写", toast());
		police.textaddress.setText("芙蓉路");
		offline();
		police.findViewById(R.id.supcsend).performClick();
		// Offline, the report goes out as an SMS to 12110 with the text as body, and no alarm
		// reaches the server.
		Intent sms = shadowOf(police).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:12110", sms.getDataString());
		assertEquals("有人打架", sms.getStringExtra("sms_body"));
		assertTrue(server.store.alarms.isEmpty());
	}

	@Test
	public void callAndSmsButtonsAndTheHearingImpairedMode() throws Exception {
		Sup_CallPolice police = open(new Intent());
		police.findViewById(R.id.supccall).performClick();
		Intent dial = shadowOf(police).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with 110 filled in; it does not place the call.
		assertEquals("tel:110", dial.getDataString());
		police.findViewById(R.id.supcsms).performClick();
		assertEquals("smsto:12110", shadowOf(police).getNextStartedActivity().getDataString());

		// 听障用户(登录时记下): 不能拨打110, 语音只能选文件
		police.getSharedPreferences("loginer", 0).edit().putBoolean("isHearingImpaired", true).commit();
		police = open(new Intent());
		police.findViewById(R.id.supccall).performClick();
		// In this mode the call button starts nothing.
		assertNull(shadowOf(police).getNextStartedActivity());
		police.findViewById(R.id.supcvoice).performClick();
		// The voice button asks for an existing AMR file instead of recording.
		Intent pick = shadowOf(police).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/amr", pick.getType());
	}

	@Test
	public void fraudSmsChosenFromTheFilteredInboxGoesIntoTheContent() throws Exception {
		// Two inbox rows with address, epoch-millisecond date and body.
		provide("sms", new String[] { "address", "date", "body" },
				new Object[] { "10086", 1420070400000L, "话费账单" },
				new Object[] { "13912345678", 1420074000000L, "您的银行卡被冻结, 请转账到安全账户" });
		// 网页"我要报警"的入口: 直接选诈骗短信
		Sup_CallPolice police = open(new Intent().putExtra(Sup_CallPolice.CALLTYPE, Sup_CallPolice.CALLTYPE_ZP));
		Intent i = shadowOf(police).getNextStartedActivity();
		Sup_Defraud defraud = Robolectric.buildActivity(Sup_Defraud.class, i).setup().get();
		ListView list = (ListView) defraud.findViewById(R.id.supdlistview);
		assertEquals(2, list.getAdapter().getCount());
		((TextView) defraud.findViewById(R.id.supdsearch)).setText("1391");
		// "1391" matches only the second sender, so one row is left.
		assertEquals(1, list.getAdapter().getCount());
		// populateItems creates the list's child views, which the shadow's performItemClick needs.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertTrue(defraud.isFinishing());
		// The picker's result is passed back to the alarm screen by hand.
		shadowOf(police).receiveResult(i, shadowOf(defraud).getResultCode(), shadowOf(defraud).getResultIntent());
		String content = police.content.getText().toString();
		assertTrue(content, content.endsWith("收到'13912345678' 发来的一条诈骗短信,内容如下: \"您的银行卡被冻结, 请转账到安全账户\""));

		// 读不了收件箱
		ShadowContentResolver.reset();
		defraud = Robolectric.buildActivity(Sup_Defraud.class, i).setup().get();
		assertEquals(Sup_Defraud.RESULT_ERROR, shadowOf(defraud).getResultCode());
		shadowOf(police).receiveResult(i, Sup_Defraud.RESULT_ERROR, null);
		// On RESULT_ERROR the alarm screen suggests attaching the SMS by copying or a screenshot.
		assertEquals("可通过复制或截屏附上收到的诈骗短信", toast());
	}
}
