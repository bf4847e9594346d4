/*
 * Shows the details of one case received in the launching intent and offers sharing and a
 * complaint entry. onCreate reads the CaseObj and hands it to initVew, which fills the text fields
 * and wires the complaint button to open Cas_OpinionBack with the case id. The share dialog is
 * built on the first tap of the first right title button and reused on later taps.
 */
package com.aj.module.casequery;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.module.cluescollection.ShareDialog;
import com.aj.module.common.AJToast;
import com.aj.module.share.ShareMethod;
import com.aj.pahn.frame.bean.CaseObj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 案件详情
 *
 */
public class Cas_CaseInfor extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cas_inforact);
		setTitleOnClick("案件详情", LEFT_BACK, RIGHT1_SHARE, RIGHT_HOME);
		// Cas_QueryActMain puts the query result under this key before starting this screen.
		CaseObj obj = (CaseObj) getIntent().getSerializableExtra("obj");
		initVew(obj);
	}

	/**
	 * Built lazily in right1BtnAction and kept for the activity's lifetime, so ShareSDK is
	 * initialised once per activity instance.
	 */
	ShareDialog dialog;

	@Override
	protected void right1BtnAction() {
		// Only the first tap initialises ShareSDK and builds the dialog; later taps show the same
		// instance again.
		if (dialog == null) {
			ShareSDK.initSDK(this);
			dialog = new ShareDialog(Cas_CaseInfor.this) {
				@Override
				public void shareWC() {
					ShareMethod sm = new ShareMethod("XXXOOO", null, "", null, null, null, "XXXOOO", "这个不错啊");
					sm.shareWechat();
				}

				@Override
				public void shareQQ() {
					ShareMethod sm = new ShareMethod("XXXOOO", null, "", null, null, null, "XXXOOO", "这个不错啊");
					sm.shareQQ();
				}

				@Override
				public void shareCancle() {
					dismiss();
				}

				@Override
				public void shareCOPYURL() {
					ClipboardManager cmb = (ClipboardManager) Cas_CaseInfor.this.getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip has no label and fixed text; the toast then confirms the copy.
					cmb.setPrimaryClip(ClipData.newPlainText(null, "复制了"));
					AJToast.makeText(Cas_CaseInfor.this,"已复制到剪贴板").show();
				}
			};
		}
		dialog.show();
	}

	@Override
	protected void rightBtnAction() {

	}

	@SuppressLint("SimpleDateFormat")
	private void initVew(CaseObj obj) {
		((TextView) findViewById(R.id.casiid)).setText(obj.getCaseId() + "");
		((TextView) findViewById(R.id.casiinfor)).setText(obj.getContent());
		((TextView) findViewById(R.id.casiname)).setText(obj.getCaseName());
		((TextView) findViewById(R.id.casistatue)).setText(obj.getStatus());
		((TextView) findViewById(R.id.casitype)).setText(obj.getCategory());
		((TextView) findViewById(R.id.casiunit)).setText(obj.getUnit());
		Date data = obj.getSendTime();
		// Dates render as a four-digit year, two-digit month and two-digit day, separated by
		// dashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		String time;
		// If formatting throws, the date's toGMTString() form is shown instead; a case with no send
		// time shows none.
		try {
			time = sdf.format(data);
		} catch (Exception e) {
			time = data == null ? "" : data.toGMTString();
		}
		((TextView) findViewById(R.id.casitime)).setText(time);
		Button bnt = (Button) findViewById(R.id.casicomplain);
		// The HTML u tag underlines the label, and the spaces inside the tag spread its characters
		// apart.
		bnt.setText(Html.fromHtml("<u> 投    诉  </u>"));
		bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The case id travels as "id"; Cas_OpinionBack reads it with getIntExtra and falls
				// back to -1.
				startActivity(new Intent(Cas_CaseInfor.this, Cas_OpinionBack.class).putExtra("id", obj.getCaseId()));
			}
		});
	}

}
