/*
 * Drives one full start. Setup and an idle let consent continue the init. The test then plays the
 * GL thread itself, calling the renderer's surface callbacks and one frame. It checks the engine
 * calls recorded by ShadowDGRenderer and that the splash and progress views are gone.
 */
package com.welvitor.bumpercardestruction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void startsTheEngineAndHidesTheSplash()
	{
		ActivityController<ActivityPlay> controller = Robolectric.buildActivity(ActivityPlay.class).setup() ;
		shadowOf(getMainLooper()).idle() ;
		ActivityPlay activity = controller.get() ;
		DGRenderer renderer = ReflectionHelpers.getField(ActivityPlay.mGLView,"mRenderer") ;

		// The GL thread, played by the test
		renderer.onSurfaceCreated(null,null) ;
		renderer.onSurfaceChanged(null,640,480) ;
		// A second onSurfaceCreated, as when a GL context is made again, is expected to make the
		// engine reload all textures.
		renderer.onSurfaceCreated(null,null) ;
		renderer.onDrawFrame(null) ;
		shadowOf(getMainLooper()).idle() ;

		String init = ShadowDGRenderer.received.stream().filter(s -> s.startsWith("AndroidInit")).findFirst().get() ;
		// The init line must start with the surface size, 640x480, followed by a two-character
		// word.
		assertTrue(init,init.matches("AndroidInit 640x480 \\w\\w .*")) ;
		assertTrue(ShadowDGRenderer.received.contains("AndroidReLoadAllTextures")) ;
		assertTrue(ShadowDGRenderer.received.contains("AndroidLoop")) ;
		assertEquals(View.GONE,activity.findViewById(R.id.splashscreen).getVisibility()) ;
		assertEquals(View.GONE,activity.findViewById(R.id.progressRound).getVisibility()) ;

		ShadowDGRenderer.received.clear() ;
		controller.pause().resume() ;
		// A pause and then a resume must send exactly loop 4 and then loop -1, and nothing else.
		assertEquals("[SetAndroidLoop 4, SetAndroidLoop -1]",ShadowDGRenderer.received.toString()) ;
	}
}
