/*
 * Lets the user edit their ID card number and hearing-impaired flag, then save them through the
 * 修改个人信息 processor. Initial values come from CurrentApp.userInfoObj. The number can be typed or
 * filled in from the scanner screen, and it must pass checkCard before anything is sent. On a
 * successful reply the same values are written back into the shared user object and the screen
 * closes.
 */
package com.aj.module.personal.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.idcscanner.CameraCatchReconstruction;
import com.aj.module.common.AJToast;
import com.aj.pahn.frame.bean.UserInfoObj;
import com.aj.pahn.frame.bean.UserRegisterObj;

/**
 * 描述：个人中心 个人信息修改
 */
public class PersonalInfoUpdateActivity extends BaseActivity {
    TextView text_idcard;
    TextView text_name;
    ImageView switch_hearing;
    ImageButton scanning;
    EditText idcode;
    /**
     * Current state of the hearing switch: loaded from the user, flipped on each tap, sent on save
     * and copied back to the user on success.
     */
    boolean bool_hearing;
    Button btn_save;
    UserInfoObj userInfoObj;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_update);
        setTitleOnClick("" + getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
        setRight1BtnImg(R.drawable.phone_title);
        initView();
        initData();
    }

    private void initData() {
        // Requires CurrentApp.userInfoObj to have been set (PersonalActivity does this when its
        // profile loads); with null, the next line throws.
        userInfoObj = CurrentApp.userInfoObj;
        text_idcard.setText(userInfoObj.getIdCard()==null?"":userInfoObj.getIdCard());
        idcode.setText(userInfoObj.getIdCard() == null ? "" : userInfoObj.getIdCard());
        text_name.setText(userInfoObj.getRealName());
        bool_hearing = userInfoObj.getIsHearingImpaired();
        if(userInfoObj.getIsHearingImpaired()){
            switch_hearing.setBackgroundResource(R.drawable.yes);
        }else {
            switch_hearing.setBackgroundResource(R.drawable.no);
        }
    }

    /**
     * Multiplies each of the first 17 characters by the matching weight and sums them. It takes
     * the sum mod 11, looks up the expected last character in intArr3 and compares it with the
     * card's final character. Example: a sum of 22 gives mod 0, so the expected character is "1".
     */
    public boolean checkCard(String card) {
        int[] intArr = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        // too short to hold the weighted digits and the check digit
        if (card.length() < intArr.length + 1) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < intArr.length; i++) {
            // Character.digit returns -1 for a non-digit, so such characters lower the sum instead
            // of rejecting the card.
            sum += Character.digit(card.charAt(i), 10) * intArr[i];
        }
        System.out.println("Totally sum：" + sum);

        int mod = sum % 11;
        System.out.println("Totally sum%11 = " + mod);
        int[] intArr2 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
        int[] intArr3 = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };

        String matchDigit = "";
        // Because intArr2[i] equals i, this loop simply picks intArr3[mod].
        for (int i = 0; i < intArr2.length; i++) {
            if (intArr2[i] == mod) {
                matchDigit = String.valueOf(intArr3[i]);
                // Values above 57 are emitted as the character with that code rather than as
                // decimal digits, so mod 2 expects a letter, not "88".
                if (intArr3[i] > 57) {
                    matchDigit = String.valueOf((char) (intArr3[i]));
                }
            }
        }
        return (matchDigit.equals(card
                .substring(card.length() - 1)));
    }

    protected void initView() {
        scanning = (ImageButton) findView(R.id.scanning);
        text_idcard = (TextView) findView(R.id.text_idcard);
        text_name = (TextView) findView(R.id.text_name);
        switch_hearing = (ImageView) findView(R.id.switch_hearing);
        btn_save = (Button) findView(R.id.btn_save);
        idcode = (EditText) findView(R.id.idcode);
        switch_hearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bool_hearing = !bool_hearing;
                if (bool_hearing) {
                    switch_hearing.setBackgroundResource(R.drawable.yes);
                } else {
                    switch_hearing.setBackgroundResource(R.drawable.no);
                }
            }
        });

        /**
         * 开启摄像头
         */
        scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(PersonalInfoUpdateActivity.this, CameraCatchReconstruction.class);
                // The scanner's reply lands in onActivityResult, which does not look at the
                // request code or result code.
                startActivityForResult(intent, 0);
            }
        });
        /**
         * 保存个人信息
         */
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRegisterObj userRegisterObj = new UserRegisterObj();
                // Upper-casing before the check lets a lower-case letter in the final position
                // match.
                String idCard = idcode.getText().toString().toUpperCase();
                if(!PersonalInfoUpdateActivity.this.checkCard(idCard)){
                    AJToast.makeText(PersonalInfoUpdateActivity.this,"请输入合法的身份证号码").show();
                }else{
                    String name = String.valueOf(text_name.getText());
                    userRegisterObj.setIdCard(idCard);
                    userRegisterObj.setIsHearingImpaired(bool_hearing);
                    userRegisterObj.setRealName(name);

                    // Mobile is read from the "loginer" preferences and becomes "" when no value
                    // is stored.
                    SharedPreferences sp = getSharedPreferences("loginer", 0);
                    String mobile = sp.getString("mobile", "");
                    userRegisterObj.setMobile(mobile);
                    getQuery(userRegisterObj);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned intent fills both the label and the edit box from its "number" extra;
        // without that extra, both are set to null text.
        if (data != null) {
            data.getExtras();
            String number = data.getStringExtra("number");
            text_idcard.setText(number);
            idcode.setText(number);
        }
    }

    public void getQuery(Object obj) {
        showWait();
        callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.修改个人信息.name(), obj));

    }

    @Override
    protected void setData(AJOutData outdata, String processorId) {
        closeWait();
        super.setData(outdata, processorId);
        if (outdata.getCode() == 0) {
            if (processorId.equals(AndroidProcessorFactory.ProcessorId.修改个人信息.name())) {
                    // The values are read again from the views, not taken from what was sent, so
                    // edits made while the request was pending end up in the saved user.
                    String idCard = String.valueOf(idcode.getText()).toUpperCase();
                    String name = String.valueOf(text_name.getText());
                    userInfoObj.setIsHearingImpaired(bool_hearing);
                    userInfoObj.setIdCard(idCard);
                    userInfoObj.setRealName(name);
                    // Updating the shared object lets other screens that read
                    // CurrentApp.userInfoObj see the new values without another query.
                    CurrentApp.userInfoObj = userInfoObj;
                toast.showText("信息修改成功");
                finish();
                }
            }
        }
}
