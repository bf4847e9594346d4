/*
 * Shows the local conversation for the alarm id in the intent and lets the user send text replies.
 * Stored rows of both reply types for that id are loaded in sendTime order into AlarmTalkAdapter.
 * sendMsg submits a message through callProcessor and, when online, queues it in sendReplyObjs.
 * For each submit response, setData takes the oldest queued message; on success it clears the
 * input, appends the message as replyType 1 and stores it in alarm_talk_msg.
 */
package com.aj.module.personal.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.CallResult;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.frame.util.Util;
import com.aj.module.personal.adapters.AlarmTalkAdapter;
import com.aj.module.personal.bean.AlarmReply;
import com.aj.pahn.frame.bean.AlarmReplyObj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReplyActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView alarm_talk;
	private AlarmTalkAdapter alarmTalkAdapter;
	private EditText my_msg;
	private Button send;
	
	private List<AlarmReply> alarmReplys;
	private int alarmId;
	
	/**
	 * The messages sent and not yet answered, oldest first, so setData can build the local record:
	 * each reply answers the oldest, and a second send before the first reply keeps both.
	 */
	private LinkedList<AlarmReplyObj> sendReplyObjs = new LinkedList<AlarmReplyObj>();
	
	private SimpleDateFormat format;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_reply);
		setTitleOnClick(getTitle() + "", LEFT_BACK, NULL, RIGHT_HOME);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		initData();
		initView();
		initListener();
	}

	private void initListener() {
		send.setOnClickListener(this);
	}

	private void initView() {
		alarm_talk = (ListView)findView(R.id.alarm_talk);
		alarm_talk.setAdapter(alarmTalkAdapter);
		
		my_msg = (EditText)findView(R.id.my_msg);
		send = (Button)findView(R.id.send);
	}

	private void initData() {
		// getExtras must not be null; AlarmDetailsActivity puts "alarmId" there as an int.
		alarmId = getIntent().getExtras().getInt("alarmId");
		
		// No replyType filter, so both sent and fetched messages appear; the zero-padded sendTime
		// text makes "sendTime asc" chronological.
		alarmReplys = CurrentApp.dBhelper.getDatas(AlarmReply.class, "alarm_talk_msg", new String[]{"alarmId"}, new String[]{alarmId+""}, "sendTime asc");
		
		alarmTalkAdapter = new AlarmTalkAdapter(this,alarmReplys);
	}
	
	@Override
	protected void setData(AJOutData outdata, String processorId) {
		super.setData(outdata, processorId);
		// The queue is polled before the code is checked, so every submit response, failed or not,
		// removes one queued message; poll gives null when the queue is empty.
		AlarmReplyObj sendReplyObj = processorId.equals(AndroidProcessorFactory.ProcessorId.提交报警回复信息.name()) ? sendReplyObjs.poll() : null;
		if (outdata.getCode() == 0) {
			if (processorId.equals(AndroidProcessorFactory.ProcessorId.提交报警回复信息.name())) {
				CallResult result = (CallResult) outdata.getRawDatas().get(1) ;
				if(result!=null && result.getC()==0){//成功
					my_msg.setText("");
					AlarmReply alarmReply = new AlarmReply();
					alarmReply.setAlarmId(sendReplyObj.getAlarmId());
					// Type 1 marks a message sent from this screen; AlarmActivity stores server
					// replies as type 2.
					alarmReply.setReplyType(1);
					alarmReply.setSendTime(sendReplyObj.getSendTime());
					alarmReply.setContent(sendReplyObj.getContent());
					alarmTalkAdapter.addAlarmReply(alarmReply);
					saveReply(sendReplyObj);
				}else {
					Toast.makeText(this, "发送失败！", Toast.LENGTH_SHORT).show();
				}
			}
		} 
	}
	
	private void saveReply(AlarmReplyObj alarmReplyObj) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.putOpt("alarmId", alarmReplyObj.getAlarmId());
			jsonObj.putOpt("replyType", 1);
			jsonObj.putOpt("content", alarmReplyObj.getContent());
			Date sendTime = alarmReplyObj.getSendTime();
			if (sendTime != null) {
				jsonObj.putOpt("sendTime", format.format(sendTime));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CurrentApp.dBhelper.add("alarm_talk_msg", jsonObj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			sendMsg();
			break;
		default:
			break;
		}
	}

	private void sendMsg() {
		// Trimmed first, so input made only of whitespace counts as empty and is not sent.
		String text = my_msg.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(this, "请输入发送文本", Toast.LENGTH_SHORT).show();
		}else {
			AlarmReplyObj sendReplyObj = new AlarmReplyObj();
			sendReplyObj.setAlarmId(alarmId+"");
			sendReplyObj.setContent(text);
			sendReplyObj.setSendTime(new Date());
			// Offline, callProcessor sends nothing and no reply comes.
			if (Util.isOnline(this)) sendReplyObjs.add(sendReplyObj);
			callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.提交报警回复信息.name(), new Object[] {sendReplyObj}));
		}
	}
	
}
