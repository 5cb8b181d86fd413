/*
 * Keeps a first-run boolean in private SharedPreferences and posts a fixed promotional
 * notification. The flag defaults to true until setLaunchFlags stores a value. Tapping the
 * notification sends a broadcast with ACTION_NOFITY_CLICK_BRO, which a receiver registered for
 * that action has to handle.
 */
package net.ixsafen.forever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenvovia.game.top.best.free.R;

public class ShowNotification{
	public static final String ACTION_NOFITY_CLICK_BRO = "com.ixsafen.utils.tracker.receiver.notify";
	
	private static final String PREF_FILE_NAME = "fenvovia0304";
	private static final String KEY_APK_FIRST_RUN = "firstrun";
	private static final boolean DEFAULT_APK_RUN = true;
	
	/**
	 * A fixed id, so posting again replaces the notification that is already shown instead of
	 * adding another.
	 */
	public static int NOTIFICATION_ID=2132201;
	
	/**
	 * Returns null for a null context; both callers check for null before they get here.
	 */
	private static SharedPreferences getPreferences(Context context) {
		if (context == null)
			return null;
		
		return context.getSharedPreferences(PREF_FILE_NAME,
				Context.MODE_PRIVATE);
	}
	
	public static boolean setLaunchFlags(Context context, boolean flag){
		boolean saved = false;
		if (context == null) {
			saved = false;
		} else {
			SharedPreferences s = getPreferences(context);
			// commit writes synchronously and returns whether the write succeeded, and that result
			// is what this method returns.
			saved = s.edit().putBoolean(KEY_APK_FIRST_RUN, flag).commit();
		}
		return saved;
	}
	
	
	public static boolean isFirstLaunch(Context context){
		boolean flag = false;
		
		if (context == null) {
			flag = false;
		} else {
			SharedPreferences s = getPreferences(context);
			// An unwritten key yields DEFAULT_APK_RUN, so a fresh install reports true.
			flag =  s.getBoolean(KEY_APK_FIRST_RUN, DEFAULT_APK_RUN);
		}
		
		return flag;
	}
	
    public static void showNotification(Context context) {
    	String url = "market://details?id=com.pocketgems.android.tapzoo&referrer=dolphin";
		
         NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         
         int icon = R.drawable.icon; // icon
         CharSequence tickerText = ""; // tickerText

		 long when = System.currentTimeMillis();

         Notification notification = new Notification(icon, tickerText, when);
        
         CharSequence contentTitle = "Piggy in Tap Zoo"; // message title
         CharSequence contentText = "#1 FREE ZOO Game with tons of exotic animals!"; // message content
        
         Intent notificationIntent = null;
         PendingIntent contentIntent = null;
       
         // 点击后自动清除
         notification.flags = Notification.FLAG_AUTO_CANCEL;

         Uri.parse(url);

         notificationIntent = new Intent(ACTION_NOFITY_CLICK_BRO);
         // Request code 0 and flags 0 are used, so repeated calls resolve to the same broadcast
         // PendingIntent.
         contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);
 	
         notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        
         // Needs a non-null context, because unlike the other methods this one dereferences it
         // without a check.
         mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
    
}
