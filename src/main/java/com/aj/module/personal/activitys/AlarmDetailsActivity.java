/*
 * Shows one alarm received as the "alarm" extra: a progress image chosen from its detail status,
 * its time, type label and text, the newest locally stored server reply, and a strip of attachment
 * thumbnails. Attachment rows come from the local alarm_attachment table when it has any for this
 * alarm. Otherwise every attachment URL is downloaded into the cache directory by
 * DownloadCacheTask, which reports back through downloadFinish, and saveAttach records each file.
 * When the reported index equals servSize, the rows are reloaded and a CACHELOADED message runs
 * showAttachment on the handler's thread. Tapping the reply row opens AlarmReplyActivity for this
 * alarm's id.
 */
package com.aj.module.personal.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.module.personal.bean.AlarmReply;
import com.aj.module.personal.listener.MDownloadListener;
import com.aj.module.personal.listener.OnItemImgClickListener;
import com.aj.module.personal.task.DownloadCacheTask;
import com.aj.module.supervision.bean.AlarmAttach;
import com.aj.pahn.frame.bean.AlarmAttachmentObj;
import com.aj.pahn.frame.bean.AlarmObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetailsActivity extends BaseActivity implements View.OnClickListener,
		MDownloadListener {
	private ImageView alarmProcess;
	private TextView alarmTime, alarmType, alarmContent;
	private LinearLayout alarmAccessory;
	private HorizontalScrollView alarmAccessoryBar;
	private DateFormat format;
	private TextView reply_time,reply_content;
	
	private RelativeLayout alarm_reply;
	private int alarmId;
	AlarmObj alarmObj;
	
	List<AlarmAttachmentObj> alarmAttachmentObjs;
	private int servSize;
	private List<AlarmAttach> cacheList;
	/**
	 * Message code for the handler; it only has to differ from any other what value this handler
	 * receives.
	 */
	private static final int CACHELOADED = 3435;
	/**
	 * Created with the no-argument constructor, the handler is bound to the thread that builds the
	 * activity, so its messages are handled there and not on the thread that sent them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CACHELOADED:
				showAttachment();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_details);
		setTitleOnClick(getTitle() + "", LEFT_BACK, NULL, RIGHT_HOME);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		// initView runs first because initData writes into the views it looks up.
		initView();
		initData();
	}

	protected void initView() {
		alarmProcess = (ImageView) findViewById(R.id.img_alarm_process);
		alarmTime = (TextView) findViewById(R.id.text_alarm_time);
		alarmType = (TextView) findViewById(R.id.text_alarm_type);
		alarmContent = (TextView) findViewById(R.id.text_alarm_content);
		alarmContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		alarmAccessory = (LinearLayout) findViewById(R.id.alarm_accessory);
		alarmAccessoryBar = (HorizontalScrollView) findViewById(R.id.alarm_accessory_bar);
		reply_time = (TextView)findView(R.id.reply_time);
		reply_content = (TextView)findView(R.id.reply_content);
		
		alarm_reply = (RelativeLayout)findView(R.id.alarm_reply);
		alarm_reply.setOnClickListener(this);
	}

	private void initData() {
		alarmObj = (AlarmObj) getIntent().getSerializableExtra("alarm");
		// The info id is the key for both local tables: reply rows and attachment rows.
		alarmId = alarmObj.getInfoId();
		
		// The stored sendTime text uses the zero-padded yyyy-MM-dd HH:mm:ss pattern, so ordering
		// it as text matches time order, and "sendTime desc" makes the returned row the newest
		// reply with replyType 2.
		AlarmReply alarmReplyObj = CurrentApp.dBhelper.getData(AlarmReply.class, "alarm_talk_msg", new String[]{"alarmId","replyType"}, new String[]{alarmId + "","2"}, "sendTime desc");
		// Without a stored reply, the reply row keeps the visibility set in the layout.
		if (alarmReplyObj != null) {
			alarm_reply.setVisibility(View.VISIBLE);
			Date sendTime = alarmReplyObj.getSendTime();
			if (sendTime != null) {
				reply_time.setText(format.format(sendTime));
			}
			reply_content.setText(alarmReplyObj.getContent());
		}
		
		if (alarmObj != null) {
			int state = 0;
			String type = "";
			// Statuses 1 to 10 map one image ahead, so status 3 shows alarm_process4; any other
			// value shows alarm_process1.
			switch (alarmObj.getDetailStatus()) {
			case 1:
				state = R.drawable.alarm_process2;
				break;
			case 2:
				state = R.drawable.alarm_process3;
				break;
			case 3:
				state = R.drawable.alarm_process4;
				break;
			case 4:
				state = R.drawable.alarm_process5;
				break;
			case 5:
				state = R.drawable.alarm_process6;
				break;
			case 6:
				state = R.drawable.alarm_process7;
				break;
			case 7:
				state = R.drawable.alarm_process8;
				break;
			case 8:
				state = R.drawable.alarm_process9;
				break;
			case 9:
				state = R.drawable.alarm_process10;
				break;
			case 10:
				state = R.drawable.alarm_process11;
				break;
			default:
				state = R.drawable.alarm_process1;
				break;
			}
			// Types 1 to 7 each get a label; every other value gets the fallback label.
			switch (alarmObj.getAlarmType()) {
			case 1:
				type = "斗殴";
				break;
			case 2:
				type = "诈骗";
				break;
			case 3:
				type = "抢劫";
				break;
			case 4:
				type = "持械行凶";
				break;
			case 5:
				type = "火警";
				break;
			case 6:
				type = "交通事故";
				break;
			case 7:
				type = "求助";
				break;
			default:
				type = "其它";
				break;
			}
			alarmProcess.setImageResource(state);
			alarmTime.setText(format.format(alarmObj.getPubTime()) + "");
			alarmType.setText(type + "");
			alarmContent.setText(alarmObj.getTextInfo());
			checkAttachFile();
		}

	}

	private void checkAttachFile() {
		alarmAttachmentObjs = alarmObj.getAttachments();
		servSize = alarmAttachmentObjs.size();
		if (alarmAttachmentObjs != null && servSize > 0) {
			alarmAccessoryBar.setVisibility(View.VISIBLE);
			// Any non-empty set of stored rows for this alarm counts as cached, and then nothing
			// is downloaded.
			cacheList = CurrentApp.dBhelper.getDatas(
					AlarmAttach.class, "alarm_attachment",
					new String[] { "alarmId" },
					new String[] { alarmId + "" }, null);
			if (cacheList != null && cacheList.size() > 0) {
				showAttachment();
			} else {
				for (int i = 0; i < servSize; i++) {
				AlarmAttachmentObj obj = alarmAttachmentObjs.get(i);
				String surl = obj.getAttachmentUrl();
				String cacheDir = getCacheDir().getAbsolutePath() + "/alarm_attach";
				File file = new File(cacheDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The cached file is named after the URL's last segment, slash included:
				// "a/b/c.jpg" becomes cacheDir + "/c.jpg".
				String downloadUrl = cacheDir + surl.substring(surl.lastIndexOf("/"));
				downloadCache(surl, downloadUrl);
				}
			}
		}
	}

	/**
	 * Picks the type from the text after the last dot, case-sensitively. "b.mp3" and "b.amr" give 2
	 * and "b.mp4" gives 3. Any other suffix, including "JPG", stays 1.
	 */
	private void saveAttach(String cacheUrl) {
		JSONObject jsonObj = new JSONObject();
		String downloadType = "1";//文件类型：图片(1)、语音(2)、视频(3)
		String suffix = cacheUrl.substring(cacheUrl.lastIndexOf(".") + 1);
		if (suffix.equals("jpg") || suffix.equals("png") || suffix.equals("gif")) {
			downloadType = "1";
		}
		if (suffix.equals("mp3") || suffix.equals("amr")) {
			downloadType = "2";
		}
		if (suffix.equals("mp4")) {
			downloadType = "3";
		}
		try {
			// alarmId is stored as text, matching the string arguments built with alarmId + "" in
			// the lookups.
			jsonObj.putOpt("alarmId", alarmId + "");
			jsonObj.put("atType",	Integer.valueOf(downloadType));
			jsonObj.putOpt("url", cacheUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CurrentApp.dBhelper.add("alarm_attachment", jsonObj);
	}

	private void downloadCache(String surl, String cachePath) {
		File file = new File(cachePath);
		if (!file.exists()) {
			try {
				// An empty file is created before the task starts; an IOException is only logged,
				// and the download is still started.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		DownloadCacheTask dowTask = new DownloadCacheTask(this, surl, file);
		dowTask.start();
	}

	public void addAccessory(View view) {
		alarmAccessory.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_reply:
			Intent intent = new Intent(this, AlarmReplyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("alarmId",alarmId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void downloadFinish(int index, String cacheUrl) {
		saveAttach(cacheUrl);
		// Each finished download is saved, but only the callback whose index equals servSize
		// reloads the rows and posts CACHELOADED.
		if (index == servSize) {
			cacheList = CurrentApp.dBhelper.getDatas(
					AlarmAttach.class, "alarm_attachment",
					new String[] { "alarmId" },
					new String[] { alarmId + "" }, null);
			handler.sendEmptyMessage(CACHELOADED);
		}
	}

	/**
	 * The thumbnail of alarmAttachmentObjs entry i is paired with the cached row whose file is named
	 * after the last segment of that entry's URL, whatever order the rows were stored in.
	 */
	private void showAttachment() {
		// Every listener receives this same list, which by the end holds two entries per
		// thumbnail, type then path, in thumbnail order.
		ArrayList<String> fileList = new ArrayList<String>();
		// The loop runs over the cached rows but takes URLs and thumbnails from
		// alarmAttachmentObjs by the same index i.
		for (int i = 0; i < cacheList.size(); i++) {
			AlarmAttach alarmAttach = cacheList.get(i);
			String surl = alarmAttachmentObjs.get(i).getAttachmentUrl();
			// When several rows match the file name, the last one wins; when none match, row i is
			// kept.
			for (AlarmAttach cached : cacheList) {
				if (cached.getUrl().endsWith(surl.substring(surl.lastIndexOf("/")))) {
					alarmAttach = cached;
				}
			}
			ImageView imageView = new ImageView(this);
			// 缩略图在后台加载, 不在界面线程里等待网络
			ImageLoader.getInstance().displayImage(alarmAttachmentObjs.get(i).getThumbImage(), imageView);
			alarmAccessory.addView(imageView);
			imageView.setImageURI(Uri.parse(alarmAttachmentObjs.get(i).getThumbImage()));
			/************* 传值：文件类型/文件路径 *************/
			fileList.add(alarmAttach.getAtType() + "");
			fileList.add(alarmAttach.getUrl());
			imageView.setOnClickListener(new OnItemImgClickListener(this,
					alarmAccessory, fileList));
		}
	}
}
