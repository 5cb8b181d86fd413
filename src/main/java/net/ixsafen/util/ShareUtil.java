/*
 * Builds one ACTION_SEND intent that carries the subject, the text and a resource URI of the
 * picture, and shows a chooser titled with the subject.
 */
package net.ixsafen.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system chooser to share a subject, a text and a picture of the app's resources.
 */
public class ShareUtil {

	public static void share(Activity activity, String subject, String text, int imageResId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("android.resource://" + activity.getPackageName() + "/" + imageResId));
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
