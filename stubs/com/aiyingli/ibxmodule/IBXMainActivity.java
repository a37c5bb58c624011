package com.aiyingli.ibxmodule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.webbridge.IbxConfig;

/**
 * Stand-in for the IBX module's main screen (com.aiyingli.ibxmodule): shows whom it was opened for.
 */
public class IBXMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("IBX " + IbxConfig.targetId);
        setContentView(text);
    }
}
