/*
 * Searches communities by name and keeps a history of past search texts. History lives in the
 * "log_query" preferences, where "count" holds the number of entries and keys "1" to count hold
 * the texts in insertion order. initData loads these into logAdapter at startup. The query button
 * records new text, then sends it as a PahnCommunityInfo name filter under the 获取社区列表 processor
 * id. setData fills resultAdapter with community names and switches the shared space from the
 * history list to the result list. Tapping history refills the edit box, and tapping a result
 * opens CommunityActivity for that community.
 */
package com.aj.module.chat.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.chat.view.ClearEditText;
import com.aj.pahn.frame.bean.PahnCommunityInfo;

import java.util.List;

public class QueryActivity extends BaseActivity
{
	ClearEditText cEditText;
	Button btnQuery;
	ArrayAdapter<String> resultAdapter;
	ArrayAdapter<String> logAdapter;
	ListView listResult;
	ListView logView;
	List<?> list;
	/**
	 * Stores the context menu passed to onCreateContextMenu.
	 */
	private Menu menu;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		setTitleOnClick(""+getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
		setTitle("找警察—社区查询");
		initView();
		initData();
	}

	/**
	 * Empty override, so the base class's createMenu logic is not run for this screen.
	 */
	@Override
	protected void createMenu()
	{
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		this.menu = menu;
		super.onCreateContextMenu(menu, v, menuInfo);
		// Adds one item with group 0, id 0 and order 0.
		MenuItem mnu1 = menu.add(0, 0, 0, "设置");
		{
			mnu1.setIcon(R.drawable.index);
			mnu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}

	protected void initView()
	{
		logAdapter = new ArrayAdapter<String>(this, R.layout.list_log_item);
		resultAdapter = new ArrayAdapter<String>(this, R.layout.list_community_result_item);
		listResult = (ListView) findViewById(R.id.list_result);
		cEditText = (ClearEditText) findViewById(R.id.clear_edit);
		cEditText.addTextChangedListener(new TextWatcher()
		{
			// count is the number of characters just inserted, so it is 0 for deletions. For
			// example, one backspace gives before 1 and count 0, and the history list returns.
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// 没有新输入字符时，隐藏查询结果并显示查询记录
				if (count == 0)
				{
					listResult.setVisibility(View.GONE);
					logView.setVisibility(View.VISIBLE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
			}
		});
		// The watcher only reads logView on later text changes, so it is assigned after the
		// watcher is registered.
		logView = (ListView) findViewById(R.id.log);

		btnQuery = (Button) findViewById(R.id.btn_query);
		btnQuery.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only a completely empty box is rejected; text made of spaces is searched.
				if ("".equals(String.valueOf(cEditText.getText())))
				{
					Toast.makeText(QueryActivity.this, "请输入文本！", Toast.LENGTH_SHORT)
							.show();
				} else
				{
					// 每次查询先检验是否记录过该查询信息
					int i = 0;
					// Linear search of the history; i equals getCount() when the text is not
					// found.
					while (i < logAdapter.getCount())
					{
						if (String.valueOf(cEditText.getText()).equals(logAdapter.getItem(i)))
						{
							break;
						}
						i++;
					}
					// 缓存数据
					String value = String.valueOf(cEditText.getText());
					if (i >= logAdapter.getCount())
					{
						logAdapter.add(value);
						// Only new texts are persisted. With two entries saved, count becomes 3
						// and the text is stored under key "3".
						SharedPreferences sp = getSharedPreferences("log_query", Context.MODE_PRIVATE);
						int counts = sp.getInt("count", 0)+1;
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("count", counts);
						editor.putString(""+counts, value);
						// commit writes synchronously before the query is sent.
						editor.commit();
					}
					// The query is sent even when the text was already in the history.
					getQuery(value);
				}
			}
		});
		logView.setAdapter(logAdapter);
		listResult.setAdapter(resultAdapter);
		logView.setOnItemClickListener(onItemClickListener);
		listResult.setOnItemClickListener(onItemClickListener);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// One listener serves both lists and tells them apart by the parent view's id.
			switch ((parent.getId()))
			{
			case R.id.log:
				cEditText.setText(logAdapter.getItem(position));
				break;
			case R.id.list_result:
				Intent intent = new Intent(QueryActivity.this, CommunityActivity.class);
				// The community name is passed on, and CommunityActivity uses it as its officer
				// filter.
				intent.putExtra("community", resultAdapter.getItem(position));
				startActivity(intent);
				break;
			}
		}};
		
	@Override
	protected void setData(AJOutData outdata, String processorId)
	{
		closeWait();
		super.setData(outdata, processorId);
		if(outdata.getCode()==0 && processorId.equals(AndroidProcessorFactory.ProcessorId.获取社区列表.name()))
		{
			if(outdata.getDatas().size()>0)
			{
				// The result list replaces the history only when the reply has rows; an empty
				// reply leaves the current view and shows a toast.
				logView.setVisibility(View.GONE);
				listResult.setVisibility(View.VISIBLE);
				list = outdata.getDatas();
				resultAdapter.clear();
				for(int i=0;i<list.size();i++)
				{
					// Each record is cast to PahnCommunityInfo, and only its name is kept.
					PahnCommunityInfo info = (PahnCommunityInfo)list.get(i);
					resultAdapter.add(info.getName());
				}
			}else
			{
				Toast.makeText(this, "没有查询到任何数据", Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	protected void initData()
	{
		// 获取记录数据
		SharedPreferences sp = getSharedPreferences("log_query", Context.MODE_PRIVATE);
		int count = sp.getInt("count", 0);
		Log.i("message", "" + count);
		// Keys are read from 1 to count, so history keeps insertion order. A missing key adds a
		// null item.
		for (int i = 1; i <= count; i++)
		{
			logAdapter.add(sp.getString(""+i, null));
		}
	}
	
	/**
	 * Wraps the text in a PahnCommunityInfo name filter.
	 */
	public void getQuery(String value)
	{
		PahnCommunityInfo pahnCommunityInfo = new PahnCommunityInfo();
		pahnCommunityInfo.setName(value);
		callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.获取社区列表.name(), new Object[] { pahnCommunityInfo }));
	}
	
}
