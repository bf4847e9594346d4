/*
 * Lists traffic violations for one or more cars passed in the intent extra "list". The first car's
 * totals fill the header views, and its records, reversed, fill the main list, whose rows open
 * Tran_info with that record. Each further car gets an inflated carwfitem view with its own totals
 * and record list, added to llCarwf. The screen sends no requests, so setData and initControl are
 * empty.
 */
package com.aj.module.sample.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJOutData;
import com.aj.pahn.frame.bean.WfxxQueryObj;
import com.aj.pahn.frame.bean.WfxxxqQueryObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViolationList extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView lvViolation;
	ViolationListAdapter violationAdapter;
	WfxxQueryObj querycarObj; // 第一辆车的违法汇总数据
	/**
	 * Holds the first car's records after reversal; onItemClick indexes into this same list, so a
	 * tap maps to the row shown.
	 */
	List<WfxxxqQueryObj> list; // 添加到适配器所有的每次违法数据
	TextView tvhphm, tvts, tvkf, tvfk; // 相应车子的车牌号码，次数，扣分， 罚款

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwflist);
		setTitleOnClick("违法列表",LEFT_BACK, NULL, RIGHT_HOME);
		tvhphm = (TextView) findViewById(R.id.tvhphm);
		tvts = (TextView) findViewById(R.id.tvts);
		tvkf = (TextView) findViewById(R.id.tvkf);
		tvfk = (TextView) findViewById(R.id.tvfk);
		lvViolation = (ListView) findViewById(R.id.lvCarwf);
		lvViolation.setOnItemClickListener(this);
		initdata();
	}

	public void initdata() {
		// The extra must be a non-empty list whose first element is a WfxxQueryObj, since the
		// lines after the if use querycarObj and list unconditionally.
		List<Object> querycarlist = (ArrayList<Object>) getIntent().getSerializableExtra("list");
		if (querycarlist.size() != 0 && querycarlist.get(0) instanceof WfxxQueryObj) {
			querycarObj = (WfxxQueryObj) querycarlist.get(0);
			list = querycarObj.getWfxxxq(); // 如果为正确数据初始化填入相关信息
		}

		tvhphm.setText(querycarObj.getCard().toUpperCase());
		tvts.setText("" + querycarObj.getNum());
		tvkf.setText("" + querycarObj.getIntegral());
		tvfk.setText("" + querycarObj.getSum());

		// Reverses the list in place, so the list held by querycarObj is reversed as well.
		Collections.reverse(list);
		// 初始化车辆控件
		this.violationAdapter = new ViolationListAdapter(list, this);
		lvViolation.setAdapter(violationAdapter);

		LayoutInflater inflater = LayoutInflater.from(this); // 获得布局填充器
		// Starts at 1 because element 0 is shown above, and every later element is cast to
		// WfxxQueryObj.
		for (int i = 1; i < querycarlist.size() && querycarlist.size() > 1; i++) {
			WfxxQueryObj obj = (WfxxQueryObj) querycarlist.get(i);
			// The view is inflated without a parent; its size comes from the LayoutParams given to
			// addView below, 0 with weight 1, so each added car takes an equal share of llCarwf's
			// spare space.
			View v1 = inflater.inflate(R.layout.carwfitem, null);
			TextView tvhphm = (TextView) v1.findViewById(R.id.tvhphm);
			TextView tvts = (TextView) v1.findViewById(R.id.tvts);
			TextView tvkf = (TextView) v1.findViewById(R.id.tvkf);
			TextView tvfk = (TextView) v1.findViewById(R.id.tvfk);
			ListView lvCarwf = (ListView) v1.findViewById(R.id.lvCarwf);

			tvhphm.setText(obj.getCard().toUpperCase());
			tvts.setText("" + obj.getNum());
			tvkf.setText("" + obj.getIntegral());
			tvfk.setText("" + obj.getSum());

			// These record lists are shown in their own order, and their rows have no click
			// listener.
			ViolationListAdapter violationAdapter = new ViolationListAdapter(obj.getWfxxxq(), this);
			lvCarwf.setAdapter(violationAdapter);
			((LinearLayout) findViewById(R.id.llCarwf)).addView(v1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {

	}

	@Override
	protected void initControl() {

	}

	@Override
	public void onItemClick(AdapterView<?> adpter, View view, int index, long id) {
		Intent intent  = new Intent(this, Tran_info.class);
		// index is the tapped position in the main list; the record travels as a serializable
		// extra under "info", the key Tran_info reads.
		WfxxxqQueryObj obj = list.get(index);
		intent.putExtra("info", obj);
		startActivity(intent);
	}
}
