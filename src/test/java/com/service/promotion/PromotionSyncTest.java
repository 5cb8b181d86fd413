/*
 * Drives the across-promote spec sync that PSSCenter.startPSService starts, pointing the app at a
 * local PromotionServer and counting the HTTP requests it receives. serve must run before the game
 * is launched, because it writes into the app's manifest metadata the URL the sync is expected to
 * use. Each serve call replaces the server, so request counts restart at zero for every scenario.
 * The cases cover a first sync that caches the spec, later starts that reuse the cache, answers
 * that keep the cache, failures that retry, and states in which no request goes out. The cached
 * spec, sync time and daily retry count are read and set through SdcardAcrossPromoteAdStore's
 * static methods.
 */
package com.service.promotion;

import static net.ixsafen.forever.GameTestSupport.launchGame;
import static net.ixsafen.forever.GameTestSupport.waitForSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.service.promotion.business.EncryptionManager;
import com.service.promotion.business.impl.acrosspromote.AcrossPromoteAdStore;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.server.PromotionServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.ixsafen.forever.MyActivity;
import net.ixsafen.forever.ads.PSSCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** startPSService's across-promote spec sync, against the promotion server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromotionSyncTest {

    /**
     * Package-private so QuitDialogTest can cache the same file; the tests expect it to parse to a
     * spec of version 2.
     */
    static final Path SPEC = Paths.get("stubs/server/acrosspromote-spec.json");

    private final Context app = RuntimeEnvironment.getApplication();
    private PromotionServer server;

    /** Serves the file, the manifest's server setting pointing at it with the given query. */
    private PromotionServer serve(Path spec, String query) throws IOException {
        // A test that serves twice would otherwise leave the earlier server listening, while
        // stopServer stops only the last one.
        if (server != null) {
            server.stop();
        }
        // The URL below takes its port from getPort rather than from the 0 passed here, and a new
        // instance starts its request count at zero.
        server = new PromotionServer(0, spec);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(EncryptionManager.SERVER_URL_KEY, "http://127.0.0.1:" + server.getPort() + "/acrosspromote?" + query);
        return server;
    }

    /**
     * Writes the content as UTF-8 to a new temp file, so a case can serve a body other than the
     * checked-in spec.
     */
    private static Path file(String content) throws IOException {
        Path path = Files.createTempFile("spec", ".json");
        Files.write(path, content.getBytes("UTF-8"));
        return path;
    }

    /**
     * Starts the service again on a running game and waits for its task to end, so request counts
     * read right after are final.
     */
    private static void resync(MyActivity game) {
        PSSCenter.startPSService(game);
        waitForSync();
    }

    /**
     * Every test calls serve, so server is set by the time this runs.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstSyncCachesSpecAndNextStartShowsItWithoutAsking() throws Exception {
        serve(SPEC, "q=");
        MyActivity game = launchGame();
        // Launching starts one sync: one request, a cached spec of version 2 and a sync time above
        // zero.
        assertEquals(1, server.requests.get());
        assertEquals(2, SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec().getVersion());
        assertTrue(SdcardAcrossPromoteAdStore.getSyncSpecTime() > 0);

        // The second start makes no request, since the count stays 1, yet a notification titled
        // from the cached spec is posted.
        resync(game);
        assertEquals(1, server.requests.get());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AcrossPromoteAdStore.NOTIFICATION_ID);
        assertEquals("Angry Piggy Seasons", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void notModifiedAndEmptySpecKeepTheCachedSpecAndSucceed() throws Exception {
        // The spec is cached before launch, so this launch's sync starts out already holding
        // version 2.
        SdcardAcrossPromoteAdStore.saveSpecJson(new String(Files.readAllBytes(SPEC), "UTF-8"));
        serve(SPEC, "q=");
        MyActivity game = launchGame();
        assertEquals(1, server.requests.get());
        assertTrue(SdcardAcrossPromoteAdStore.getSyncSpecTime() > 0);

        // Resetting the sync time to zero makes the next start ask again; the first test shows
        // that without this no request is made.
        SdcardAcrossPromoteAdStore.setSyncSpecTime(0);
        // The new server answers with an empty JSON array and counts from zero, so 1 below means
        // exactly one request for this start.
        serve(file("[]"), "q=");
        resync(game);
        assertEquals(1, server.requests.get());
        assertTrue(SdcardAcrossPromoteAdStore.getSyncSpecTime() > 0);
        // The empty answer leaves the cached version 2 in place, and the new sync time marks the
        // sync as a success.
        assertEquals(2, SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec().getVersion());
    }

    @Test
    public void badRequestServerErrorAndUnreadableSpecFailAfterFiveTries() throws Exception {
        // The "x=" query in place of "q=" is the bad-request case, and the sync gives up after
        // five requests.
        serve(SPEC, "x=");
        MyActivity game = launchGame();
        assertEquals(5, server.requests.get());

        // A path with no file behind it is the server-error case; its fresh server again has to
        // count five.
        serve(Paths.get("stubs/server/missing.json"), "q=");
        resync(game);
        assertEquals(5, server.requests.get());

        serve(file("not a spec"), "q=");
        resync(game);
        assertEquals(5, server.requests.get());
        // After three failed syncs nothing was stored: the sync time stays 0 and no spec is
        // cached.
        assertEquals(0, SdcardAcrossPromoteAdStore.getSyncSpecTime());
        assertNull(SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec());
    }

    @Test
    public void noNetworkOrUsedUpDailyTriesMakeNoRequest() throws Exception {
        serve(SPEC, "q=");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the launch without one.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MyActivity game = launchGame();
        assertEquals(0, server.requests.get());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Two increments use up the day's tries, so even with the network back the resync sends
        // nothing; the count stays 0 on the same server.
        SdcardAcrossPromoteAdStore.incIntForDailyRetryTimesForSyncSpec();
        SdcardAcrossPromoteAdStore.incIntForDailyRetryTimesForSyncSpec();
        resync(game);
        assertEquals(0, server.requests.get());
    }
}
