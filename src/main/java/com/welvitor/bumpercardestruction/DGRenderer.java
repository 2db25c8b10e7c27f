/*
 * Bridges the GLSurfaceView render thread and the native game engine. The surface callbacks drive
 * the engine: the first non-zero size triggers a one-time AndroidInit with the screen size,
 * country code and user name. A recreated surface reloads textures, and each frame runs the native
 * loop and then sleeps to hold about 33 ms per frame. The public instance methods serve engine
 * requests: most pack their arguments into a Bundle and post a Message with a fixed what code to
 * ActivityPlay.mHandler, a few read system settings and answer directly, and many have no body.
 * Static fields hold the surface size, the game rectangle read by BannerAd and the pause flag.
 */
package com.welvitor.bumpercardestruction;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DGRenderer implements GLSurfaceView.Renderer
{
	// Start/End
	static long m_StartTime = 0 ;
	/**
	 * Frame timing in milliseconds; CheckInit resets the start time to 0, so the first measured
	 * delta is large and the first frame does not wait.
	 */
	static long m_EndTime = 0 ;
	static long m_DeltaTime = 0 ;
	
	private boolean m_EngineInitialized ;
	
	/**
	 * Makes PauseRender and ResumeRender idempotent: repeated calls of either do nothing until the
	 * other has run.
	 */
	private static boolean m_PauseRender = false ;
	
	/**
	 * Default surface size, used only until onSurfaceChanged reports a non-zero size; CheckInit
	 * runs after that, so AndroidInit receives the real size.
	 */
	public static int m_Width = 320 ;
	public static int m_Height = 240 ;
	
	Activity m_Activity ;
	
	DGRenderer(Activity activity)
	{
		// Init
		m_Activity = activity ;
		m_EngineInitialized = false ;
	}
	
	/**
	 * Tells the engine to pause its loop and pauses the music player if it is playing;
	 * ResumeRender reverses both steps.
	 */
	public static void PauseRender()
	{
		if (!m_PauseRender)
		{
			m_PauseRender = true ;
			SetAndroidLoop(4) ;					// Set Pause !
			
			// Pause Music
			if (ActivityPlay.m_MusicPlayer != null)
			{
				// The isPlaying checks call pause only on a playing player and start only on a
				// stopped one.
				if (ActivityPlay.m_MusicPlayer.isPlaying())
					ActivityPlay.m_MusicPlayer.pause();
			}
		}
	}
	
	public static void ResumeRender()
	{
		if (m_PauseRender)
		{
			m_PauseRender = false ;
			SetAndroidLoop(-1) ;				// Set Run !
			
			// Resume Music
			if (ActivityPlay.m_MusicPlayer != null)
			{
				if (!ActivityPlay.m_MusicPlayer.isPlaying())
					ActivityPlay.m_MusicPlayer.start();
			}
		}
	}
	
	/**
	 * Native entry points implemented by the engine library; the codes passed to BackFromJava and
	 * the loop values passed to SetAndroidLoop are interpreted there.
	 */
	static native void SetAndroidLoop(int loop) ;
	public static native void BackFromJava(int code) ;
	public static native void AndroidSendStrToGameUI(String str,int num_gameui_ref) ;
	public static native void AndroidSendTriggerToGameUI(int num_feeler,int num_gameui) ;
	
	// Game Resol
	public static int m_GameResolX = 0 ;
	public static int m_GameResolY = 0 ;
	public static int m_GameResolDx = 0 ;
	public static int m_GameResolDy = 0 ;
	
	public void UpdateGameCoords(int x,int y,int dx,int dy)
	{
		m_GameResolX = x ;
		m_GameResolY = y ;
		m_GameResolDx = dx ;
		m_GameResolDy = dy ;
	}
	
	public void StartURL(String url,String params,float timeout)
	{
		// Each request takes a pooled Message and fills its data Bundle; the handler dispatches on
		// what and reads the values back by these key strings, so a code or key changed here must
		// change there too.
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 6 ;
		Bundle b = msg.getData() ;
        b.putString("url",url) ;
        b.putString("params",params) ;
        b.putFloat("timeout",timeout) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}

	public void StartURLToTextFile(String url,String params,float timeout,String fname)
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 7 ;
		Bundle b = msg.getData() ;
        b.putString("url",url) ;
        b.putString("params",params) ;
        b.putFloat("timeout",timeout) ;
        b.putString("fname",fname) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	public void DownloadFileFromURL(String url,float timeout,String fname)
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 8 ;
		Bundle b = msg.getData() ;
        b.putString("url",url) ;
        b.putFloat("timeout",timeout) ;
        b.putString("fname",fname) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}

	public void DownloadGameUIMapFromURL(String url,float timeout,String fname,int num_gameui,int mapping_type,boolean use_homothetic_map)
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 9 ;
		Bundle b = msg.getData() ;
        b.putString("url",url) ;
        b.putFloat("timeout",timeout) ;
        b.putString("fname",fname) ;
        b.putInt("num_gameui",num_gameui) ;
        b.putInt("map_type",mapping_type) ;
        b.putBoolean("homothetic",use_homothetic_map) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	/**
	 * The browser flag travels under the key "use_webview", together with the rectangle,
	 * close-button request, GameUI reference and colour.
	 */
	public void OpenURL(String url,String params,boolean browser,int px,int py,int dx,int dy,int request_close_but,int gameui_ref,int back_color)
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 5 ;
		Bundle b = msg.getData() ;
        b.putString("url",url) ;
        b.putString("params",params) ;
        b.putBoolean("use_webview",browser) ;
        b.putInt("px",px) ;
        b.putInt("py",py) ;
        b.putInt("dx",dx) ;
        b.putInt("dy",dy) ;
        b.putInt("close_but",request_close_but) ;
        b.putInt("gameui_ref",gameui_ref) ;
        b.putInt("back_color",back_color) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	public void ShowDialog(String title,String text)
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 2 ;
		Bundle b = msg.getData() ;
        b.putString("title",title) ;
        b.putString("message",text) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	public void Exit(boolean destroy_app)
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		// Code 28 carries whether the whole app should be destroyed.
		msg.what = 28 ;
		Bundle b = msg.getData() ;
        b.putBoolean("destroy_app",destroy_app) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}

	// EndInit
	public void EndInit()
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		// Code 38 carries no data; CheckInit posts it right after AndroidInit returns.
		msg.what = 38 ;
		ActivityPlay.mHandler.sendMessage(msg) ;
	}

	// UseAccelerometer
	public void UseAccelerometer(boolean use_it)
	{
	}

    /**
     * Code 10 asks for the banner at a top or bottom slot, code 11 at an explicit rectangle, and
     * code 12 frees it.
     */
    public void InitAD(int pos,int back_color)
    {
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 10 ;
		Bundle b = msg.getData() ;
        b.putInt("bannerpos",pos) ;
        b.putInt("back_color",back_color) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }
	
    public void InitADPos(int px,int py,int dx,int dy,int back_color)
    {
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 11 ;
		Bundle b = msg.getData() ;
        b.putInt("px",px) ;
        b.putInt("py",py) ;
        b.putInt("dx",dx) ;
        b.putInt("dy",dy) ;
        b.putInt("back_color",back_color) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }
	
    public void FreeAD()
    {
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 12 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }

    public void FreeNativeAD()
    {
    }

    public void InitNativeAD(float px,float py,float dx,float dy)
    {
    }

    public void InitInterAD()
    {
 		// Interstitial and rewarded ads use codes 13, 14, 17, 18 and 19 with no data;
 		// IsRewardADReady itself returns nothing.
 		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 13 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }

    public void FreeInterAD()
    {
 		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 14 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }

    public void InitRewardAD()
    {
 		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 17 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }

    public void FreeRewardAD()
    {
 		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 18 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }

    public void IsRewardADReady()
    {
 		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 19 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
    }

    /**
     * This method and the other methods with no body return at once, so engine requests for those
     * features have no effect here.
     */
    public void EnableOfferwallAD()
    {
    }

    public void IsOfferwallADReady()
    {
    }

    public void RequestRewardOfferwallAD(String data)
    {
    }

    public void PayoutOfferwallAD()
    {
    }

	// InApp
	public void InAppPayment(String product)
	{
	}
	public void InAppProductData(String product)
	{
	}
	public void InAppCheck(String product)
	{
	}

	// UseGooglePlayGames
	public void GooglePlayGamesInit(boolean onoff)
	{
	}

	// UseGooglePlayGames
	public void GooglePlayGamesAchievementComplete(String achievement)
	{
	}
	// UseGooglePlayGames
	public void GooglePlayGamesAchievementIncrement(String achievement,int num)
	{
	}
	// UseGooglePlayGames
	public void GooglePlayGamesAchievementsShow()
	{
	}
	// UseGooglePlayGames
	public void GooglePlayGamesLeaderboardSubmit(String leaderboard_id,int value)
	{
	}
	// UseGooglePlayGames
	public void GooglePlayGamesLeaderboardShow(String leaderboard_id)
	{
	}

	// SendFacebookMessage
	public void SendFacebookMessage(String message,String url)
	{
	}
	
	// On Screen Keyboard
	public void OpenKeyboard(int type)
	{
	}
	public void CloseKeyboard()
	{
	}
	
	// Video
	public void PlayVideo(String source)
	{
		// Video uses code 24 with the source under "video", and StopVideo uses code 25.
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 24 ;
		Bundle b = msg.getData() ;
        b.putString("video",source) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	public void StopVideo()
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 25 ;
		ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	// PlayMusic
	public void PlayMusic(String source)
	{
		// Music requests are queued too: code 1 starts a source, 26 sets the volume and 27 stops,
		// while pausing for a render pause happens directly in PauseRender.
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 1 ;
		Bundle b = msg.getData() ;
        b.putString("music",source) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	// SetMusicVolume
	public void SetMusicVolume(float volume)
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 26 ;
		Bundle b = msg.getData() ;
        b.putFloat("vol",volume) ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	// StopMusic
	public void StopMusic()
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 27 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	// StartVibrate
	public void StartVibrate()
	{
		Message msg = ActivityPlay.mHandler.obtainMessage() ;
		msg.what = 42 ;
        ActivityPlay.mHandler.sendMessage(msg) ;
	}
	
	// BlueTooth
	public void BluetoothConnect(String mac)
	{
	}
	public void BluetoothDisconnect(String mac)
	{
	}
	public void BluetoothWrite(String mac,String data,int data_len)
	{
	}
	
	// StartLocation
	public void StartLocation()
	{
	}
	
	// StopLocation
	public void StopLocation()
	{
	}

	// GameUI Firebase Token
	public void SetGameUITextFromFirebaseToken(int num_gameui)
	{
	}
	
	// SetScreenBrightness
	public void SetScreenBrightness(int c)
	{
	}
	
	// GameUI Device ID
	public void SetGameUITextFromDeviceID(int num_gameui)
	{
		// Device ID
		final String androidId = Settings.System.getString(m_Activity.getContentResolver(),Settings.System.ANDROID_ID) ;
		// Sends the device's Settings ANDROID_ID value to the given GameUI text through the native
		// side.
		AndroidSendStrToGameUI(androidId,num_gameui) ;
	}
	
	// getUserName
	public String getUserName()
	{
		try
		{
			// Reads the settings entry "name"; a missing entry or any failure falls back to
			// "UserName".
			final String user_name = Settings.System.getString(m_Activity.getContentResolver(),"name") ;
			if (user_name != null)
				return user_name ;
		}
		catch (Throwable r) {}
		return "UserName" ;
	}
	
	// WebView GameUI
	public void CloseWebViewGameUI(int num_gameui)
	{
	}
	
	// Syntesized Speaker
	public void SyntheVocalStop()
	{
	}
	public void SyntheVocalSpeak(String text)
	{
	}
	public void SyntheVocalSetPitch(float pitch)
	{
	}
	public void SyntheVocalSetRate(float rate)
	{
	}
	public void SyntheVocalSetVolume(float volume)
	{
	}
	public void SyntheVocalSetLang(String lang,String country)
	{
	}
	public void SyntheVocalGetNbVoices(int num_gameui)
	{
	}
	public void SyntheVocalSetVoice(int num)
	{
	}
	public void SyntheVocalVoicesQuality(int mode)
	{
	}
	
	// CodeBar
	public void CodeBarUpdatePos(int px,int py)
	{
	}
	public void CodeBarSetScanQuality(int mode)
	{
	}
	public void CodeBarShow()
	{
	}
	public void CodeBarHide()
	{
	}
	public void CodeBarScanToGameUIText(int num_textgadget,int crop_px,int crop_py,int crop_dx,int crop_dy)
	{
	}
	
	// CheckInit
	public void CheckInit()
	{
		// Check Init
		if (m_EngineInitialized == false)
		{
			// Lang
	       	String country = "00" ;
	       	// Takes the country of the first configured locale, using the older locale field below
	       	// API 24 where getLocales is not available; any failure keeps "00".
	       	try
	       	{
	        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
	        		country = m_Activity.getResources().getConfiguration().locale.getCountry() ;
	        	else
	        		country = m_Activity.getResources().getConfiguration().getLocales().get(0).getCountry() ;
	       	}
	       	catch (Throwable r) {}
	    	// A country shorter than two letters would break the two charAt calls, so it is
	    	// replaced with "00"; "FR" is passed as 'F' and 'R'.
	    	if (country.length() < 2)
	    		country = "00" ;
			
			// UserName
			String username = getUserName() ;
				
			// Runs on the render thread once the surface has a size, so the engine starts with
			// real dimensions.
			AndroidInit(m_Width,m_Height,country.charAt(0),country.charAt(1),username) ;

			// End Of Init !
			m_StartTime = 0 ;
			EndInit() ;
			
			// Set Init Done
			m_EngineInitialized = true ;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	/* Called when surface is created or recreated. */
	//
	// onSurfaceCreated
	//
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onSurfaceCreated(GL10 gl,EGLConfig config) 
	{
		// On the first creation the engine is not yet initialized and onSurfaceChanged handles
		// setup; a later creation can bring a new GL context, so textures are reloaded.
		if (m_EngineInitialized)
		{
			// ReLoad All Textures
			AndroidReLoadAllTextures() ;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	/* Called after creation and on resize, inheriting standard behavior */
	//
	// onSurfaceChanged
	//
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onSurfaceChanged(GL10 gl,int width,int height) 
	{
		// Do something
		if (width != 0 && height != 0)
		{
			// Copy
			m_Width = width ;
			m_Height = height ;
			// Zero sizes skip everything here; continuous mode keeps onDrawFrame running the
			// engine loop, and the engine hears the new size before CheckInit can run.
			ActivityPlay.mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY) ;
            
			// Call
			AndroidOnSurfaceChanged(width,height) ;
			
			// Inits that need width/height set
			CheckInit() ;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	/* Called to draw the current frame. */
	//
	// onDrawFrame
	//
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Loop
		AndroidLoop() ;
		
		// Based on start/end time, we wait to convert at 33 MS
		m_EndTime = System.currentTimeMillis() ;
		// Example: if 20 ms passed since the previous frame's start, the thread sleeps 13 ms,
		// giving about 30 frames per second; a delta of 33 ms or more starts the next frame at
		// once.
		m_DeltaTime = m_EndTime - m_StartTime ;
		if (m_DeltaTime < 33)
		{
			try 
			{
 		        Thread.sleep(33 - m_DeltaTime) ;
		    } 
			catch (InterruptedException e) {}
		}
		// Taken after the wait, so the next delta counts the loop plus whatever time passes
		// between frames.
		m_StartTime = System.currentTimeMillis() ;
	}

	/**
	 * Engine calls made on the render thread: setup, size changes, one step per frame and the
	 * texture reload.
	 */
	public native void AndroidInit(int width,int height,char lang_1,char lang_2,String user_name) ;
	public native void AndroidOnSurfaceChanged(int width, int height) ;
	public native void AndroidLoop() ;
	public native void AndroidReLoadAllTextures() ;
}
