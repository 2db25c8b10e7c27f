// Stand-in for the User Messaging Platform SDK (not served by the registries here): only the members the game calls.
// No consent form is ever required: the dismissed listener is called on the main thread with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform
{
    public interface OnConsentFormDismissedListener
    {
        void onConsentFormDismissed(FormError error);
    }

    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context)
    {
        if (consentInformation == null)
            consentInformation = new ConsentInformation();
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
