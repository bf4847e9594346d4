/*
 * Checks the personal alarm screens against alarms held by the test server. reportedElsewhere
 * creates those alarms through direct store calls, and myAlarms logs in through the UI and opens
 * the alarm list. thread and row read the local reply table and the list rows. The tests follow
 * the list, the details with their attachment cache under alarm_attach in the cache directory, the
 * gallery intent and the reply thread, including slow or out-of-order downloads. The server
 * numbers alarms in the order they are reported, from 1 in each test.
 */
package com.aj.module.personal.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.module.AJUntilTools;
import com.aj.module.login.LoginActivity;
import com.aj.module.personal.bean.AlarmReply;
import com.aj.module.supervision.bean.AlarmAttach;
import com.aj.pahn.frame.bean.AlarmObj;
import com.aj.pahn.frame.bean.PahnAttachInfo;
import com.aj.pahn.frame.bean.UploadObj;
import com.aj.pahn.frame.bean.UserLoginObj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

public class AlarmActivityTest extends AppTest {

	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Real JPEG bytes for a blank 40×30 image, so the download can be checked byte for byte as
		// a decodable photo.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", b);
		return b.toByteArray();
	}

	/** 用户在另一部手机上报的警(本机没有它的附件记录), 附件依次为jpg照片、amr录音、mp4视频: 服务器上的报警id */
	static int reportedElsewhere(int alarmType, String text, byte[]... files) {
		// Logs in with a direct store call and reuses that session for the upload and every
		// attachment, without going through the app. Attachment i gets type i+1, index i and the
		// suffix at position i, so more than three files would run past the suffix array.
		UserLoginObj login = new UserLoginObj();
		login.setMobile("13800000001");
		login.setPassword(Store.md5("123456"));
		AJInData in = new AJInData("登录", login);
		server.store.call(in);
		UploadObj o = new UploadObj();
		o.setInfoType(1);
		o.setAlarmType(alarmType);
		o.setTextInfo(text);
		AJInData up = new AJInData("上传信息", o);
		up.setSessionData(in.getSessionData());
		// The upload's first data item is the new AlarmObj, and its infoId is the server's alarm
		// id.
		int id = ((AlarmObj) server.store.call(up).getFirstData()).getInfoId();
		for (int i = 0; i < files.length; i++) {
			PahnAttachInfo p = new PahnAttachInfo();
			p.setAlarmId(id);
			p.setAtttype("" + (i + 1));
			p.setAttsuffix(new String[] { "jpg", "amr", "mp4" }[i]);
			p.setAttindex(i);
			// The content is sent as standard Base64 text.
			p.setContent(Base64.getEncoder().encodeToString(files[i]));
			AJInData at = new AJInData("上传附件", p);
			at.setSessionData(in.getSessionData());
			server.store.call(at);
		}
		return id;
	}

	/** 登录, 进个人中心, 点"报警信息" */
	static AlarmActivity myAlarms() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.logphonetext)).setText("13800000001");
		((TextView) login.findViewById(R.id.logpasstext)).setText("123456");
		login.findViewById(R.id.logloginbutt).performClick();
		// Waits for the login flag before opening the personal screen, and then for the user info
		// before tapping, so the list is requested as a logged-in user.
		waitFor(() -> AJUntilTools.getIsLogin(login));
		final PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor(() -> CurrentApp.userInfoObj != null);
		personal.findViewById(R.id.police).performClick();
		return next(personal, AlarmActivity.class);
	}

	static List<AlarmReply> thread(int alarmId) {
		// Local replies for one alarm, oldest first by sendTime.
		return CurrentApp.dBhelper.getDatas(AlarmReply.class, "alarm_talk_msg", new String[] { "alarmId" }, new String[] { "" + alarmId }, "sendTime asc");
	}

	/** 列表第i行中id的文字 */
	static String row(ListView list, int i, int id) {
		// Builds the row from the adapter with no recycled view, so its text can be read even if
		// the row is not laid out.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void myAlarmsNewestFirstWithStatusRepliesStoredAndUnfollow() throws Exception {
		reportedElsewhere(1, "有人打架");
		reportedElsewhere(6, "两车相撞");
		// 第二条报的是一小时前的警情; 民警已到现场
		server.store.alarms.get(2).obj.setPubTime(new Date(System.currentTimeMillis() - 3600000));
		server.store.alarmUpdate(2, 6, "民警已到现场");
		AlarmActivity alarms = myAlarms();
		final ListView list = (ListView) alarms.findViewById(R.id.list_alarm);
		// Newest first: alarm 1, reported now, is row 0, and the backdated alarm 2 is row 1, each
		// showing the status text its update produced.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("已接警", row(list, 0, R.id.alarm_state));
		assertEquals("已到现场", row(list, 1, R.id.alarm_state));
		// The server's reply for alarm 2 is saved locally with replyType 2. Replies the user sends
		// get 1, as the reply test shows.
		waitFor(() -> thread(2).size() == 1);
		assertEquals("民警已到现场", thread(2).get(0).getContent());
		assertEquals(2, thread(2).get(0).getReplyType());

		// 长按第二行(较早的报警) → 确认 → 取消关注
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Unfollowing removes the row and leaves only alarm 1 on the server user's list.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("已接警", row(list, 0, R.id.alarm_state));
		assertEquals(List.of(1), server.store.user(1).alarms);
	}

	@Test
	public void alarmDetailsShowTheAlarmAndItsAttachmentsDownloadedOnce() throws Exception {
		byte[] photo = jpeg();
		reportedElsewhere(6, "两车相撞, 有人受伤", photo);
		server.store.alarmUpdate(1, 3, "已安排民警处理");
		AlarmActivity alarms = myAlarms();
		// The reply is awaited in the local thread before details are opened, so its text is there
		// to show.
		waitFor(() -> thread(1).size() == 1);
		ListView list = (ListView) alarms.findViewById(R.id.list_alarm);
		list.performItemClick(null, 0, 0);
		final AlarmDetailsActivity details = next(alarms, AlarmDetailsActivity.class);
		ImageView status = (ImageView) details.findViewById(R.id.img_alarm_process);
		assertEquals(R.drawable.alarm_process4, shadowOf(status.getDrawable()).getCreatedFromResId());
		String shown = text(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("交通事故\n") && shown.contains("两车相撞, 有人受伤\n") && shown.contains("已安排民警处理\n"));
		final ViewGroup thumbs = (ViewGroup) details.findViewById(R.id.alarm_accessory);
		// The thumbnail appears after the download. The download must be recorded once in
		// alarm_attachment, at alarm_attach/1.jpg under the cache directory, with the photo's
		// exact bytes.
		waitFor(() -> thumbs.getChildCount() == 1);
		List<AlarmAttach> cached = CurrentApp.dBhelper.getDatas(AlarmAttach.class, "alarm_attachment", new String[] { "alarmId" }, new String[] { "1" }, null);
		assertEquals(1, cached.size());
		assertEquals(new File(details.getCacheDir(), "alarm_attach/1.jpg").getPath(), cached.get(0).getUrl());
		assertArrayEquals(photo, Files.readAllBytes(new File(cached.get(0).getUrl()).toPath()));

		// 再看一次: 取自缓存, 不再下载
		AlarmDetailsActivity again = Robolectric.buildActivity(AlarmDetailsActivity.class, details.getIntent()).setup().get();
		ViewGroup cachedThumbs = (ViewGroup) again.findViewById(R.id.alarm_accessory);
		// Checked without waiting: a second details screen must build its thumbnail from the cache
		// straight away.
		assertEquals(1, cachedThumbs.getChildCount());
		cachedThumbs.getChildAt(0).performClick();
		Intent gallery = shadowOf(again).getNextStartedActivity();
		assertEquals(AJMediaGallery.class.getName(), gallery.getComponent().getClassName());
		// The gallery gets a flat list of type and path pairs, here for one photo.
		assertEquals(List.of("1", cached.get(0).getUrl()), gallery.getSerializableExtra("obj"));
		// Starting the gallery with this intent must not throw.
		Robolectric.buildActivity(AJMediaGallery.class, gallery).setup();

		details.findViewById(R.id.alarm_reply).performClick();
		assertEquals(1, next(details, AlarmReplyActivity.class).getIntent().getIntExtra("alarmId", 0));
	}

	/** 缩略图的服务器不应答: 详情照样显示出附件, 不等缩略图 */
	@Test
	public void aSilentThumbnailServerDoesNotHoldUpTheDetails() throws Exception {
		reportedElsewhere(7, "需要帮助", jpeg());
		// Port 0 binds a free port. The socket never accepts or answers, so a thumbnail request
		// sent there hangs. The attachment must still appear within five seconds, and
		// try-with-resources closes the socket afterwards.
		try (ServerSocket silent = new ServerSocket(0)) {
			server.store.alarms.get(1).obj.getAttachments().get(0).setThumbImage("http://127.0.0.1:" + silent.getLocalPort() + "/t.jpg");
			AlarmActivity alarms = myAlarms();
			((ListView) alarms.findViewById(R.id.list_alarm)).performItemClick(null, 0, 0);
			final ViewGroup thumbs = (ViewGroup) next(alarms, AlarmDetailsActivity.class).findViewById(R.id.alarm_accessory);
			long start = System.currentTimeMillis();
			waitFor(() -> thumbs.getChildCount() == 1);
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
	}

	@Test
	public void eachThumbnailOpensItsOwnAttachmentWhateverOrderTheDownloadsFinishIn() throws Exception {
		byte[] photo = jpeg();
		reportedElsewhere(5, "楼道着火", photo, new byte[] { 2 }, new byte[] { 3 });
		// 照片的缓存文件是管道: 录音和视频存好后才读它, 照片最后下载完
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "alarm_attach");
		dir.mkdirs();
		// A named pipe at the photo's cache path blocks the photo's write until something reads
		// it, so the audio and video finish first. This needs a mkfifo command on the host.
		new ProcessBuilder("mkfifo", new File(dir, "1.jpg").getPath()).start().waitFor();
		AlarmActivity alarms = myAlarms();
		((ListView) alarms.findViewById(R.id.list_alarm)).performItemClick(null, 0, 0);
		AlarmDetailsActivity details = next(alarms, AlarmDetailsActivity.class);
		// Two cached rows mean the audio and video are done. Reading the pipe next lets the
		// photo's write finish and checks its bytes.
		waitFor(() -> CurrentApp.dBhelper.getDatas(AlarmAttach.class, "alarm_attachment", new String[] { "alarmId" }, new String[] { "1" }, null).size() == 2);
		assertArrayEquals(photo, Files.readAllBytes(new File(dir, "1.jpg").toPath()));
		final ViewGroup thumbs = (ViewGroup) details.findViewById(R.id.alarm_accessory);
		waitFor(() -> thumbs.getChildCount() == 3);
		// 第一次看, 和再看一次(取自缓存): 点录音的缩略图, 每个缩略图对应自己的类型和文件
		for (AlarmDetailsActivity view : List.of(details, Robolectric.buildActivity(AlarmDetailsActivity.class, details.getIntent()).setup().get())) {
			((ViewGroup) view.findViewById(R.id.alarm_accessory)).getChildAt(1).performClick();
			Intent gallery = shadowOf(view).getNextStartedActivity();
			// position is the index of the clicked thumbnail, and the list keeps attachment order
			// rather than download order.
			assertEquals(1, gallery.getIntExtra("position", -1));
			assertEquals(List.of("1", dir + "/1.jpg", "2", dir + "/2.amr", "3", dir + "/3.mp4"), gallery.getSerializableExtra("obj"));
		}
	}

	@Test
	public void replyThreadFromTheStoreAndASentReplyIsAppendedAndKept() throws Exception {
		reportedElsewhere(2, "接到冒充客服的电话");
		server.store.alarmUpdate(1, 8, "请勿转账, 民警将联系您");
		AlarmActivity alarms = myAlarms();
		// Waits for the stored server reply so the thread screen starts with it.
		waitFor(() -> thread(1).size() == 1);
		((ListView) alarms.findViewById(R.id.list_alarm)).performItemClick(null, 0, 0);
		AlarmDetailsActivity details = next(alarms, AlarmDetailsActivity.class);
		details.findViewById(R.id.alarm_reply).performClick();
		final AlarmReplyActivity reply = next(details, AlarmReplyActivity.class);
		final ListView talk = (ListView) reply.findViewById(R.id.alarm_talk);
		assertEquals(1, talk.getAdapter().getCount());
		assertEquals("请勿转账, 民警将联系您", row(talk, 0, R.id.alarm_msg_con));
		// The server's reply is shown with the 信息中心 role label.
		assertEquals("信息中心", row(talk, 0, R.id.alarm_msg_role));
		((TextView) reply.findViewById(R.id.my_msg)).setText("好的, 谢谢");
		reply.findViewById(R.id.send).performClick();
		// The sent reply is appended, reaches the server, clears the input, and is stored locally
		// with replyType 1.
		waitFor(() -> talk.getAdapter().getCount() == 2);
		assertEquals("好的, 谢谢", server.store.alarms.get(1).userReplies.get(0).getContent());
		assertEquals("", ((TextView) reply.findViewById(R.id.my_msg)).getText().toString());
		assertEquals(1, thread(1).get(1).getReplyType());
		// 第二条在第一条的应答前发出: 两条都记下
		((TextView) reply.findViewById(R.id.my_msg)).setText("我在家");
		reply.findViewById(R.id.send).performClick();
		((TextView) reply.findViewById(R.id.my_msg)).setText("门牌3号");
		reply.findViewById(R.id.send).performClick();
		waitFor(() -> thread(1).size() == 4);
		// The order of the two replies is not fixed, so only the pair of contents is compared.
		assertEquals(Set.of("我在家", "门牌3号"), new HashSet<String>(List.of(thread(1).get(2).getContent(), thread(1).get(3).getContent())));
		// A new reply screen built from the same intent must still show the sent reply as row 1,
		// labelled 我.
		AlarmReplyActivity later = Robolectric.buildActivity(AlarmReplyActivity.class, reply.getIntent()).setup().get();
		ListView kept = (ListView) later.findViewById(R.id.alarm_talk);
		assertEquals("好的, 谢谢", row(kept, 1, R.id.alarm_msg_con));
		assertEquals("我", row(kept, 1, R.id.alarm_msg_role));
	}
}
