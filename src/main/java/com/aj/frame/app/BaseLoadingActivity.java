/*
 * Concrete form built on BaseCallProcessorForm whose data, cache, bean and control hooks do
 * nothing, adding a LoadingDialog created in onCreate.
 */
package com.aj.frame.app;

import android.os.Bundle;

import com.aj.frame.app.view.LoadingDialog;
import com.aj.frame.beans.AJOutData;

public class BaseLoadingActivity extends BaseCallProcessorForm {

	protected LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void setData(AJOutData outdata, String processorId) {
		
	}

	@Override
	protected void updateFormCache() {
		
	}

	@Override
	public Object getFormBean() {
		return null;
	}

	@Override
	protected void initControl() {
	}

	protected void showWait() {
		// Posted through runOnUiThread so worker threads can call it; any exception, such as a
		// null dialog before onCreate, is caught and printed instead of thrown.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	protected void showWait(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					loadingDialog.setMessage(message);
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	protected void closeWait() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
