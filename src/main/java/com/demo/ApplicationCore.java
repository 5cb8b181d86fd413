/*
 * Sets up the application process: it picks a log filter from the debuggable flag before the
 * crash-reporting superclass starts, then calls PSSCenter. It also supplies that superclass with
 * the report address, the crash dialog and email texts, and an icon.
 */
package com.demo;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.demo.crashreport.CrashReportingApplication;
import com.demo.utils.LogHelper;
import com.fenvovia.game.top.best.free.R;

import net.ixsafen.forever.ads.PSSCenter;

public class ApplicationCore extends CrashReportingApplication {
	@Override
    public void onCreate() {
		// -1 lets every level through; ASSERT suppresses all ordinary logging
		LogHelper.setFilterLevel(isLogEnable() ? -1 : Log.ASSERT);
		// Runs after the filter is set, so any logging during the superclass's setup already obeys
		// it.
		super.onCreate();
		PSSCenter.onAppCreate(this);
    }
	
	@Override
	public String getReportEmail() {
		return getString(R.string.crash_report_email);
	}

	@Override
	public Bundle getCrashResources() {
		final Bundle result = new Bundle();
		// The subject resource is a format string, and the app name fills its placeholder.
		result.putString("RES_EMAIL_SUBJECT",
				getResources().getString(R.string.crash_report_email_subject, getString(R.string.app_name)));
		result.putString("RES_EMAIL_TEXT", getString(R.string.crash_report_email_text));
		result.putString("RES_DIALOG_TITLE", getString(R.string.crash_report_dialog_title));
		result.putString("RES_DIALOG_TEXT", getString(R.string.crash_report_dialog_text));
		result.putString("RES_BUTTON_REPORT", getString(R.string.crash_report_btn_report));
		result.putString("RES_BUTTON_CANCEL", getString(R.string.crash_report_btn_exit));
		result.putString("RES_BUTTON_RESTART", "");
		// Stored as an int resource id, not as a loaded drawable.
		result.putInt("RES_DIALOG_ICON", R.drawable.icon);
		return result;
	}
	
	protected boolean isLogEnable() {
		// Masks out the single debuggable bit, and any nonzero result turns logging on.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
