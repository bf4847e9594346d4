/*
 * Sends the user's feedback text to the server. onClick checks the length, request wraps the text
 * in a SuggestionObj and passes it to the 提交意见反馈 processor behind a wait indicator, and setData
 * handles the reply. A zero reply code thanks the user and closes the screen.
 */
package com.aj.module.about;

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
import com.aj.pahn.frame.bean.SuggestionObj;

/**
 * 意见反馈
 * 
 */
public class Abo_OpinionBack extends BaseActivity implements View.OnClickListener {
	
	EditText edi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abo_opinionback);
		setTitleOnClick("意见反馈", LEFT_BACK, NULL, RIGHT_HOME);
	}

	@Override
	public void onClick(View arg0) {
		// The field is set here on every click, and request relies on it being set before it runs.
		edi = (EditText) findViewById(R.id.aboopinionedit);
		// The length is counted after trimming, so "  abcd  " counts as 4 and is rejected, yet the
		// untrimmed text is what gets sent.
		if (edi.getText().toString().trim().length() < 5)
			toast.showText("输入内容不能少于5个字，请重试");
		else {
			request();
			edi.clearComposingText();
		}
			
	}
	
	void request() {
		// Without a session nothing is sent and no wait indicator is shown.
		if (CurrentApp.session == null)
			AJToast.makeText(this, "没有获取到用户信息").show();
		else {

			SuggestionObj suggestionObj = new SuggestionObj();
			suggestionObj.setContent(edi.getText().toString());
			
			showWait();
			callProcessor(new AJInData(
					AndroidProcessorFactory.ProcessorId.提交意见反馈.name(), new Object[] { suggestionObj }));

		}
	}
	
	@Override
	protected void setData(AJOutData outdata, String processorId) {
		super.setData(outdata, processorId);
		this.closeWait();
		if(outdata.getCode() == 0) {
			toast.showText("非常感谢您的建议！");
			finish();
		}
		// This runs on success too, so a successful send shows both the thanks and the server's
		// message.
		AJToast.makeText(this, outdata.getMessage()).show();
	};
}
