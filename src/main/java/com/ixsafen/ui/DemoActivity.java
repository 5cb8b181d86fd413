/*
 * Shows the main layout, logs one message at each of five levels, then throws by dividing by zero.
 */
package com.ixsafen.ui;

import android.app.Activity;
import android.os.Bundle;

import com.demo.utils.LogHelper;
import com.fenvovia.game.top.best.free.R;

public class DemoActivity extends Activity {
	private String TAG=DemoActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Which of these reach the log depends on the filter level set at application start.
        LogHelper.e(TAG, "onCreate()"); // Error
        LogHelper.w(TAG, "onCreate()"); // Warning
        LogHelper.d(TAG, "onCreate()"); // Debug
        LogHelper.i(TAG, "onCreate()"); // Info
        LogHelper.v(TAG, "onCreate()"); // Verbose
        
        // Integer division by zero throws ArithmeticException, which escapes onCreate.
        int i = 1 / 0;  // cause crash
    }
}
