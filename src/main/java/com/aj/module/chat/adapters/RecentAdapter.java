/*
 * Keeps its own list, which changes only through clear and add, each of which notifies the view at
 * once. getView binds one RecentBean per row into a recycled or newly inflated list_recent_item.
 */
package com.aj.module.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.module.chat.bean.RecentBean;

import java.util.ArrayList;

/**
 * 最近联系人列表: 姓名, 时间, 最后一条消息, 有未读时显示红点. clear和add会刷新列表.
 */
public class RecentAdapter extends BaseAdapter {
	private ArrayList<RecentBean> list = new ArrayList<RecentBean>();
	private LayoutInflater mInflater;

	public RecentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void add(RecentBean bean) {
		list.add(bean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the ListView adds the row
			// itself.
			convertView = mInflater.inflate(R.layout.list_recent_item, parent, false);
		}
		RecentBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.text_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.text_time)).setText(bean.getRecentTime());
		((TextView) convertView.findViewById(R.id.text_recent)).setText(bean.getRecentText());
		// Visibility is set both ways on every bind because a recycled row still carries the
		// previous row's marker state.
		convertView.findViewById(R.id.image_state).setVisibility(bean.isState() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
