/*
 * List adapter for an alarm message conversation, each row showing the sender role, the send time
 * and the text. The field holds the same list object the constructor received, so addAlarmReply
 * also changes the caller's list before it refreshes the view. getView reuses recycled rows
 * through a ViewHolder, and setHolderData fills it from the reply at that position.
 */
package com.aj.module.personal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.module.personal.bean.AlarmReply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/***
 * 个人报警短信ADAPTER
 */
public class AlarmTalkAdapter extends BaseAdapter {
    
    
    private LayoutInflater inflater;
    private List<AlarmReply> alarmReplys;
    
    private SimpleDateFormat format;
    
    public AlarmTalkAdapter(Context mContext , List<AlarmReply> alarmReplys){
        
        this.alarmReplys = alarmReplys;
        inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // The pattern gives a four-digit year, then month and day, then 24-hour time with seconds.
        // Locale.ENGLISH keeps the output fixed whatever the device locale is.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        
    }
    public void addAlarmReply(AlarmReply replyObj){
        alarmReplys.add(replyObj);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return alarmReplys.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmReplys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.alarm_msg_item, null);
            holder = new ViewHolder();
            holder.tv_alarmRole = (TextView) view.findViewById(R.id.alarm_msg_role);
            holder.tv_alarmTime = (TextView) view.findViewById(R.id.alarm_msg_time);
            holder.tv_alarmCon = (TextView)view.findViewById(R.id.alarm_msg_con);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        setHolderData(holder, position);
        
        return view;
    }
    
    private void setHolderData(ViewHolder holder, int position){
        AlarmReply alarmReply = alarmReplys.get(position);
        // A null entry leaves the recycled row showing the text of whatever item it last held.
        if(alarmReply != null){
            Date sendTime = alarmReply.getSendTime();
            // With no send time, the time view keeps the text from the row's previous item.
            if(sendTime != null){
                holder.tv_alarmTime.setText(format.format(sendTime));
            }
            holder.tv_alarmCon.setText(alarmReply.getContent());
            // replyType 1 shows 我 (me) and 2 shows 信息中心 (information centre). Any other value, for
            // example 0, leaves the role blank.
            String type = "";
            int replyType = alarmReply.getReplyType();
            if(1 == replyType){
                type = "我";
            }
            if(2 == replyType){
                type = "信息中心";
            }
            holder.tv_alarmRole.setText(type);
        }
    }
    
    static class ViewHolder{
        TextView tv_alarmRole;
        TextView tv_alarmTime;
        TextView tv_alarmCon;
    }
}
