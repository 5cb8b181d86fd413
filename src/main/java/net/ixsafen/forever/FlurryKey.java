package net.ixsafen.forever;

/**
 * 
 * class to config Flurry key
 * Please complete in here with your own Flurry key
 **/
public class FlurryKey {
	/**
	 * Passed as the session key to FlurryAgent.onStartSession when MyActivity is created.
	 */
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
}
