/*
 * Lists the alarms carried by the UserInfoObj in the "user" intent extra, opens
 * AlarmDetailsActivity on a tap and offers to stop following an alarm on a long press. initData
 * sorts alarmObjs and fills alarmAdapter back to front, so adapter position p matches alarmObjs
 * index size - p - 1, the mapping that onItemClick, onClick and setData all use. Each onStart
 * fetches alarm replies from the server, and setData stores them in the local alarm_talk_msg
 * table. A confirmed unfollow removes the entry from both alarmObjs and the adapter, with
 * dialogPosition carrying the long-pressed row across the dialog and the request.
 */
package com.aj.module.personal.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.beans.CallResult;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.personal.adapters.AlarmAdapter;
import com.aj.module.personal.bean.AlarmBean;
import com.aj.pahn.frame.bean.AlarmObj;
import com.aj.pahn.frame.bean.AlarmReplyObj;
import com.aj.pahn.frame.bean.SubscribeObj;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.constant.PahnConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {

	private ListView list_alarm;
	private AlarmAdapter alarmAdapter;
	private UserInfoObj userInfoObj;
	private List<AlarmObj> alarmObjs;
	private int dialogPosition;
	private DateFormat format;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fixed locale keeps the formatted times independent of the device locale; the same
		// format is used for list times and for the sendTime text stored in the database.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
		setContentView(R.layout.activity_alarm);
		setTitleOnClick(getTitle() + "", LEFT_BACK, NULL, RIGHT_HOME);
		// initData must run before initView, because initView hands alarmAdapter to the ListView
		// and would otherwise pass null.
		initData();
		initView();
		initListener();
	}

	private void initListener() {
		list_alarm.setOnItemClickListener(this);
		list_alarm.setOnItemLongClickListener(this);
	}

	protected void initView() {
		list_alarm = (ListView) findViewById(R.id.list_alarm);
		list_alarm.setAdapter(alarmAdapter);
	}

	protected void initData() {
		alarmAdapter = new AlarmAdapter(this);
		userInfoObj = (UserInfoObj) getIntent().getSerializableExtra(
				"user");
		// Without a "user" extra, alarmObjs stays null and the list stays empty.
		if (userInfoObj != null) {
			alarmObjs = userInfoObj.getAlarms();
			ComparatorAlarms comparator = new ComparatorAlarms();
			Collections.sort(alarmObjs, comparator);
			// addAlarmBean(n) adds alarmObjs[n-1] and recurses down to 1; with 3 alarms it adds
			// indices 2, 1, 0, so adapter position 0 shows alarmObjs[2]. The recursion depth
			// equals the list size.
			addAlarmBean(alarmObjs.size());
		}
	}
	
	// Adds the alarms to the adapter in reverse order (last alarm first)
	private void addAlarmBean(int count) {
		if (count > 0) {
			AlarmObj alarmObj = alarmObjs.get(count -1);
			AlarmBean alarmBean = new AlarmBean();
			String state = "";
			// Statuses 1 to 10 each get their own label; any other value, including 0, gets the
			// same label as status 1.
			switch (alarmObj.getDetailStatus()) {
			case 1:
				state = "已接警";
				break;
			case 2:
				state = "已派警";
				break;
			case 3:
				state = "已签收";
				break;
			case 4:
				state = "已开始处置";
				break;
			case 5:
				state = "出发反馈";
				break;
			case 6:
				state = "已到现场";
				break;
			case 7:
				state = "现场反馈";
				break;
			case 8:
				state = "已反馈";
				break;
			case 9:
				state = "最终反馈";
				break;
			case 10:
				state = "处理完毕";
				break;
			default:
				state = "已接警";
				break;
			}
			alarmBean.setAlarmState(state);
			
			alarmBean.setAlarmTime(format.format(alarmObj.getPubTime())+ "");
			alarmBean.setRemind(false);
			alarmAdapter.add(alarmBean);
			addAlarmBean(count - 1);
		}
	}

	protected void dialog(int position) {
		// Stored here because the dialog callback onClick receives only the button, not the list
		// row.
		dialogPosition = position;
		// Only the positive button has a listener, so only confirming reaches onClick; cancelling
		// just dismisses the dialog.
		new AlertDialog.Builder(this).setMessage("确定不再关注此条报警信息？")
				.setPositiveButton("确认", this)
				.setNegativeButton("取消", null).create().show();
	}
	
	//获取报警回复信息
	public void getQuery() {	
		showWait();
		// The request carries a single long argument of 0.
		callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.获取报警回复信息.name(),new Object[]{0l}));	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, including the return from AlarmDetailsActivity, so replies are
		// fetched again each time the screen shows.
		getQuery();
	}
	
	//取消关注
	public void getQuery(Object obj) {	
		showWait();
		callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.取消关注.name(),new Object[]{obj}));	
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		// Closes the wait indicator opened by either getQuery before handling the result.
		closeWait();
		super.setData(outdata, processorId);
		if (outdata.getCode() == 0) {
			// Replies are handled only when the response carries at least one data item.
			if (processorId.equals(AndroidProcessorFactory.ProcessorId.获取报警回复信息.name()) && outdata.getDatas().size() > 0) {
				List<Object> alarmReplyObjs = outdata.getDatas("com.aj.pahn.frame.bean.AlarmReplyObj");
				saveReply(alarmReplyObjs);
			}
			
			if(processorId.equals(AndroidProcessorFactory.ProcessorId.取消关注.name())){
				// The outcome is read from the second raw data item; a C value of 0 counts as
				// success.
				CallResult result = (CallResult) outdata.getRawDatas().get(1) ;
				if(result!=null && result.getC()==0){//成功
					// Adapter positions are in reverse order of alarmObjs
					alarmObjs.remove(alarmObjs.size() - dialogPosition - 1);
					alarmAdapter.del(dialogPosition);
				}
			}
			
		} 
	}
	
	/**
	 * Each reply becomes a row with replyType 2, the value AlarmDetailsActivity filters on when
	 * showing the latest reply; sendTime is left out when it is null.
	 */
	private void saveReply(List<Object> alarmReplyObjs) {
		for (int i = 0; i < alarmReplyObjs.size(); i++) {
			AlarmReplyObj alarmReplyObj = (AlarmReplyObj) alarmReplyObjs.get(i);
			JSONObject jsonObj = new JSONObject();
			try {
				String alarmId = alarmReplyObj.getAlarmId();
				jsonObj.putOpt("alarmId", alarmId);
				jsonObj.put("replyType", 2);
				jsonObj.putOpt("content", alarmReplyObj.getContent());
				Date sendTime = alarmReplyObj.getSendTime();
				if (sendTime != null) {
					jsonObj.putOpt("sendTime", format.format(sendTime));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The row is added even when a JSONException left the object partly filled.
			CurrentApp.dBhelper.add("alarm_talk_msg", jsonObj);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((AlarmBean) alarmAdapter.getItem(position)).setRemind(false);
		alarmAdapter.notifyDataSetChanged();
		Intent intent = new Intent(this,AlarmDetailsActivity.class);
		// Example with 3 alarms: position 0 gives index 3 - 0 - 1 = 2, the entry addAlarmBean
		// added first.
		intent.putExtra("alarm", alarmObjs.get(alarmObjs.size() - position - 1));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		dialog(position);
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int alarsize = alarmObjs.size();
		// The bounds check keeps alarsize - dialogPosition - 1 inside the list; with 4 alarms and
		// dialogPosition 1 it picks index 2.
		if (alarmObjs != null && alarsize > 0 && dialogPosition < alarsize) {
			AlarmObj alarmObj = alarmObjs.get(alarsize - dialogPosition - 1);
			SubscribeObj subscribeObj = new SubscribeObj();
			subscribeObj.setInfoId(alarmObj.getInfoId());
			subscribeObj.setType(PahnConstants.PAHN_SUBSCRIBE_TYPE_BJ);
			subscribeObj.setOperateType(PahnConstants.PAHN_SUBSCRIBE_OP_TYPE_QXGZ);
			// Nothing is removed here; setData removes the row only when the server reports
			// success.
			getQuery(subscribeObj);
		}
	}
	
}
