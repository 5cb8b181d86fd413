/*
 * Shared helpers that start the game the way the launcher does and wait for the promotion sync
 * that the start triggers. launchGame builds GodBubble, takes the intent it started, builds
 * MyActivity from that intent and then calls waitForSync.
 */
package net.ixsafen.forever;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvovia.game.top.best.free.GodBubble;
import com.service.promotion.business.impl.acrosspromote.AcrossPromoteAsyncTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as the launcher does and waits for the promotion sync it starts. */
public final class GameTestSupport {

    public static MyActivity launchGame() {
        GodBubble launcher = Robolectric.buildActivity(GodBubble.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MyActivity game = Robolectric.buildActivity(MyActivity.class, next).setup().get();
        waitForSync();
        return game;
    }

    public static void waitForSync() {
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling the main looper
        // each round so the task's posted results run; the final idle also runs when no task was
        // running.
        for (int i = 0; i < 1000 && AcrossPromoteAsyncTask.isRunning(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStartedActivity() {
        // The intent is removed from the queue, so each call gives the next one and null once none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
