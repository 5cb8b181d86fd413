/*
 * Stretches a picture from the app's assets to fill the view, ignoring its aspect ratio; calling
 * createBitmap again swaps the picture.
 */
package net.ixsafen.forever;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.demo.utils.LogHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the promotion picture of the next chapter over the game while it loads.
 */
public class LoadAppView extends ImageView {

	public LoadAppView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * Shows the picture that the policy's image_url names, an asset shipped beside the policy.
	 */
	public void createBitmap(String picURL) {
		try {
			// The path is relative to the APK's assets folder.
			InputStream is = getContext().getAssets().open(picURL);
			// decodeStream gives null for data it cannot decode, and that clears the image.
			setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			// A missing asset is only logged, and the current picture stays.
			LogHelper.e("LoadAppView", "createBitmap: " + e);
		}
	}
}
