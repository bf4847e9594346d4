/*
 * Covers the citizen-police messaging screens: finding an officer by scanning or by community
 * search, the session list kept on the device, and the chat screen. The chat tests cover sending
 * text, pictures and voice, and showing officers' replies. The helpers reach a chat through Home
 * and the recent list against the stub server, read the chat list as type-plus-text strings, and
 * look up uploaded attachments in the store. The Media provider and pick let the camera and
 * gallery flows run without real apps.
 */
package com.aj.module.chat.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.chat.bean.MsgBean;
import com.aj.module.index.Home;
import com.aj.module.login.LoginActivity;
import com.aj.pahn.frame.bean.ChatSessionObj;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;

/** 找警察(扫一扫, 社区查询), 最近交流和聊天 */
public class PoliceChatTest extends AppTest {

	/** 张三 logs in on the login screen; returns the Home it opens. */
	public static Home login() throws Exception {
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	/** 登录后从首页的警民交流进入找警察 (还没有交流过) */
	static PoliceActivity findPolice() throws Exception {
		Home home = login();
		// Home position 8 opens the police-finding screen when there are no exchanges yet, and the
		// recent list otherwise, as chat() relies on.
		shadowOf(home.center).performItemClick(8);
		return next(home, PoliceActivity.class);
	}

	/** 李警官来过消息: 登录后从首页的警民交流, 最近交流的第一行进入聊天, 等到聊天取到并回执了消息 */
	static ChatActivity chat() throws Exception {
		// Seeds one message from officer 101 to user 1 before login, so the recent list has a row
		// for that officer.
		server.store.policeChat(101, 1, "请讲");
		Home home = login();
		shadowOf(home.center).performItemClick(8);
		RecentActivity recent = next(home, RecentActivity.class);
		shadowOf(recent.listRecent).performItemClick(0);
		ChatActivity chat = next(recent, ChatActivity.class);
		// The seeded message is the store's first; its read flag shows the chat fetched it and
		// sent a receipt.
		waitFor(() -> server.store.messages.get(0).read);
		return chat;
	}

	/** 聊天列表的各行: 行类型(0自己发的文本, 1民警发来的文本)和文字 */
	static String rows(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chatListView);
		String s = "";
		// Each row adds its type and text plus a space, so two officer messages give "1在 1请讲 ".
		for (int i = 0; i < list.getCount(); i++)
			s += list.getAdapter().getItemViewType(i) + ((MsgBean) list.getItemAtPosition(i)).getMsgTxt() + " ";
		return s;
	}

	static Store.Chat lastChat() {
		return server.store.chats.get(server.store.chats.size() - 1);
	}

	/** 附件在服务器上的文件内容 */
	static byte[] attachment(ChatSessionObj sent) {
		// Strips the server's web root plus files/ from the attachment address to get the store
		// key, so web + "files/abc" gives "abc".
		return server.store.files.get(sent.getAttObj().getAttaddress().substring((server.store.web + "files/").length()));
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.text_title)).getText().toString();
	}

	@Test
	public void scannedPoliceNumberOpensTheChatWithThatOfficer() throws Exception {
		PoliceActivity police = findPolice();
		police.findViewById(R.id.sweep).performClick();
		Intent scan = shadowOf(police).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The code arrives in the result extra, the same extra the capture screen sets on success.
		shadowOf(police).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "430002"));
		ChatActivity chat = next(police, ChatActivity.class);
		assertEquals("芙蓉路社区王警官", title(chat));
	}

	@Test
	public void communitySearchListsItsOfficersAndTheChosenOneIsKeptAsASession() throws Exception {
		PoliceActivity police = findPolice();
		police.findViewById(R.id.community).performClick();
		QueryActivity query = next(police, QueryActivity.class);
		query.cEditText.setText("芙蓉");
		query.btnQuery.performClick();
		waitFor(() -> query.listResult.getVisibility() == View.VISIBLE);
		assertEquals("芙蓉路社区\n", text(query.listResult));
		QueryActivity again = Robolectric.buildActivity(QueryActivity.class).setup().get();
		// A new query screen lists the earlier search term, so the search history outlives the
		// first instance.
		assertEquals("芙蓉\n", text(again.logView));

		shadowOf(query.listResult).performItemClick(0);
		CommunityActivity community = next(query, CommunityActivity.class);
		waitFor(() -> community.listCommunity.getCount() == 2);
		assertEquals("李警官\n王警官\n", text(community.listCommunity));
		shadowOf(community.listCommunity).performItemClick(1);
		ChatActivity chat = next(community, ChatActivity.class);
		assertEquals("芙蓉路社区王警官", title(chat));
		// Opening an officer from the community list saves a session row under that officer's
		// name.
		assertEquals("王警官", CurrentApp.dBhelper.getData("session_list", null).getJSONObject(0).getString("policeName"));
	}

	/** 点过的民警按targetId只留一行, 最近交流按最后点的时间排, 点一行进入聊天 */
	@Test
	public void sessionsAreKeptOncePerOfficerInTheOrderLastOpened() throws Exception {
		login();
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class,
				new Intent().putExtra("community", "芙蓉路社区")).setup().get();
		waitFor(() -> community.listCommunity.getCount() == 2);
		// Opens the second, first, then second officer again; the one-second sleeps keep the saved
		// times apart, since they are stored to whole seconds.
		for (int row : new int[] { 1, 0, 1 }) {
			shadowOf(community.listCommunity).performItemClick(row);
			Thread.sleep(1000);
		}
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Drops the chat intents queued by the taps above so that next finds the recent list.
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home.center).performItemClick(8);
		RecentActivity recent = next(home, RecentActivity.class);
		String shown = text(recent.listRecent);
		// There are two rows, one per officer despite three taps, and the officer opened less
		// recently comes first.
		assertTrue(shown, shown.matches("李警官\n.*\n王警官\n.*\n"));
		shadowOf(recent.listRecent).performItemClick(1);
		assertEquals("芙蓉路社区王警官", title(next(recent, ChatActivity.class)));
	}

	/** 服务器没有交流列表时列出本机存的会话, 点一行进入与该民警的聊天 */
	@Test
	public void storedSessionRowsOpenTheirOfficerWhenTheServerListIsEmpty() throws Exception {
		login();
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class,
				new Intent().putExtra("community", "芙蓉路社区")).setup().get();
		waitFor(() -> community.listCommunity.getCount() == 2);
		shadowOf(community.listCommunity).performItemClick(1);
		RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
		// get is called directly to load the list; the server has no exchanges, so the single
		// stored session fills it.
		recent.get();
		waitFor(() -> recent.listRecent.getCount() == 1);
		// Clears earlier intents so next sees only the chat started by this tap.
		shadowOf(recent).clearNextStartedActivities();
		shadowOf(recent.listRecent).performItemClick(0);
		assertEquals("芙蓉路社区王警官", title(next(recent, ChatActivity.class)));
	}

	@Test
	public void recentChatRowOpensTheChatWithThatOfficer() throws Exception {
		ChatActivity chat = chat();
		assertEquals("芙蓉路社区李警官", title(chat));
	}

	@Test
	public void textIsKeptSentAndTheFetchedMessagesReceipted() throws Exception {
		ChatActivity chat = chat();
		// The call button dials the officer's number directly with ACTION_CALL.
		chat.findViewById(R.id.btn_right1).performClick();
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());

		EditText box = (EditText) chat.findViewById(R.id.msg_text);
		// The box is given focus as it would have while typing.
		shadowOf(chat).setCurrentFocus(box);
		box.setText("我家门口有可疑人员");
		chat.findViewById(R.id.sendImgBtn).performClick();
		// Two chats: the one seeded by chat() and the one just sent.
		waitFor(() -> server.store.chats.size() == 2);
		ChatSessionObj sent = lastChat().obj;
		assertEquals("我家门口有可疑人员", sent.getChatContent());
		assertEquals(1, sent.getFromId());
		assertEquals(101, sent.getTargetId());

		ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		// A fresh chat built from the same intent still lists the sent text last, so it was kept
		// on the device.
		assertTrue(text(reopened.findViewById(R.id.chatListView)).endsWith("我家门口有可疑人员\n"));
	}

	/** 民警的回答: 聊天关着时来的在打开时, 开着时来的在下次发送后, 各显示一次, 重启后仍在; 别的民警的在他的聊天里 */
	@Test
	public void officersAnswersShowOnceInTheirOwnChatAndStayAfterARestart() throws Exception {
		server.store.policeChat(102, 1, "收到");
		server.store.policeChat(101, 1, "在");
		ChatActivity chat = chat();
		// Only officer 101's two messages show here; officer 102's message is left for that
		// officer's own chat.
		assertEquals("1在 1请讲 ", rows(chat));

		restart();
		// After the restart the same two rows still show.
		ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		assertEquals("1在 1请讲 ", rows(reopened));
		// Waits until the latest dialog has closed before typing and sending.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.store.policeChat(101, 1, "马上到");
		EditText box = (EditText) reopened.findViewById(R.id.msg_text);
		shadowOf(reopened).setCurrentFocus(box);
		box.setText("你好");
		reopened.findViewById(R.id.sendImgBtn).performClick();
		// Store messages are, in order, 102's, the two from 101 and the new one, so index 3 is the
		// message sent while the chat was open; its read flag means it was fetched after the send.
		waitFor(() -> server.store.messages.get(3).read);
		assertEquals("1在 1请讲 0你好 1马上到 ", rows(reopened));

		Home home = Robolectric.buildActivity(Home.class).setup().get();
		shadowOf(home.center).performItemClick(8);
		RecentActivity recent = next(home, RecentActivity.class);
		shadowOf(recent.listRecent).performItemClick(1);
		// Row 1 of the recent list is officer 102, whose chat shows only that officer's message.
		assertEquals("1收到 ", rows(next(recent, ChatActivity.class)));
	}

	/** 测试写的图片文件 */
	static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Writes a blank 64x48 JPEG, creating the folder first since it may not exist yet.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** 图片库选回一张测试写的图片(内容Uri, 游标给出其路径) */
	static File pick(ChatActivity chat, Intent pick, String name) throws Exception {
		final File picked = picture(new File(chat.getCacheDir(), name));
		Uri uri = Uri.parse("content://gallery/" + name);
		// The cursor answers every column name with index 0 and every read with the file path, so
		// the activity resolves the content Uri to the test file.
		shadowOf(chat.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return picked.getPath();
			}
		});
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		return picked;
	}

	/** 媒体库: Android给相机的输出文件先登记(scanFile), 这里登记后仍用文件本身 */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers the media scan call by pointing EXTRA_STREAM at the file named in arg, so
			// the app goes on using that same file.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryAndCameraPicturesAreKeptSentWithTheirContentAndOpenOnTap() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers Media under the media store authority so the camera flow's scan call reaches
		// it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ChatActivity chat = chat();
		shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.msg_text));
		chat.findViewById(R.id.addImgBtn).performClick();
		// After addImgBtn opens the picture options, button3 picks from the gallery; button2 below
		// takes a photo.
		chat.findViewById(R.id.button3).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = pick(chat, pick, "IMG_1.jpg");
		waitFor(() -> server.store.chats.size() == 2);
		ChatSessionObj sent = lastChat().obj;
		// Content type 2 marks a picture, and the uploaded bytes must equal the picked file.
		assertEquals(2, sent.getContentType());
		assertArrayEquals(Files.readAllBytes(picked.toPath()), attachment(sent));

		// 拍照时取消: Android已建好输出文件, 不发
		chat.findViewById(R.id.button2).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// The list holds two rows, the officer's message and the gallery picture, so the cancelled
		// photo was not added.
		assertEquals(2, ((ListView) chat.findViewById(R.id.chatListView)).getCount());

		chat.findViewById(R.id.button2).performClick();
		Intent capture = shadowOf(chat).getNextStartedActivity();
		// The photo is written to the output Uri the capture intent asked for before the OK result
		// arrives.
		File photo = picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
		waitFor(() -> server.store.chats.size() == 3);
		sent = lastChat().obj;
		// For a photo, the chat content holds the local file path.
		assertEquals(photo.getAbsolutePath(), new File(sent.getChatContent()).getAbsolutePath());
		assertEquals(".jpg", sent.getAttObj().getAttsuffix());
		assertTrue(attachment(sent).length > 0);

		ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		shadowOf(reopened).setCurrentFocus(reopened.findViewById(R.id.msg_text));
		ListView rows = (ListView) reopened.findViewById(R.id.chatListView);
		assertEquals(3, rows.getCount());
		// Tapping the photo row opens it in a viewer by its file Uri.
		shadowOf(rows).performItemClick(2);
		Intent view = shadowOf(reopened).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(photo), view.getData());
	}

	/** 语音输入时没有焦点: 点消息和图片库; 缩略图文件夹不在时选的图片照样发出 */
	@Test
	public void tapsWithNoFocusedViewAndAPictureWithoutItsThumbnailFolderWork() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatActivity chat = chat();
		// Switching to voice input leaves no view focused, and both the tap on a message and the
		// gallery pick must cope with that.
		chat.findViewById(R.id.volImgBtn).performClick();
		shadowOf((ListView) chat.findViewById(R.id.chatListView)).performItemClick(0);
		// Removes the picture folder and its files so the pick below runs without it.
		File dir = new File("mnt/sdcard/ajpahn/img");
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
		chat.findViewById(R.id.button3).performClick();
		File picked = pick(chat, shadowOf(chat).getNextStartedActivity(), "IMG_2.jpg");
		waitFor(() -> server.store.chats.size() == 2);
		assertArrayEquals(Files.readAllBytes(picked.toPath()), attachment(lastChat().obj));
	}

	@Test
	public void voiceHeldTwoSecondsIsKeptSentAndPlaysOnTap() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatActivity chat = chat();
		ListView rows = (ListView) chat.findViewById(R.id.chatListView);
		shadowOf(chat).setCurrentFocus(rows);
		chat.findViewById(R.id.volImgBtn).performClick();
		View hold = chat.findViewById(R.id.addVolImgBtn);
		// A down followed at once by an up is too short to record, so a toast shows and nothing is
		// added.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间太短", toast());
		assertEquals(1, rows.getCount());

		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		byte[] voice = "#!AMR\n voice".getBytes("UTF-8");
		// Writes the recording file while the button is held, so the upload has known bytes.
		try (FileOutputStream out = new FileOutputStream(chat.path)) {
			out.write(voice);
		}
		// A hold of 2.5 seconds is sent with a voice length of 2.
		Thread.sleep(2500);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> server.store.chats.size() == 2);
		ChatSessionObj sent = lastChat().obj;
		// Content type 3 marks voice, uploaded with a .3gp suffix.
		assertEquals(3, sent.getContentType());
		assertEquals(2, sent.getVoiceLength());
		assertEquals(".3gp", sent.getAttObj().getAttsuffix());
		assertArrayEquals(voice, attachment(sent));

		// Gives the player a 2500 ms duration for this path so it can prepare and play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat.path), new ShadowMediaPlayer.MediaInfo(2500, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// Keeps the player that the tap creates so its state can be checked.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		shadowOf(rows).performItemClick(1);
		assertTrue(player[0].isPlaying());
	}
}
