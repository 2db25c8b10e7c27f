package com.welvitor.bumpercardestruction;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class EUConsent
{
	static ConsentInformation consentInformation = null ;
	public static boolean m_PersonalizedAds = true ;		// Assume OK by default

	/**
	 * Returns false when the consent flow has started, because every callback path then calls
	 * ContinueActivityPlayInit. Returns true only if the request threw, in which case the caller
	 * must continue init itself.
	 */
	public static boolean InitConsent(ActivityPlay activity_play)
	{
		try
		{
			// Set tag for under age of consent. false means users are not under age of consent.
			ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build() ;
			consentInformation = UserMessagingPlatform.getConsentInformation(activity_play) ;
			consentInformation.requestConsentInfoUpdate(activity_play,params,() -> 
			{
				UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity_play,formError -> 
				{
					if (formError != null)
					{
						// On a form error, m_PersonalizedAds keeps its previous value, which is
						// true by default.
						activity_play.ContinueActivityPlayInit() ;
					}
					else
					{
						// Consent has been gathered
						if (consentInformation.canRequestAds())
							m_PersonalizedAds = true ;
						else
							m_PersonalizedAds = false ;
						activity_play.ContinueActivityPlayInit() ;
					}
				}) ;
			},
			requestConsentError -> 
			{
				// Consent gathering failed.
				activity_play.ContinueActivityPlayInit() ;
			}) ;
			return false ;
		}
		catch (Throwable r)
		{
			// Consent could not be requested
			return true ;
		} 
	}
}
