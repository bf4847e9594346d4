/*
 * Personal centre screen that loads the current user's profile each time it becomes visible. It
 * then routes taps to the driver licence, alarm, followed-case and settings screens. The profile
 * is fetched through the 获取个人信息 processor in onStart. setData stores it both in userInfoObj and in
 * CurrentApp.userInfoObj, where PersonalInfoUpdateActivity later reads it. Until that reply
 * arrives, userInfoObj is null, so every branch that needs it first checks for null and shows a
 * toast instead.
 */
package com.aj.module.personal.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.frame.app.CurrentApp;
import com.aj.frame.beans.AJInData;
import com.aj.frame.beans.AJOutData;
import com.aj.frame.processor.AndroidProcessorFactory;
import com.aj.pahn.frame.bean.DriverCardObj;
import com.aj.pahn.frame.bean.UserInfoObj;

/**
 * 描述： 个人中心
 *
 */
public class PersonalActivity extends BaseActivity {

    private TextView textName, textIntegral;

    private ImageView imgDriverRemind, imgPoliceRemind, imgAttentionRemind, imgSettingRemind;
    
    UserInfoObj userInfoObj;
    /**
     * Guide images handed to showUserGuide in onCreate, in display order.
     */
    int[] resId = { R.drawable.person1,R.drawable.person2,R.drawable.person3 };
    /**
     * One listener is shared by the four row layouts and picks the branch from the clicked view's
     * id. Each branch hides that row's remind badge before anything else, so the badge goes even
     * when only a toast follows.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.driver:
                    imgDriverRemind.setVisibility(View.GONE);
                    if(userInfoObj==null){
                        toast.showText("你没有驾驶证信息");
                    }else {
                        DriverCardObj driverCard = userInfoObj.getDriverCard();
                        // A card object with no card number counts as no licence, so
                        // PersonalDriverActivity is only started with a card that has a number.
                        if(driverCard==null||driverCard.getCardNo()==null) {
                            toast.showText("你没有驾驶证信息");
                        }else {
                            Intent intent = new Intent(PersonalActivity.this, PersonalDriverActivity.class);
                            intent.putExtra("driverCard", driverCard);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.police:
                    imgPoliceRemind.setVisibility(View.GONE);
                    // The intent is built before the checks but only started when the user has at
                    // least one alarm.
                    Intent intent = new Intent(PersonalActivity.this, AlarmActivity.class);
                    if(userInfoObj==null){
                        toast.showText("你没有报警信息");
                    }else{
                        if(userInfoObj.getAlarms()==null||userInfoObj.getAlarms().size()==0){
                            toast.showText("你没有报警信息");
                        }else {
                            // The whole user object goes in the "user" extra rather than just the
                            // alarms, so the next screen gets the same object this screen
                            // received.
                            intent.putExtra("user", userInfoObj);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.attention:
                    imgAttentionRemind.setVisibility(View.GONE);
                    Intent intenta = new Intent(PersonalActivity.this, CaseActivity.class);
                    if(userInfoObj==null){
                        toast.showText("你没有关注过任何案件");
                    }else {
                        // This guard is what lets CaseActivity loop over getCases() without its
                        // own null or empty check.
                        if(userInfoObj.getCases()==null||userInfoObj.getCases().size()==0){
                            toast.showText("你没有关注过任何案件");
                        }else {
                            intenta.putExtra("user", userInfoObj);
                            startActivity(intenta);
                        }
                    }
                    break;
                case R.id.setting:
                    imgSettingRemind.setVisibility(View.GONE);
                    Intent intentb = new Intent(PersonalActivity.this, PersonalSettingActivity.class);
                    // Request code 0, and the settings screen opens whether or not the profile has
                    // loaded.
                    startActivityForResult(intentb, 0);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // 标题
        setTitleOnClick("" + getTitle(), LEFT_BACK, NULL, NULL);
        // Guide is shown before the views are looked up in initView.
        showUserGuide(resId, true, true);
        initView();
        initData();
    }

    protected void initView() {
        textName = (TextView) findViewById(R.id.text_name);
        textIntegral = (TextView) findViewById(R.id.text_integral);
        imgDriverRemind = (ImageView) findViewById(R.id.img_driver_remind);
        imgPoliceRemind = (ImageView) findViewById(R.id.img_police_remind);
        imgAttentionRemind = (ImageView) findViewById(R.id.img_attention_remind);
        imgSettingRemind = (ImageView) findViewById(R.id.img_setting_remind);
        LinearLayout driver = (LinearLayout) findViewById(R.id.driver);
        LinearLayout police = (LinearLayout) findViewById(R.id.police);
        LinearLayout attention = (LinearLayout) findViewById(R.id.attention);
        LinearLayout setting = (LinearLayout) findViewById(R.id.setting);

        driver.setOnClickListener(onClickListener);
        police.setOnClickListener(onClickListener);
        attention.setOnClickListener(onClickListener);
        setting.setOnClickListener(onClickListener);
    }


    /**
     * onCreate calls this before any query has returned, so userInfoObj is still null here and the
     * branch does not run.
     */
    protected void initData() {
        if (userInfoObj !=null){

        }
    }

    public void getQuery() {
        showWait();
        callProcessor(new AJInData(AndroidProcessorFactory.ProcessorId.获取个人信息.name()));
    }

    /**
     * Re-querying here rather than in onCreate refreshes the name and points every time the user
     * comes back, for example after PersonalInfoUpdateActivity finishes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getQuery();
    }

    @Override
    protected void setData(AJOutData outdata, String processorId) {
        closeWait();
        super.setData(outdata, processorId);
        if (outdata.getCode() == 0) {
            if (processorId.equals(AndroidProcessorFactory.ProcessorId.获取个人信息.name())) {
                // Only the first element of the reply is used as the user profile.
                if (outdata.getDatas().size() > 0) {
                    userInfoObj = (UserInfoObj) outdata.getDatas().get(0);
                    // Publishing to CurrentApp is what PersonalInfoUpdateActivity depends on,
                    // since it reads its user from there instead of from an extra.
                    CurrentApp.userInfoObj = userInfoObj;
                    textName.setText(userInfoObj.getRealName());
                    // Points are turned into text by prefixing "", for example 15 shows as "15".
                    textIntegral.setText(""+userInfoObj.getPoints());
                }
            }
        }
    }


}
