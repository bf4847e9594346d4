/*
 * Robolectric tests of the report screens' attachments. They cover photos, recordings, videos and
 * picked files added as thumbnails; editing them in the media gallery; and uploading them in
 * segments whose size follows the network type. filelist holds pairs of a type code and a path:
 * "1" photo, "2" voice, "3" video. The helpers (choose, video, pick, record, network) drive the
 * popups and fake the results of other activities. parts reads back the segment sizes the stub
 * server received for an attachment id.
 */
package com.aj.module.supervision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.frame.app.CurrentApp;
import com.aj.module.AJDialog;
import com.aj.module.supervision.bean.AlarmAttach;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import stubserver.Store;
import uk.co.senab.photoview.PhotoView;

public class SubmitBaseActivityTest extends AppTest {

	@Before
	public void sdcard() {
		// Every attachment path lives under external storage, so each test starts with storage
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 媒体库: Android 15上拍照的输出文件先经它扫描
		Sup_CallPoliceTest.provide("media", new String[] { MediaStore.MediaColumns.DATA });
	}

	/** 点button, 再点它弹出的选择框的上面(拍摄/录音)或中间(选择文件)一项 */
	static void choose(Activity a, int button, boolean top) {
		// The button opens a popup window. Its top or middle entry is then clicked on the latest
		// popup Robolectric recorded.
		a.findViewById(button).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(top ? R.id.sup_dialogbtntop : R.id.sup_dialogbtncontent).performClick();
	}

	/** 相机、录音或录像写下的内容 */
	static File write(File f, int n) throws Exception {
		byte[] b = new byte[n];
		// Seeding with n makes the bytes depend only on the size, and the byte-for-byte
		// comparisons with the server copy still hold.
		new Random(n).nextBytes(b);
		// Creates missing directories first, since Files.write does not create them.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
		return f;
	}

	static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	static ViewGroup thumbs(SubmitBaseActivity a) {
		return (ViewGroup) a.findViewById(R.id.supaddlayou);
	}

	/** 录像: 录像界面给回它录下的文件 */
	static void video(SubmitBaseActivity a, File clip) {
		choose(a, R.id.supvideo, true);
		// The top popup entry must start CameraActivity. Its result is then delivered by hand with
		// the "path" extra, the same extra CameraActivity returns.
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), video.getComponent().getClassName());
		shadowOf(a).receiveResult(video, Activity.RESULT_OK, new Intent().putExtra("path", clip.getPath()));
	}

	/** 从相册或文件选: 媒体库给出path */
	static void pick(SubmitBaseActivity a, int button, File path) {
		// Registers a media provider whose DATA column holds the file's path, so the content URI
		// delivered below resolves to that file.
		Sup_CallPoliceTest.provide("media", new String[] { MediaStore.MediaColumns.DATA }, new Object[] { path.getPath() });
		choose(a, button, false);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/file/1")));
	}

	static void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets a connected active network of the given type and subtype. The upload tests below
		// show the segment length following it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** 服务器收到的附件id的各段长度, 按段号(最后一段在最后) */
	static List<Integer> parts(long id) {
		List<Integer> n = new ArrayList<Integer>();
		// Takes sizes in the iteration order of the stored parts map.
		for (byte[] b : server.store.attachs.get(id).parts.values())
			n.add(b.length);
		return n;
	}

	/** 录音框: 长按录音, 过ms毫秒松开 */
	static void record(SubmitBaseActivity a, long ms) throws Exception {
		// The first child of the dialog's content root is the record button. A long press starts
		// recording and ACTION_UP stops it.
		View iv = ((ViewGroup) a.customDialog.findViewById(android.R.id.content)).getChildAt(0);
		iv.performLongClick();
		// Real sleep, because the recording's length is measured in wall-clock time, not looper
		// time.
		Thread.sleep(ms);
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void photoVoiceAndVideoAreAddedShownEditedAndUploaded() throws Exception {
		Sup_Supervision sup = Robolectric.buildActivity(Sup_Supervision.class).setup().get();
		// 拍照: 相机写到指定的文件, 压缩后加入
		choose(sup, R.id.supcamera, true);
		Intent camera = shadowOf(sup).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writing a 2000x1500 JPEG to perfilepath plays the camera's part, since the capture
		// intent told the camera to write there.
		File shot = new File(sup.perfilepath);
		ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		// Null data: the activity must take the photo from perfilepath rather than from the result
		// intent.
		shadowOf(sup).receiveResult(camera, Activity.RESULT_OK, null);
		// Index 1 is the path of the first type/path pair. The photo is copied into
		// ajpahn/cameraper under the same name.
		String photo = sup.filelist.get(1);
		assertEquals(sd("ajpahn/cameraper/" + shot.getName()).getPath(), photo);
		BufferedImage small = ImageIO.read(new File(photo));
		// The compressed copy must be at most 840 pixels wide and under 100 KB, down from 2000
		// pixels wide.
		assertTrue(small.getWidth() <= 840 && new File(photo).length() < 100 * 1024);
		// 录音
		choose(sup, R.id.supsound, true);
		// 2100 ms clears the two-second minimum tested at the end of this class. Pairs 0-1 (photo)
		// and 2-3 (voice) now exist.
		record(sup, 2100);
		String voice = sup.filelist.get(3);
		assertTrue(voice, voice.startsWith(sd("ajpahn/voice/").getPath()) && voice.endsWith(".amr"));
		// Gives the voice file known content so it exists as a file when it is played and deleted
		// later.
		write(new File(voice), 3000);
		// 录像
		File clip = write(sd("ajpahn/video/clip.mp4"), 5000);
		video(sup, clip);
		assertEquals(3, thumbs(sup).getChildCount());

		// 点录音的缩略图: 画廊在那一页(两边是照片与录像), 放出录音与录像, 删除录音
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Thumbnail 1 is the voice, between the photo (0) and the video (1 after removal).
		thumbs(sup).getChildAt(1).performClick();
		Intent show = shadowOf(sup).getNextStartedActivity();
		AJMediaGallery gallery = Robolectric.buildActivity(AJMediaGallery.class, show).setup().get();
		ViewGroup pager = (ViewGroup) gallery.findViewById(R.id.galimageview);
		View sound = null;
		ViewGroup film = null;
		// Pages are told apart by type: a ViewGroup is the video page (VideoView at 0, play
		// control at 1), a PhotoView is a photo, and any other view is the sound page.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i) instanceof ViewGroup)
				film = (ViewGroup) pager.getChildAt(i);
			else if (!(pager.getChildAt(i) instanceof PhotoView))
				sound = pager.getChildAt(i);
		sound.performClick();
		waitFor(() -> gallery.soundplay.isplay());
		film.getChildAt(1).performClick();
		assertEquals(ShadowVideoView.START, shadowOf((VideoView) film.getChildAt(0)).getCurrentVideoState());
		// galtopright deletes the shown voice page and galtopleft closes the gallery. The
		// gallery's result is fed back by hand.
		gallery.findViewById(R.id.galtopright).performClick();
		gallery.findViewById(R.id.galtopleft).performClick();
		shadowOf(sup).receiveResult(show, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertEquals(2, thumbs(sup).getChildCount());
		// Only the voice pair is gone; the photo and video pairs keep their order.
		assertEquals(List.of("1", photo, "3", clip.getPath()), sup.filelist);

		// 发送: 上传信息, 再逐个上传附件, 其间显示进度
		sup.findViewById(R.id.supsubmit).performClick();
		// The progress dialog appears as soon as submit is clicked and is dismissed when the
		// activity finishes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof Sup_ProgressDia && progress.isShowing());
		waitFor(() -> sup.isFinishing());
		assertFalse(progress.isShowing());
		Store.Alarm a = server.store.alarms.get(1);
		assertEquals(2, a.upload.getInfoType());
		assertEquals(2, a.obj.getAttachments().size());
		// The server stores each attachment as attach/<id>.<extension>: photo id 1, video id 2.
		assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), server.store.files.get("attach/1.jpg"));
		assertArrayEquals(Files.readAllBytes(clip.toPath()), server.store.files.get("attach/2.mp4"));
		// Local rows in alarm_attachment are filtered by alarmId "1". Row 1 is the video, with
		// type 3 and its local path as URL.
		List<AlarmAttach> kept = CurrentApp.dBhelper.getDatas(AlarmAttach.class, "alarm_attachment", new String[] { "alarmId" }, new String[] { "1" }, null);
		assertEquals(3, kept.get(1).getAtType());
		assertEquals(clip.getPath(), kept.get(1).getUrl());
	}

	@Test
	public void uploadsAreSplitIntoSegmentsByTheNetworkTypeAndReassembled() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE); // 2G: 段长209715
		Sup_Doubtful sup = Robolectric.buildActivity(Sup_Doubtful.class).setup().get();
		// Worked example with segment 209715 (10% is about 20971): 430000 is 2 segments plus
		// 10570, so the remainder joins the last (220285). 600000 is 2 segments plus 180570, so
		// that remainder is its own third segment. 1000 fits in one.
		File[] f = { write(sd("ajpahn/video/a.mp4"), 430000), write(sd("ajpahn/video/b.mp4"), 600000), write(sd("ajpahn/video/c.mp4"), 1000) };
		for (File clip : f)
			video(sup, clip);
		sup.findViewById(R.id.supsubmit).performClick();
		waitFor(() -> sup.isFinishing());
		// 余数不到一段的10%并入最后一段, 否则四舍五入; 不超过一段的整个上传
		assertEquals(List.of(209715, 220285), parts(1));
		assertEquals(List.of(209715, 209715, 180570), parts(2));
		assertEquals(List.of(1000), parts(3));
		for (int i = 0; i < 3; i++)
			assertArrayEquals(Files.readAllBytes(f[i].toPath()), server.store.files.get("attach/" + (i + 1) + ".mp4"));
	}

	@Test
	public void cancellingTheProgressDialogStopsTheSegmentedUploadAndKeepsTheReport() throws Exception {
		// 600000 bytes at 209715 per segment gives 3 segments, so each answered segment adds 100/3
		// = 33 percent.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE); // 3段
		Sup_Doubtful sup = Robolectric.buildActivity(Sup_Doubtful.class).setup().get();
		sup.content.setText("可疑车辆");
		video(sup, write(sd("ajpahn/video/a.mp4"), 600000));
		sup.findViewById(R.id.supsubmit).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.suppprogressBar);
		waitFor(() -> sup.sau != null); // 第一段已发出
		synchronized (server.store) { // 服务器收下第一段后就忙着: 取消前第二段得不到应答
			// Object.wait releases the store's monitor, so the server can record the first
			// segment. The loop gives up after about 1000 x 10 ms.
			for (int i = 0; i < 1000 && server.store.attachs.isEmpty(); i++)
				server.store.wait(10);
			waitFor(() -> bar.getProgress() == 33); // 第一段的应答已处理
			// Cancelling happens while the lock is still held, so the second segment is still
			// unanswered when the upload stops.
			progress.findViewById(R.id.suppdelete).performClick();
		}
		assertFalse(progress.isShowing());
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("附件上传已经取消", toast());
		assertFalse(sup.isFinishing());
		assertEquals("可疑车辆", sup.content.getText().toString());
		// The report text and its single thumbnail remain, so the user can send again.
		assertEquals(1, thumbs(sup).getChildCount());
		// The alarm was created before the attachments, so it exists on the server with no
		// attachments and no assembled file.
		assertTrue(server.store.alarms.get(1).obj.getAttachments().isEmpty());
		assertNull(server.store.files.get("attach/1.mp4"));
	}

	@Test
	public void attachmentsOverFiveMegabytesAskFirst() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, 0); // WIFI: 段长2M
		Sup_Supervision sup = Robolectric.buildActivity(Sup_Supervision.class).setup().get();
		// Exactly 5 x 1048576 bytes already brings up the size prompt.
		File big = write(sd("ajpahn/video/big.mp4"), 5 * 1048576);
		video(sup, big);
		sup.findViewById(R.id.supsubmit).performClick();
		AJDialog ask = (AJDialog) ShadowDialog.getLatestDialog();
		assertEquals("附件大小超过5M,确定发送?", ask.text_content.getText().toString());
		// The left button declines, and nothing reaches the server. The right button on the next
		// prompt confirms.
		ask.left.performClick();
		assertTrue(server.store.alarms.isEmpty());
		sup.findViewById(R.id.supsubmit).performClick();
		((AJDialog) ShadowDialog.getLatestDialog()).right.performClick();
		waitFor(() -> sup.isFinishing());
		// 5242880 = 2 x 2097152 + 1048576. The remainder is half a segment, at least 10%, so it is
		// sent separately.
		assertEquals(List.of(2097152, 2097152, 1048576), parts(1));
		assertArrayEquals(Files.readAllBytes(big.toPath()), server.store.files.get("attach/1.mp4"));
	}

	@Test
	public void pickedFilesAreAddedOnceAndTheGalleryDeletesThemAll() throws Exception {
		Sup_Supervision sup = Robolectric.buildActivity(Sup_Supervision.class).setup().get();
		File jpg = sd("DCIM/a.jpg");
		jpg.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		pick(sup, R.id.supcamera, jpg);
		// A picked photo is copied into ajpahn/cameraper under its original name.
		assertEquals(sd("ajpahn/cameraper/a.jpg").getPath(), sup.filelist.get(1));
		pick(sup, R.id.supcamera, jpg);
		// Picking the same file again is refused with a toast, and the list keeps one photo pair.
		assertEquals("本次选择的文件已经添加", toast());
		File amr = write(sd("Music/b.amr"), 100);
		pick(sup, R.id.supsound, amr);
		// The picked recording keeps its original path, unlike the copied photo.
		assertEquals(List.of("1", sd("ajpahn/cameraper/a.jpg").getPath(), "2", amr.getPath()), sup.filelist);
		assertEquals(2, thumbs(sup).getChildCount());

		thumbs(sup).getChildAt(0).performClick();
		Intent show = shadowOf(sup).getNextStartedActivity();
		AJMediaGallery gallery = Robolectric.buildActivity(AJMediaGallery.class, show).setup().get();
		gallery.findViewById(R.id.galtopright).performClick();
		// The first delete leaves one page, so the gallery stays open. Deleting the last page
		// finishes it.
		assertFalse(gallery.isFinishing());
		gallery.findViewById(R.id.galtopright).performClick();
		assertTrue(gallery.isFinishing());
		shadowOf(sup).receiveResult(show, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertTrue(sup.filelist.isEmpty());
		assertEquals(0, thumbs(sup).getChildCount());
		// With no thumbnails left, their parent container is hidden.
		assertEquals(View.GONE, ((View) thumbs(sup).getParent()).getVisibility());
	}

	/** 第1段、中间各段与最后一段(-1)各给自己的字节, 依次拼起来就是文件 */
	@Test
	public void fileSegmentsByPositionMakeUpTheFile() throws Exception {
		// Segment positions 1 and 2 take 209715 bytes each; position -1 takes the remaining
		// 180570.
		File f = write(sd("ajpahn/video/s.mp4"), 600000); // 段长209715: 3段, 最后一段180570
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (int p : new int[] { 1, 2, -1 })
			all.write(Base64.getDecoder().decode(Sup_UnitTools.getFileBase64String(f.getPath(), 209715, p)));
		assertArrayEquals(Files.readAllBytes(f.toPath()), all.toByteArray());
	}

	/** 一张4000x3000的照片(两个画廊): 按屏幕大小取样解码, 不整张解码 */
	@Test
	public void aLargePhotoIsDecodedAtAboutTheScreensSize() throws Exception {
		File big = sd("DCIM/big.jpg");
		big.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", big);
		// The "obj" extra is the same type/path pair list as filelist: one photo here.
		Intent show = new Intent().putExtra("obj", new ArrayList<String>(List.of("1", big.getPath())));
		for (Class<? extends Activity> cls : List.of(AJMediaGallery.class, com.aj.module.personal.activitys.AJMediaGallery.class)) {
			Activity gallery = Robolectric.buildActivity(cls, show).setup().get();
			PhotoView photo = (PhotoView) ((ViewGroup) gallery.findViewById(R.id.galimageview)).getChildAt(0);
			int width = ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
			// The decoded width must be at most twice the screen width instead of the full 4000
			// pixels.
			assertTrue("" + width, width <= 2 * gallery.getResources().getDisplayMetrics().widthPixels);
		}
	}

	/** 两段相邻的录像(两个画廊): 点显示的那一页的播放, 放的是这一页的录像 */
	@Test
	public void playOnTheShownVideoPagePlaysThatVideo() throws Exception {
		File a = write(sd("ajpahn/video/a.mp4"), 1000), b = write(sd("ajpahn/video/b.mp4"), 2000);
		// Video a comes first, so its page is the one shown when the gallery opens.
		Intent show = new Intent().putExtra("obj", new ArrayList<String>(List.of("3", a.getPath(), "3", b.getPath())));
		for (Class<? extends Activity> cls : List.of(AJMediaGallery.class, com.aj.module.personal.activitys.AJMediaGallery.class)) {
			ViewGroup pager = (ViewGroup) Robolectric.buildActivity(cls, show).setup().get().findViewById(R.id.galimageview);
			VideoView shown = null, next = null;
			for (int i = 0; i < pager.getChildCount(); i++) {
				VideoView v = (VideoView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
				if (a.getPath().equals(shadowOf(v).getVideoPath()))
					shown = v;
				else
					next = v;
			}
			((ViewGroup) shown.getParent()).getChildAt(1).performClick();
			assertEquals(ShadowVideoView.START, shadowOf(shown).getCurrentVideoState());
			// The neighbouring page's video must not start from the click on the shown page.
			assertTrue(shadowOf(next).getCurrentVideoState() != ShadowVideoView.START);
		}
	}

	@Test
	public void recordingsUnderTwoSecondsAreDroppedAndATapKeepsTheLastRecording() throws Exception {
		Sup_Supervision sup = Robolectric.buildActivity(Sup_Supervision.class).setup().get();
		choose(sup, R.id.supsound, true);
		// 500 ms is under the minimum: a toast is shown and no pair is added.
		record(sup, 500);
		assertEquals("录音时间太短", toast());
		assertTrue(sup.filelist.isEmpty());
		record(sup, 2100);
		// A long-enough recording closes the dialog and adds its path at index 1.
		assertFalse(sup.customDialog.isShowing());
		File voice = new File(sup.filelist.get(1));
		assertTrue(voice.isFile());
		// 再打开录音框只点一下(没有长按): 太短, 上一段录音还在
		choose(sup, R.id.supsound, true);
		View iv = ((ViewGroup) sup.customDialog.findViewById(android.R.id.content)).getChildAt(0);
		// A release without any long press must count as too short and must not remove the earlier
		// recording.
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间太短", toast());
		assertTrue(voice.isFile());
		assertEquals(2, sup.filelist.size());

		// 录音中触摸被取消: 同松开, 太短; 录音中按返回关闭录音框: 停止录音, 不留文件
		ShadowToast.reset();
		iv.performLongClick();
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals("录音时间太短", toast());
		iv.performLongClick();
		sup.customDialog.onBackPressed();
		// After the back press the voice directory holds only the first kept recording, so the
		// interrupted one left no file.
		assertEquals(List.of(voice), List.of(voice.getParentFile().listFiles()));
	}
}
