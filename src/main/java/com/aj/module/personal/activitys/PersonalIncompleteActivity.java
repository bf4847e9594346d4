/*
 * Reuses the personal info update screen for filling in missing details: it keeps all of its
 * behaviour, changes the title and hides the rl_dpf row, which exists only after the parent's
 * onCreate has set the layout.
 */
package com.aj.module.personal.activitys;

import android.os.Bundle;
import android.view.View;

import com.aj.client.R;

/**
 * 描述：个人中心 个人信息补充
 *
 */
public class PersonalIncompleteActivity extends PersonalInfoUpdateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人信息补充");
        findViewById(R.id.rl_dpf).setVisibility(View.GONE);
    }
}
