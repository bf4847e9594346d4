/*
 * Lists recent officer conversations and opens ChatActivity for the tapped row. The field list
 * holds one PoliceObj per adapter row in the same order, so a position indexes both. Rows come
 * first from intent extras: a serialized "list" of PoliceObj, or a "jsonarray" string of session
 * records. A 获取警民交流列表 reply to setData can rebuild them from its officers. An empty reply falls
 * back to the local session_list table. If that table is empty too, the screen is replaced by
 * PoliceActivity.
 */
package com.aj.module.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.chat.adapters.RecentAdapter;
import com.aj.module.chat.bean.RecentBean;
import com.aj.pahn.frame.bean.PoliceObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentActivity extends BaseActivity
{
	ListView listRecent;
	RecentAdapter listAdapter;
	// 存储民警警员信息
	List<PoliceObj> list = new ArrayList<PoliceObj>();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent);
		setTitleOnClick(""+getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
		setTitle("警民交流");
		initView();
		initData();
	}

	protected void initView()
	{
		listAdapter = new RecentAdapter(this);
		listRecent = (ListView) findViewById(R.id.list_recent);
		listRecent.setAdapter(listAdapter);
		listRecent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Guards against tapping before list has any officers.
				if (list != null && list.size() > 0)
				{
					Intent intent = new Intent(RecentActivity.this, ChatActivity.class);
					intent.putExtra("police", list.get(position));
					startActivity(intent);
				}
			}
		});
	}

	protected void initData()
	{
		String jsonstr = null;
		Bundle bd = getIntent().getExtras();
		if (bd != null)
		{
			// "list" takes priority; "jsonarray" is read only when "list" is absent.
			if (bd.get("list") != null)
			{
				list = (List<PoliceObj>) bd.getSerializable("list");
			}else if(bd.get("jsonarray") != null)
			{
				jsonstr = (String)bd.get("jsonarray");
			}
		}
		// Rows built from PoliceObj carry only a name, with no text, time or unread state.
		if (list != null && list.size() > 0)
		{
			listAdapter.clear();
			for (int i = 0; i < list.size(); i++)
			{
				PoliceObj info = list.get(i);
				RecentBean rBean = new RecentBean();
				rBean.setName(info.getPoliceName());
				listAdapter.add(rBean);
			}
			listRecent.invalidateViews();
		} else if (jsonstr!=null && !jsonstr.equals(""))
		{
			JSONArray jsonArray;
			try
			{
				jsonArray = new JSONArray(jsonstr);
				listAdapter.clear();
				list = new ArrayList<PoliceObj>();
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// Each element has its own try block. When an element is not an object,
					// optJSONObject returns null and the next call throws. That element is then
					// dropped from both list and adapter, and the rest still load.
					try {
					PoliceObj info = new PoliceObj();
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					info.setCommunity(jsonObj.optString("community"));
					info.setMobile(jsonObj.optString("mobile"));
					// optInt gives 0 when targetId is missing or not numeric.
					info.setPoliceId(jsonObj.optInt("targetId"));
					info.setPoliceName(jsonObj.optString("policeName"));
					info.setPoliceNo(jsonObj.optString("policeNo"));
					list.add(info);
					RecentBean rBean = new RecentBean();
					rBean.setName(jsonObj.optString("policeName"));
					rBean.setRecentText(jsonObj.optString("content"));
					rBean.setRecentTime(jsonObj.optString("lastUpdateTime"));
					// The unread flag is true only for counts above 0. optInt also parses numeric
					// strings, so the "0" saved by CommunityActivity shows as read.
					rBean.setState(jsonObj.optInt("unreadCount")>0);
					listAdapter.add(rBean);
					}catch(Exception e)
					{}
				}
				// Redraws the visible rows after the adapter is refilled.
				listRecent.invalidateViews();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Requests the conversation list with no arguments.
	 */
	public void get()
	{
		callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.获取警民交流列表.name(), new Object[] {}));
	}

	@Override
	protected void setData(AJOutData outdata, String processorId)
	{
		closeWait();
		super.setData(outdata, processorId);
		if (outdata.getCode() == 0 && processorId.equals(AndroidProcessorFactory.ProcessorId.获取警民交流列表.name()))
		{
			if (outdata.getDatas().size() > 0)
			{
				Object obj = outdata.getDatas();
				// The reply is taken as the new list, so row positions match its order.
				list = (List<PoliceObj>) obj;
				listAdapter.clear();
				for (int i = 0; i < list.size(); i++)
				{
					PoliceObj info = list.get(i);
					RecentBean rBean = new RecentBean();
					rBean.setName(info.getPoliceName());
					listAdapter.add(rBean);
				}
				listRecent.invalidateViews();
			}else
			{
				// Reads the same session_list table that CommunityActivity writes to when an
				// officer is tapped.
				JSONArray jsonArray = CurrentApp.dBhelper.getData("session_list", "lastUpdateTime");
				if(jsonArray != null && jsonArray.length() != 0)
				{
					listAdapter.clear();
					// list is rebuilt alongside the adapter, as in initData, so that a row opens its
					// own officer.
					list = new ArrayList<PoliceObj>();
					for(int i = 0; i < jsonArray.length(); i ++)
					{
						// As in initData, an element that fails is skipped without a message.
						try{
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						PoliceObj info = new PoliceObj();
						info.setCommunity(jsonObj.optString("community"));
						info.setMobile(jsonObj.optString("mobile"));
						info.setPoliceId(jsonObj.optInt("targetId"));
						info.setPoliceName(jsonObj.optString("policeName"));
						info.setPoliceNo(jsonObj.optString("policeNo"));
						list.add(info);
						RecentBean rBean = new RecentBean();
						rBean.setName(jsonObj.optString("policeName"));
						rBean.setRecentText(jsonObj.optString("content"));
						rBean.setRecentTime(jsonObj.optString("lastUpdateTime"));
						rBean.setState(jsonObj.optInt("unreadCount")>0);
						listAdapter.add(rBean);
						}catch(Exception e)
						{}
					}
					listRecent.invalidateViews();
				}else
				{
					// With neither server nor local data, the user is sent to find an officer.
					// finish removes this empty screen from the back stack.
					Intent intent = new Intent(RecentActivity.this, PoliceActivity.class);
					startActivity(intent);
					this.finish();
				}
			}
		}
	}

}
