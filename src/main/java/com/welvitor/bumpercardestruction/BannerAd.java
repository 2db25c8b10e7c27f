/*
 * Keeps one AdMob banner view for the game and places it as a child of the activity's
 * RelativeLayout. The position and size come either from the engine's game rectangle or from
 * values given directly. Init creates the view, then SetPos or SetPosSize attaches it, sizes it
 * and starts loading. Both placement calls share the static placement fields, and CheckBannerSize
 * rebuilds the view whenever the requested size changes. The view, layout and sizes are static, so
 * they outlive any one BannerAd object until Destroy clears them, and the listener reapplies the
 * stored layout each time an ad arrives.
 */
package com.welvitor.bumpercardestruction;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

///////////////////////////////////////////////////////////////////////
//
// BannerAd
//
///////////////////////////////////////////////////////////////////////
class BannerAd
{
	private ActivityPlay m_MainActivity ;
	
	/**
	 * Starts at -1 so the first SetPos call always counts as a change; SetPos stores 0 for a top
	 * placement and other values for a bottom one, and SetPosSize stores 2 for a free rectangle.
	 */
	static int m_BannerPos = -1 ;
	
	static int m_Px = 0 ;
	static int m_Py = 0 ;
	/**
	 * Last pixel size passed to CheckBannerSize; comparing against it decides whether the view is
	 * rebuilt.
	 */
	static int m_Dx = 0 ;
	static int m_Dy = 0 ;
	
    static AdView m_BannerAd=null ;
    static RelativeLayout.LayoutParams m_Layout=null ;
    /**
     * Requested visibility, kept apart from the view so that a view rebuilt by CheckBannerSize
     * gets the same state and loads an ad only when the banner is meant to be shown.
     */
    static int m_Visible = View.GONE ;
    
    final DGBannerAdListener m_Listener = new DGBannerAdListener();
    
	private int PixelsToDP(int pixels) 
	{
		// Divides by the screen density and truncates, e.g. 1080 px at density 2.625 gives 411 dp.
		return (int) (pixels / m_MainActivity.stContext.getResources().getDisplayMetrics().density);
	}
	private int DPToPixels(int dp) 
	{
		return (int) (dp * m_MainActivity.stContext.getResources().getDisplayMetrics().density);
	}
	
	private AdSize GetAdSize()
	{
		return AdSize.SMART_BANNER ;
	}
	
	///////////////////////////////////////////////////////////////////////
	//
	// Init
	//
	///////////////////////////////////////////////////////////////////////
    public void Init(ActivityPlay main_activity) 
	{
    	m_MainActivity = main_activity ;

		try 
		{
			// The view is made only once; later calls only update the activity reference, so an
			// existing banner is kept until Destroy clears it.
			if (m_BannerAd == null)
			{
		        m_BannerAd = new AdView(main_activity) ;
		        m_BannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000") ;
		        m_BannerAd.setAdSize(GetAdSize()) ;
		        // Starts hidden, so nothing loads until a placement call makes it visible.
		        m_Visible = View.GONE ;
		        m_BannerAd.setVisibility(m_Visible) ;
		        m_BannerAd.setAdListener(m_Listener) ;
			}
		} 
		catch (Throwable e) {}
	}	

	///////////////////////////////////////////////////////////////////////
	//
	// CheckBannerSize
	//
	///////////////////////////////////////////////////////////////////////
    public void CheckBannerSize(int dx,int dy)
    { 
		try
		{
			// A zero side still counts as a change when the stored side is non-zero; the stored
			// side is then kept and the view is rebuilt with the smart size.
			if (m_BannerAd != null && (m_Dx != dx || m_Dy != dy))
			{
				if (dx != 0)
					m_Dx = dx ;
				if (dy != 0)
					m_Dy = dy ;
				
				// The old view is destroyed and a new one is built, rather than resizing the
				// existing one.
				m_BannerAd.destroy() ;
				m_BannerAd = null ; 
		        m_BannerAd = new AdView(m_MainActivity) ;
				if (dx != 0 && dy != 0)
				{
					// Example: 2000 px at density 2 gives 1000 dp, capped to 728; the height is
					// converted the same way without a cap.
					int newdx = PixelsToDP(m_Dx) ;
					if (newdx > 728)
						newdx = 728 ;
					m_BannerAd.setAdSize(AdSize.getInlineAdaptiveBannerAdSize(newdx,PixelsToDP(m_Dy))) ;
				}
				else
				{
					m_BannerAd.setAdSize(AdSize.SMART_BANNER) ;
				}
		        // The new view takes the stored visibility and listener but is not added to the
		        // layout here, so callers remove the old view first and add the new one
		        // afterwards.
		        m_BannerAd.setVisibility(m_Visible) ;
		        m_BannerAd.setAdListener(m_Listener) ;
		        m_BannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000") ;
				// A hidden banner stays unloaded; the show step of SetPos or SetPosSize loads it
				// once it becomes visible.
				if (m_Visible == View.VISIBLE)
					m_BannerAd.loadAd(new AdRequest.Builder().build()) ;
			}
		} 
		catch (Throwable e) {}
    }
    
	///////////////////////////////////////////////////////////////////////
	//
	// SetPos
	//
	///////////////////////////////////////////////////////////////////////
	public void SetPos(int pos,int backcolor) 
	{
		try 
		{
			if (m_BannerAd != null)
			{
				// Pos
				if (m_Layout == null || m_BannerPos != pos)
				{
					m_BannerPos = pos ;
					
					int dx = DGRenderer.m_GameResolDx ;
					// Multiplying before dividing keeps the integer result: 1536 * 95 / 768 = 190,
					// while 95 / 768 alone would be 0.
					int dy = DGRenderer.m_GameResolDy * 95 / 768 ;			// Banner height: 95 out of a 768 reference height
					
					m_Px = DGRenderer.m_GameResolX ; 
					// Example with a 1536-high rectangle at y 0: a non-zero pos gives 1536 - 190 -
					// 0 = 1346, the bottom edge, and pos 0 gives a top margin of 0.
					if (pos != 0)
						m_Py = DGRenderer.m_GameResolDy - dy - DGRenderer.m_GameResolY ;
					else		
						m_Py = - DGRenderer.m_GameResolY ;
					
					// The old view must leave the layout before CheckBannerSize replaces the
					// reference, or it would stay on screen with nothing pointing to it.
					if (m_Layout != null)
						m_MainActivity.m_Layout.removeView(m_BannerAd) ;

					m_Layout = new RelativeLayout.LayoutParams(dx,dy) ;
					m_Layout.setMargins(m_Px,m_Py,0,0) ;

					// Check for Adaptive Banner Size
					CheckBannerSize(dx,dy) ;
					// The colour is set after CheckBannerSize so it lands on the view that is
					// actually added.
					m_BannerAd.setBackgroundColor(backcolor) ;
					
					m_MainActivity.m_Layout.addView(m_BannerAd,m_Layout) ;
					DGRenderer.BackFromJava(-100000) ;
				}

		        // Show
				if (m_Visible != View.VISIBLE)
				{
					m_Visible = View.VISIBLE ;
			        m_BannerAd.setVisibility(m_Visible) ;
					m_BannerAd.loadAd(new AdRequest.Builder().build()) ;
				}
			} 
		} 
		catch (Throwable e) {}
	}

	///////////////////////////////////////////////////////////////////////
	//
	// SetPosSize
	//
	///////////////////////////////////////////////////////////////////////
	public void SetPosSize(int px,int py,int dx,int dy,int backcolor) 
	{
		try 
		{
			if (m_BannerAd != null)
			{
				// Pos
				if (m_Layout == null || m_BannerPos != 2 || m_Px != px || m_Py != py || m_Dx != dx || m_Dy != dy) 
				{			
					m_BannerPos = 2 ;
					
					m_Px = px ;
					m_Py = py ;
									
					if (m_Layout != null)
						m_MainActivity.m_Layout.removeView(m_BannerAd) ;

					m_Layout = new RelativeLayout.LayoutParams(dx,dy) ;
					m_Layout.setMargins(m_Px,m_Py,0,0) ;

					// Check for Adaptive Banner Size
					CheckBannerSize(dx,dy) ;
					m_BannerAd.setBackgroundColor(backcolor) ;

					m_MainActivity.m_Layout.addView(m_BannerAd,m_Layout) ;
					DGRenderer.BackFromJava(-100000) ;
				}
				
		        // Show
				if (m_Visible != View.VISIBLE)
				{
					m_Visible = View.VISIBLE ;
			        m_BannerAd.setVisibility(m_Visible) ;
					m_BannerAd.loadAd(new AdRequest.Builder().build()) ;
				}
			} 
		} 
		catch (Throwable e) {}
	}
	
	///////////////////////////////////////////////////////////////////////
	//
	// Pause
	//
	///////////////////////////////////////////////////////////////////////
    public void Pause()
    { 
		try
		{
			if (m_BannerAd != null)
				m_BannerAd.pause() ;
		} 
		catch (Throwable e) {}
    }
    
	///////////////////////////////////////////////////////////////////////
	//
	// Resume
	//
	///////////////////////////////////////////////////////////////////////
    public void Resume()
    { 
		try
		{
			if (m_BannerAd != null)
				m_BannerAd.resume() ;
		} 
		catch (Throwable e) {}
    }
    
	///////////////////////////////////////////////////////////////////////
	//
	// Hide
	//
	///////////////////////////////////////////////////////////////////////
    public void Hide()
    { 
		try
		{
			// Visibility is recorded even when no view exists, so the next placement call shows
			// and loads the banner again.
			m_Visible = View.GONE ;
			if (m_BannerAd != null)
			{
				m_BannerAd.setVisibility(View.GONE) ;	
				DGRenderer.BackFromJava(-200000) ;
			}
		} 
		catch (Throwable e) {}
    }
    
	///////////////////////////////////////////////////////////////////////
	//
	// Destroy
	//
	///////////////////////////////////////////////////////////////////////
    public void Destroy()
    { 
		try
		{
			// The reference is dropped after destroy, so a later Init makes a new banner for its
			// activity and SetPos adds it to that activity's layout.
			m_Visible = View.GONE ;
			if (m_BannerAd != null)
				m_BannerAd.destroy() ;
			m_BannerAd = null ;
			m_Layout = null ;
			// With the sizes zeroed, the first placement after a new Init sees a change and builds
			// an adaptive-size view.
			m_Dx = m_Dy = 0 ;
		} 
		catch (Throwable e) {}
    }

	public class DGBannerAdListener extends AdListener 
	{
	    @Override
	    public void onAdFailedToLoad(LoadAdError error) 
	    {
	        // Code to be executed when an ad request fails.
	    }

	    @Override
	    public void onAdLoaded() 
	    {
			try
			{
	        	// Code to be executed when an ad finishes loading.
				if (m_BannerAd != null && m_Layout != null)
				{
					// Reapplies the stored parameters so the loaded ad sits in the placement's
					// rectangle; this is skipped while no placement has been made.
					m_MainActivity.m_Layout.updateViewLayout(m_BannerAd,m_Layout) ;			// Reapply the layout once the ad is loaded
				}
			} 
			catch (Throwable e) {}
	    }

	    @Override
	    public void onAdOpened() 
	    {
	        // Code to be executed when an ad opens an overlay that
	        // covers the screen.
	    }

	    @Override
	    public void onAdClosed() 
	    {
	        // Code to be executed when the user is about to return
	        // to the app after tapping on an ad.
	    }
	}
}
