/*
 * List adapter for a menu of Menu_Obj names that highlights one selected row. setSelection stores
 * a position in isClickid. getView gives that row the bg_setroute_menu_p background and white
 * text, and gives every other row a transparent background and lblue text. The caller must refresh
 * the list, for example with notifyDataSetChanged, before a new selection shows.
 */
package com.aj.module.realphotos;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aj.client.R;

import java.util.List;

import uk.co.ribot.easyadapter.ViewHolder;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class Adapter_menu_realphotos extends BaseAdapter {
	public Context context;
	public List<Menu_Obj> list;
	public LayoutInflater infalter;
	/**
	 * -1 matches no position, so no row is highlighted until setSelection is called.
	 */
	public int isClickid = -1;

	public Adapter_menu_realphotos(Context context, List<Menu_Obj> list) {
		this.context = context;
		this.list = list;
		this.infalter = LayoutInflater.from(context);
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

	public void setSelection(int id) {
		isClickid = id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewholder;
		if (null == convertView) {
			convertView = infalter.inflate(R.layout.ada_menu_realphotos, null);
			viewholder = new Holder(convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Holder) convertView.getTag();
		}
		// Both branches set the background and text colour, because a recycled row keeps whatever
		// its last position set.
		if (isClickid == position) {
			viewholder.layout.setBackgroundResource(R.drawable.bg_setroute_menu_p);
			viewholder.textView_name.setTextColor(Color.WHITE);
		} else {
			viewholder.layout.setBackgroundColor(Color.TRANSPARENT);
			viewholder.textView_name.setTextColor(context.getResources().getColor(
					R.color.lblue));
		}
		viewholder.textView_name.setText(list.get(position).getMenuName());
		return convertView;
	}

	class Holder extends ViewHolder {

		@ViewId(R.id.textView_name)
		TextView textView_name;
		@ViewId(R.id.layout_menu)
		LinearLayout layout;

		public Holder(View view) {
			super(view);
		}
	}
}
