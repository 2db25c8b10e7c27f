// Stand-in for the native engine (a shared library, not part of this project): a Robolectric shadow
// of DGRenderer's natives that records, in order, what the engine receives.
package com.welvitor.bumpercardestruction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(DGRenderer.class)
public class ShadowDGRenderer
{
	static final List<String> received = Collections.synchronizedList(new ArrayList<>()) ;

	@Implementation
	protected static void SetAndroidLoop(int loop) { received.add("SetAndroidLoop " + loop) ; }

	@Implementation
	protected static void BackFromJava(int code) { received.add("BackFromJava " + code) ; }

	@Implementation
	protected static void AndroidSendStrToGameUI(String str,int num_gameui_ref) { received.add("AndroidSendStrToGameUI " + str + " " + num_gameui_ref) ; }

	@Implementation
	protected static void AndroidSendTriggerToGameUI(int num_feeler,int num_gameui) { received.add("AndroidSendTriggerToGameUI " + num_feeler + " " + num_gameui) ; }

	@Implementation
	protected void AndroidInit(int width,int height,char lang_1,char lang_2,String user_name) { received.add("AndroidInit " + width + "x" + height + " " + lang_1 + lang_2 + " " + user_name) ; }

	@Implementation
	protected void AndroidOnSurfaceChanged(int width,int height) { received.add("AndroidOnSurfaceChanged " + width + "x" + height) ; }

	@Implementation
	protected void AndroidLoop() { received.add("AndroidLoop") ; }

	@Implementation
	protected void AndroidReLoadAllTextures() { received.add("AndroidReLoadAllTextures") ; }

	@Resetter
	public static void reset() { received.clear() ; }
}
