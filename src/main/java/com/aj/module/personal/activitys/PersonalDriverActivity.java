/*
 * Shows the driver licence passed in the "driverCard" extra: its card number, deductions and end
 * date. onCreate creates the date format before calling initData, and that order is needed because
 * initData uses the format.
 */
package com.aj.module.personal.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.aj.client.R;
import com.aj.frame.app.BaseActivity;
import com.aj.pahn.frame.bean.DriverCardObj;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 描述：个人中心 驾驶证
 *
 */
public class PersonalDriverActivity extends BaseActivity {

    TextView personal_driver_state,
            personal_driver_points,
            personal_driver_validity;
    private DateFormat format;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_driver);
        // 24-hour pattern, so an end date renders as year-month-day followed by hours, minutes and
        // seconds.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        setTitleOnClick("" + getTitle(), LEFT_BACK, NULL, RIGHT_HOME);
        initView();
        initData();
    }

    private void initView() {
        personal_driver_state = (TextView)findView(R.id.personal_driver_state);
        personal_driver_points = (TextView)findView(R.id.personal_driver_points);
        personal_driver_validity = (TextView)findView(R.id.personal_driver_validity);

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or no "driverCard" entry, the three fields keep their layout defaults.
        if(bundle!=null){
            DriverCardObj driverCard = (DriverCardObj) bundle.getSerializable("driverCard");
            if(driverCard!=null){
                // Prefixing "" converts any value, including null, into text for setText.
                personal_driver_state.setText(""+driverCard.getCardNo());
                personal_driver_points.setText(""+driverCard.getDeductions());
                personal_driver_validity.setText(""+format.format(driverCard.getEndDate()));
            }
        }
    }
}
