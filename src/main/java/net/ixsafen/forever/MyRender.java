/*
 * Drives a native game loop from a GLSurfaceView renderer. On the first frame it calls nativeInit
 * with the landscape window size and the app's files directory. Every frame then calls
 * nativeUpdate, and when that returns false or exitGame has been called, it calls nativeDeinit and
 * finishes the activity. A surface created again after init sets a flag, and the next frame
 * consumes it through nativeGainFocuse. nativeInit receives this renderer, and the remaining
 * public methods pass requests to MyActivity, either by direct calls or as handler messages.
 */
package net.ixsafen.forever;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRender implements GLSurfaceView.Renderer {
	
	private MyActivity myActivity;
	/**
	 * Guards the one-time nativeInit, and also separates the first surface creation from later
	 * ones.
	 */
	private boolean initiated= false;
	/**
	 * Set in onSurfaceCreated and cleared in onDrawFrame, so each surface recreation produces
	 * exactly one nativeGainFocuse call.
	 */
	private boolean gainFocuse =false;		
	
	private int windowWidth;
	private int windowHeight;
	/**
	 * Checked once per frame in onDrawFrame, so the exit takes effect on the next frame after
	 * exitGame.
	 */
	private boolean exitApp = false;

	private Random random;
	
	
	/**
	 * 构造函数
	 * 
	 */
	public MyRender(){
		// Reads MyActivity.getInstance(), so the activity instance must exist before this renderer
		// is constructed.
		setWindowSizeParameter();
		
		random = new Random();
	}

	/**
	 * 获得窗口宽度
	 * @return
	 */
	int getWindowWidth(){
		return windowWidth;
	}
	
	/**
	 * 获得窗口高度
	 * @return
	 */
	int getWindowHeight(){
		return windowHeight;
	}

	
	/**
	 * 获取窗口大小
	 * 
	 */
	private void setWindowSizeParameter() {
		// Also caches the activity used by every later forwarding method.
		myActivity = MyActivity.getInstance();
		
        //请求显示区域大小
        WindowManager wm = myActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        
        //长宽
        int tempWindowWidth, tempWindowHeight;
        tempWindowWidth = display.getWidth();
        tempWindowHeight = display.getHeight();    
        
        //横屏
        windowWidth = tempWindowWidth > tempWindowHeight? tempWindowWidth: tempWindowHeight;
        windowHeight = tempWindowWidth < tempWindowHeight? tempWindowWidth: tempWindowHeight;
	}		

	
	/**
	 * 退出游戏
	 * 
	 */
	public void exitGame(){
		//游戏线程结束
		exitApp = true;
	}

	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
	}
	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		//进入App再次创建，获得焦点
		if(initiated)
			gainFocuse = true;	
	}
	
	public void onSurfaceLost(){
		
	}
	
	
	@Override
	public void onDrawFrame(GL10 gl){
		
		//初始化
		if( !initiated){
			
	        File file = myActivity.getFilesDir();
			String fileName = file.getAbsolutePath();
			
			
			// The native side receives this renderer along with the window size and the absolute
			// path of the app's private files directory.
			MyRender.nativeInit( this, windowWidth,  windowHeight,
					fileName);		
			
			initiated = true;
		}
		
		//再次获得焦点
		if( gainFocuse){
			nativeGainFocuse();
			gainFocuse = false;
		}
		
		
		//更新游戏
		if( !MyRender.nativeUpdate() ||exitApp)
		{
			MyRender.nativeDeinit();
			myActivity.finish();
		}
	}
	
	
	//发送信号给JAVA，进行评分
	public void rate(){
		// Posting through the activity's handler moves the UI work off the GL thread that calls
		// these methods.
		Message m = new Message();
		m.what = MyActivity.MSG_RATE;
		myActivity.mHandler.sendMessage(m);		
	}


	//发送信号给JAVA，提交成就
	public void commitAchivement(String id) {
		
		Message m = new Message();
		m.what = MyActivity.MSG_SENDACHEVEMENT;
		// A non-numeric id throws NumberFormatException here, before any message is sent.
		m.arg1 = Integer.parseInt(id);
		myActivity.mHandler.sendMessage(m);		
	}


	//发送信号给JAVA，提交积分
	public void commitLeaderboard(String leaderboardId, long score) {
		
		Message m = new Message();
		m.what = MyActivity.MSG_SENDLEADERBOARD;
		m.arg1 = Integer.parseInt(leaderboardId);
		// The cast keeps only the low 32 bits, so a score of 4294967297 is sent as 1.
		m.arg2 = (int)score;
		myActivity.mHandler.sendMessage(m);			
	}
	
	//发送信号给JAVA，显示成就
	public void showAchevement() {
		Message m = new Message();
		m.what = MyActivity.MSG_SHOWACHEVEMENT;
		myActivity.mHandler.sendMessage(m);		
	}

	
	//发送信号给JAVA，显示排行榜
	public void showLeaderboard() {
		Message m = new Message();
		m.what = MyActivity.MSG_SHOWLEADERBOARD;
		myActivity.mHandler.sendMessage(m);		
	}
	public void linkPaid() {
		Message m = new Message();
		m.what = MyActivity.MSG_OPENURL;
		myActivity.mHandler.sendMessage(m);
		
		
	}
	

	public void popDownloadDialog() {
		Message m = new Message();
		m.what = MyActivity.MSG_SHOWDOWNLOAD;
		myActivity.mHandler.sendMessage(m);
		
		
	}
	
	int hasInstallApp(){
		
		return this.myActivity.hasInstallApp();
		
	}
	
	public void linkToApp(){
		Message m = new Message();
		m.what = MyActivity.MSG_LINKTOAPP;
		myActivity.mHandler.sendMessage(m);
	}
	public void showShare(){
		Message m = new Message();
		m.what = MyActivity.MSG_SHOWSHARE;
		myActivity.mHandler.sendMessage(m);
		
	}
	
	public void initOpenfeint(){
		Message m = new Message();
		m.what = MyActivity.MSG_INITOPENFEINT;
		myActivity.mHandler.sendMessage(m);		
	}
	
	
	//SOUND相关函数
	public void playSound(int id) {
	}
	
	
	//MUSIC相关函数
	public void playMusic(int id, int live, int delay) {
	}

	public void pauseMusic(int id) {
	}
	
	public void resumeMusic(int id) {
	}	
	
	
	//数据相关函数
	public void setIntData(String name, int value){
		myActivity.setIntData( name, value);
	}
	
	public void pauseTimer(){
		myActivity.pauseTimer();
	}
	
	public void resmueTimer(){
		myActivity.resumeTimer();
	}	
	
	//数据相关函数
	public int getIntData(String name){
		return myActivity.getIntData( name);
	}
	public void setLongData(String name, long value){
		myActivity.setLongData(name, value);
	}
	public long getLongData(String name){
		return myActivity.getLongData(name);
	}
	public int getRandomInt() {
		// Clearing the sign bit keeps Integer.MIN_VALUE non-negative too, which Math.abs would not.
		return random.nextInt() & Integer.MAX_VALUE;
	}
	
	public void setAdPos(int p){
		Message m = new Message();
		m.what = MyActivity.MSG_SET_AD_POS;
		m.arg1 = p;
		myActivity.mHandler.sendMessage(m);
	}
	
	public void hideAd(){
		Message m = new Message();
		m.what = MyActivity.MSG_HIDEAD;
		myActivity.mHandler.sendMessage(m);
	}
	
	public void showAd(){
		Message m = new Message();
		m.what = MyActivity.MSG_SHOWAD;
		myActivity.mHandler.sendMessage(m);
	}
	
	public void showLoadView(){
		Message m = new Message();
		m.what = MyActivity.MSG_SHOWLOADVIEW;
		myActivity.mHandler.sendMessage(m);		
	}
	
	public void hideLoadView(){
		Message m = new Message();
		m.what = MyActivity.MSG_HIDELOADVIEW;
		myActivity.mHandler.sendMessage(m);		
	}	
	
	/**
	 * 读取assets中的文件
	 * 
	 */
	public byte[] readFile(String resPath){
		
		// Returns null for an empty path, for an open or read IOException, and when available()
		// reports zero bytes.
		byte[] fData = null;
		
		//非法检验
		if(resPath.length()==0)
			return fData;
		
		try (InputStream is = myActivity.getAssets().open(resPath)) {
			
			// The byte count from available() is taken as the whole asset size, and the data is
			// read with a single call.
			int length = is.available();
            if (length > 0) {	            	

	            fData = new byte[is.available()];
	            if (is != null) {
	                is.read(fData);
	            }
	            if(is!=null){
	                is.close();
	            }

            } 		
            
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return fData;
	}		
	
	private static native void nativeInit(MyRender render, 
			int windowWidth, int windowHeight, 
			String fileName);
	
	private static native boolean nativeUpdate();
	
    public static native void nativeDeinit();

    private static native void nativeGainFocuse();

}
