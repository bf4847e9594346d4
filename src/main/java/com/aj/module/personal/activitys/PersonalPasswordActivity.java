/*
 * Changes the user's password. It checks that the two new-password entries match, then passes both
 * the old and new passwords through AJUntilTools.md5. The result is sent via the 修改密码 processor.
 * On success it returns result code 0 with "sign" set to "1" to the caller and closes.
 */
package com.aj.module.personal.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.module.AJUntilTools;
import com.aj.module.common.AJToast;
import com.aj.pahn.frame.bean.ChangePasswordObj;

/**
 * 描述：个人中心 修改密码
 *
 */
public class PersonalPasswordActivity extends BaseActivity {
    Button btnUpdate;
    EditText passwordOld, passwordNew, passwordNew2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_password);
        setTitleOnClick("" + getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
        initView();
        initData();
    }

    private void initView() {
        btnUpdate = (Button) findViewById(R.id.btn_update);
        passwordOld = (EditText) findViewById(R.id.password_old);
        passwordNew = (EditText) findViewById(R.id.password_new);
        passwordNew2 = (EditText) findViewById(R.id.password_new2);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = String.valueOf(passwordOld.getText());
                String new1 = String.valueOf(passwordNew.getText());
                String new2 = String.valueOf(passwordNew2.getText());
                // String.valueOf never yields null here, so only the equality of the two new
                // entries decides the branch, and two matching empty entries are also accepted.
                if (old != null && new1 != null && new2 != null && new1.equals(new2)) {
                    ChangePasswordObj changePasswordObj = new ChangePasswordObj();
                    // Only the md5 outputs go into the request object; the raw text stays in the
                    // edit boxes.
                    changePasswordObj.setNewPass(AJUntilTools.md5(new1));
                    changePasswordObj.setOldPass(AJUntilTools.md5(old));
                    getQuery(changePasswordObj);
                } else {
                    AJToast.makeText(PersonalPasswordActivity.this, "你两次输入的新密码不一致，请重试").show();
                }
            }
        });
    }

    private void initData() {

    }

    public void getQuery(Object obj) {
        showWait();
        callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.修改密码.name(), obj));
    }

    @Override
    protected void setData(AJOutData outdata, String processorId) {
        closeWait();
        super.setData(outdata, processorId);
        // Both the success code and the processor id must match before the result is set and the
        // screen finishes; on any other reply the screen stays open after the base class has
        // handled it.
        if (outdata.getCode() == 0 && processorId.equals(AndroidProcessorFactory.ProcessorId.修改密码.name())) {
            Intent intent = new Intent();
            intent.putExtra("sign","1");
            setResult(0, intent);
            finish();
        } else {
        }
    }
}
