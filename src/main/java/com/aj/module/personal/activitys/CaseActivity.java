/*
 * Shows the cases the user follows and lets them open or unfollow each one. The list comes from
 * the UserInfoObj passed in the "user" extra. Each case becomes a CaseBean row in the adapter, in
 * the same order as caseObjs, so one position indexes both. A tap clears the row's remind flag and
 * opens the case detail. A long press asks for confirmation, sends a 取消关注 request and drops the
 * row from both lists at once.
 */
package com.aj.module.personal.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.casequery.Cas_CaseInfor;
import com.aj.module.personal.adapters.CaseAdapter;
import com.aj.module.personal.bean.CaseBean;
import com.aj.pahn.frame.bean.CaseObj;
import com.aj.pahn.frame.bean.SubscribeObj;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.constant.PahnConstants;

import java.util.List;

/**
 * 描述： 我关注的案件
 *
 */
public class CaseActivity extends BaseActivity {
    CaseAdapter caseAdapter;
    ListView listCase;
    /**
     * Holds the list returned by userInfoObj.getCases(); it stays null when no "user" extra
     * arrives, but the adapter is then empty too, so no click can read it.
     */
    List<CaseObj> caseObjs;
    UserInfoObj userInfoObj;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case);
        setTitleOnClick("" + getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
        initView();
        initData();
    }

    protected void initView() {
        caseAdapter = new CaseAdapter(this);
        listCase = (ListView) findViewById(R.id.list_case);
        listCase.setAdapter(caseAdapter);
        // Positions from the ListView are used both on the adapter and on caseObjs, which only
        // works while the two lists keep the same order and length.
        listCase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((CaseBean) caseAdapter.getItem(position)).setRemind(false);
                caseAdapter.notifyDataSetChanged();
                Intent in = new Intent(CaseActivity.this, Cas_CaseInfor.class);
                // Sends the CaseObj itself, not the CaseBean, since the bean only carries the id
                // as text and the remind flag.
                in.putExtra("obj", caseObjs.get(position));
                startActivity(in);
            }
        });
        listCase.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dialog(position);
                return true;
            }
        });
    }


    protected void initData() {
        userInfoObj = (UserInfoObj) getIntent().getSerializableExtra("user");
        if (userInfoObj !=null){
            caseObjs = userInfoObj.getCases();
            // PersonalActivity only starts this screen when getCases() is non-null and non-empty,
            // so the loop can call size() without a null check.
            for (int i = 0; i < caseObjs.size(); i++) {
                CaseBean caseBean = new CaseBean();
                CaseObj caseObj = caseObjs.get(i);
                // The id is stored as a String by prefixing "", for example 42 becomes "42".
                caseBean.setCase_id("" + caseObj.getCaseId());
                caseBean.setRemind(false);
                caseAdapter.add(caseBean);
            }
        }
    }

    /**
     * Position is final so the anonymous button listener can still read it after the dialog is
     * shown.
     */
    protected void dialog(final int position) {
        new AlertDialog.Builder(this).setMessage("确定不再关注此条办案信息？").setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CaseObj caseObj = caseObjs.get(position);

                        SubscribeObj subscribeObj = new SubscribeObj();
                        subscribeObj.setInfoId(caseObj.getCaseId());
                        subscribeObj.setType(PahnConstants.PAHN_SUBSCRIBE_TYPE_AJ);
                        subscribeObj.setOperateType(PahnConstants.PAHN_SUBSCRIBE_OP_TYPE_QXGZ);

                        // The request runs asynchronously through callProcessor, so the row is
                        // removed on the next lines right away, before any reply and whatever that
                        // reply turns out to be.
                        getQuery(subscribeObj);
                        caseAdapter.del(position);
                        // keep list positions in step with the adapter
                        caseObjs.remove(position);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Shows the wait indicator; setData closes it when the processor answers.
     */
    public void getQuery(Object obj) {
        showWait();
        callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.取消关注.name(), obj));
    }


    /**
     * Besides closing the wait indicator and calling the base class, nothing is done with a
     * successful 取消关注 reply.
     */
    @Override
    protected void setData(AJOutData outdata, String processorId) {
        closeWait();
        super.setData(outdata, processorId);
        if (outdata.getCode() == 0) {
            if (processorId.equals(AndroidProcessorFactory.ProcessorId.取消关注.name())) {
                if (outdata.getDatas().size() > 0) {

                }
            }
        }
    }
}
