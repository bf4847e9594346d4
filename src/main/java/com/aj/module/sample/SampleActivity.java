/*
 * Demonstrates the framework's processor flow behind a pull-to-refresh list. Pulling down calls
 * onRefresh, which runs a TestProcessor asynchronously and passes this activity to call. The
 * result comes back through setData. On code 0 it fills the list with the returned strings and
 * shows the refresh time; on code 3 it shows the error message. Both paths end the refresh
 * indicator, and the title-bar buttons only show toasts.
 */
package com.aj.module.sample;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;

import java.util.ArrayList;
import java.util.Date;

import uk.co.ribot.easyadapter.ActivityViewHolder;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class SampleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the views bound from the layout; it is built in initControl, which onCreate calls
     * after setContentView so the ids can be found.
     */
    ViewHolder holder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sample);
        initControl();
        setTitle("框架示例");
    }

    @Override
    protected void initControl() {
        super.initControl();
        //建立界面控件Holder
        holder = new ViewHolder(this);
        //设置刷新控件刷新监听器
        holder.refreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours while a refresh runs.
        holder.refreshLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);

        setLeftBtnImg(android.R.drawable.ic_menu_revert);
        setRightBtnImg(android.R.drawable.ic_menu_info_details);
    }

    @Override
    protected void leftBtnAction() {
        Toast.makeText(this, "点击了左边", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void rightBtnAction() {
        Toast.makeText(this, "请下拉中间部分", Toast.LENGTH_LONG).show();
        // The intent names no screen, so nothing handles it; the hint above is all the button does.
        try {
            startActivity(new Intent());
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

        TestProcessor processor = new TestProcessor();
        // The input carries only the processor's id, the same id TestProcessor returns.
        AJInData ajInData = new AJInData(processor.getProcessorId());
        // The flag is set before call is made; each TestProcessor call sleeps three seconds before
        // returning.
        processor.setAsynchronousCall(true);
        processor.call(ajInData, this);
    }

    @Override
    protected void setData(AJOutData outdata, String processorId) {
        // The base handling runs first; the branches below read only the code, the data and the
        // message.
        super.setData(outdata, processorId);
        if (outdata.getCode() == 0) {
            // On code 0 the first data item is the list of 50 strings that TestProcessor puts in.
            ArrayList<String> strings = (ArrayList<String>) outdata.getFirstData();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, strings);
            holder.list_Test.setAdapter(adapter);
            holder.refreshLayout.setRefreshing(false);
            // toLocaleString formats the time with the device's locale.
            holder.tv_LastRefreshTime.setText(new java.util.Date().toLocaleString());
        } else if (outdata.getCode() == 3) {
            String error_info = outdata.getMessage();
            holder.refreshLayout.setRefreshing(false);
            Toast.makeText(SampleActivity.this, error_info, Toast.LENGTH_LONG).show();
        }
    }

    private final static class ViewHolder extends ActivityViewHolder {
        @ViewId(R.id.act_sample__SwipeRefreshLayout)
        SwipeRefreshLayout refreshLayout;
        @ViewId(R.id.act_sample__ListView)
        ListView list_Test;
        @ViewId(R.id.act_sample__TextView_LastRefreshTime)
        TextView tv_LastRefreshTime;


        public ViewHolder(SampleActivity sampleActivity) {
            super(sampleActivity);
        }
    }
}
