/*
 * Lets the user query traffic violations for a vehicle by plate number and engine number, and
 * shows the result. Query builds a request from the form and hands it to the framework processor.
 * The reply comes back later through setData, which closes the wait dialog and then either shows a
 * message or opens ViolationList. The plate and engine number are saved after a successful reply,
 * and onCreate fills the form with them on the next visit.
 */
package com.aj.module.sample.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.frame.util.Util;
import com.aj.module.common.AJToast;
import com.aj.pahn.frame.bean.QuickQueryObj;
import com.aj.pahn.frame.bean.WfxxQueryObj;

import java.io.Serializable;
import java.util.List;

public class ViolationQuery extends BaseActivity implements View.OnClickListener {
	/**
	 * The form fields. etcllx supplies the vehicle type through its tag, not its text, and ethp
	 * holds a plate prefix that Query puts in front of the typed plate.
	 */
	EditText etcllx;
	EditText ethphm;
	EditText etfdjh;
	TextView ethp;
	Button btnOk;
	ImageButton ibquestion;
	ImageView ivhint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwfquery);
		setTitle("车辆违法查询");
		setLeftBtnImg(R.drawable.btn_back_normal);
		etcllx = (EditText) this.findViewById(R.id.etcllx);
		ethphm = (EditText) this.findViewById(R.id.ethphm);
		etfdjh = (EditText) this.findViewById(R.id.etfdjh);
		ethphm.setText(Util.getHphm(this));
		etfdjh.setText(Util.getFdjh(this));
		ethp = (TextView) this.findViewById(R.id.ethp);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		ibquestion = (ImageButton) this.findViewById(R.id.ivquestion);
		ivhint = (ImageView) this.findViewById(R.id.ivhint);

		ibquestion.setOnClickListener(this);
		btnOk.setOnClickListener(this);

	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		// Closed first, so the wait dialog goes away on every branch, including errors.
		closeWait();
		List<Object> list = outdata.getDatas();
		if (outdata.getCode() == 0) {
			// A code of 0 with an empty list is still reported as a failure by the else branch
			// below.
			if (list.size() > 0) {

				// Inputs are saved only after the server accepts them, and ethp's prefix is left
				// out, which matches what onCreate puts back into ethphm.
				Util.saveHphm(this, Util.Trim(ethphm.getText().toString()));
				Util.saveFdjh(this, Util.Trim(etfdjh.getText().toString()));
				// Only the first element's count is checked; a count of 0 means a toast instead of
				// the list screen.
				WfxxQueryObj vo = (WfxxQueryObj) list.get(0);
				if (vo.getNum() == 0) {
					AJToast.makeText(this, "您的车辆没有违章记录！").show();
				} else {
					list = outdata.getDatas();
					Intent i = new Intent();
					i.setClass(this, ViolationList.class);
					// The cast only works if the list that getDatas returns is itself
					// Serializable; otherwise it throws ClassCastException.
					i.putExtra("list", (Serializable) list);

					this.startActivity(i);
				}

			} else {
				AJToast.makeText(this, "获取车辆违章信息失败！", Toast.LENGTH_LONG)
						.show();
			}

		} else {
			AJToast.makeText(this, outdata.getMessage(), Toast.LENGTH_LONG)
					.show();

		}
	}

	@Override
	protected void initControl() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivquestion:
			// Any state other than GONE, including INVISIBLE, switches the hint to GONE.
			if(ivhint.getVisibility()==View.GONE){
				ivhint.setVisibility(View.VISIBLE);
			}else{
				ivhint.setVisibility(View.GONE);
			}
			
			break;
		case R.id.btnOk:
			Query();
			break;

		}
	}

	// 获取违章查询结果
	public void Query() {
		// The raw text is tested, so input made only of spaces passes this check.
		if (!"".equals(etfdjh.getText().toString())
				&& !"".equals(ethphm.getText().toString())) {

			showWait();
			QuickQueryObj vb = new QuickQueryObj();
			// etcllx must have a tag set before this point, or toString() throws
			// NullPointerException.
			vb.setHpzl(etcllx.getTag().toString());
			// Example: a prefix "X" in ethp and a typed plate "AB123" give "XAB123"; only the
			// typed part goes through Util.Trim.
			vb.setHphm(ethp.getText().toString()
					+ Util.Trim(ethphm.getText().toString()));
			vb.setFdjh(etfdjh.getText().toString());
			// The processor id is the enum constant's name, and the reply arrives through setData.
			callProcessor(new AJInData(
					AndroidProcessorFactory.ProcessorId.车辆违法查询.name(), vb));
		} else {
			AJToast.makeText(this, "请输入车牌号码和发动机号后5位查询!").show();

		}
	}

	@Override
	protected void leftBtnAction() {
		finish();
	}

	@Override
	protected void rightBtnAction() {

	}


}
