/*
 * Robolectric tests of HandleMessage, one per kind of request. Each test calls the DGRenderer
 * method the engine would call and idles the main looper so the posted message runs. It then
 * checks the effect through Robolectric shadows of the media player, dialog, started intent, web
 * view, video view, vibrator and process. The renderer is read from the GL view's private
 * mRenderer field after setup, once an idle has let consent continue the init.
 */
package com.welvitor.bumpercardestruction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HandlerTest
{
	ActivityPlay activity ;
	DGRenderer renderer ;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(ActivityPlay.class).setup().get() ;
		shadowOf(getMainLooper()).idle() ;
		renderer = ReflectionHelpers.getField(ActivityPlay.mGLView,"mRenderer") ;
	}

	<T extends View> T child(Class<T> type)
	{
		// Returns the first layout child of the given type, or null, so a test can tell whether a
		// view was added or removed.
		for (int i = 0 ; i < activity.m_Layout.getChildCount() ; i++)
			if (type.isInstance(activity.m_Layout.getChildAt(i)))
				return type.cast(activity.m_Layout.getChildAt(i)) ;
		return null ;
	}

	@Test
	public void musicPlaysTheFileLoopingThenStops()
	{
		// With no player, StopMusic must do nothing and leave the field null.
		renderer.StopMusic() ;
		shadowOf(getMainLooper()).idle() ;
		assertNull(ActivityPlay.m_MusicPlayer) ;

		// Registers a 60-second media entry for this path so that the shadow player can open it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("music/theme.ogg"),new ShadowMediaPlayer.MediaInfo(60000,0)) ;
		renderer.PlayMusic("music/theme.ogg") ;
		// The volume is sent after PlayMusic within the same idle, so it reaches the new player.
		renderer.SetMusicVolume(0.5f) ;
		shadowOf(getMainLooper()).idle() ;
		assertEquals(DataSource.toDataSource("music/theme.ogg"),shadowOf(ActivityPlay.m_MusicPlayer).getDataSource()) ;
		assertTrue(ActivityPlay.m_MusicPlayer.isPlaying()) ;
		assertTrue(ActivityPlay.m_MusicPlayer.isLooping()) ;
		// Only the left channel is checked, because HandleMessage sets both channels from one
		// value.
		assertEquals(0.5f,shadowOf(ActivityPlay.m_MusicPlayer).getLeftVolume(),0) ;

		renderer.StopMusic() ;
		shadowOf(getMainLooper()).idle() ;
		assertNull(ActivityPlay.m_MusicPlayer) ;
	}

	@Test
	public void dialogShowsTitleAndMessage()
	{
		renderer.ShowDialog("Game over","Try again") ;
		shadowOf(getMainLooper()).idle() ;
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() ;
		assertTrue(dialog.isShowing()) ;
		assertEquals("Game over",shadowOf(dialog).getTitle().toString()) ;
		assertEquals("Try again",shadowOf(dialog).getMessage().toString()) ;
	}

	@Test
	public void openURLUsesTheBrowserOrAWebView()
	{
		// Browser path: the params are appended after '?', an ACTION_VIEW intent carries the URL,
		// and no web view is added.
		renderer.OpenURL("https://example.com/page","a=1",false,0,0,0,0,0,0,0) ;
		shadowOf(getMainLooper()).idle() ;
		Intent intent = shadowOf(activity).getNextStartedActivity() ;
		assertEquals(Intent.ACTION_VIEW,intent.getAction()) ;
		assertEquals("https://example.com/page?a=1",intent.getDataString()) ;
		assertNull(child(WebView.class)) ;

		renderer.OpenURL("https://example.com/page","",true,10,20,300,200,1,0,0xff000000) ;
		shadowOf(getMainLooper()).idle() ;
		WebView web_view = child(WebView.class) ;
		// Empty params leave the URL without a '?'.
		assertEquals("https://example.com/page",shadowOf(web_view).getLastLoadedUrl()) ;
		assertEquals(300,web_view.getLayoutParams().width) ;
		// One click must remove both the web view and its button.
		child(Button.class).performClick() ;
		assertNull(child(WebView.class)) ;
		assertNull(child(Button.class)) ;
	}

	@Test
	public void videoPlaysTheFileThenGoesAway()
	{
		renderer.PlayVideo("video/intro.mp4") ;
		shadowOf(getMainLooper()).idle() ;
		VideoView video = child(VideoView.class) ;
		assertEquals("video/intro.mp4",shadowOf(video).getVideoPath()) ;
		assertEquals(ShadowVideoView.START,shadowOf(video).getCurrentVideoState()) ;

		renderer.StopVideo() ;
		shadowOf(getMainLooper()).idle() ;
		assertNull(child(VideoView.class)) ;
	}

	@Test
	public void exitFinishesAndEndsTheProcessOnlyWhenAsked()
	{
		// Exit(false) only finishes. Exit(true) also kills the process, which ShadowProcess
		// records instead of ending the test run.
		renderer.Exit(false) ;
		shadowOf(getMainLooper()).idle() ;
		assertTrue(activity.isFinishing()) ;
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid())) ;

		renderer.Exit(true) ;
		shadowOf(getMainLooper()).idle() ;
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid())) ;
	}

	@Test
	public void vibrationStarts()
	{
		renderer.StartVibrate() ;
		shadowOf(getMainLooper()).idle() ;
		assertTrue(shadowOf((Vibrator) activity.getSystemService(ActivityPlay.VIBRATOR_SERVICE)).isVibrating()) ;
	}

	@Test
	public void deviceIdGoesToTheGameUI()
	{
		// No looper idle precedes the check below, so the renderer has to send the ID at once.
		Settings.System.putString(activity.getContentResolver(),Settings.System.ANDROID_ID,"device-42") ;
		renderer.SetGameUITextFromDeviceID(7) ;
		assertTrue(ShadowDGRenderer.received.contains("AndroidSendStrToGameUI device-42 7")) ;
	}
}
