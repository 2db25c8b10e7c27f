/*
 * Preloads one rewarded ad for ActivityPlay, shows it on request and reports each outcome to
 * DGRenderer.BackFromJava as one of three negative codes: loaded, reward earned or failed.
 * Rendering is paused while the ad is on screen. The load callback stores the ad and the
 * full-screen callbacks clear it. Dismissal chains into IsReady to fetch the next ad.
 */
package com.welvitor.bumpercardestruction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardAd {
    private static final int REWARDAD_SUCCESS_ID = -100002;
    private static final int REWARDAD_ISLOADED_ID = -100001;
    private static final int REWARDAD_FAILED_ID = -100003;

    // ---------------------------------------------------------------------------------------------
    public void Init        (ActivityPlay a_mainActivity)  {m_MainActivity  = a_mainActivity; RequestNewReward(); }
    /**
     * m_Loading is true from a request until the ad is shown, fails to show, fails to load or pays
     * a reward. While an ad is held, repeated calls start nothing.
     */
    public void RequestNewReward() { if (!m_Loading) { m_Loading = true;  RewardedAd.load(m_MainActivity, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), m_LoadCallBack); } }
    public void Destroy     () { }
    public void Show        () {  if(m_RewardAd!=null){ m_RewardAd.setFullScreenContentCallback(m_CallBack);  m_RewardAd.show(m_MainActivity, m_EarnedCallBack);  DGRenderer.PauseRender(); }else { RequestNewReward(); } }
    /**
     * Answers a readiness query. With an ad held it reports loaded at once. Otherwise the answer,
     * loaded or failed, arrives later from the load callback of a new or pending load.
     */
    public void IsReady     () { if(m_RewardAd!=null) { DGRenderer.BackFromJava(REWARDAD_ISLOADED_ID);} else {  RequestNewReward();} }
    public void Hide        () { }
    public void Start       () {    }
    public void Stop        () {    }
    public void Pause       () {}
    public void Resume      () {}
    // ---------------------------------------------------------------------------------------------
    private ActivityPlay            m_MainActivity;
    private boolean                 m_Loading           = false;
    private RewardedAd              m_RewardAd          = null;

    final DGRewardAdLoadCallBack    m_LoadCallBack          = new DGRewardAdLoadCallBack();
    final DGRewardAdCallBack        m_CallBack              = new DGRewardAdCallBack();
    final DGEarnedRewardAdCallBack  m_EarnedCallBack        = new DGEarnedRewardAdCallBack();


    public class DGRewardAdLoadCallBack extends RewardedAdLoadCallback{
        /**
         * m_Loading is left true, so no second ad loads while this one waits.
         */
        @Override public void onAdLoaded      (RewardedAd a_reward)              {  m_RewardAd =a_reward;   DGRenderer.BackFromJava(REWARDAD_ISLOADED_ID);  }
        @Override public void onAdFailedToLoad(LoadAdError e)                    {  m_Loading = false;   m_RewardAd=null;  DGRenderer.BackFromJava(REWARDAD_FAILED_ID);  }
    }
    public class DGRewardAdCallBack extends FullScreenContentCallback {
            @Override public void onAdShowedFullScreenContent()         {  m_Loading = false;   m_RewardAd=null;    DGRenderer.PauseRender(); }
            /**
             * m_RewardAd was already nulled when the ad showed, so IsReady here starts a new load
             * rather than reporting ready.
             */
            @Override public void onAdDismissedFullScreenContent()      {  m_Loading = false;   DGRenderer.ResumeRender();                      IsReady(); }
            /**
             * Reports failure but does not reload; the next Show or IsReady starts one.
             */
            @Override public void onAdFailedToShowFullScreenContent(AdError e) {  m_Loading = false;   m_RewardAd=null;    DGRenderer.ResumeRender();   DGRenderer.BackFromJava(REWARDAD_FAILED_ID); }
    }
    public class DGEarnedRewardAdCallBack implements OnUserEarnedRewardListener{
        /**
         * This is the only place the success code is sent.
         */
        @Override public void onUserEarnedReward(RewardItem reward) { m_Loading = false;  DGRenderer.BackFromJava(REWARDAD_SUCCESS_ID);  }
    }
}
