/*
 * Drives MyRender's requests on a game launched through GameTestSupport and checks what they
 * start, show or store. The tests call idle after each request and before asserting, so work
 * posted to the main thread has run. nextStartedActivity pops the started intents in order. The
 * engine side leaves traces in two system properties: fenvovia.engine, a log of engine calls, and
 * fenvovia.input, the latest input event, which the frame-loop and input tests compare with
 * expected strings. Some cases reach private fields by reflection (MyActivity's timer, MyRender's
 * random, AudioPlayer's audioTrack and listener) to see or set state that no method exposes.
 */
package net.ixsafen.forever;

import static net.ixsafen.forever.GameTestSupport.idle;
import static net.ixsafen.forever.GameTestSupport.launchGame;
import static net.ixsafen.forever.GameTestSupport.nextStartedActivity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvovia.game.top.best.free.R;
import com.service.promotion.ui.topapp.TopAppActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

/** The requests the engine sends through MyRender, on the game screen the launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Package of the game that linkToApp and the download dialog point at; installing it changes
     * what hasInstallApp and popDownloadDialog do.
     */
    private static final String NEW_GAME = "com.piggyseason.game.top.best.free";

    @Test
    public void shareOpensChooserWithSubjectTextAndPicture() {
        launchGame().render.showShare();
        idle();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("A Funny Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fenvovia.game.top.best.free"));
        // The stream is a resource URI ending in the drawable's id, so the shared picture is the
        // game's own drawable.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/" + R.drawable.fenvovia));
    }

    @Test
    public void adRequestsHideShowAndPlaceTheBanner() {
        MyActivity game = launchGame();
        View ads = game.findViewById(R.id.layout_ad);
        game.render.hideAd();
        idle();
        assertEquals(View.GONE, ads.getVisibility());
        game.render.showAd();
        // Position 1 puts the banner at the bottom centre.
        game.render.setAdPos(1);
        idle();
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) ads.getLayoutParams()).gravity);
    }

    @Test
    public void storeRequestsOpenStorePagesAndTopApps() {
        MyRender render = launchGame().render;
        // The game's own store page comes without a referrer and the promoted game's page with
        // one, while linkPaid opens the top-apps screen.
        render.rate();
        idle();
        assertEquals("market://details?id=com.fenvovia.game.top.best.free", nextStartedActivity().getDataString());
        render.linkToApp();
        idle();
        assertTrue(nextStartedActivity().getDataString().startsWith("market://details?id=" + NEW_GAME + "&referrer="));
        render.linkPaid();
        idle();
        assertEquals(TopAppActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadViewShowsPolicyPictureThenHides() {
        MyActivity game = launchGame();
        ViewGroup main = game.findViewById(R.id.layout_main);
        // The load view is the last child of layout_main and starts hidden.
        LoadAppView loadView = (LoadAppView) main.getChildAt(main.getChildCount() - 1);
        assertEquals(View.GONE, loadView.getVisibility());

        game.render.showLoadView();
        idle();
        assertEquals(View.VISIBLE, loadView.getVisibility());
        // Showing it sets the policy picture, here load_chapter_1.png, and gives the view a
        // drawable.
        assertEquals("load_chapter_1.png", game.picURL);
        assertNotNull(loadView.getDrawable());
        // hasInstallApp reports 0 until NEW_GAME is installed in the package manager, then 1.
        assertEquals(0, game.render.hasInstallApp());
        installPackage(NEW_GAME);
        assertEquals(1, game.render.hasInstallApp());

        game.render.hideLoadView();
        idle();
        assertEquals(View.GONE, loadView.getVisibility());
    }

    @Test
    public void parseJsonTakesMatchingGradeAndKeepsValuesOtherwise() {
        MyActivity game = launchGame();
        String policy = "{\"policy_group\":[{\"grade_id\":\"2\",\"promotion_package_name\":\"a.b\","
                + "\"market_url\":\"market://a\",\"image_url\":\"two.png\"}]}";
        // Grade 2 matches grade_id "2", so that entry's image_url becomes picURL.
        game.parseJson(policy, 2);
        assertEquals("two.png", game.picURL);
        // Grade 3 matches no entry and the next input is not JSON; both leave two.png in place.
        game.parseJson(policy, 3);
        assertEquals("two.png", game.picURL);
        game.parseJson("not json", 2);
        assertEquals("two.png", game.picURL);
    }

    @Test
    public void downloadDialogOpensStorePageUnlessInstalled() {
        MyActivity game = launchGame();
        game.render.popDownloadDialog();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store page of NEW_GAME.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + NEW_GAME, nextStartedActivity().getDataString());

        installPackage(NEW_GAME);
        game.render.popDownloadDialog();
        idle();
        // With NEW_GAME installed no new dialog appears, so the latest one is still the first.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitConfirmationNoStaysYesExits() {
        MyActivity game = launchGame();
        // Each answer is followed by one frame before isFinishing is read, so an exit acted on in
        // the render loop is seen; No keeps the game running and Yes finishes it.
        game.popAlertDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        game.render.onDrawFrame(null);
        assertFalse(game.isFinishing());
        game.popAlertDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        game.render.onDrawFrame(null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void frameLoopInitsOnceUpdatesRegainsFocusAndEndsOnExit() {
        MyActivity game = launchGame();
        // Clears the trace left by the launch, so the expected string holds only the calls below.
        System.clearProperty("fenvovia.engine");
        // Two frames give init on the first plus one update each; onSurfaceCreated adds focus; the
        // next frame updates; after exitGame the last frame updates and then deinits, which yields
        // the string checked below.
        game.render.onDrawFrame(null);
        game.render.onDrawFrame(null);
        game.render.onSurfaceCreated(null, null);
        game.render.onDrawFrame(null);
        assertFalse(game.isFinishing());
        game.render.exitGame();
        game.render.onDrawFrame(null);

        int width = game.render.getWindowWidth();
        int height = game.render.getWindowHeight();
        // The init entry carries the window's width, height and files dir, and width at least
        // height means a landscape window.
        assertTrue(width >= height);
        assertEquals("init " + width + " " + height + " " + game.getFilesDir().getAbsolutePath()
                + ";update;update;focus;update;update;deinit;", System.getProperty("fenvovia.engine"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void touchesSecondFingerAndAccelerometerReachTheEngine() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before launch, so the sensor exists when the game registers for it.
        shadowOf(sensors).addSensor(accelerometer);
        MyActivity game = launchGame();

        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 20f, 0));
        assertEquals("1,0,2,10,20,0", System.getProperty("fenvovia.input"));

        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        coords[0].x = 10f;
        coords[0].y = 20f;
        coords[1].x = 30f;
        coords[1].y = 40f;
        // ACTION_POINTER_DOWN is 5 and the shift is 8, so the action is 5 | 256 = 261: pointer
        // index 1 goes down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        game.onTouchEvent(MotionEvent.obtain(0, 0, secondDown, 2, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        // Only the second finger, id 1 at (30, 40), is reported; the first finger's (10, 20) is
        // not.
        assertEquals("1,0,0,30,40,0", System.getProperty("fenvovia.input"));

        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, 2f, 3f }).build());
        // The accelerometer's three values arrive as the property's fourth to sixth fields.
        assertEquals("5,0,0,1,2,3", System.getProperty("fenvovia.input"));
    }

    @Test
    public void gameDataOutlivesTheActivity() {
        MyRender render = launchGame().render;
        render.setIntData("level", 7);
        // 1L << 40 is 1099511627776, beyond int range, so reading it back shows the long is stored
        // whole.
        render.setLongData("score", 1L << 40);
        // A second MyActivity instance reads what the first stored, and a key that was never
        // stored reads 0.
        MyRender next = Robolectric.buildActivity(MyActivity.class).setup().get().render;
        GameTestSupport.waitForSync();
        assertEquals(7, next.getIntData("level"));
        assertEquals(1L << 40, next.getLongData("score"));
        assertEquals(0, next.getIntData("unknown"));
    }

    @Test
    public void readFileGivesAssetBytesOrNullForEmptyName() throws Exception {
        MyActivity game = launchGame();
        InputStream asset = game.getAssets().open("policy.json");
        // The array is sized by available() and the asset read into it in one call, for
        // comparison.
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        assertArrayEquals(expected, game.render.readFile("policy.json"));
        // An empty name gives null instead of bytes.
        assertNull(game.render.readFile(""));
    }

    @Test
    public void resumeHoldsWakeLockTimerAndSensorThatEngineAndPauseStop() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Built directly without the launcher; waitForSync follows so that the sync the activity
        // starts is done before the asserts.
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        GameTestSupport.waitForSync();
        MyActivity game = controller.get();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Field timer = MyActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // pauseTimer clears the field and resmueTimer sets a new Timer, which is kept to check
        // later that pause cancels it.
        game.render.pauseTimer();
        assertNull(timer.get(game));
        game.render.resmueTimer();
        Timer beforePause = (Timer) timer.get(game);
        // Pausing releases the wake lock and removes the sensor listener, and resuming registers
        // exactly one again.
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // reaching the catch passes, and reaching the AssertionError means pause left the timer
        // running.
        try {
            beforePause.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            throw new AssertionError("the timer from before the pause still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void randomIntIsNonNegativeEvenForMinValue() throws Exception {
        MyActivity game = launchGame();
        Field random = MyRender.class.getDeclaredField("random");
        random.setAccessible(true);
        // Forces nextInt to Integer.MIN_VALUE, whose negation overflows back to itself in int
        // arithmetic, so a non-negative result shows that case is handled.
        random.set(game.render, new java.util.Random() {
            @Override
            public int nextInt() {
                return Integer.MIN_VALUE;
            }
        });
        assertTrue(game.render.getRandomInt() >= 0);
    }

    @Test
    public void audioPlayerStreamsLongClipsAndPauseStopsTheOneLeftAfterAnEarlierSlotEnded() throws Exception {
        AudioPlayer player = new AudioPlayer();
        // Eight minimum buffers of 22050 Hz mono 16-bit audio make a clip longer than one buffer,
        // so it has to be streamed.
        int length = AudioTrack.getMinBufferSize(22050, android.media.AudioFormat.CHANNEL_OUT_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT) * 8;
        player.initPara(2, 22050, 0xD0, 1, length);
        Field tracks = AudioPlayer.class.getDeclaredField("audioTrack");
        tracks.setAccessible(true);
        Field listeners = AudioPlayer.class.getDeclaredField("listener");
        listeners.setAccessible(true);
        player.setLoop(0);
        player.play();
        // The array is the player's own field, so slots the player clears later show up here as
        // null.
        AudioTrack[] slots = (AudioTrack[]) tracks.get(player);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, slots[0].getPlayState());
        player.play();
        // Slot 0's clip has played to its end when its next period comes.
        Object first = ((Object[]) listeners.get(player))[0];
        Field head = first.getClass().getDeclaredField("play_head_pos");
        head.setAccessible(true);
        // Moving the first listener's play_head_pos to the clip length makes its next periodic
        // notification find slot 0 at its end, which is expected to clear that slot.
        head.setInt(first, length);
        ((AudioTrack.OnPlaybackPositionUpdateListener) first).onPeriodicNotification(slots[0]);
        assertNull(slots[0]);
        AudioTrack second = slots[1];
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, second.getPlayState());
        // pause must stop and clear slot 1, the one still in use, even though slot 0 before it is
        // already empty.
        player.pause();
        assertNull(slots[1]);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, second.getPlayState());
        player.release();
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, which is enough for the
     * installed-package checks.
     */
    private static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
