/*
 * Shows a dialog that Back and outside touches cannot close, whose title, message, icon and button
 * texts all come from the starting intent's extras. CrashReportingApplication fills those extras
 * from getCrashResources, the report address and the stack trace. Every button finishes the
 * activity. Report first hands an e-mail carrying the trace to a chooser, restart first starts the
 * package's launcher activity, and cancel only finishes.
 */
package com.demo.crashreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The crash dialog that CrashReportingApplication starts in a new task: Report sends the stack
 * trace by e-mail, cancel closes it, and restart (only when its text is not empty) starts the app
 * again.
 */
public class CrashReportDialog extends Activity {

    /**
     * Extra keys that CrashReportingApplication writes and onCreate reads. The RES_* keys are read
     * below as literal strings and must match the keys of the subclass's bundle.
     */
    static final String EXTRA_REPORT_EMAIL = "REPORT_EMAIL";
    static final String EXTRA_STACK_TRACE = "STACK_TRACE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every value below comes from this one bundle, so the activity relies on being started
        // with these extras; without them res is null.
        final Bundle res = getIntent().getExtras();

        // setCancelable(false) keeps Back and outside touches from dismissing the dialog, so the
        // activity only ends through a button's finish().
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(res.getString("RES_DIALOG_TITLE"))
                .setMessage(res.getString("RES_DIALOG_TEXT"))
                .setIcon(res.getInt("RES_DIALOG_ICON"))
                .setCancelable(false)
                .setPositiveButton(res.getString("RES_BUTTON_REPORT"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mail = new Intent(Intent.ACTION_SEND);
                        // message/rfc822 narrows the chooser to apps that handle e-mail messages.
                        mail.setType("message/rfc822");
                        // EXTRA_EMAIL takes a String array, hence the one-element array.
                        mail.putExtra(Intent.EXTRA_EMAIL, new String[] { res.getString(EXTRA_REPORT_EMAIL) });
                        mail.putExtra(Intent.EXTRA_SUBJECT, res.getString("RES_EMAIL_SUBJECT"));
                        // The trace follows RES_EMAIL_TEXT directly with no separator, so any
                        // spacing or heading must be part of that text.
                        mail.putExtra(Intent.EXTRA_TEXT,
                                res.getString("RES_EMAIL_TEXT") + res.getString(EXTRA_STACK_TRACE));
                        // The chooser's title reuses the Report button's text.
                        startActivity(Intent.createChooser(mail, res.getString("RES_BUTTON_REPORT")));
                        finish();
                    }
                })
                .setNegativeButton(res.getString("RES_BUTTON_CANCEL"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        String restart = res.getString("RES_BUTTON_RESTART");
        // isEmpty is also true for a missing key (null), so a bundle without RES_BUTTON_RESTART
        // gets no neutral button.
        if (!TextUtils.isEmpty(restart)) {
            builder.setNeutralButton(restart, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Starts this package's launcher activity anew, then ends the dialog.
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                    finish();
                }
            });
        }
        builder.show();
    }
}
