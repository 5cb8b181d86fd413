/*
 * Installs, when the application is created, a default handler for uncaught exceptions thrown on
 * any thread. The handler logs the throwable and renders its stack trace to a string. It then
 * starts CrashReportDialog in a new task, passing the subclass's texts, the report address and the
 * trace as extras, and finally kills its own process. The dialog therefore works only from what
 * the intent carries.
 */
package com.demo.crashreport;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an uncaught exception into the crash dialog (CrashReportDialog), which offers to send the
 * stack trace by e-mail, then ends the crashed process. Subclasses give the report address and the
 * dialog's texts and icon.
 */
public abstract class CrashReportingApplication extends Application {

    public abstract String getReportEmail();

    /**
     * Keys RES_EMAIL_SUBJECT, RES_EMAIL_TEXT, RES_DIALOG_TITLE, RES_DIALOG_TEXT, RES_BUTTON_REPORT,
     * RES_BUTTON_CANCEL and RES_BUTTON_RESTART (strings; an empty restart text shows no restart
     * button) and RES_DIALOG_ICON (a drawable id).
     */
    public abstract Bundle getCrashResources();

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any default handler set earlier without calling it, so this handler alone
        // decides what follows a crash.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("CrashReport", "Uncaught exception in " + thread.getName(), ex);
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));

                Intent intent = new Intent(CrashReportingApplication.this, CrashReportDialog.class);
                // The subclass's bundle goes in first, so the address and trace put after it win
                // over any same keys in it.
                intent.putExtras(getCrashResources());
                intent.putExtra(CrashReportDialog.EXTRA_REPORT_EMAIL, getReportEmail());
                intent.putExtra(CrashReportDialog.EXTRA_STACK_TRACE, trace.toString());
                // NEW_TASK is needed because an Application context has no task of its own to
                // start an activity into.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // Killing the process ends the crashed app without returning to the thread that
                // threw.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
