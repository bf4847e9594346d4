/*
 * Adapts a list of violation records to violationitem rows, reusing recycled rows. Each row shows
 * the place, a shortened act, the first ten characters of the time and a fixed unprocessed label.
 * The background is chosen by position, so the first and last rows get their own top and bottom
 * pieces.
 */
package com.aj.module.sample.violation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.pahn.frame.bean.WfxxxqQueryObj;

import java.util.List;

public class ViolationListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	List<WfxxxqQueryObj> list; //显示所有违法记录

	
	public ViolationListAdapter(List<WfxxxqQueryObj> list,Context context){
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size(); //返回数据的数目
	}

	@Override
	public Object getItem(int position) {
		return list.get(position); //返回相应item
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.violationitem, parent, false); //膨胀界面
		}
		
		TextView tvtitile,tvcontent,tvprocesssign,tvtime;
		tvtitile = (TextView) convertView.findViewById(R.id.tvtitle);
		tvcontent = (TextView) convertView.findViewById(R.id.tvcontent);
		tvprocesssign = (TextView) convertView.findViewById(R.id.tvprocesssign);
		tvtime = (TextView) convertView.findViewById(R.id.tvtime);
		
		// The background is set on every call because a recycled row keeps the one from its last
		// position; position 0 is checked first, so a single-row list gets the top background.
		if(position==0){
			convertView.setBackgroundResource(R.drawable.voilotionupbackground);
		}else if(position==list.size()-1){
			convertView.setBackgroundResource(R.drawable.voilotiondownbackground);
		}else{
			convertView.setBackgroundResource(R.drawable.voilotioncenterbackground);
		}
		
		//传进的数据为违法记录，将数据填充进去
		if(list.get(position) instanceof WfxxxqQueryObj){
			WfxxxqQueryObj mp = list.get(position);
			tvtitile.setText(mp.getPlace());
			// For example, an act of 14 characters shows its first 10 plus "...", one of 10 or
			// fewer shows whole, and null shows empty.
			tvcontent.setText(mp.getAct()==null?
					"":(mp.getAct().length()>10? (mp.getAct().subSequence(0, 10)+"..."):mp.getAct()));
			// The time must hold at least 10 characters.
			tvtime.setText(mp.getTime().subSequence(0, 10));
			tvprocesssign.setText("未处理");
		}
		return convertView;
	}

}
