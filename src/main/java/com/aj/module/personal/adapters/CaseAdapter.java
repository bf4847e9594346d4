/*
 * List adapter that shows case ids, each with a reminder icon. add appends without refreshing, and
 * del removes by position and refreshes. getView reuses recycled rows through a ViewHolder stored
 * as the view tag.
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
import com.aj.module.personal.bean.CaseBean;

import java.util.ArrayList;

public class CaseAdapter extends BaseAdapter {
    private ArrayList<CaseBean> aList = new ArrayList<CaseBean>();
    LayoutInflater mInflater;


    public CaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * No notifyDataSetChanged here, so new cases appear only after the caller notifies the adapter
     * or del runs.
     */
    public void add(CaseBean caseBean) {
        aList.add(caseBean);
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
        // The position serves as the id, so ids shift down by one after any earlier item is
        // deleted.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.case_item, null);
            vHolder.caseId = (TextView) convertView
                    .findViewById(R.id.text_case_id);
            vHolder.caseRemind = (ImageView) convertView
                    .findViewById(R.id.img_driver_remind);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        CaseBean bean = aList.get(position);
        vHolder.caseId.setText(bean.getCase_id());
        // Visibility is set on both paths so that a recycled row does not keep the previous case's
        // icon.
        if(bean.isRemind()){
            vHolder.caseRemind.setVisibility(View.VISIBLE);
        }else{
            vHolder.caseRemind.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView caseId;


        private ImageView caseRemind;
    }
}
