/*
 * Hosts the game. onCreate loads the native library and waits on consent. ContinueActivityPlayInit
 * then adds a GL view driven by a DGRenderer and creates the banner, interstitial and reward ads.
 * Requests arrive on a main-looper Handler, and HandleMessage switches on msg.what and reads each
 * request's arguments from the message Bundle. Web requests are handed to a single-thread
 * executor, so they never block the UI thread and run in the order queued. The context, handler,
 * GL view, music player and executor are static, so every instance of the activity shares them.
 */
package com.welvitor.bumpercardestruction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

///////////////////////////////////////////////////////////////////////
//
// ActivityPlay: hosts the engine's GL view and runs DGRenderer's
// messages on the UI thread
//
///////////////////////////////////////////////////////////////////////
public class ActivityPlay extends Activity
{
	/**
	 * The application context, not the activity, so holding it in a static field does not keep a
	 * finished activity alive.
	 */
	static Context stContext ;
	/**
	 * Reassigned in each onCreate, so after a recreate the messages reach the newest activity's
	 * HandleMessage.
	 */
	static Handler mHandler ;
	/**
	 * Null until ContinueActivityPlayInit runs, which is why the lifecycle methods check it.
	 */
	static GLSurfaceView mGLView ;
	/**
	 * Holds at most one track: PlayMusic releases the old player before making a new one. It is
	 * null when nothing plays.
	 */
	static MediaPlayer m_MusicPlayer ;
	// Web requests run here, off the UI thread, one after the other
	static final ExecutorService m_WebRequests = Executors.newSingleThreadExecutor() ;

	/**
	 * Every view added at run time goes into this layout: the GL view, video, web views and close
	 * buttons.
	 */
	RelativeLayout m_Layout ;
	/**
	 * The ad cases in HandleMessage call these with no null check, so those messages must come
	 * after ContinueActivityPlayInit.
	 */
	BannerAd m_BannerAd ;
	InterAd m_InterAd ;
	RewardAd m_RewardAd ;
	/**
	 * The video on screen, or null; StopVideo takes it out of the layout.
	 */
	VideoView m_VideoView ;

	/**
	 * Init must continue exactly once. Either InitConsent returns true here, or its callbacks call
	 * ContinueActivityPlayInit, not both; otherwise a second GL view would be added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		stContext = getApplicationContext() ;
		setContentView(R.layout.play) ;
		m_Layout = findViewById(R.id.mainLayout) ;
		// The callback runs HandleMessage on the main thread, whichever thread sends the message.
		mHandler = new Handler(Looper.getMainLooper(),this::HandleMessage) ;

		// Engine
		System.loadLibrary("bumpercardestruction") ;

		// Consent first: its callbacks continue the init
		if (EUConsent.InitConsent(this))
			ContinueActivityPlayInit() ;
	}

	public void ContinueActivityPlayInit()
	{
		// GL view under the splash screen
		mGLView = new GLSurfaceView(this) ;
		// setRenderer starts the GL thread, so it has to run before the view is added and before
		// any onPause or onResume reaches the view.
		mGLView.setRenderer(new DGRenderer(this)) ;
		// Index 0 puts the view behind the layout's existing children, so they cover it until
		// EndInit hides them.
		m_Layout.addView(mGLView,0) ;

		// Ads
		m_BannerAd = new BannerAd() ;
		m_BannerAd.Init(this) ;
		m_InterAd = new InterAd() ;
		m_InterAd.Init(this) ;
		m_RewardAd = new RewardAd() ;
		m_RewardAd.Init(this) ;
	}

	@Override
	protected void onPause()
	{
		super.onPause() ;
		// Consent may still be pending: nothing is made yet
		if (mGLView != null)
			mGLView.onPause() ;
		// The static PauseRender and ResumeRender calls run even when no GL view exists yet.
		DGRenderer.PauseRender() ;
		if (m_BannerAd != null)
			m_BannerAd.Pause() ;
	}

	@Override
	protected void onResume()
	{
		super.onResume() ;
		if (mGLView != null)
			mGLView.onResume() ;
		DGRenderer.ResumeRender() ;
		if (m_BannerAd != null)
			m_BannerAd.Resume() ;
	}

	@Override
	protected void onDestroy()
	{
		if (m_BannerAd != null)
			m_BannerAd.Destroy() ;
		super.onDestroy() ;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// HandleMessage: the codes that DGRenderer posts
	//
	///////////////////////////////////////////////////////////////////////
	boolean HandleMessage(Message msg)
	{
		// Each case reads fixed keys from this Bundle. A missing key gives null for strings, 0 for
		// ints, 0f for floats and false for booleans.
		Bundle b = msg.getData() ;
		switch (msg.what)
		{
			case 1 :	// PlayMusic
				// Stopping and releasing the earlier player first means two tracks never overlap.
				StopMusic() ;
				try
				{
					m_MusicPlayer = new MediaPlayer() ;
					m_MusicPlayer.setDataSource(b.getString("music")) ;
					m_MusicPlayer.setLooping(true) ;
					// prepare is synchronous, so the file is ready when start runs. Any failure
					// here is swallowed by the catch below, and the music simply does not play.
					m_MusicPlayer.prepare() ;
					m_MusicPlayer.start() ;
				}
				catch (Throwable e) {}
				break ;
			case 26 :	// SetMusicVolume
				// Volume sent before any PlayMusic is dropped. A new player does not inherit the
				// earlier volume, so it must be sent again after each PlayMusic.
				if (m_MusicPlayer != null)
					m_MusicPlayer.setVolume(b.getFloat("vol"),b.getFloat("vol")) ;
				break ;
			case 27 :	// StopMusic
				StopMusic() ;
				break ;
			case 2 :	// ShowDialog
				// The OK button has no listener; it only closes the dialog.
				new AlertDialog.Builder(this).setTitle(b.getString("title")).setMessage(b.getString("message")).setPositiveButton(android.R.string.ok,null).show() ;
				break ;
			case 5 :	// OpenURL
				OpenURL(b) ;
				break ;
			case 6 :	// StartURL
				// fname is null, so the answer is read and then dropped.
				WebRequest(b.getString("url"),b.getString("params"),b.getFloat("timeout"),null) ;
				break ;
			case 7 :	// StartURLToTextFile
				WebRequest(b.getString("url"),b.getString("params"),b.getFloat("timeout"),b.getString("fname")) ;
				break ;
			case 8 :	// DownloadFileFromURL
			case 9 :	// DownloadGameUIMapFromURL
				// Both codes are plain GETs, because a null params means no body is written. Only
				// url, timeout and fname are read.
				WebRequest(b.getString("url"),null,b.getFloat("timeout"),b.getString("fname")) ;
				break ;
			case 10 :	// InitAD
				m_BannerAd.SetPos(b.getInt("bannerpos"),b.getInt("back_color")) ;
				break ;
			case 11 :	// InitADPos
				m_BannerAd.SetPosSize(b.getInt("px"),b.getInt("py"),b.getInt("dx"),b.getInt("dy"),b.getInt("back_color")) ;
				break ;
			case 12 :	// FreeAD
				m_BannerAd.Hide() ;
				break ;
			case 13 :	// InitInterAD
				m_InterAd.Show() ;
				break ;
			case 14 :	// FreeInterAD
				m_InterAd.Hide() ;
				break ;
			case 17 :	// InitRewardAD
				m_RewardAd.Show() ;
				break ;
			case 18 :	// FreeRewardAD
				m_RewardAd.Hide() ;
				break ;
			case 19 :	// IsRewardADReady
				m_RewardAd.IsReady() ;
				break ;
			case 24 :	// PlayVideo
				// One video at a time: the previous view is stopped and removed first.
				StopVideo() ;
				m_VideoView = new VideoView(this) ;
				// The view fills the layout and, added last, lies above the GL view.
				m_Layout.addView(m_VideoView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT)) ;
				m_VideoView.setVideoPath(b.getString("video")) ;
				m_VideoView.start() ;
				break ;
			case 25 :	// StopVideo
				StopVideo() ;
				break ;
			case 28 :	// Exit
				// finish only closes this activity. With destroy_app the process also ends at
				// once, so nothing queued after it runs.
				finish() ;
				if (b.getBoolean("destroy_app"))
					android.os.Process.killProcess(android.os.Process.myPid()) ;
				break ;
			case 38 :	// EndInit
				findViewById(R.id.splashscreen).setVisibility(View.GONE) ;
				findViewById(R.id.progressRound).setVisibility(View.GONE) ;
				break ;
			case 42 :	// StartVibrate
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100) ;
				break ;
		}
		// Codes with no case are ignored. Returning true for every message means the Handler never
		// passes one on.
		return true ;
	}

	/**
	 * Does nothing when no player exists; afterwards m_MusicPlayer is always null.
	 */
	static void StopMusic()
	{
		if (m_MusicPlayer != null)
		{
			m_MusicPlayer.stop() ;
			m_MusicPlayer.release() ;
			m_MusicPlayer = null ;
		}
	}

	/**
	 * Does nothing when no video is shown. Otherwise the view leaves the layout, so the next
	 * PlayVideo starts from an empty slot.
	 */
	void StopVideo()
	{
		if (m_VideoView != null)
		{
			m_VideoView.stopPlayback() ;
			m_Layout.removeView(m_VideoView) ;
			m_VideoView = null ;
		}
	}

	void OpenURL(Bundle b)
	{
		String url = b.getString("url") ;
		String params = b.getString("params") ;
		if (params != null && !params.isEmpty())
			url += "?" + params ;

		// In the browser
		if (!b.getBoolean("use_webview"))
		{
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url))) ;
			return ;
		}

		// In a WebView over the game
		WebView web_view = new WebView(this) ;
		web_view.setBackgroundColor(b.getInt("back_color")) ;
		// Size is dx by dy in pixels, placed at px,py from the layout's top-left through margins;
		// for example 300x200 at 10,20.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(b.getInt("dx"),b.getInt("dy")) ;
		layout.setMargins(b.getInt("px"),b.getInt("py"),0,0) ;
		m_Layout.addView(web_view,layout) ;
		web_view.loadUrl(url) ;
		// With close_but 0, nothing in this method ever removes the web view.
		if (b.getInt("close_but") != 0)
		{
			Button close = new Button(this) ;
			close.setText("Close") ;
			RelativeLayout.LayoutParams close_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT) ;
			// Same px,py corner; added after the web view, the button draws on top of it.
			close_layout.setMargins(b.getInt("px"),b.getInt("py"),0,0) ;
			m_Layout.addView(close,close_layout) ;
			// The lambda captures both views, so no field tracks them, and each OpenURL call can
			// leave its own web view open.
			close.setOnClickListener(v ->
			{
				m_Layout.removeView(web_view) ;
				m_Layout.removeView(close) ;
			}) ;
		}
	}

	///////////////////////////////////////////////////////////////////////
	//
	// WebRequest: off the UI thread, requests url (params as the POST body
	// when not empty) and saves the answer to fname when one is given.
	// A failed request writes no file.
	//
	///////////////////////////////////////////////////////////////////////
	static void WebRequest(String url,String params,float timeout,String fname)
	{
		// The caller returns at once and gets no result or error back. With one thread, each task
		// starts only after the earlier ones finish.
		m_WebRequests.execute(() ->
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection() ;
				// timeout is in seconds: 2.5 gives 2500 ms, for connecting and for each read. A
				// timeout of 0 gives 0, which HttpURLConnection treats as no limit.
				connection.setConnectTimeout((int) (timeout * 1000)) ;
				connection.setReadTimeout((int) (timeout * 1000)) ;
				if (params != null && !params.isEmpty())
				{
					// Turning on output makes HttpURLConnection send a POST, with params as the
					// body.
					connection.setDoOutput(true) ;
					try (OutputStream out = connection.getOutputStream())
					{
						out.write(params.getBytes(StandardCharsets.UTF_8)) ;
					}
				}
				// The whole answer is held in memory before any file is opened. A status of 400 or
				// more makes getInputStream throw, and so does a read error; either way no file,
				// not even a partial one, is written.
				ByteArrayOutputStream answer = new ByteArrayOutputStream() ;
				try (InputStream in = connection.getInputStream())
				{
					byte[] buffer = new byte[8192] ;
					// read gives -1 at the end of the stream, which stops the loop.
					for (int n ; (n = in.read(buffer)) > 0 ; )
						answer.write(buffer,0,n) ;
				}
				if (fname != null)
				{
					// FileOutputStream replaces any file already at fname.
					try (FileOutputStream out = new FileOutputStream(fname))
					{
						answer.writeTo(out) ;
					}
				}
			}
			catch (Throwable e) {}
		}) ;
	}
}
