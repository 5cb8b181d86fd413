/*
 * Reacts to one custom broadcast action by opening a market details page for a fixed package, with
 * a referrer parameter, from the receiver's context.
 */
package com.demo.utils.tracker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NotificationReceiver extends BroadcastReceiver {

    private Context mContext;
    private final String PROMOTE_DEST_APP_PACKAGE_NAME = "com.pocketgems.android.tapzoo";
    
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.ixsafen.utils.tracker.receiver.notify")) {
            mContext = context;
          String strURI = "market://details?id=" + PROMOTE_DEST_APP_PACKAGE_NAME + "&referrer=dolphin";
          Uri marketUri = Uri.parse(strURI);
          Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
          // A receiver's context is not an activity, so starting an activity from it needs
          // FLAG_ACTIVITY_NEW_TASK or the launch fails.
          marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mContext.startActivity(marketIntent);
        }
    }
}
