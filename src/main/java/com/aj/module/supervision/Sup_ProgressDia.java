/*
 * A non-cancellable dialog that shows sending progress as a bar out of 100 plus an "i / size"
 * counter line. The delete button dismisses the dialog unless the constructor received its own
 * click listener, which then takes the click.
 */
package com.aj.module.supervision;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aj.client.R;

public class Sup_ProgressDia extends Dialog implements View.OnClickListener {

	private TextView tx;
	private ProgressBar pb;
	private int size;
	private View.OnClickListener onclick;

	public Sup_ProgressDia(Context context, int size, View.OnClickListener onclick) {
		super(context, R.style.DialogNoBorder);
		this.size = size;
		this.onclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		setContentView(R.layout.sup_progressdia);
		pb = (ProgressBar) findViewById(R.id.suppprogressBar);
		tx = (TextView) findViewById(R.id.supptext);
		if (onclick == null) {
			onclick = this;
		}
		findViewById(R.id.suppdelete).setOnClickListener(onclick);

		pb.setMax(100);
		setProgress(1, 0);

	}

	/**
	 * Views are found in onCreate, which runs during the first show, so call this only after
	 * showing. num is measured against the max of 100.
	 */
	public void setProgress(int i, int num) {
		tx.setText("正在发送( " + i + " / " + size + " )");
		pb.setProgress(num);
	}

	@Deprecated
	public void setProgressAdvance(int num) {
		pb.setProgress(num);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		// The bar exists only after super.show, and this replaces the 0 set in onCreate with 1.
		pb.setProgress(1);
	}
}
