/*
 * Holds a Context and has no methods; PoliceworkInfo_detailed registers an instance as the page
 * script object named "Android".
 */
package com.aj.module.policeworkinfo;

import android.content.Context;

public class JavaScript_PWI {
	Context context;

	public JavaScript_PWI(Context context) {
		this.context = context;
	}

}
