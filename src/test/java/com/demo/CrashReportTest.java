/*
 * Runs under Robolectric with ApplicationCore as the application. The first test calls the
 * installed default handler directly and checks that it starts CrashReportDialog in a new task and
 * kills the process. It then builds the dialog from that same intent and presses Report to inspect
 * the mail intent inside the chooser. The second test runs each DemoActivity with the debuggable
 * flag set, then cleared, and re-runs the application's onCreate after each change.
 */
package com.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;

import com.demo.crashreport.CrashReportDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The crash reporter behind ApplicationCore, and the crash demo activities. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private final ApplicationCore app = (ApplicationCore) RuntimeEnvironment.getApplication();

    /**
     * Calls the handler on the test thread instead of throwing. Then takes the next activity the
     * application started, which also removes it from the recorded queue.
     */
    private Intent crash(Throwable error) {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void uncaughtExceptionShowsDialogWhoseReportMailsTheTrace() {
        Intent dialogIntent = crash(new IllegalStateException("boom"));
        assertEquals(CrashReportDialog.class.getName(), dialogIntent.getComponent().getClassName());
        assertTrue((dialogIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // ShadowProcess only records the kill, so the test keeps running afterwards.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The dialog activity gets exactly the extras the handler put in, so this checks the whole
        // path from crash to dialog.
        Activity dialogActivity = Robolectric.buildActivity(CrashReportDialog.class, dialogIntent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry!", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(com.fenvovia.game.top.best.free.R.string.crash_report_dialog_text),
                shadowOf(dialog).getMessage().toString());
        // A GONE neutral button means the neutral button was never set, so ApplicationCore's
        // restart text is empty.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the started chooser is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is the chooser; the mail intent sits in its EXTRA_INTENT.
        Intent mail = shadowOf(dialogActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getReportEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("God Bubble crash report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // printStackTrace writes the class name and message on the first line, so the mail text
        // contains "IllegalStateException: boom".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        // Report finishes the dialog activity right after starting the chooser.
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void demoActivitiesLogByDebuggableFlagThenCrashIntoTheDialog() {
        for (Class<? extends Activity> demo : java.util.List.of(com.demo.ui.DemoActivity.class,
                com.ixsafen.ui.DemoActivity.class)) {
            for (boolean debuggable : new boolean[] { true, false }) {
                // Clearing the log makes each run's count start at zero.
                ShadowLog.clear();
                if (debuggable) {
                    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
                } else {
                    app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
                }
                // onCreate runs again after each flag change so the application applies the new
                // flag; this also installs the handler again.
                app.onCreate();
                ArithmeticException thrown = null;
                try {
                    // Each demo activity is expected to throw ArithmeticException during setup,
                    // and that exception is then fed to the handler.
                    Robolectric.buildActivity(demo).setup();
                } catch (ArithmeticException e) {
                    thrown = e;
                }
                // Both demo classes log under the same tag, DemoActivity; five lines when
                // debuggable, none otherwise.
                assertEquals(debuggable ? 5 : 0, ShadowLog.getLogsForTag("DemoActivity").size());
                assertEquals(CrashReportDialog.class.getName(), crash(thrown).getComponent().getClassName());
            }
        }
    }
}
