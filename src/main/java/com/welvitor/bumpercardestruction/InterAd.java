/*
 * Keeps one preloaded interstitial ad for ActivityPlay and shows it on request, pausing DGRenderer
 * while it covers the screen. Init starts the first load. The load callback stores the ad, and the
 * full-screen callbacks clear it, resume rendering and reload after dismissal.
 */
package com.welvitor.bumpercardestruction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterAd {

    // ---------------------------------------------------------------------------------------------
    public void    Init         (ActivityPlay a_mainActivity)  { m_MainActivity  = a_mainActivity; RequestNewInterstitial(); }
    /**
     * m_Loading blocks a second request while one is pending. It stays true after a successful
     * load, so no new load starts until the held ad is shown or fails.
     */
    public void    RequestNewInterstitial() { if (!m_Loading) { m_Loading = true;  InterstitialAd.load(m_MainActivity, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), m_LoadCallBack); }   }
    /**
     * With no ad ready this only starts a load, and does nothing if one is pending, so the caller
     * must call Show again later.
     */
    public void    Show         () { if (m_InterAD != null) { m_InterAD.setFullScreenContentCallback(m_CallBack);  m_InterAD.show(m_MainActivity); DGRenderer.PauseRender();} else  { RequestNewInterstitial(); } }
    public void    Hide         () {  }
    // ---------------------------------------------------------------------------------------------
    private ActivityPlay            m_MainActivity;
    private boolean                 m_Loading    = false;
    private InterstitialAd          m_InterAD    = null;

    final DGInterAdLoadCallBack       m_LoadCallBack       = new DGInterAdLoadCallBack();
    final DGInterAdCallBack           m_CallBack           = new DGInterAdCallBack();
    public class DGInterAdCallBack extends FullScreenContentCallback {
            /**
             * Dropping the reference stops the same ad being shown twice and lets the next request
             * run.
             */
            @Override   public void onAdShowedFullScreenContent()    { m_InterAD = null; m_Loading = false; DGRenderer.PauseRender();   }
            /**
             * The ad was already cleared when shown, so this reload fills the slot for the next
             * Show.
             */
            @Override   public void onAdDismissedFullScreenContent(){ m_Loading = false; DGRenderer.ResumeRender();    RequestNewInterstitial();}
            /**
             * No reload here; the next Show that finds no ad starts one.
             */
            @Override   public void onAdFailedToShowFullScreenContent(AdError e) {  m_InterAD = null; m_Loading = false; DGRenderer.ResumeRender(); }
    }
    public class DGInterAdLoadCallBack extends InterstitialAdLoadCallback {
        @Override   public void  onAdLoaded         (InterstitialAd a_interInstance) {  m_InterAD = a_interInstance; }
        @Override   public void  onAdFailedToLoad   (LoadAdError    e)               {  m_InterAD = null;  m_Loading = false; }
    }
}
