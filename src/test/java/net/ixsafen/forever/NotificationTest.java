/*
 * Covers the notification posted on the first launch and NotificationReceiver. A first launch
 * should post it under ShowNotification.NOTIFICATION_ID, and after cancelAll a second launch posts
 * none. The first notification's content intent should still open the store page. The other case
 * checks that an unrelated broadcast starts nothing and that ShowNotification's checks give false
 * for a null context.
 */
package net.ixsafen.forever;

import static net.ixsafen.forever.GameTestSupport.idle;
import static net.ixsafen.forever.GameTestSupport.launchGame;
import static net.ixsafen.forever.GameTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixsafen.utils.tracker.receiver.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The promotion notification of the first launch and its receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void firstLaunchPostsItOnceAndItsTapOpensTheStorePage() throws Exception {
        launchGame();
        Notification notification = shadowOf(notifications).getNotification(ShowNotification.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("Piggy in Tap Zoo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        notifications.cancelAll();
        launchGame();
        // cancelAll cleared the first one, so null here means the second launch posted nothing.
        assertNull(shadowOf(notifications).getNotification(ShowNotification.NOTIFICATION_ID));

        // The notification kept from the first launch is still sent after cancelAll; idle runs
        // what sending it posts before the started intent is read.
        notification.contentIntent.send();
        idle();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pocketgems.android.tapzoo&referrer=dolphin", store.getDataString());
    }

    @Test
    public void otherBroadcastStartsNothingAndNullContextFlagsAreFalse() {
        new NotificationReceiver().onReceive(app, new Intent("some.other.action"));
        // No activity was started, so the queue gives null.
        assertNull(nextStartedActivity());
        assertFalse(ShowNotification.setLaunchFlags(null, false));
        assertFalse(ShowNotification.isFirstLaunch(null));
    }
}
