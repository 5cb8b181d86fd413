/*
 * Static glue for a promotion SDK. onAppCreate initializes the tracker and services with the app
 * icon and a default ad drawable, and turns off both debug logs. startPSService starts the
 * services for an activity and broadcasts a launch intent carrying this app's package name.
 * handleTopAppClick forwards a click, and showPSQuitDialog shows the quit dialog with its images
 * supplied by sResouceAdapter.
 */
package net.ixsafen.forever.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenvovia.game.top.best.free.R;
import com.service.promotion.SDKPlatform;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.quitpromote.GameQuitDialog;
import com.service.promotion.ui.quitpromote.QuitDialogClickListener;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

public class PSSCenter {
	
	/**
	 * Maps each part of the quit dialog to a drawable resource, and returns true from both cancel
	 * hooks.
	 */
	public  static GameQuitDialog.GameQuitDialogResouceAdapter sResouceAdapter = new GameQuitDialog.GameQuitDialogResouceAdapter(){

		@Override
		public int getDefaultAdResourceId() {
			return R.drawable.ps_quit_promote_default_ad;
		}

		@Override
		public int getRightButtonBgResId() {
			return R.drawable.ps_quit_promote_right_btn;
		}

		@Override
		public int getMiddleButtonReserveBgResId() {
			return R.drawable.ps_quit_promote_middle_btn_reserver;
		}

		@Override
		public int getMiddleButtonBgResId() {
			return R.drawable.ps_quit_promote_middle_btn;
		}

		@Override
		public int getLeftButtonBgResId() {
			return R.drawable.ps_quit_promote_left_btn;
		}

		@Override
		public int getHeadLogoResId() {
			return R.drawable.ps_quit_promote_title_bg;
		}

		@Override
		public int getCenterPanelBgResId() {
			return R.drawable.ps_quit_promote_middle_bg;
		}

		@Override
		public boolean cancelable() {
			return true;
		}

		@Override
		public boolean outsidecancelable() {
			return true;
		}
		
	};
	
	
	public static void onAppCreate(Application app){
        PromotionTrackerHelper.init(app,true);
    
    	PSServicesHelper.appInit(R.drawable.icon,R.drawable.ps_quit_promote_default_ad);
    	
    	// 如果要查看调试信息，请启用 setDebug
    	SDKPlatform.setDebug(false);
    	LogHelper.setDebug(false);
    	// 如果要自定义 topapp populartime 功能，请使用该接口
		PSServicesHelper.setUseDophinTopApp(false);
    }
	
	public static void startPSService(Activity activity){
		PSServicesHelper.start(activity);
        
        // 发送应用启动广播
        String USER_LAUNCH_APP_INTENT = "com.promotion.action.USER_LAUNCH_APP";
        String extra_keyExtracontent = "keyExtraContent";
        // The broadcast carries this app's package name under the extra key keyExtraContent.
        Intent i = new Intent(USER_LAUNCH_APP_INTENT);
        i.putExtra(extra_keyExtracontent, ApkUtil.getPackageName(activity.getApplicationContext()));
        activity.sendBroadcast(i);
	}
	
	public static void handleTopAppClick(Activity activity,boolean isNewMark){
    	// The theme is set again on every click before the event is forwarded.
    	PSServicesHelper.setTopAppThemeType("red");
        PSServicesHelper.handleTopAppClickEvent(activity,isNewMark);
	}
	
	public static void showPSQuitDialog(Activity activity,QuitDialogClickListener l){
		// With a null activity nothing is shown, and the listener is never called.
		if(activity!=null){
			GameQuitDialog mDialog = new GameQuitDialog(activity, sResouceAdapter,l);
			mDialog.show();
		}
	}

}
