/*
 * Builds a clue-submission screen. It reads a title and a related id from the launching intent and
 * shows the title underlined. Each upload is tagged with info type XSTJ and that id before it goes
 * to the base request.
 */
package com.aj.module.supervision;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.pahn.frame.bean.UploadObj;

public class Sup_Collection extends Sup_BaseActivity{

	int id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleOnClick("线索提交", LEFT_BACK, NULL, RIGHT_HOME);
		String titlestr = getIntent().getStringExtra("title");
		// A missing extra gives 0, and request then sends 0 as the relation id.
		id = getIntent().getIntExtra("id", 0);
		text.setText(R.string.sup_doubtfultext);
		TextView title = (TextView) findViewById(R.id.suptitle);
		title.setVisibility(View.VISIBLE);
		title.setText(Html.fromHtml("<u>" + titlestr + "</u>"));
	};

	public void request(UploadObj obj) {
		obj.setInfoType(XSTJ);
		obj.setRelationInfoId(id);
		super.request(obj);
	};

}
