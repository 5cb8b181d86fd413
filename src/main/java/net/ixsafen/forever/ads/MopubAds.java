/*
 * Wraps a MoPub banner view and an interstitial for one activity. initBannerAds configures the
 * given view and loads it. initFullScreenAds creates an interstitial, attaches the listener and
 * starts loading. isInterstitialAdReady is meant to gate showInterstitialAd, and destroyAds
 * releases whichever ads were created.
 */
package net.ixsafen.forever.ads;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class MopubAds {
	
	private static final String BANNER_ID="YOUR_MOPUB_BANNER_AD_UNIT_ID";
	private static final String FULL_SCREEN_ID="YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
	
	private Activity mActivity;
	private MoPubView mMopubView;
	private MoPubInterstitial mInterstitialAd;
	
	public MopubAds(Activity activity){
		mActivity = activity;
	}
	
	public void initBannerAds(MoPubView adView){
		
		// A null view is ignored, and any banner stored earlier is kept.
		if(adView != null){
			mMopubView = adView;
			
	        /*
	         * Configure the ad view.
	         */
	        mMopubView.setAdUnitId(BANNER_ID);
	        
	        // Load an ad.
	        mMopubView.loadAd();
		}
	}
	
	public void initFullScreenAds(SimpleInterstitialAdListener listener){

		/*
         * Your AdListener must be an instance of MoPubInterstitial.InterstitialAdListener.
         * It responds to ad-viewing state changes with callbacks such as onInterstitialLoaded()
         * and onInterstitialShown().
         */
		mInterstitialAd = new MoPubInterstitial(mActivity, FULL_SCREEN_ID);
        mInterstitialAd.setInterstitialAdListener(listener);

        // Kick off the ad request.
        mInterstitialAd.load();

	}
	
	public void destroyAds(){
		
		// Exceptions thrown by either destroy call are caught and printed, so teardown never
		// throws to the caller.
		try{
			if(mMopubView != null){
				mMopubView.destroy();
			}
			
			if(mInterstitialAd != null){
				mInterstitialAd.destroy();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public boolean isInterstitialAdReady(){
		return mInterstitialAd != null && mInterstitialAd.isReady();
	}
	
	public void showInterstitialAd(){
		// Dereferences without a null check, so initFullScreenAds must have run first; check
		// isInterstitialAdReady before calling.
		mInterstitialAd.show();
	}
	
	/**
	 * Every callback is empty, so a subclass overrides only the events it needs.
	 */
	public static class SimpleInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener{

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
			
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			   
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {
			
		}

		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			 
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {

		}
		
	}
	
}
