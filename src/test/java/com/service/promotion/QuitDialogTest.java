/*
 * Checks what the back key on the game screen opens: GameQuitDialog, whose buttons finish the
 * game, share it, install a promoted app or open TopAppActivity. pressBack sends the key and fails
 * the test unless the newest dialog is a GameQuitDialog that is showing. click runs the main
 * looper afterwards, so work posted by the click has happened before the asserts. Whether a spec
 * is cached in SdcardAcrossPromoteAdStore decides the middle button: Share without one, Install
 * with one. R here is this package's own R class, since none is imported.
 */
package com.service.promotion;

import static net.ixsafen.forever.GameTestSupport.idle;
import static net.ixsafen.forever.GameTestSupport.launchGame;
import static net.ixsafen.forever.GameTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.ui.quitpromote.GameQuitDialog;
import com.service.promotion.ui.topapp.TopAppActivity;

import java.nio.file.Files;

import net.ixsafen.forever.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back on the game: the quit dialog and the top-apps screen. */
@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {

    /**
     * Only the key-down event is sent; the dialog it opens is found through ShadowDialog's latest
     * dialog.
     */
    private static Dialog pressBack(MyActivity game) {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameQuitDialog && dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * The tests call this after launchGame, so the spec is in place before back is pressed.
     */
    private static void cacheSpec() throws Exception {
        SdcardAcrossPromoteAdStore.saveSpecJson(new String(Files.readAllBytes(PromotionSyncTest.SPEC), "UTF-8"));
    }

    @Test
    public void quitShowsTheReadyInterstitialWhoseDismissalFinishes() {
        MyActivity game = launchGame();
        // MoPubInterstitial's load marks it ready at once and show is followed at once by its
        // dismissal, so the left button leads straight to the game finishing.
        click(pressBack(game), R.id.quit_promote_left_btn);
        assertTrue(game.isFinishing());
    }

    @Test
    public void middleButtonAndCentrePictureShareWhenNothingToInstall() {
        MyActivity game = launchGame();
        Dialog dialog = pressBack(game);
        // With no spec cached the middle button reads Share; both it and the centre picture start
        // a chooser, and the game keeps running.
        assertEquals("Share", ((Button) dialog.findViewById(R.id.quit_promote_middle_btn)).getText().toString());
        click(dialog, R.id.quit_promote_middle_btn);
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity().getAction());
        click(pressBack(game), R.id.quit_promote_ads_static_iamge);
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity().getAction());
        assertFalse(game.isFinishing());
    }

    @Test
    public void installOpensTheStorePageOfTheSpecsUninstalledApp() throws Exception {
        MyActivity game = launchGame();
        cacheSpec();
        Dialog dialog = pressBack(game);
        // Once a spec is cached the button reads Install and opens the store page of an app from
        // the spec that is not installed.
        assertEquals("Install", ((Button) dialog.findViewById(R.id.quit_promote_middle_btn)).getText().toString());
        click(dialog, R.id.quit_promote_middle_btn);
        assertEquals("market://details?id=com.piggyseason.game.top.best.free", nextStartedActivity().getDataString());
    }

    @Test
    public void topAppsOpensTheScreenListingTheSpecsApps() throws Exception {
        MyActivity game = launchGame();
        cacheSpec();
        click(pressBack(game), R.id.quit_promote_right_btn);
        Intent topApps = nextStartedActivity();
        assertEquals(TopAppActivity.class.getName(), topApps.getComponent().getClassName());

        // Builds the screen from the very intent the button started, so that intent's extras reach
        // it.
        TopAppActivity screen = Robolectric.buildActivity(TopAppActivity.class, topApps).setup().get();
        WebView list = screen.findViewById(R.id.TopAppsWebView);
        // The page is the HTML handed to loadDataWithBaseURL; it should carry the spec's colour
        // and both app names.
        String page = shadowOf(list).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("background:#c62828"));
        assertTrue(page.contains("Angry Piggy Seasons"));
        assertTrue(page.contains("Piggy in Tap Zoo"));
        // A market link in the page goes to the WebView client, which should start an activity
        // with that same URI.
        shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "market://details?id=com.pocketgems.android.tapzoo");
        assertEquals("market://details?id=com.pocketgems.android.tapzoo", nextStartedActivity().getDataString());
    }
}
