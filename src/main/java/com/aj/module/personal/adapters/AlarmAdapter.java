/*
 * List adapter for alarm entries, each row showing a time, a state and a reminder icon. Items are
 * added with add, their flag is changed with setRemind, and they are removed by position with del.
 * getView reuses recycled rows through a ViewHolder stored as the view tag.
 */
package com.aj.module.personal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.module.personal.bean.AlarmBean;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    private List<AlarmBean> aList = new ArrayList<AlarmBean>();
    LayoutInflater mInflater;


    public AlarmAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged, so the list shows new items only after the caller
     * notifies, or after setRemind or del runs.
     */
    public void add(AlarmBean alarmBean) {
        aList.add(alarmBean);
    }
    /**
     * index must lie in 0..size-1, or List.get throws IndexOutOfBoundsException.
     */
    public void setRemind(int index,boolean bol){
        aList.get(index).setRemind(bol);
        notifyDataSetChanged();
    }
    public void del(int index){
        aList.remove(index);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return aList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return aList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position is used as the id, so after del every later item's id drops by one.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.alarm_item, null);
            vHolder.alarmTime = (TextView) convertView
                    .findViewById(R.id.alarm_msg_time);
            vHolder.alarmState = (TextView) convertView
                    .findViewById(R.id.alarm_state);
            vHolder.alarmRemind = (ImageView) convertView
                    .findViewById(R.id.img_driver_remind);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        AlarmBean bean = aList.get(position);
        vHolder.alarmTime.setText(bean.getAlarmTime());
        vHolder.alarmState.setText(bean.getAlarmState());
        // Both branches set visibility because a recycled row may still show the previous item's
        // icon. INVISIBLE keeps the icon's space so rows stay aligned.
        if(bean.isRemind()){
            vHolder.alarmRemind.setVisibility(View.VISIBLE);
        }else{
            vHolder.alarmRemind.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView alarmTime;
        private TextView alarmState;
        private ImageView alarmRemind;
    }
}
