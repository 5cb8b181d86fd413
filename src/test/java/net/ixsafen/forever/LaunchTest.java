/*
 * Checks the hand-over at startup: GodBubble finishes itself and starts MyActivity. The MyActivity
 * built from that intent has to become the instance getInstance returns and must have its render
 * set.
 */
package net.ixsafen.forever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvovia.game.top.best.free.GodBubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher hands over to the game screen, which comes up with its parts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherHandsOverToCreatedGameScreen() {
        ActivityController<GodBubble> launcher = Robolectric.buildActivity(GodBubble.class).setup();
        // setup runs create, start and resume, and the launcher is already finishing afterwards.
        assertTrue(launcher.get().isFinishing());
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());

        MyActivity game = Robolectric.buildActivity(MyActivity.class, next).setup().get();
        // Waits for the sync the game starts before the asserts.
        GameTestSupport.waitForSync();
        assertSame(game, MyActivity.getInstance());
        assertNotNull(game.render);
        System.out.println("GodBubble handed over to " + game + ", created and resumed");
    }
}
