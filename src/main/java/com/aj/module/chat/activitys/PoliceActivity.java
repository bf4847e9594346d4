/*
 * Gives two ways to reach an officer. The community button opens QueryActivity. The sweep button
 * starts MipcaActivityCapture for a result under request code REQUSET. The scanned text comes back
 * in the "result" extra and is sent as a police number under the 查询民警 processor id. setData then
 * opens ChatActivity with the first officer in the reply.
 */
package com.aj.module.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.pahn.frame.bean.PoliceObj;

public class PoliceActivity extends BaseActivity
{
	/**
	 * Request code that onActivityResult matches against the scanner's result.
	 */
	private static final int REQUSET = 1;
	int[] resId = { R.drawable.jmjl1, R.drawable.jmjl2, R.drawable.jmjl3 };

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_police);
		setTitleOnClick(""+getTitle(), LEFT_BACK, NULL, NULL);
		setTitle("找警察");
		// Passes the three guide images in resId to showUserGuide.
		showUserGuide(resId,true, true);
		initView();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.community:
				Intent intent = new Intent(PoliceActivity.this, QueryActivity.class);
				startActivity(intent);
				break;
			case R.id.sweep:
			{
				Intent intent2 = new Intent(PoliceActivity.this, MipcaActivityCapture.class);
				startActivityForResult(intent2, REQUSET);
				break;
			}
			}
		}
	};

	protected void initView()
	{
		findViewById(R.id.community).setOnClickListener(onClickListener);
		findViewById(R.id.sweep).setOnClickListener(onClickListener);
	}

	public void getQuery(Object obj)
	{
		callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.查询民警.name(), new Object[] { obj }));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REQUSET:
			// 处理扫描结果：按警号查询民警
			if (resultCode == RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				// The scanner returns its text in the "result" extra, which is used unchanged as
				// the police number filter.
				String scanResult = bundle.getString("result");				
				PoliceObj policeObj = new PoliceObj();
				policeObj.setPoliceNo(scanResult);
				getQuery(policeObj);
			} else
			{
				// Any result other than RESULT_OK, including a cancelled scan, shows this message
				// and sends no query.
				toast.showText("没有查到该警员信息！请重新扫描");
			}
			break;
		}
	}

	@Override
	protected void setData(AJOutData outdata, String processorId)
	{
		closeWait();
		super.setData(outdata, processorId);
		if(outdata.getCode()==0 && processorId.equals(AndroidProcessorFactory.ProcessorId.查询民警.name()))
		{
			if(outdata.getDatas().size()>0)
			{
				// When several officers match, only the first record is used.
				PoliceObj policeObj = (PoliceObj) outdata.getDatas().get(0);
				Intent intent = new Intent(PoliceActivity.this, ChatActivity.class);
				intent.putExtra("police", policeObj);
				startActivity(intent);
			}else
			{
				toast.showText("没有查询到任何数据");
			}
		}else
		{
			// Reached when the code is non-zero or the reply carries another processor id.
			Toast.makeText(this, "没有查询到任何数据", Toast.LENGTH_LONG).show();
		}
	}

}
