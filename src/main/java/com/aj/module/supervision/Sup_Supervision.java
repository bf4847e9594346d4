/*
 * Builds a supervision report screen that sets its title and text, shows a three-image user guide
 * and tags each upload with info type XXJD before the base request.
 */
package com.aj.module.supervision;

import android.os.Bundle;

import com.aj.client.R;
import com.aj.pahn.frame.bean.UploadObj;

public class Sup_Supervision extends Sup_BaseActivity {

	int[] resId = new int[] { R.drawable.xxjd1, R.drawable.xxjd2,
			R.drawable.xxjd3 }; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleOnClick("形象监督", LEFT_BACK, NULL, NULL);
		text.setText(R.string.sup_supervisiontext);
		showUserGuide(resId, true, true);
	};

	protected void request(UploadObj obj) {
		obj.setInfoType(XXJD);
		super.request(obj);
	};
}
