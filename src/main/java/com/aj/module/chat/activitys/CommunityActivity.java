/*
 * Shows the police officers of one community and opens a chat with the officer the user taps. The
 * community name arrives in the "community" extra, and initData sends it as a PoliceObj filter
 * under the 查询民警 processor id. setData takes the reply, keeps the raw records in list and puts
 * their names in the adapter in the same order. A row's position therefore picks its officer from
 * list. A tap also saves a session record to the local session_list table.
 */
package com.aj.module.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.pahn.frame.bean.PoliceObj;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityActivity extends BaseActivity
{
	ListView listCommunity;
	ArrayAdapter<String> listAdapter;
	List<?> list;
	String communityName;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		setTitleOnClick(""+getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
		initView();
		initData();
	}
	
	protected void initView()
	{
		listAdapter = new ArrayAdapter<String>(this, R.layout.list_community_item);
		listCommunity = (ListView) findViewById(R.id.list_community);
		listCommunity.setAdapter(listAdapter);
		listCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// list is null until a non-empty reply arrives, but the adapter is also empty
				// until then, so no row can be tapped earlier.
				PoliceObj policeObj = (PoliceObj)list.get(position);
				Intent intent = new Intent(CommunityActivity.this, ChatActivity.class);
				// String concatenation turns a missing community into the text "null".
				intent.putExtra("community", ""+communityName);
				intent.putExtra("police", policeObj);
				startActivity(intent);
				// JSONObject.putOpt skips a key whose value is null, so officers with missing
				// fields are saved without those keys.
				JSONObject jsonObj = new JSONObject();
				try
				{
					jsonObj.putOpt("policeNo", policeObj.getPoliceNo());
					jsonObj.putOpt("targetId", policeObj.getPoliceId());
					jsonObj.putOpt("policeName", policeObj.getPoliceName());
					jsonObj.putOpt("community", policeObj.getCommunity());
					jsonObj.putOpt("mobile", policeObj.getMobile());
					jsonObj.putOpt("title", policeObj.getPoliceName());
					// unreadCount and isHidden are stored as the string "0", not as numbers.
					jsonObj.putOpt("unreadCount", "0");
					jsonObj.putOpt("isHidden", "0");
					CurrentApp.dBhelper.addData("session_list", jsonObj);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}});
	}
	
	protected void initData()
	{
		PoliceObj policeObj = new PoliceObj();
		communityName = getIntent().getStringExtra("community");
		// Without the extra, the query is sent with an empty PoliceObj.
		if(communityName != null)
		{
			policeObj.setCommunity(communityName);
		}
		getQuery(policeObj);
	}

	public void getQuery(Object obj)
	{
		callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.查询民警.name(), new Object[] { obj }));
	}
	
	@Override
	protected void setData(AJOutData outdata, String processorId)
	{
		closeWait();
		super.setData(outdata, processorId);
		// Replies with a non-zero code or another processor id are ignored here.
		if(outdata.getCode()==0 && processorId.equals(AndroidProcessorFactory.ProcessorId.查询民警.name()))
		{
			if(outdata.getDatas().size()>0)
			{
				// The adapter is cleared before refilling so a repeat reply replaces the rows
				// rather than appending to them.
				list = outdata.getDatas();
				listAdapter.clear();
				for(int i=0;i<list.size();i++)
				{
					PoliceObj info = (PoliceObj)list.get(i);
					listAdapter.add(info.getPoliceName());
				}
			}else
			{
				Toast.makeText(this, "没有查询到任何数据", Toast.LENGTH_LONG).show();
			}
		}		
	}
	
}
