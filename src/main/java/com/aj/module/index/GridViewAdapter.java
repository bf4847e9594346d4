/*
 * Binds a list of Beans_items to home-grid cells, inflating home_gridview_items and filling icon,
 * label and red dot for each position.
 */
package com.aj.module.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aj.client.R;

import java.util.List;

/**
 * 首页九宫格适配器: 图标, 名称, isshow为true时显示红点.
 */
public class GridViewAdapter extends BaseAdapter {
	private List<Beans_items> list;
	private LayoutInflater mInflater;

	public GridViewAdapter(Context context, List<Beans_items> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when there is no recycled cell; a reused cell still holds the previous
		// item's values.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_gridview_items, parent, false);
		}
		Beans_items item = list.get(position);
		((ImageView) convertView.findViewById(R.id.imageView_content)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.textView_name)).setText(item.getName());
		// Both visibility states are set explicitly so a recycled cell that showed a dot hides it
		// when the new item has isshow false.
		convertView.findViewById(R.id.imageView_point).setVisibility(item.isIsshow() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
