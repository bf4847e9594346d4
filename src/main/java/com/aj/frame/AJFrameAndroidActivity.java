package com.aj.frame;

import android.app.Activity;
import android.os.Bundle;

import com.aj.client.R;

public class AJFrameAndroidActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super call has to come first, before the content view is set.
        setContentView(R.layout.aaa);
    }
}
