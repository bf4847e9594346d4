/*
 * Lets the user write a complaint about one case and submit it. onCreate stores the case id from
 * the intent; onClick rejects blank text, request then enforces a minimum length and an existing
 * session before sending a CaseComplaintObj through callProcessor. The reply arrives in setData,
 * which closes the wait indicator and closes the screen on success.
 */
package com.aj.module.casequery;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.common.AJToast;
import com.aj.pahn.frame.bean.CaseComplaintObj;

/**
 * 投诉
 * 
 *
 */
public class Cas_OpinionBack extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.abo_opinionback);
		// Becomes -1 when the caller sent no "id" extra.
		id = getIntent().getIntExtra("id", -1);
		setTitleOnClick("投诉", LEFT_BACK, NULL, RIGHT_HOME);
	}

	EditText edi;

	@Override
	public void onClick(View arg0) {
		edi = (EditText) findViewById(R.id.aboopinionedit);
		// Trimming first means text made only of spaces counts as empty.
		if (edi.getText().toString().trim().length() < 1) {
			toast.showText("请输入您的建议，谢谢");
		} else {
			request();
			edi.clearComposingText();
		}
	}

	void request() {
		// This counts the untrimmed text, so "  ab " (five characters) passes here although only
		// two are not spaces.
		if (edi.length() < 5) {
			toast.showText("输入内容不能少于5个字，请重试");
		} else {
			if (CurrentApp.session == null) {
				AJToast.makeText(Cas_OpinionBack.this,"没有获取到用户信息").show();
			}else{
				showWait();
				CaseComplaintObj obj = new CaseComplaintObj();
				obj.setCaseId(id);
				obj.setContent(edi.getText().toString());
				callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.提交办案投诉.name(), obj));
			}
		}
	}

	int id;

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		super.setData(outdata, processorId);
		closeWait();
		// Code 0 means the complaint was accepted and the screen closes; any other code leaves it
		// open so the user can send again.
		if (outdata.getCode() == 0) {
			toast.showText("投诉成功");
			finish();
		} else {
			toast.showText("发送失败，请重试");
		}
	}
}
