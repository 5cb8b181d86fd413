/*
 * Hosts a native game: it loads the native library, puts a surface view with a renderer behind the
 * ad and promotion views, and forwards touch and accelerometer input to native code through
 * nativeInputMessage. While resumed, a 20 ms Timer drives nativeUpdateData and a dim wake lock
 * keeps the screen on; onPause stops both and onResume starts them again. mHandler turns message
 * codes into UI actions such as showing ads, sharing or opening store pages. Small int and long
 * values persist in a private preferences file. The back key opens a quit dialog whose ad path
 * ends the activity once the interstitial is dismissed.
 */
package net.ixsafen.forever;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.demo.utils.LogHelper;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.fenvovia.game.top.best.free.R;
import com.service.promotion.ui.quitpromote.QuitDialogClickListener;

import java.util.Timer;
import java.util.TimerTask;

import net.ixsafen.forever.ads.MopubAds;
import net.ixsafen.forever.ads.PSSCenter;
import net.ixsafen.util.ShareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Activity {
	static {
		// The library loads when the class is initialised, before any native method here can be
		// called.
		System.loadLibrary("FenvoVia");
	}
	/**
	 * These are the msg.what codes that mHandler switches on.
	 */
	public static final int MSG_SHOWLEADERBOARD = 0;
	public static final int MSG_SHOWACHEVEMENT = 1;
	public static final int MSG_SENDLEADERBOARD = 2;
	public static final int MSG_SENDACHEVEMENT = 3;
	public static final int MSG_SHOWSHARE = 4;
	public static final int MSG_SHOWAD = 5;
	public static final int MSG_HIDEAD = 6;
	public static final int MSG_OPENURL = 7;
	public static final int MSG_RATE = 8;
	public static final int MSG_INITOPENFEINT = 9;
	public static final int MSG_SET_AD_POS = 10;
	public static final int MSG_LINKTOAPP = 11;
	public static final int MSG_SHOWLOADVIEW = 12;
	public static final int MSG_HIDELOADVIEW = 13;
	public static final int MSG_SHOWDOWNLOAD = 14;

	private static MyActivity myActivity = null;

	/**
	 * These are the msg_type values passed to nativeInputMessage.
	 */
	private static int KEYMESSAGE = 0;
	private static int TOUCHMESSAGE = 1;
	private static int SENSORMESSAGE = 5;
	private static boolean isFreeVersion = true;

	/**
	 * This is the preferences file name shared by the set and get data methods.
	 */
	private static String PG_DATA = "piggyadventuredata";

	/**
	 * The timer task reads this flag on the timer thread after each update.
	 */
	private boolean stopTimer = false;
	/**
	 * parseJson replaces this value with a non-empty market_url.
	 */
	private String appURL = "market://details?id=com.piggyseason.game.top.best.free";
	/**
	 * This stays null until parseJson finds a matching entry, and hasInstallApp reads it.
	 */
	private String packageName = null;
	public String strJson = null;
	public String picURL = null;

	private Timer timer;
	private TimerTask task;

	private MySurfaceView mySurfaceView;

	public MyRender render;

	private SensorManager sensorMgr;
	private Sensor sensor;
	private SensorEventListener sensorListener;

	private PowerManager.WakeLock wakeLock;
	private FrameLayout adsLayout;
	private LoadAppView loadAppView;
	private MopubAds mMopubAds;

	private final String TAG = MyActivity.class.getSimpleName();

	private final String PACKAGE_NAME_FOR_NEW_AD = "com.piggyseason.game.top.best.free";

	/**
	 * A lock is created only when none is stored, so repeated calls do not stack. The release path
	 * nulls the field, so the next resume creates a new lock.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this
					.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Returns null before onCreate and after onDestroy.
	 */
	public static MyActivity getInstance() {
		return myActivity;
	}

	/**
	 * Touch passes the masked action in arg2 with x and y. Sensor input passes the three
	 * accelerometer axes as x, y and z.
	 */
	private static native void nativeInputMessage(int msg_type, int arg1,
			int arg2, float x, float y, float z);

	public static native void nativeUpdateData();

	public static native int nextUnlockChapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so getInstance works for any code run during the setup below.
		myActivity = this;

		// init flurry
		FlurryAgent
				.onStartSession(myActivity, FlurryKey.FLURRY_KEY);

		mySurfaceView = new MySurfaceView(this);
		render = new MyRender();
		mySurfaceView.setRenderer(render);
		setContentView(R.layout.main);

		FrameLayout main = findViewById(R.id.layout_main);
		adsLayout = findViewById(R.id.layout_ad);
		// Index 0 makes the surface the first child, so the layout's other views draw over it.
		main.addView(mySurfaceView, 0);
		loadAppView = new LoadAppView(this);
		loadAppView.setVisibility(View.GONE);
		// Added last, so the promotion view draws over everything when visible.
		main.addView(loadAppView);
		// The raw policy JSON is kept and parsed later by showLoadView for the next chapter.
		strJson = new String(render.readFile("policy.json"));
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		registerSensorEvent();

		initMopubAds();

		PSSCenter.startPSService(this);
		
		// The notification is shown only on the first launch, and the flag is then cleared.
		if (ShowNotification.isFirstLaunch(this)) {
			ShowNotification.showNotification(this);
			ShowNotification.setLaunchFlags(this, false);
		}
	}

	/**
	 * An existing MopubAds instance is reused. Dismissing the interstitial calls exit, which is
	 * how the quit dialog's ad path ends the game.
	 */
	private void initMopubAds(){
		MoPubView banner = this.findViewById(R.id.adview);
		  if(mMopubAds == null){
			  mMopubAds = new MopubAds(this);
		  }
		  mMopubAds.initBannerAds(banner);
		  mMopubAds.initFullScreenAds(new MopubAds.SimpleInterstitialAdListener(){
				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					MyActivity.this.exit();
				}	  
		  });
	}

	private void destroyMopubAds(){
		if(mMopubAds != null){
			mMopubAds.destroyAds();
			mMopubAds = null;
		}
	}

	/**
	 * Returning true for back consumes the key, so the default finish does not happen; the quit
	 * dialog decides instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**Show quit dialogs. */
	private void showQuitDialog(){
		PSSCenter.showPSQuitDialog(
			this,
			new QuitDialogClickListener() {

				@Override
				public void onRightBtnClick() {
					PSSCenter.handleTopAppClick(MyActivity.this, false);
				}

				@Override
				public void onMiddleReserveClick() {
					showShareContent();
				}

				@Override
				public void onLeftBtnClick() {
					// When an ad is shown, exit runs later from the interstitial's dismiss
					// callback set in initMopubAds.
					if (mMopubAds.isInterstitialAdReady()) {
						mMopubAds.showInterstitialAd();
					} else {
						exit();
					}
				}

				@Override
				public void onCenterAdsReserveClick() {
					showShareContent();
				}
			});
	}
	
	

	// asks whether to exit the game
	public void popAlertDialog() {
		// Yes asks the renderer to exit the game, and No only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("Piggy Adventure")
				.setMessage("Are you sure you want to exit Piggy Adventure?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								render.exitGame();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).create().show();
	}

	/**
	 * Each call makes a new Timer that runs nativeUpdateData immediately and then every 20 ms
	 * (about 50 times a second). stopTimer is checked after the update, so one more update runs
	 * after the flag is set. The task cancels only its own timer, never a newer one.
	 */
	private void startTimer() {
		final Timer ownTimer = new Timer();
		timer = ownTimer;
		task = new TimerTask() {
			@Override
			public void run() {
				nativeUpdateData();
				if (stopTimer) {
					ownTimer.cancel();
					if (timer == ownTimer) {
						timer = null;
					}
				}
			}
		};
		timer.schedule(task, 0, 20);
	}

	public void popDownloadDialog() {
		// if the app is not installed, pop a dialog to choose whether to
		// download it
		// if user choose yes, will open Google Play
		// if user choose no,just hide the dialog
		boolean notShow = isInstalled(this, PACKAGE_NAME_FOR_NEW_AD);

		// The dialog is shown only when the promoted package is not installed.
		if (!notShow) {
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage(
							"Angry Piggy Seasons, your best Christmas gift this winter! Get it now?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Uri uri = Uri
											.parse("market://details?id=com.piggyseason.game.top.best.free");
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									MyActivity.this.startActivity(intent);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create().show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Masking removes the pointer index bits, so the switch sees plain codes such as
		// ACTION_POINTER_DOWN.
		action = action & MotionEvent.ACTION_MASK;
		int action_index = 0;
		switch (action) {
		// A further finger going down or up is reported as ACTION_DOWN or ACTION_UP, with the
		// coordinates of that finger. Every other action uses pointer 0.
		case MotionEvent.ACTION_POINTER_DOWN:
			action = MotionEvent.ACTION_DOWN;
			action_index = event.getActionIndex();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			action = MotionEvent.ACTION_UP;
			action_index = event.getActionIndex();
			break;
		}
		// Only one point per event reaches native code, with arg1 fixed at 0 and z at 0.
		nativeInputMessage(TOUCHMESSAGE, 0, action, event.getX(action_index),
				event.getY(action_index), 0.0f);
		return true;
	}

	/**
	 * Called once from onCreate. It keeps the listener in a field so onPause and onResume can
	 * unregister and register the same object.
	 */
	public void registerSensorEvent() {
		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		sensorListener = new SensorEventListener() {
			public void onSensorChanged(SensorEvent e) {
				nativeInputMessage(SENSORMESSAGE, 0, 0, e.values[0],
						e.values[1], e.values[2]);
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};

		// Every reading goes straight to native code on the sensor callback. onPause unregisters
		// the listener and onResume registers it again.
		sensorMgr.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the timer and its task at once, so no tick of it runs beside the next resume's.
		pauseTimer();
		sensorMgr.unregisterListener(sensorListener);
		releaseWakeLock();
		mySurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.onPageView();
		// The flag is cleared before the new task starts, or its first tick would cancel it.
		stopTimer = false;
		// A new timer is started on every resume. onPause has cancelled the previous one.
		startTimer();
		sensorMgr.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		acquireWakeLock();
		mySurfaceView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any timer still running cancels itself after its next tick.
		stopTimer = true;

		destroyMopubAds();
		
		myActivity = null;
		// The process is killed right after, so static state and native state do not outlive the
		// activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	

	/**
	 * Created in a field initialiser with no looper argument, so messages are handled on the
	 * thread that builds the activity. msg.arg1 carries the leaderboard id, which becomes a
	 * string, or the ad position; msg.arg2 carries the score. Codes with no case, such as
	 * MSG_INITOPENFEINT, do nothing.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOWLEADERBOARD:
				ShowLeaderboard();
				break;
			case MSG_SHOWACHEVEMENT:
				ShowAchevement();
				break;
			case MSG_SENDLEADERBOARD:
				myActivity.CommitLeaderboard(String.valueOf(msg.arg1),
						msg.arg2, null);
				break;
			case MSG_SENDACHEVEMENT:
				myActivity.CommitAchivement(String.valueOf(msg.arg1));
				break;
			case MSG_SHOWSHARE:
				myActivity.showShareContent();
				break;
			case MSG_SHOWAD:
				myActivity.showAd();
				break;
			case MSG_HIDEAD:
				myActivity.hideAd();
				break;
			case MSG_OPENURL:
				myActivity.linkPaid();
				break;
			case MSG_RATE:
				myActivity.rate();
				break;
			case MSG_LINKTOAPP:
				myActivity.linkToApp();
				break;
			case MSG_SHOWLOADVIEW:
				myActivity.showLoadView();
				break;
			case MSG_HIDELOADVIEW:
				myActivity.hideLoadView();
				break;
			case MSG_SET_AD_POS:
				myActivity.setAdPos(msg.arg1);
				break;
			case MSG_SHOWDOWNLOAD:
				myActivity.popDownloadDialog();
				break;
			}

		}
	};

	@Override
	public boolean onSearchRequested() {
		// Disable Search Key
		return false;
	}

	/**
	 * The flag is set first, so a tick already running on the timer thread also cancels its own
	 * timer. Both fields are then nulled, so a later startTimer begins fresh.
	 */
	public void pauseTimer() {
		stopTimer = true;
		if (task != null) {
			task.cancel();
		}

		task = null;
		if (timer != null)
			timer.cancel();

		timer = null;
	}

	/**
	 * Cancels any existing timer and task before starting, so only one update loop runs.
	 */
	public void resumeTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		stopTimer = false;
		startTimer();
	}

	public void setIntData(String key, int data) {
		// commit writes synchronously on the calling thread.
		SharedPreferences sharedata = getSharedPreferences(PG_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata_editor = sharedata.edit();
		sharedata_editor.putInt(key, data);
		sharedata_editor.commit();
	}

	/**
	 * Returns 0 for a missing key. getLongData does the same for longs.
	 */
	public int getIntData(String key) {
		SharedPreferences sharedata = getSharedPreferences(PG_DATA, Context.MODE_PRIVATE);
		return sharedata.getInt(key, 0);
	}

	public void setLongData(String key, long data) {
		SharedPreferences sharedata = getSharedPreferences(PG_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedata_editor = sharedata.edit();
		sharedata_editor.putLong(key, data);
		sharedata_editor.commit();
	}

	public long getLongData(String key) {
		SharedPreferences sharedata = getSharedPreferences(PG_DATA, Context.MODE_PRIVATE);
		return sharedata.getLong(key, 0);
	}

	public void CommitLeaderboard(String leaderboardId, long score,
			String display) {
	}

	public void CommitAchivement(String achivementName) {
	}

	public void ShowAchevement() {
	}

	/**
	 * Returns false for a null context, an empty id or an unknown package. The
	 * GET_UNINSTALLED_PACKAGES flag also matches packages that were removed but kept their data.
	 */
	public static boolean isInstalled(Context context, String appId) {
		boolean isInstalled = false;
		if (null == context || TextUtils.isEmpty(appId)) {
			return false;
		}
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(appId, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (packageInfo != null) {
				isInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return isInstalled;
	}

	/**
	 * Returns 1 or 0 as an int. It is 0 while packageName is null, that is, before parseJson has
	 * matched an entry.
	 */
	int hasInstallApp() {
		boolean isShow = false;
		if (null != packageName) {
			isShow = isInstalled(getApplication(), packageName);
		}
		return isShow ? 1 : 0;
	}

	public void showShareContent() {
		String subJect = "A Funny Game";
		String shareTxt = null;
		// The share text is set only for the free version; otherwise null is passed to ShareUtil.
		if (isFreeVersion) {
			shareTxt = "Hey,playing #Piggy Adventure# at https://market.android.com/details?id=com.fenvovia.game.top.best.free";
		}
		ShareUtil.share(this, subJect, shareTxt, R.drawable.fenvovia);
	}

	/**
	 * Expects an object whose policy_group array holds entries with grade_id,
	 * promotion_package_name, market_url and image_url. The first entry whose grade_id equals the
	 * chapter as a decimal string, ignoring case, is used; chapter 3 matches "3". Empty values
	 * leave the old fields unchanged. A malformed document changes nothing.
	 */
	void parseJson(String jsonData, int chapter) {
		JSONArray jsonObjs = null;
		try {
			JSONObject objs = new JSONObject(jsonData);
			jsonObjs = objs.getJSONArray("policy_group");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != jsonObjs) {
			for (int i = 0; i < jsonObjs.length(); ++i) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				// A missing key throws here and the loop moves on to the next entry, keeping any
				// fields already set from this one.
				try {
					String strId = jsonObj.getString("grade_id");
					if (strId.equalsIgnoreCase(String.valueOf(chapter))) {
						String packageName = jsonObj
								.getString("promotion_package_name");
						if (!TextUtils.isEmpty(packageName)) {
							this.packageName = packageName;
						}
						String marketURL = jsonObj.getString("market_url");
						if (!TextUtils.isEmpty(marketURL)) {
							appURL = marketURL;
						}

						String picURL = jsonObj.getString("image_url");
						if (!TextUtils.isEmpty(picURL)) {
							this.picURL = picURL;
						}

						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void ShowLeaderboard() {
	}

	public void hideAd() {
		LogHelper.d("MyActivity", "hideAd()");
		// Visibility changes only when it differs, and a null ad layout is ignored. showAd works
		// the same way.
		if (null != adsLayout && adsLayout.getVisibility() != View.GONE)
			adsLayout.setVisibility(View.GONE);
	}

	public void showAd() {
		LogHelper.d("MyActivity", "showAd()");
		if (null != adsLayout && adsLayout.getVisibility() != View.VISIBLE)
			adsLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoadView() {
		loadAppView.setVisibility(View.GONE);
		LogHelper.d("MyActivity", "hideLoadView: " + picURL);
	}

	public void showLoadView() {
		// nextUnlockChapter comes from native code. picURL keeps its value from any earlier match,
		// so a chapter with no entry still shows the last image.
		MyActivity.this.parseJson(strJson, MyActivity.nextUnlockChapter());
		if (null != picURL) {
			LogHelper.d("MyActivity", "showLoadView: " + picURL);
			loadAppView.createBitmap(picURL);
			loadAppView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * pos is only logged; the ad layout is always placed at the bottom centre.
	 */
	public void setAdPos(int pos) {
		LogHelper.d("MyActivity", "setAdPos: " + pos);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		adsLayout.setLayoutParams(params);
	}
	
	public void linkPaid() {
		LogHelper.d("MyActivity", "linkPaid()");
		PSSCenter.handleTopAppClick(this, false);
	}

	public void linkToApp() {
		Uri uri = Uri
				.parse("market://details?id=com.piggyseason.game.top.best.free&referrer=utm_source%3Dangry_piggy%26utm_medium%3Dnews%26utm_campaign%3Dpromotion");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public void rate() {
		String ratePath = null;
		// ratePath is set only for the free version.
		if (isFreeVersion) {
			ratePath = "market://details?id=com.fenvovia.game.top.best.free";
		}

		Uri uri = Uri.parse(ratePath);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		myActivity.startActivity(intent);
	}

	/**
	 * The renderer is told to exit before the activity finishes. render is null-checked because it
	 * is set only in onCreate.
	 */
	public void exit() {
		if (render != null)
			render.exitGame();
		finish();
	}
}
