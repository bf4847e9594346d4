/*
 * Builds a report screen that sets its title and text, shows a three-image user guide and tags
 * each upload with info type YDKY before the base request.
 */
package com.aj.module.supervision;

import android.os.Bundle;

import com.aj.client.R;
import com.aj.pahn.frame.bean.UploadObj;

public class Sup_Doubtful extends Sup_BaseActivity {

	int[] resId = new int[] { R.drawable.ydky1, R.drawable.ydky2,
			R.drawable.ydky3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleOnClick("有点可疑", LEFT_BACK, NULL, NULL);
		text.setText(R.string.sup_doubtfultext);
		showUserGuide(resId, true, true);
	};

	protected void request(UploadObj obj) {
		obj.setInfoType(YDKY);
		super.request(obj);
	};
}
