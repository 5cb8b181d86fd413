/*
 * Opens a store listing for a fixed package when a broadcast with this receiver's custom action
 * arrives, adding a referrer parameter to the market URI.
 */
package com.ixsafen.utils.tracker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NotificationReceiver extends BroadcastReceiver {

	private final String PROMOTE_DEST_APP_PACKAGE_NAME = "com.pocketgems.android.tapzoo";

	@Override
	public void onReceive(Context context, Intent intent) {

		// Intents with any other action are ignored.
		if (intent.getAction()
				.equals("com.ixsafen.utils.tracker.receiver.notify")) {

			String url = "market://details?id="+PROMOTE_DEST_APP_PACKAGE_NAME+"&referrer=dolphin";

			Uri uri = Uri.parse(url);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// A receiver's context is not an Activity, so starting an activity from it needs a new
			// task.
			goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(goToMarket);
		}
	}
}
