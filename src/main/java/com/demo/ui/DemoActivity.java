/*
 * Shows the main layout when the activity starts, then writes the same "onCreate()" message
 * through each of LogHelper's five levels, from error down to verbose, tagged with the class's
 * simple name.
 */
package com.demo.ui;

import android.app.Activity;
import android.os.Bundle;

import com.demo.utils.LogHelper;
import com.fenvovia.game.top.best.free.R;

public class DemoActivity extends Activity {

    private String TAG = DemoActivity.class.getSimpleName();
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        LogHelper.e(TAG, "onCreate()");
        LogHelper.w(TAG, "onCreate()");
        LogHelper.d(TAG, "onCreate()");
        LogHelper.i(TAG, "onCreate()");
        LogHelper.v(TAG, "onCreate()");
        
        int i = 1/0;
    }
}
