/*
 * Lets the user pick one SMS from the phone's inbox and hands it back to the calling activity.
 * readAllSMS loads every inbox message once into list, as maps with the keys addr, body, time and
 * time1. listseaarch is the filtered copy that the adapter shows. Each keystroke in the search box
 * makes searchSMS rebuild listseaarch from list. Tapping a row returns that row's map with
 * RESULT_OK, and a read failure returns RESULT_ERROR instead.
 */
package com.aj.module.supervision;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class Sup_Defraud extends BaseActivity {

	public Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	EditText edtserch;
	ArrayList<HashMap<String, String>> listseaarch;
	ArrayList<HashMap<String, String>> list;
	ListView listview;
	public static int RESULT_ERROR = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sup_defraudsms);
		setTitleOnClick("选择短信", LEFT_BACK, NULL, NULL);
		edtserch = (EditText) findViewById(R.id.supdsearch);
		edtserch.addTextChangedListener(tw);
		listview = (ListView) findViewById(R.id.supdlistview);

		listseaarch = new ArrayList<HashMap<String, String>>();
		list = readAllSMS();
		// reading failed: the activity is already finishing
		if (list == null) {
			return;
		}
		// The clone is shallow, so both lists share the same map objects, but clearing or adding
		// on listseaarch leaves list whole. The adapter keeps this same reference, so searchSMS
		// must change it in place rather than reassign it.
		listseaarch = (ArrayList<HashMap<String, String>>) list.clone();
		Log.e("yung", System.currentTimeMillis() + "开始");
		adp = new myAdapter(listseaarch);
		listview.setAdapter(adp);
		Log.e("yung", System.currentTimeMillis() + "结束");
	
		listview.setOnItemClickListener(adp);
	}

	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This runs on deletions too. An empty query matches every address, so clearing the
			// box brings back the full list.
			searchSMS(s.toString());
			adp.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	myAdapter adp;

	/** 读取所有短信，返回list 出错返回null，并把返回代码置为RESULT_ERROR */
	@SuppressLint("SimpleDateFormat")
	private ArrayList<HashMap<String, String>> readAllSMS() {
		try {
			// The activity manages a cursor from managedQuery, so it is not closed here. If the
			// query throws or returns null, the catch below handles it.
			Cursor c = managedQuery(SMS_INBOX, new String[] { "address",
					"date", "body" }, null, null, null);
			ArrayList<HashMap<String, String>> _list = new ArrayList<HashMap<String, String>>();
			if (c.moveToFirst()) {
				int addrIdx = c.getColumnIndex("address");
				int dataIDx = c.getColumnIndex("date");
				int bodyIdx = c.getColumnIndex("body");
				do {
					String addr = c.getString(addrIdx);
					long data = c.getLong(dataIDx);
					String body = c.getString(bodyIdx);

					HashMap<String, String> item = new HashMap<String, String>();
					item.put("addr", addr);
					item.put("body", body);

					// The same timestamp is formatted twice: time keeps the full date down to
					// seconds, and time1 is the short month-day hour:minute form shown in the row.
					String format = "yyyy年MM月dd日HH时mm分ss秒";
					String format1 = "MM-dd  HH:mm";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					String time = sdf.format(new Date(data));
					sdf = new SimpleDateFormat(format1);
					String time1 = sdf.format(new Date(data)); // 用来显示

					item.put("time", time);
					item.put("time1", time1);
					_list.add(item);
				} while (c.moveToNext());
			}
			return _list;
		} catch (Exception e) {
			Log.e("yung", "读取手机短信错误");
			setResult(RESULT_ERROR);
			finish();
			return null;
		}
	}

	/** 按号码查询短信,不支持文字查询 */
	private void searchSMS(String text) {
		listseaarch.clear();
		for (int i = 0; i < list.size(); i++) {
			String addr = list.get(i).get("addr");
			// Pattern.quote makes the typed text literal, so characters such as + or ( in a number
			// are not read as regex syntax. Only the sender address is matched, never the body.
			if (addr.matches(".*" + Pattern.quote(text) + ".*")) {
				listseaarch.add(list.get(i));
			}
		}
	}

	class myAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		ArrayList<HashMap<String, String>> list;

		private myAdapter(ArrayList<HashMap<String, String>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = convertView;
			if (convertView == null) {
				root = getLayoutInflater().inflate(R.layout.item, null);
			}
			TextView cotent = (TextView) root.findViewById(R.id.supdcotent);
			TextView tel = (TextView) root.findViewById(R.id.supdtel);
			TextView time = (TextView) root.findViewById(R.id.supdtime);

			HashMap<String, String> map = list.get(position);
			tel.setText(map.get("addr"));
			cotent.setText(map.get("body"));
			time.setText(map.get("time1"));
			// The row's map is stored on the view so that onItemClick can read it back from the
			// clicked view.
			root.setTag(map);
			return root;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent in = new Intent();
			// The cast selects the Serializable putExtra overload. The caller receives a map with
			// the keys addr, body, time and time1.
			in.putExtra("result", (HashMap<?, ?>) view.getTag());
			setResult(RESULT_OK, in);
			finish();

		}
	}

}
