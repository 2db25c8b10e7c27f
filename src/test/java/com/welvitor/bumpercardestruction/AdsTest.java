/*
 * Robolectric tests of the ad paths. Each test builds ActivityPlay, then idles the main looper so
 * that the consent and ad-load callbacks posted there run. It then takes the DGRenderer out of the
 * GL view. Tests call renderer methods as the engine would and idle again, so the posted messages
 * reach HandleMessage. They then check the banner's parent, visibility and layout, or the strings
 * recorded in ShadowDGRenderer.received.
 */
package com.welvitor.bumpercardestruction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	ActivityController<ActivityPlay> controller ;
	ActivityPlay activity ;
	DGRenderer renderer ;

	@Before
	public void launch()
	{
		// The banner is static: each test starts from none, as a new process does
		BannerAd.m_BannerAd = null ;
		BannerAd.m_Layout = null ;
		controller = Robolectric.buildActivity(ActivityPlay.class).setup() ;
		activity = controller.get() ;
		shadowOf(getMainLooper()).idle() ;
		// mRenderer is a private field of GLSurfaceView; reflection returns the very renderer that
		// ContinueActivityPlayInit set.
		renderer = ReflectionHelpers.getField(ActivityPlay.mGLView,"mRenderer") ;
		// A 1024x768 game area at 0,0, from which the expected banner sizes below follow.
		renderer.UpdateGameCoords(0,0,1024,768) ;
	}

	RelativeLayout.LayoutParams shownBanner()
	{
		// A banner counts as shown only when this activity's layout is its parent, not a layout
		// left from an earlier instance, and when it is visible.
		assertSame(activity.m_Layout,BannerAd.m_BannerAd.getParent()) ;
		assertEquals(View.VISIBLE,BannerAd.m_BannerAd.getVisibility()) ;
		return (RelativeLayout.LayoutParams) BannerAd.m_BannerAd.getLayoutParams() ;
	}

	String loops()
	{
		// Keeps only the SetAndroidLoop entries, in order, so one string can check a whole
		// sequence.
		return ShadowDGRenderer.received.stream().filter(s -> s.startsWith("SetAndroidLoop")).collect(Collectors.joining(", ")) ;
	}

	@Test
	public void consentContinuesTheInitOnce()
	{
		// A second continuation of the init would add a second GL view and make this count 2.
		int gl_views = 0 ;
		for (int i = 0 ; i < activity.m_Layout.getChildCount() ; i++)
			if (activity.m_Layout.getChildAt(i) instanceof GLSurfaceView)
				gl_views++ ;
		assertEquals(1,gl_views) ;
	}

	@Test
	public void bannerGoesToTheBottomOrTheTop()
	{
		renderer.InitAD(1,0xff000000) ;
		shadowOf(getMainLooper()).idle() ;
		RelativeLayout.LayoutParams layout = shownBanner() ;
		// At the bottom, a 95-pixel banner in a 768-pixel-high area gives a top margin of 768 -
		// 768*95/768 = 673.
		assertEquals(768 - 768 * 95 / 768,layout.topMargin) ;
		assertEquals(1024,layout.width) ;
		assertEquals(95,layout.height) ;
		assertTrue(ShadowDGRenderer.received.contains("BackFromJava -100000")) ;

		renderer.InitAD(0,0xff000000) ;
		shadowOf(getMainLooper()).idle() ;
		assertEquals(0,shownBanner().topMargin) ;
	}

	@Test
	public void bannerTakesTheGivenRectangleAndHides()
	{
		renderer.InitADPos(10,20,320,50,0xff000000) ;
		shadowOf(getMainLooper()).idle() ;
		RelativeLayout.LayoutParams layout = shownBanner() ;
		assertEquals(10,layout.leftMargin) ;
		assertEquals(20,layout.topMargin) ;
		assertEquals(320,layout.width) ;
		assertEquals(50,layout.height) ;

		renderer.FreeAD() ;
		shadowOf(getMainLooper()).idle() ;
		assertEquals(View.GONE,BannerAd.m_BannerAd.getVisibility()) ;
		assertTrue(ShadowDGRenderer.received.contains("BackFromJava -200000")) ;
	}

	@Test
	public void bannerShowsInTheRecreatedActivity()
	{
		renderer.InitAD(1,0xff000000) ;
		shadowOf(getMainLooper()).idle() ;
		// recreate builds a new activity and layout while BannerAd keeps its static view. The next
		// InitAD must move that view into the new layout, which shownBanner checks through its
		// parent.
		activity = controller.recreate().get() ;
		shadowOf(getMainLooper()).idle() ;
		renderer = ReflectionHelpers.getField(ActivityPlay.mGLView,"mRenderer") ;

		renderer.InitAD(1,0xff000000) ;
		shadowOf(getMainLooper()).idle() ;
		shownBanner() ;
	}

	@Test
	public void interstitialPausesThenResumesAndLoadsTheNext()
	{
		renderer.InitInterAD() ;
		shadowOf(getMainLooper()).idle() ;
		// One interstitial show gives loop 4, then loop -1 on dismissal.
		assertEquals("SetAndroidLoop 4, SetAndroidLoop -1",loops()) ;

		// The next ad was loaded after the dismissal: it shows at once
		renderer.InitInterAD() ;
		shadowOf(getMainLooper()).idle() ;
		assertEquals("SetAndroidLoop 4, SetAndroidLoop -1, SetAndroidLoop 4, SetAndroidLoop -1",loops()) ;
	}

	@Test
	public void adsThatFailToShowAreNotRetried()
	{
		// A finishing activity makes both shows fail through their
		// onAdFailedToShowFullScreenContent callbacks.
		activity.finish() ;
		renderer.InitInterAD() ;
		renderer.InitRewardAD() ;
		shadowOf(getMainLooper()).idle() ;
		assertTrue(ShadowDGRenderer.received.contains("BackFromJava -100003")) ;

		// The next Show asks for new ads instead of showing the failed ones again
		ShadowDGRenderer.received.clear() ;
		renderer.InitInterAD() ;
		renderer.InitRewardAD() ;
		shadowOf(getMainLooper()).idle() ;
		// No SetAndroidLoop at all means nothing was shown.
		assertEquals("",loops()) ;
		assertEquals("[BackFromJava -100001]",ShadowDGRenderer.received.toString()) ;
	}

	@Test
	public void rewardedAdRewardsAndReportsReadiness()
	{
		renderer.InitRewardAD() ;
		shadowOf(getMainLooper()).idle() ;
		// The reward show is expected to send this code to the engine.
		assertTrue(ShadowDGRenderer.received.contains("BackFromJava -100002")) ;

		ShadowDGRenderer.received.clear() ;
		renderer.IsRewardADReady() ;
		shadowOf(getMainLooper()).idle() ;
		// Readiness comes back as a message to the engine, not as a return value.
		assertEquals("[BackFromJava -100001]",ShadowDGRenderer.received.toString()) ;
	}
}
